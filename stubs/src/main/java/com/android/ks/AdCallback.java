// Stand-in for the Kuaishou ad plug-in: AdCallback, the answer of its ad calls (codes as com.android.gs.mi.AdCallback:
// 1 shown, 2 closed, 3 error, 6 reward).
package com.android.ks;

public abstract class AdCallback {
    public abstract void result(int code);
}
