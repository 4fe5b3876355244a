/*
 * Click handler that swaps an AdViewHost's overlay view back for its host view in the same
 * WindowManager, then marks the overlay as gone.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

public class OverlayClickListener implements View.OnClickListener {
    public final AdViewHost owner;

    public OverlayClickListener(AdViewHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View overlayView) {
        if (owner.overlayShown) {
            try {
                // Removal runs before the add. If either call throws, the error is only printed
                // and overlayShown is still cleared, so the swap is not tried again.
                owner.windowManager.removeViewImmediate(owner.overlayView);
                owner.windowManager.addView(owner.hostView, owner.hostLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            owner.overlayShown = false;
        }
    }
}
