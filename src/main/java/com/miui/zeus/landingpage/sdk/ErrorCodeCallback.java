/*
 * Wraps another AdCallback: it forwards each status along with its error code, then updates
 * AdLoader's shared reward back-off from the result.
 */
package com.miui.zeus.landingpage.sdk;

import com.android.gs.mi.AdCallback;

public class ErrorCodeCallback extends AdCallback {
    public final AdCallback wrappedCallback;

    public ErrorCodeCallback(AdCallback callback) {
        super();
        this.wrappedCallback = callback;
    }

    @Override
    public void result(int status) {
        if (wrappedCallback != null) {
            wrappedCallback.mErrorCode = mErrorCode;
            wrappedCallback.result(status);
        }
        // on this specific failure code, back off before the next load
        if (AdCallback.ERROR == status && SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mErrorCode)) {
            // The first matching error sets the back-off to 30000 ms. While the back-off is above
            // zero, each further matching error calls addDelay(5000L) instead. Any other status or
            // code resets it to 0.
            if (AdLoader.rewardBackoffMs > 0L) {
                AdLoader.addDelay(5000L);
                return;
            }
            AdLoader.rewardBackoffMs = 30000L;
        } else {
            AdLoader.rewardBackoffMs = 0L;
        }
    }
}
