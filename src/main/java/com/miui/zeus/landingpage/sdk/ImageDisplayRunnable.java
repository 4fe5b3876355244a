/*
 * Runnable that passes the task's Δ, the view of its Ҽ and the stored width and height to ԣ on the
 * task's ƌ. Ҽ is cast to DisplayTarget, which throws ClassCastException for any other type.
 */
package com.miui.zeus.landingpage.sdk;

import com.nostra13.universalimageloader.core.LoadAndDisplayImageTask;

public class ImageDisplayRunnable implements Runnable {
    public final LoadAndDisplayImageTask task;
    public final int width;
    public final int height;

    public ImageDisplayRunnable(LoadAndDisplayImageTask task, int width, int height) {
        this.task = task;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        task.ƌ.ԣ(task.Δ, ((DisplayTarget) task.Ҽ).getView(), this.width, this.height);
    }
}
