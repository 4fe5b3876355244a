/*
 * Receives interaction events for one rendered express ad and turns them into log entries on
 * AdManager and numeric results on the optional AdCallback. After a successful render it places
 * the ad view either in the given container or, when popups are enabled and the app is in the
 * foreground, in a new PopupAdWindow. It then attaches a close button, a dislike callback or both,
 * according to AdManager.interactionMode. Click handling runs at most once per listener, and each
 * show clears the pending state tracked under both the request id and the extra id.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.gs.mi.AdCallback;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.app.ads.CloseButtonView;

public class ExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final AdManager adManager;
    public final ViewGroup container;
    public final String requestId;
    public final int gravity;

    public final String codeId;
    public final String extraId;
    public final long startTime;
    public final AdCallback callback;
    public final Activity activity;
    public final TTNativeExpressAd expressAd;
    /**
     * Set on the first click, so later clicks are ignored and click logging and reporting happen
     * at most once per ad.
     */
    public boolean clicked;
    /**
     * These flags guard the one-time report and interaction notice, which are sent only while
     * AdLoader.isConfigEnabled() is true. A report skipped because extraId is empty is never
     * retried, because the first click already set clicked.
     */
    public boolean downloadReported;
    public boolean interactionReported;

    public ExpressAdListener(AdManager manager, Activity activity, String codeId, String requestId, TTNativeExpressAd expressAd,
                      AdCallback callback, String extraId, long startTime, ViewGroup container, int gravity) {
        this.adManager = manager;
        this.activity = activity;
        this.codeId = codeId;
        this.requestId = requestId;
        this.expressAd = expressAd;
        this.callback = callback;
        this.extraId = extraId;
        this.startTime = startTime;
        this.container = container;
        this.gravity = gravity;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (!this.clicked) {
            this.clicked = true;
            this.adManager.logAdEvent(activity, this.codeId, this.requestId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 4, StringBuilders.of("").append(expressAd.getInteractionType()).toString());
            if (callback != null) {
                // Result code 4 matches the event code passed to logAdEvent just above; the show,
                // render-failure and dismissal paths pair their codes the same way.
                callback.result(4);
            }
            if (AdLoader.isConfigEnabled()) {
                if (!interactionReported) {
                    interactionReported = true;
                    AdController.Holder.INSTANCE.notifyInteraction(activity);
                }
                if (!downloadReported && !TextUtils.isEmpty(extraId)) {
                    downloadReported = true;
                    AdController.Holder.INSTANCE.reportClickAction(activity, codeId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), extraId, requestId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 10000);
                }
            }
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        this.adManager.logAdEvent(activity, codeId, requestId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1, StringBuilders.of("").append(expressAd.getInteractionType()).toString());
            if (callback != null) {
                callback.result(1);
            }
            // Result 12 is added only when either id is pending and the show arrives less than
            // 5000 ms after startTime on the elapsedRealtime clock. For example, a startTime of
            // 100000 and a show at 103500 gives 3500, which is below 5000. startTime must come
            // from SystemClock.elapsedRealtime for this difference to mean anything.
            if ((adManager.adStateTracker.isPending(requestId) || adManager.adStateTracker.isPending(extraId))
                    && SystemClock.elapsedRealtime() - startTime < 5000L) {
                if (callback != null) {
                    callback.result(12);
                }
            }
            // Both ids are cleared on every show, whether or not result 12 was sent.
            adManager.adStateTracker.clearPending(requestId);
            adManager.adStateTracker.clearPending(extraId);
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
            adManager.logAdError(activity, codeId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 3);
            if (callback != null) {
                callback.result(3);
            }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The view and ad are stored on the manager before placement, so they are recorded even if
        // creating the popup fails below.
        adManager.adView = view;
        adManager.expressAdRef = expressAd;
        Activity targetActivity = activity;
        ViewGroup adContainer = container;
        if (adManager.popupEnabled) {
            try {
                int defaultCode = AppUtils.DEFAULT_CODE;
                // The popup path runs only while the app is in the foreground and
                // SdkUtils.isTopActivity does not report the listener's own activity. A throw from
                // that check counts as not excluded; otherwise the ad goes into the original
                // container.
                if (ActivityLifecycleTracker.getInstance().inForeground) {
                    boolean excluded;
                    if (activity != null) {
                        try {
                            excluded = SdkUtils.isTopActivity(activity, activity.getClass().getName());
                        } catch (Throwable e) {
                            excluded = false;
                        }
                    } else {
                        excluded = false;
                    }
                    if (!excluded) {
                        Activity resumedActivity = SdkUtils.getResumedActivity();
                        int gravity = this.gravity;
                        if (resumedActivity != null) {
                            targetActivity = resumedActivity;
                            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so in portrait
                            // the popup is centred instead of using the requested gravity.
                            if (activity.getResources().getConfiguration().orientation == 1) {
                                gravity = Gravity.CENTER;
                            }
                        }
                        // Only one popup is kept in PopupAdWindow.current. An older one is closed
                        // with forceDismiss, because its ordinary dismiss does nothing.
                        if (PopupAdWindow.current != null) {
                            PopupAdWindow.current.forceDismiss();
                            PopupAdWindow.current = null;
                        }
                        // The popup closes itself after 9000 ms, or earlier if its anchor activity
                        // pauses.
                        PopupAdWindow popup = new PopupAdWindow(targetActivity, gravity, 9000L);
                        PopupAdWindow.current = popup;
                        popup.show();
                        // show() builds contentLayout, so it must run before this read; a null
                        // layout falls back to the original container.
                        adContainer = popup.contentLayout;
                        adContainer = adContainer != null ? adContainer : container;
                    }
                }
            } catch (Throwable e) {
                // Fall back to the original container and activity
                adContainer = container;
                targetActivity = activity;
            }
        }
        // Any earlier ad in the chosen container is removed before the new view is added.
        adContainer.removeAllViews();
        adContainer.addView(view);

        // Interaction type 4 gets the small close button (13 dp with 3 dp padding); every other
        // type gets the large one (20 dp with 5 dp padding).
        boolean bigClose = expressAd.getInteractionType() != 4;
        // Mode 1 always shows only a close button, and mode 2 does so only for interaction type 4.
        // Mode 3 binds the dislike callback and shows a close button. Any other mode binds only
        // the dislike callback, except mode 4, which also adds a close button. Gravity 53 is
        // Gravity.TOP | Gravity.RIGHT (48 + 5), and 85 is Gravity.BOTTOM | Gravity.RIGHT (80 + 5).
        boolean closeOnly = 1 == adManager.interactionMode || (2 == adManager.interactionMode && expressAd.getInteractionType() == 4);
        boolean dislikeAndClose = 3 == adManager.interactionMode;
        if (closeOnly) {
            addCloseButton(adContainer, 53, bigClose);
        } else if (dislikeAndClose) {
            bindDislikeCallback(targetActivity);
            addCloseButton(adContainer, 53, bigClose);
        } else {
            bindDislikeCallback(targetActivity);
            if (4 == adManager.interactionMode) {
                addCloseButton(adContainer, 85, bigClose);
            }
        }
    }

    /**
     * Adds a CloseButtonView at the given gravity, with a 9 dp top and right margin. Clicking it
     * tells AdManager the ad was dismissed, lets it remove the ad starting from the clicked view,
     * and reports result 2.
     */
    public final void addCloseButton(final ViewGroup container, int gravity, final boolean big) {
        final View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View closeView) {
                adManager.onAdDismissed();
                adManager.dismissFromView(closeView);
                if (callback != null) {
                    callback.result(2);
                }
            }
        };
        Context context = container.getContext();
        int padding = SdkUtils.dipToPxTyped(big ? 5.0F: 3.0F, context);
        // TypedValue unit 1 is COMPLEX_UNIT_DIP, so 20 dp becomes 60 px on a screen with density
        // 3.
        int size = (int)TypedValue.applyDimension(1,  big ? 20.0F: 13.0F, context.getResources().getDisplayMetrics());
        View closeView = new CloseButtonView(context);
        closeView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        int margin = (int)TypedValue.applyDimension(1,  9.0F, context.getResources().getDisplayMetrics());
        layoutParams.topMargin = layoutParams.rightMargin = margin;
        layoutParams.gravity = gravity;
        closeView.setOnClickListener(dismiss);
        container.addView(closeView, layoutParams);
    }

    /**
     * Registers the ad's dislike dialog against the given activity. Choosing a reason reports
     * dismissal, sends result 2 and logs the chosen value; cancelling only reports dismissal to
     * AdManager. The log call uses the application context rather than the activity.
     */
    public final void bindDislikeCallback(final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                adManager.onAdDismissed();
                if (callback != null) {
                    callback.result(2);
                }
                adManager.logAdEvent(appContext, codeId, requestId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 2, StringBuilders.of("", value).toString());
            }

            @Override
            public void onCancel() {
                adManager.onAdDismissed();
            }
        });
    }

}
