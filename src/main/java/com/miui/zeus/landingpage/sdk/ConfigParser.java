/*
 * Parses a delimited config string into nine string lists held by one shared instance. The input
 * is split into entries, each entry into a key and a value part, and the value part into items,
 * and the key chooses which list is cleared and refilled. Lists whose key does not appear in a
 * call keep their earlier contents. Any error is swallowed, so a failure partway through keeps the
 * lists already refilled and leaves the rest unchanged.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigParser {
    public static final String TAG = "ConfigParser";
    /**
     * Plain ArrayLists, filled only by parseConfig and exposed directly, so readers see whatever
     * the last parse left.
     */
    public final List<String> firstList = new ArrayList<>();
    public final List<String> secondList = new ArrayList<>();
    public final List<String> thirdList = new ArrayList<>();
    public final List<String> fourthList = new ArrayList<>();
    public final List<String> fifthList = new ArrayList<>();
    public final List<String> sixthList = new ArrayList<>();
    public final List<String> seventhList = new ArrayList<>();
    public final List<String> eighthList = new ArrayList<>();
    public final List<String> ninthList = new ArrayList<>();
    /**
     * Each of keyOne through keyNine is compared with the first part of an entry to choose its
     * target list.
     */
    public static final String keyOne = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String keyTwo = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String keyThree = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String keyFour = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String keyFive = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String keySix = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String keySeven = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String keyEight = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String keyNine = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    /**
     * keyTen through keyFourteen are set in the static block below and are not read by
     * parseConfig.
     */
    public static final String keyTen;
    public static final String keyEleven;
    public static final String keyTwelve;
    public static final String keyThirteen;
    public static final String keyFourteen;

    static {
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        keyTen = SdkUtils.xorToString(new byte[]{}, new byte[]{});
        keyEleven = SdkUtils.xorToString(new byte[]{}, new byte[]{});
        keyTwelve = SdkUtils.xorToString(new byte[]{}, new byte[]{});
        keyThirteen = SdkUtils.xorToString(new byte[]{}, new byte[]{});
        keyFourteen = SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
    }

    public static ConfigParser getInstance() {
        return ConfigParser.InstanceHolder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialization ensures it is created only once.
     */
    public static class InstanceHolder {
        public static final ConfigParser instance = new ConfigParser();
    }

    public void parseConfig(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // Three successive splits, each taking a regex: the input into entries, each entry
            // into a key and a value part, and the value part into items.
            String[] results = json.split(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            if (results == null || results.length <= 0) {
                return;
            }
            for (String result : results) {
                if (TextUtils.isEmpty(result)) {
                    continue;
                }
                String[] element = result.split(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                // Entries without a value part are skipped; when an entry splits into three or
                // more parts, only the second part is used as the value.
                if (element == null || element.length < 2) {
                    continue;
                }
                String key = element[0];
                String[] values = element[1].split(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                if (values == null || values.length <= 0) {
                    continue;
                }
                List<String> iterator;
                // The mapping from keys to lists is not in numeric order: keyFour fills fifthList,
                // keyFive fills sixthList and keySix fills fourthList.
                if (keyOne.equals(key)) {
                    // Because each list is cleared before it is filled, a key repeated within one
                    // string keeps only the values from its last entry.
                    firstList.clear();
                    iterator = firstList;
                } else if (keyTwo.equals(key)) {
                    secondList.clear();
                    iterator = secondList;
                } else if (keyThree.equals(key)) {
                    thirdList.clear();
                    iterator = thirdList;
                } else if (keyFour.equals(key)) {
                    fifthList.clear();
                    iterator = fifthList;
                } else if (keyFive.equals(key)) {
                    sixthList.clear();
                    iterator = sixthList;
                } else if (keySix.equals(key)) {
                    fourthList.clear();
                    iterator = fourthList;
                } else if (keySeven.equals(key)) {
                    seventhList.clear();
                    iterator = seventhList;
                } else if (keyEight.equals(key)) {
                    eighthList.clear();
                    iterator = eighthList;
                } else if (keyNine.equals(key)) {
                    ninthList.clear();
                    iterator = ninthList;
                }else {
                    // An unknown key leaves every list untouched.
                    continue;
                }
                iterator.addAll(Arrays.asList(values));
            }
        } catch (Throwable ignored) {

        }

    }
}
