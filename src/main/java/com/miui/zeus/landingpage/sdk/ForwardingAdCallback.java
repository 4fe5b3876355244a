/*
 * Wraps an AdCallback and passes each result code on, sending an extra REWARD result right after
 * every OPEN. With a null delegate, all results are dropped.
 */
package com.miui.zeus.landingpage.sdk;

import com.android.gs.mi.AdCallback;

public class ForwardingAdCallback extends AdCallback {
    public final AdCallback delegate;

    public ForwardingAdCallback(AdCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void result(int resultCode) {
        if (delegate != null) {
            delegate.result(resultCode);

            // A result of 1 is additionally forwarded as 6
            if (AdCallback.OPEN == resultCode) {
                delegate.result(AdCallback.REWARD);
            }
        }
    }
}
