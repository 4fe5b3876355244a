/*
 * Wraps an AdCallback and a result code so the pair can be posted to a Handler and delivered
 * later. A null callback makes run do nothing.
 */
package com.miui.zeus.landingpage.sdk;

import com.android.gs.mi.AdCallback;

public class CallbackRunnable implements Runnable {
    public final AdCallback callback;
    /**
     * As used by LandingPageManager: 1 shown or opened, 2 closed, 3 failure, 4 click.
     */
    public final int resultCode;

    public CallbackRunnable(AdCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.result(resultCode);
        }
    }
}
