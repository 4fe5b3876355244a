package com.miui.zeus.landingpage.sdk;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class ImageLoadRequest {

    public final String imageUri;
    public final String memoryCacheKey;
    public final ImageSize imageTarget;
    public final ImageScaleType imageScaleType;
    public final ViewScaleType viewScaleType;
    public final ImageDownloader downloader;
    public final Object extra;
    public final boolean syncLoading;

    /**
     * Decoding options for creating a Bitmap from the image stream, copied from the request options.
     */
    public final BitmapFactory.Options decodingOptions;

    public ImageLoadRequest(String uri, String memoryCacheKey, String loadKey, ImageSize target, ViewScaleType vt, ImageDownloader downloader, AdRequest options) {
        this.imageUri = uri;
        this.memoryCacheKey = memoryCacheKey;
        this.imageTarget = target;
        this.imageScaleType = options.scaleType;
        this.viewScaleType = vt;
        this.downloader = downloader;
        this.extra = options.extra;
        this.syncLoading = options.syncLoading;
        decodingOptions = new BitmapFactory.Options();
        BitmapFactory.Options sourceOptions = options.decodingOptions;
        decodingOptions.inDensity = sourceOptions.inDensity;
        decodingOptions.inDither = sourceOptions.inDither;
        decodingOptions.inInputShareable = sourceOptions.inInputShareable;
        decodingOptions.inJustDecodeBounds = sourceOptions.inJustDecodeBounds;
        decodingOptions.inPreferredConfig = sourceOptions.inPreferredConfig;
        decodingOptions.inPurgeable = sourceOptions.inPurgeable;
        decodingOptions.inSampleSize = sourceOptions.inSampleSize;
        decodingOptions.inScaled = sourceOptions.inScaled;
        decodingOptions.inScreenDensity = sourceOptions.inScreenDensity;
        decodingOptions.inTargetDensity = sourceOptions.inTargetDensity;
        decodingOptions.inTempStorage = sourceOptions.inTempStorage;


        decodingOptions.inPreferQualityOverSpeed = sourceOptions.inPreferQualityOverSpeed;
        decodingOptions.inBitmap = sourceOptions.inBitmap;
        decodingOptions.inMutable = sourceOptions.inMutable;
    }
}
