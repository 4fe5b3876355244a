/*
 * Holds a rollout table parsed from a config string, mapping each key to a percentage, and answers
 * whether a given feature is on for this call. parseConfig rebuilds the table under a lock on the
 * map; each check first requires a non-empty config and the key to be present. A percentage of 100
 * always passes, and any other value is a fresh random draw, so repeated checks on the same key
 * can give different answers.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Map;
import java.util.Random;

public class RolloutConfig {

    /**
     * Key to percentage, cleared and refilled on every parseConfig call.
     */
    public final Map<String, Integer> rollouts = new ArrayMap<>();
    /**
     * Raw text of the last parse; when empty, every check returns false.
     */
    public String config;
    public final String firstKey = SdkUtils.xorToString(new byte[]{},
            new byte[]{});
    public final String secondKey = SdkUtils.xorToString(new byte[]{},
            new byte[]{});
    public final String thirdKey = SdkUtils.xorToString(new byte[]{},
            new byte[]{});
    public final String fourthKey = SdkUtils.xorToString(new byte[]{},
            new byte[]{});
    public final String fifthKey = SdkUtils.xorToString(new byte[]{},
            new byte[]{});
    public final String sixthKey = SdkUtils.xorToString(new byte[]{},
            new byte[]{});
    public final String seventhKey = SdkUtils.xorToString(new byte[]{},
            new byte[]{});
    public final String eighthKey = SdkUtils.xorToString(new byte[]{},
            new byte[]{});

    public RolloutConfig() {
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
    }

    // 每项为 key 或 key 加百分比；未带百分比时记为 100
    public void parseConfig(String configText) {
        // Stored before the lock and before parsing, so it is replaced even if parsing later
        // fails.
        this.config = configText;
        synchronized (rollouts) {
            // Clearing first stops keys from an earlier config from surviving into the new table.
            rollouts.clear();
            try {
                if (!TextUtils.isEmpty(config)) {
                    String[] splits = config.split(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                    if (splits != null && splits.length > 0) {
                        for (String s : splits) {
                            // Empty entries, such as those left by two separators in a row, are
                            // skipped.
                            if (!TextUtils.isEmpty(s)) {
                                if (s.contains(SdkUtils.xorToString(new byte[]{}, new byte[]{}))) {
                                    // a malformed entry is skipped, the ones after it still count
                                    try {
                                        String[] items = s.split(SdkUtils.xorToString(new byte[]{},
                                                new byte[]{}));
                                        // put replaces existing values, so when a key appears
                                        // twice the later entry wins.
                                        rollouts.put(items[0], Integer.valueOf(items[1]));
                                    } catch (Throwable ignored) {
                                    }
                                } else {
                                    rollouts.put(s, 100);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

    }

    public boolean isFirstEnabled() {
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        boolean result = false;
        if (rollouts.containsKey(firstKey)) {
            int percent = rollouts.get(firstKey);
            // A percent of 100 skips the draw; for example, 30 passes when the draw falls in 0 to
            // 29, about three calls in ten.
            if (percent == 100 || rollPercent(percent)) {
                result = true;
            }
        }
        return result;
    }

    public boolean isSecondEnabled() {
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        boolean result = false;
        if (rollouts.containsKey(secondKey)) {
            int percent = rollouts.get(secondKey);
            if (percent == 100 || rollPercent(percent)) {
                result = true;
            }
        }
        return result;
    }

    public boolean isFifthEnabled() {
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        boolean result = false;
        if (rollouts.containsKey(fifthKey)) {
            int percent = rollouts.get(fifthKey);
            if (percent == 100 || rollPercent(percent)) {
                result = true;
            }
        }
        return result;
    }

    public boolean isSixthEnabled() {
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        boolean result = false;
        if (rollouts.containsKey(sixthKey)) {
            int percent = rollouts.get(sixthKey);
            if (percent == 100 || rollPercent(percent)) {
                result = true;
            }
        }
        return result;
    }

    public boolean isSeventhEnabled() {
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        boolean result = false;
        if (rollouts.containsKey(seventhKey)) {
            int percent = rollouts.get(seventhKey);
            if (percent == 100 || rollPercent(percent)) {
                result = true;
            }
        }
        return result;
    }

    public boolean isDisabled() {
        // Same rule as the other checks, applied to the eighth key; an absent key or empty config
        // means not disabled.
        if (TextUtils.isEmpty(config) || !rollouts.containsKey(eighthKey)) {
            return false;
        }
        int percent = rollouts.get(eighthKey);
        return percent == 100 || rollPercent(percent);
    }

    // 按百分比随机命中
    public final boolean rollPercent(int percent) {
        // The draw is uniform in 0 to 99 and made fresh on each call.
        Random random = new Random();
        int randomNumber = random.nextInt(100);
        // A percent of 0 or below never passes, and anything above 99 always does, since the draw
        // is always under 100.
        if (percent >= 0) {
            if (randomNumber < percent) {
                return true;
            }
        }
        return false;
    }
}
