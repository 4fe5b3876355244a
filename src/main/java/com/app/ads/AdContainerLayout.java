package com.app.ads;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 广告容器
 */
public class AdContainerLayout extends FrameLayout {
    public AdContainerLayout(@NonNull Context context) {
        super(context);
    }
}
