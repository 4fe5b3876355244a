/*
 * Non-focusable, transparent popup that shows an ad over an activity's decor view at a chosen
 * gravity. It closes itself after a timeout or when that activity pauses. Callers create it, store
 * it in the static current field and then call show(). show() reads current rather than this, so
 * the two must be the same instance, and it builds contentLayout, the frame that callers fill with
 * the ad view. The normal dismiss() does nothing, so closing goes through forceDismiss(), which
 * also cancels the timeout and unregisters the lifecycle callbacks.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class PopupAdWindow extends PopupWindow {
    /**
     * Holds the most recently created popup, set by callers. show() works on it, and
     * dismissCurrent() closes and clears it.
     */
    public static PopupAdWindow current;

    public FrameLayout contentLayout;

    public Handler handler = new Handler(Looper.getMainLooper());
    public Activity anchorActivity;
    public int gravity = Gravity.BOTTOM;
    /**
     * Default that the constructor overwrites; zero or a negative value disables the automatic
     * close in show().
     */
    public long timeoutMillis = 10000L;

    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            forceDismiss();
        }
    };

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivityResumed(Activity activity) {}
        @Override
        public void onActivityPaused(Activity activity) {
            // Only the anchor activity's pause closes the popup; other activities of the
            // application are ignored.
            if (activity != null && activity.equals(anchorActivity)) {
                forceDismiss();
            }
        }
        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null && activity.equals(anchorActivity)) {
                // Unregisters itself when the anchor activity is destroyed, which covers the case
                // where forceDismiss never ran.
                anchorActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    public PopupAdWindow show() {
        final Activity activity = anchorActivity;
        final PopupAdWindow popup = current;
        WindowManager windowManager = (WindowManager) activity.getSystemService(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // The row below is as wide as the shorter screen side; for example, a 1080 x 2400 pixel
        // screen gives 1080 in either orientation.
        int minWidth = w > h ? h : w;
        LinearLayout outerLayout = new LinearLayout(activity);
        outerLayout.setGravity(Gravity.CENTER);
        popup.setContentView(outerLayout);
        // Showing at the decor view with offsets 0, 0 places the popup by the gravity field alone.
        popup.showAtLocation(popup.anchorActivity.getWindow().getDecorView(),
                popup.gravity, 0, 0);
        // Callbacks are registered on every show, and forceDismiss removes them.
        popup.anchorActivity.getApplication().registerActivityLifecycleCallbacks(popup.lifecycleCallbacks);
        if (popup.timeoutMillis > 0) {
            popup.handler.postDelayed(popup.dismissTask, popup.timeoutMillis);
        }
        LinearLayout rowLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(minWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayout.setGravity(Gravity.CENTER);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        outerLayout.addView(rowLayout, rowLayoutParams);
        FrameLayout frameLayout = new FrameLayout(activity);
        rowLayout.addView(frameLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // contentLayout is set only here, so it is null until show() has run.
        contentLayout = frameLayout;
        return this;
    }

    public PopupAdWindow(Activity anchorActivity, int gravity, long timeoutMillis) {
        super(anchorActivity);
        this.anchorActivity = anchorActivity;
        this.gravity = gravity;
        this.timeoutMillis = timeoutMillis;
        // Being non-focusable keeps key events going to the activity beneath. The size wraps the
        // content, and the transparent background lets only the ad show.
        this.setFocusable(false);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // Ignored on purpose: the popup is closed only through forceDismiss()
    @Override
    public void dismiss() {}

    public static void dismissCurrent() {
        if (current != null) {
            current.forceDismiss();
            current = null;
        }
    }

    /**
     * Shows the popup and adds the view to the content frame. It depends on this popup already
     * being stored in current, because show() displays current.
     */
    public void showView(View view) {
        show();
        contentLayout.addView(view);
    }

    public void forceDismiss() {
        // PopupWindow's own dismiss is reached only here, because the override above does nothing.
        // Errors from the cleanup that follows are swallowed.
        super.dismiss();
        try {
            handler.removeCallbacks(dismissTask);
            anchorActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Throwable ig) {}
    }
}
