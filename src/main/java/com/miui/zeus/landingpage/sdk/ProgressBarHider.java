package com.miui.zeus.landingpage.sdk;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarHider implements Runnable {
    public final ContentLoadingProgressBar progressBar;

    public ProgressBarHider(ContentLoadingProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        ContentLoadingProgressBar bar = this.progressBar;
        bar.mPostedHide = false;
        bar.mStartTime = -1L;
        bar.setVisibility(8);
    }
}
