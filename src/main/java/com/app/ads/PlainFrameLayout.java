package com.app.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class PlainFrameLayout extends FrameLayout {
    public PlainFrameLayout(Context context) {
        super(context);
    }
}
