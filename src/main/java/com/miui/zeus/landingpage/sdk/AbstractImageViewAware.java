package com.miui.zeus.landingpage.sdk;

import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.lang.ref.Reference;

/**
 * An ImageAware that holds its view weakly (BitmapDisplayer sets the bitmap into it).
 */
public abstract class AbstractImageViewAware implements ImageAware {
    public Reference<View> viewRef;
}
