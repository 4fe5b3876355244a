/*
 * Turns the init config string into one InitCallback.init call that carries two flags: whether
 * parsing succeeded, and whether a decoded config field equals 1.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import com.android.support.sdk.Gs;

import org.json.JSONObject;

public class InitConfigCallback implements Gs.ConfigCallback {
    public final InitCallback initCallback;

    public InitConfigCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onResult(String result) {
        try {
            // An empty result is thrown so it joins malformed JSON in the catch block, which
            // reports init(false, false).
            if (TextUtils.isEmpty(result)) {
                throw new Exception(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            }
            JSONObject object = new JSONObject(result);
            // A missing or non-numeric field falls back to 0. Only exactly 1 sets the flag, so a
            // value of 2 also gives false.
            int debugEnabled = object.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0);
            boolean enabled = debugEnabled == 1;
            if (initCallback != null) {
                initCallback.init(true, enabled);
            }
        } catch (Throwable e) {
            if (initCallback != null) {
                initCallback.init(false, false);
            }
        }
    }
}
