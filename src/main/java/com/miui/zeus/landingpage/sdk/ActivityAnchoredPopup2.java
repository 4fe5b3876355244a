/*
 * A popup for the floating feed icon that is tied to one activity: it takes no focus, sizes itself
 * to its content and has a transparent background. The constructor stores the activity and the x/y
 * position and registers lifecycle callbacks on the Application. When that same activity is
 * destroyed, dismissAndUnregister dismisses the popup and removes the callbacks, so the popup
 * never outlives its window. The nested DragListener keeps a reference back to this popup for the
 * draggable content.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.ads.DraggableFrameLayout;

/**
 * Floating popup of the feed-ad icon: placed at x/y of its activity's window, moved by dragging its content, and
 * dismissed when its activity is destroyed.
 */
public class ActivityAnchoredPopup2 extends PopupWindow {

    public View content;

    /**
     * Created in a field initializer with this, so it already exists when the constructor body
     * runs.
     */
    public DraggableFrameLayout.DragListener dragListener = new DragListener(this);

    public Activity activity;
    /**
     * Position within the activity's window, stored for showing the popup; this class itself only
     * keeps the values.
     */
    public int x;
    public int y;
    /**
     * Application callbacks fire for every activity, so only onActivityDestroyed acts, and only
     * for the activity this popup belongs to.
     */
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
            // equals compares against the stored activity, so destroying any other activity of the
            // app leaves the popup alone.
            if (activity != null && activity.equals(ActivityAnchoredPopup2.this.activity)) {
                dismissAndUnregister();
            }
        }
    };

    public ActivityAnchoredPopup2(Activity activity, int x, int y) {
        super(activity);
        this.activity = activity;
        this.x = x;
        this.y = y;

        // Not focusable, so focus and key events stay with the activity underneath.
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Registered on the Application rather than the activity, so dismissAndUnregister has to
        // run; until then the callbacks keep this popup and its activity reachable.
        this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Called from the destroy callback and from AdController.clearFeed; the popup is dismissed
     * first, and any error while unregistering is swallowed.
     */
    public void dismissAndUnregister() {
        dismiss();
        try {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Drag listener of the popup's content: the dragged layout moves this popup.
     */
    public static class DragListener implements DraggableFrameLayout.DragListener {
        /**
         * Back-reference to the popup that this listener belongs to.
         */
        public final ActivityAnchoredPopup2 popup;

        public DragListener(ActivityAnchoredPopup2 popup) {
            this.popup = popup;
        }
    }
}
