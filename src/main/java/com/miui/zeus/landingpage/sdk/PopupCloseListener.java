package com.miui.zeus.landingpage.sdk;

import android.view.View;

/**
 * Close button of the landing-page popup: dismisses the popup on screen.
 */
public class PopupCloseListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        PopupAdWindow.dismissCurrent();
    }
}
