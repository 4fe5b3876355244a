/*
 * On click, closes an open AdViewHost menu by swapping the window's current view back to the
 * original view, using the host's layout params.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

public class FloatMenuClickListener implements View.OnClickListener {
    public final AdViewHost floatMenu;

    public FloatMenuClickListener(AdViewHost floatMenu) {
        this.floatMenu = floatMenu;
    }

    @Override
    public void onClick(View v) {
        if (floatMenu.menuOpen) {
            try {
                floatMenu.windowManager.removeViewImmediate(floatMenu.currentView);
                floatMenu.windowManager.addView(floatMenu.originalView, floatMenu.layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // menuOpen is cleared even when the window calls throw, so a failed swap is not
            // retried on the next click.
            floatMenu.menuOpen = false;
        }
    }
}
