package com.miui.zeus.landingpage.sdk;

import com.android.gs.mi.AdCallback;

public class AdCallbackDeduplicator extends AdCallback {
    public final AdCallback delegate;

    public boolean resultSent = false;
    public boolean closed = false;

    public AdCallbackDeduplicator(AdCallback adCallback) {
        delegate = adCallback;
    }

    @Override
    public void result(int i) {
        try {
            if (delegate != null) {
                if (6 == i) {
                    if (!resultSent) {
                        resultSent = true;
                        closed = true;
                        delegate.result(i);
                    }
                } else {
                    delegate.result(i);
                }

                if (4 == i && !resultSent) {
                    resultSent = true;
                    closed = true;
                    delegate.result(6);
                } else if ((3 == i || 2 == i || 7 == i) && !closed) {
                    resultSent = true;
                    closed = true;
                    delegate.result(8);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
