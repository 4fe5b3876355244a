/*
 * Wraps an AdCallback so the wrapped callback hears at most one reward outcome per instance. A
 * REWARD code is passed on only the first time, and every other code is passed on as it arrives. A
 * CLICK then also sends a REWARD if none was sent yet, while ERROR, CLOSE or SHIELD send
 * REWARD_FAIL if no outcome was sent. Exceptions from the delegate are swallowed.
 */
package com.miui.zeus.landingpage.sdk;

import com.android.gs.mi.AdCallback;

public class AdCallbackDeduplicator extends AdCallback {
    public final AdCallback delegate;

    /**
     * Both flags are always set together, so they mark the same thing: that an outcome has already
     * reached the delegate.
     */
    public boolean resultSent = false;
    public boolean closed = false;

    public AdCallbackDeduplicator(AdCallback adCallback) {
        delegate = adCallback;
    }

    @Override
    public void result(int i) {
        try {
            if (delegate != null) {
                if (AdCallback.REWARD == i) {
                    if (!resultSent) {
                        resultSent = true;
                        closed = true;
                        delegate.result(i);
                    }
                } else {
                    delegate.result(i);
                }

                // The original code has already been forwarded at this point. For example, CLICK
                // then CLOSE delivers CLICK, REWARD, CLOSE, and no REWARD_FAIL follows because
                // closed is already true.
                if (AdCallback.CLICK == i && !resultSent) {
                    resultSent = true;
                    closed = true;
                    delegate.result(AdCallback.REWARD);
                } else if ((AdCallback.ERROR == i || AdCallback.CLOSE == i || AdCallback.SHIELD == i) && !closed) {
                    resultSent = true;
                    closed = true;
                    delegate.result(AdCallback.REWARD_FAIL);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
