/*
 * Click handler that detaches the given DraggableFrameLayout by passing it as both arguments to
 * DraggableFrameLayout.removeViewFromParent.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

import com.app.ads.DraggableFrameLayout;

public class ClickListener implements View.OnClickListener {
    public final DraggableFrameLayout target;

    public ClickListener(DraggableFrameLayout target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        DraggableFrameLayout.removeViewFromParent(target, target);
    }
}
