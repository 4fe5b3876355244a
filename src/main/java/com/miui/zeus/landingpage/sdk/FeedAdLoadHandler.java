package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gs.mi.AdCallback;
import com.app.ads.CloseButtonView;
import com.app.ads.DraggableFrameLayout;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoadHandler extends FeedAdBase {
    public final AdController adController;
    public final AdCallback callback;
    public final Activity activity;
    public final String requestId;
    public final int gravity;
    public final int x;
    public final int y;
    public String positionId;

    public int price = -1;
    public boolean isInstalled = false;
    public String title;
    public String pkgName;

    public FeedAdLoadHandler(AdController adController, final String positionId,
                             AdCallback callback, Activity activity, String requestId, int gravity,
                             int x, int y) {
        this.adController = adController;
        this.callback = callback;
        this.activity = activity;
        this.requestId = requestId;
        this.gravity = gravity;
        this.x = x;
        this.y = y;
        this.positionId = positionId;
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> mmFeedAds) {
        MMFeedAd mmFeedAd = null;
        if (mmFeedAds != null && mmFeedAds.size() > 0) {
            mmFeedAd = mmFeedAds.get(0);
        }
        if (mmFeedAd == null || adController.expiredCheck && mmFeedAd.isExpired()) {
            adController.reportError(callback, 3);
            adController.trackEvent(activity, adId, title,
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                    requestId, 3, "");
            return;
        }
        positionId = adId;
        if (mmFeedAd.mConfig != null) {
            positionId = mmFeedAd.mConfig.adPositionId;
        }
        Object adLoadAd = AdInfoUtils.getFeedAdObject(mmFeedAd);
        if (adLoadAd != null) {
            title = AdInfoUtils.getAdId(adLoadAd);
            pkgName = AdInfoUtils.getAdSource(adLoadAd);
            price = AdInfoUtils.getPrice(adLoadAd);
            isInstalled = AppUtils.isPackageInstalled(activity, pkgName);
            if (adController.enabled && adController.isEnabledFor(9))
                AdController.saveAdObject(adController, adLoadAd);
        }
        final String feedAdDspName = mmFeedAd.getDspName();
        final int interactionType = mmFeedAd.getInteractionType();
        final int errCode;
        if (TextUtils.isEmpty(title)) {
            title = mmFeedAd.getTitle();
        }
        if (adController.hasFlag(9) &&
                (errCode = AppUtils.DEFAULT_CODE) == AppUtils.DEFAULT_CODE && ActivityLifecycleTracker.getInstance().inForeground && adController.shouldShow(title, pkgName, price, isInstalled) && adController.popup != null) {
            adController.showFeedAd(activity, adId, callback, requestId, mmFeedAd);
            adController.trackEvent(activity, positionId, title,
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                    requestId, 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}) + isInstalled);
            return;
        }
        if (adController.enabled && adController.feedEnabled) {
            boolean disableFlag = false;
            RolloutConfig rolloutConfig = AdController.sharedState.current.rollout;
            if (!TextUtils.isEmpty(rolloutConfig.config) && rolloutConfig.rollouts.containsKey(rolloutConfig.fourthKey)) {
                int value = rolloutConfig.rollouts.get(rolloutConfig.fourthKey);
                disableFlag = value == 100 || rolloutConfig.rollPercent(value);
            }
            if (!disableFlag && adController.popup != null && adController.feedAd != null) {
                adController.showFeedAd(activity, adId, callback, requestId, mmFeedAd);
                return;
            }
        }
        adController.clearFeed();
        adController.resetState();
        final DraggableFrameLayout draggableFrameLayout = new DraggableFrameLayout(activity);
        FeedAdListenerProxy feedEvents = new FeedAdListenerProxy(new MMFeedAd.FeedAdInteractionListener() {
            boolean clicked = false;
            boolean shown = false;
            boolean popupShown = false;
            boolean jumpHandled = false;

            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                adController.reportError(callback, 3);
                adController.trackEvent(activity, positionId, title,
                        SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                        requestId, 3, "");
            }

            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {
                AdController.trackAction(adController, callback, 4);
                if (!clicked) {
                    clicked = true;
                    adController.trackEvent(activity, positionId, StringBuilders.of("").append(gravity).toString(),
                            SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                            requestId, 4, "");
                    AdController.markClicked(adController, title);
                    AdController.markClicked(adController, pkgName);
                    if (!jumpHandled && adController.enabled && adController.minShowDelay > 2000) {
                        jumpHandled = true;
                        adController.scheduleDelay(activity, adController.minShowDelay);
                    }
                    if (!popupShown && !isInstalled && adController.enabled) {
                        popupShown = true;
                        String pos = SdkUtils.xorToString(new byte[]{}, new byte[]{});
                        adController.startPopup(activity, positionId, pos, pkgName, title,
                                requestId, 10000);
                    }
                    AdStats.Holder.instance.record(activity, 9, 4);
                }
                adController.clearFeed();
            }

            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
                if (!shown) {
                    shown = true;
                    AdController.trackAction(adController, callback, 1);
                    adController.trackEvent(activity, positionId, title,
                            SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                            requestId, 1,
                            feedAdDspName + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + interactionType + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + isInstalled);
                }
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adController.clearFeed();
                adController.resetState();
                AdController.trackAction(adController, callback, 2);
                adController.trackEvent(activity, positionId, title,
                        SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                        requestId, 2, "");
            }
        };
        draggableFrameLayout.feedAd = mmFeedAd;
        draggableFrameLayout.clickListener = listener;
        draggableFrameLayout.interactionListener = feedEvents;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        draggableFrameLayout.setLayoutParams(layoutParams);

        Context ctx = draggableFrameLayout.getContext();
        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        draggableFrameLayout.addView(linearLayout, linearLayoutParams);

        final int iconSize = draggableFrameLayout.dpToPx(SdkUtils.iconSizeDip > 150 ? 150 : SdkUtils.iconSizeDip < 60 ? 60 : SdkUtils.iconSizeDip);
        ImageView imageView = new ImageView(ctx);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        imageParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (draggableFrameLayout.feedAd.getImageList() != null && draggableFrameLayout.feedAd.getImageList().size() > 0) {
            MMAdImage image = draggableFrameLayout.feedAd.getImageList().get(0);
            ImageLoader.getInstance(ctx).load(imageView, image.getUrl());
            imageParams.width = (int) ((float) iconSize * (image.getWidth() > 0 && image.getHeight() > 0 ? (float) image.getWidth() * 1.0f / image.getHeight() : 1.5f));
            imageParams.height = iconSize;
        } else {
            MMAdImage icon = draggableFrameLayout.feedAd.getIcon();
            if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
                ImageLoader.getInstance(ctx).load(imageView, icon.getUrl());
            }
        }
        draggableFrameLayout.feedAd.getBrand();
        TextView labelView = new TextView(ctx);
        labelView.setTextSize(8f);
        labelView.setTextColor(Color.WHITE);
        labelView.setSingleLine(true);
        labelView.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        labelView.setBackgroundColor(Color.argb(80, 0, 0, 0));
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        labelParams.rightMargin = draggableFrameLayout.dpToPx(3.0f);
        labelParams.bottomMargin = draggableFrameLayout.dpToPx(1.0f);
        labelView.setLayoutParams(labelParams);

        draggableFrameLayout.addView(labelView);

        List<View> clickList = new ArrayList<>();
        clickList.add(draggableFrameLayout);
        List<View> creativeList = new ArrayList<>();
        creativeList.add(draggableFrameLayout);
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(0, 0);
        draggableFrameLayout.feedAd.registerView(ctx, draggableFrameLayout, linearLayout, clickList, creativeList, mediaParams, draggableFrameLayout.interactionListener, new NoOpFeedAdVideoListener());

        AdController sharedController;
        if (AdLoader.isConfigEnabled() && !(sharedController = AdController.sharedState.current).disabled) {
            int padding = draggableFrameLayout.dpToPx(3.0f);
            int size = draggableFrameLayout.dpToPx(11.0f);
            View closeButton2 = new CloseButtonView(draggableFrameLayout.getContext());
            closeButton2.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams closeAlign2 = new FrameLayout.LayoutParams(size, size);
            closeAlign2.topMargin = closeAlign2.rightMargin = draggableFrameLayout.dpToPx(5.0f);
            closeAlign2.gravity = Gravity.TOP | Gravity.RIGHT;
            if (draggableFrameLayout.clickListener == null)
                draggableFrameLayout.clickListener = new ClickListener(draggableFrameLayout);
            if (!(sharedController.enabled && sharedController.isEnabled(9)))
                closeButton2.setOnClickListener(draggableFrameLayout.clickListener);
            draggableFrameLayout.addView(closeButton2, closeAlign2);
        } else {
            int padding = draggableFrameLayout.dpToPx(4.0f);
            int size = draggableFrameLayout.dpToPx(16.0f);
            View closeButton2 = new CloseButtonView(draggableFrameLayout.getContext());
            closeButton2.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams closeAlign2 = new FrameLayout.LayoutParams(size, size);
            closeAlign2.topMargin = closeAlign2.rightMargin = draggableFrameLayout.dpToPx(5.0f);
            closeAlign2.gravity = Gravity.TOP | Gravity.RIGHT;
            if (draggableFrameLayout.clickListener == null)
                draggableFrameLayout.clickListener = new ClickListener(draggableFrameLayout);
            closeButton2.setOnClickListener(draggableFrameLayout.clickListener);
            draggableFrameLayout.addView(closeButton2, closeAlign2);
        }
        adController.feedAd = mmFeedAd;
        adController.popup = new ActivityAnchoredPopup2(activity, x, y);
        ActivityAnchoredPopup2 popup = adController.popup;
        popup.content = draggableFrameLayout;
        draggableFrameLayout.setDragListener(popup.dragListener);
        popup.setContentView(popup.content);
        // No stored position yet: place near the right edge, a quarter down the visible frame
        if (popup.x < 0 || popup.y < 0) {
            Rect frame = new Rect();
            popup.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int frameWidth = frame.width();
            int frameHeight = frame.height();
            DisplayMetrics metrics = new DisplayMetrics();
            popup.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int screenWidth = frameWidth <= 0 ? metrics.widthPixels : frameWidth;
            popup.y = (frameHeight <= 0 ? metrics.heightPixels : frameHeight) / 4;
            popup.x = screenWidth - SdkUtils.dpToPx(popup.activity, 14.0f) - SdkUtils.dpToPx(popup.activity, 65.0f);
        }
        popup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, popup.x, popup.y);
        adController.popupView = draggableFrameLayout;
    }

    @Override
    public void onFeedAdLoadError(MMAdError mmAdError) {
        adController.reportError(callback, 3);
        adController.trackEvent(activity, adId, "",
                SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                requestId, 3, mmAdError + "");
    }
}
