/*
 * Wraps an AdCallback so at most one reward outcome reaches it. A REWARD code passes only once,
 * and other codes pass as they arrive. OPEN adds a REWARD if none was sent, and ERROR or SHIELD
 * add REWARD_FAIL if none was sent. Unlike the click-based variant, CLOSE never produces
 * REWARD_FAIL here.
 */
package com.miui.zeus.landingpage.sdk;

import com.android.gs.mi.AdCallback;

public class AdCallbackFilter extends AdCallback {
    public final AdCallback delegate;

    public boolean resultSent = false;
    public boolean closed = false;

    public AdCallbackFilter(AdCallback adCallback) {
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

                // The order of events decides the outcome. ERROR then OPEN delivers ERROR,
                // REWARD_FAIL, then OPEN with no REWARD. OPEN then ERROR delivers OPEN, REWARD,
                // then ERROR with no failure.
                if (AdCallback.OPEN == i) {
                    if (!resultSent) {
                        resultSent = true;
                        closed = true;
                        delegate.result(AdCallback.REWARD);
                    }
                } else if (AdCallback.CLICK != i && (AdCallback.ERROR == i || AdCallback.SHIELD == i) && !closed) {
                    resultSent = true;
                    closed = true;
                    delegate.result(AdCallback.REWARD_FAIL);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
