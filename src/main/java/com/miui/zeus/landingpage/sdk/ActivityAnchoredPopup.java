/*
 * A transparent, non-focusable popup window sized to its content and tied to one Activity, so it
 * closes when that Activity is destroyed. The constructor registers lifecycle callbacks on the
 * Application, and of these only onActivityDestroyed acts. It calls dismissAndUnregister when the
 * destroyed Activity is the popup's own. The plain dismiss override does nothing, so the popup
 * closes only through dismissAndUnregister. That method calls the PopupWindow dismiss and then
 * removes the callbacks.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.ads.DraggableLayout;

public class ActivityAnchoredPopup extends PopupWindow {

    public DraggableLayout content;

    /**
     * Built during field initialisation with this popup as its argument, before the constructor
     * body runs.
     */
    public DraggableLayout.DragListener dragListener = new PopupDragListener(this);

    public Activity activity;
    public int x;
    public int y;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Callbacks fire for every Activity in the app, so the equality check stops other
            // Activities' destruction from closing this popup.
            if (activity != null && activity.equals(ActivityAnchoredPopup.this.activity)) {
                dismissAndUnregister();
            }
        }
    };

    public ActivityAnchoredPopup(Activity activity, int x, int y) {
        super(activity);
        this.activity = activity;
        this.x = x;
        this.y = y;

        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Registration needs the Activity's Application, so a null Activity fails here and also in
        // the super call.
        this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Left empty, so a plain dismiss call leaves the popup showing; dismissAndUnregister is the
     * only way to close it.
     */
    @Override
    public void dismiss() {
    }

    public void dismissAndUnregister() {
        super.dismiss();
        // Any failure while unregistering is swallowed; the popup has already been dismissed by
        // the previous step.
        try {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Throwable ignored) {
        }
    }
}
