/*
 * Puts a decoded bitmap into the ImageView behind an image-aware wrapper, but only on the main
 * thread. From any other thread it logs a warning and leaves the view unchanged.
 */
package com.miui.zeus.landingpage.sdk;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.Objects;

public final class BitmapDisplayer {
    public void displayBitmap(Bitmap bitmap, ImageAware imageAware) {
        // Any ImageAware that is not an AbstractImageViewAware fails this cast with
        // ClassCastException.
        AbstractImageViewAware viewAware = (AbstractImageViewAware) imageAware;
        Objects.requireNonNull(viewAware);
        // Views may only be touched from the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The view reference can come back null once the view has gone. In that case the
            // bitmap is dropped without notice.
            View view = viewAware.viewRef.get();
            if (view != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        } else {
            Logger.log(Log.WARN, null, "Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }
    }
}
