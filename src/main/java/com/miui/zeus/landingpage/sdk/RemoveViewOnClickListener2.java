/*
 * Click listener that detaches the view given at construction from its parent.
 */
package com.miui.zeus.landingpage.sdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Removes the ad view from its parent when clicked.
 */
public class RemoveViewOnClickListener2 implements View.OnClickListener {

    public final View view;

    public RemoveViewOnClickListener2(View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Removes the stored view, not the clicked v, so any view can act as a close button.
        View target = this.view;
        try {
            ViewParent parent = target.getParent();
            // A view with no parent, or one whose parent is not a ViewGroup, is left as is.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(target);
            }
        } catch (Throwable e) {
            SdkUtils.xorToString(new byte[]{}, new byte[]{});
            Log.getStackTraceString(e);
        }
    }
}
