/*
 * Per-load image options: scaling defaults to IN_SAMPLE_POWER_OF_2, and each request starts with
 * its own fresh BitmapFactory.Options.
 */
package com.miui.zeus.landingpage.sdk;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Options of one image load, read by ImageLoadRequest.
 */
public class AdRequest {
    public ImageScaleType scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
    public Object extra;
    public boolean syncLoading;
    public BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
}
