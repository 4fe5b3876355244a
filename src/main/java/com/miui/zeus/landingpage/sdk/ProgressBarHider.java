/*
 * Runnable that hides a ContentLoadingProgressBar at once: it clears the posted-hide flag and
 * resets the start time to -1 before setting the view to GONE.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarHider implements Runnable {
    public final ContentLoadingProgressBar progressBar;

    public ProgressBarHider(ContentLoadingProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        progressBar.mPostedHide = false;
        progressBar.mStartTime = -1L;
        progressBar.setVisibility(View.GONE);
    }
}
