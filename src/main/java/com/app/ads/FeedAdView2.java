package com.app.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.AdLoader;
import com.miui.zeus.landingpage.sdk.NoOpClickListener2;
import com.miui.zeus.landingpage.sdk.NoOpFeedAdVideoListener;
import com.miui.zeus.landingpage.sdk.RemoveViewOnClickListener2;
import com.miui.zeus.landingpage.sdk.ImageLoader;
import com.miui.zeus.landingpage.sdk.AdController;
import com.miui.zeus.landingpage.sdk.SdkUtils;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;

public class FeedAdView2 extends FrameLayout {
    public MMFeedAd.FeedAdInteractionListener interactionListener;
    public FeedAdView2(Context context, int starCount) {
        super(context);
        this.starCount = starCount;
    }
    public View.OnClickListener closeListener;
    public MMFeedAd feedAd;
    public FrameLayout contentContainer;
    public void bind(final MMFeedAd feedAd, MMFeedAd.FeedAdInteractionListener listener, final View.OnClickListener videoCloseListener) {
        this.feedAd = feedAd;
        this.interactionListener = listener;
        this.closeListener = videoCloseListener;
        this.isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        Context context = getContext();
        int margin_10 = SdkUtils.dpToPx(context, 10);
        int margin_50 = SdkUtils.dpToPx(context, 50);
        
        contentContainer = new FrameLayout(context);
        LayoutParams contentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        addView(contentContainer, contentParams);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        LayoutParams backGroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backGroundParams.width = SdkUtils.getScreenWidth(context);
        backGroundParams.height = SdkUtils.getRealScreenHeight(context);
        contentContainer.addView(contentLayout, backGroundParams);

        // 封面图
        FrameLayout mediaContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams mediaContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mediaContainer.setLayoutParams(mediaContainerParams);
        contentLayout.addView(mediaContainer);

        ImageView imageMain = new ImageView(context);
        imageMain.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ));
        imageMain.setBackgroundColor(Color.TRANSPARENT);
        imageMain.setScaleType(ImageView.ScaleType.FIT_XY);
        imageMain.setAdjustViewBounds(true);  // 关键设置，保持图片宽高比
        mediaContainer.addView(imageMain);

        // 5 为视频类型
        if (5 == feedAd.getPatternType()) {
            View videoView = feedAd.getVideoView(context);
            videoView.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ));
            mediaContainer.addView(videoView);
            imageMain.setVisibility(View.GONE);
        } else {
            imageMain.setVisibility(View.VISIBLE);
            MMAdImage icon;
            if (this.feedAd.getImageList() != null && this.feedAd.getImageList().size() > 0) {
                icon = this.feedAd.getImageList().get(0);
                ImageLoader.getInstance(context).load(imageMain, icon.getUrl());
            } else if (this.feedAd.getIcon() != null) {
                icon = this.feedAd.getIcon();
                ImageLoader.getInstance(context).load(imageMain, icon.getUrl());
            }
        }

        // 创建可点击的 View 列表
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(this);  // 将 FeedAdView2 本身添加为可点击View

        LinearLayout contentBody = new LinearLayout(context);
        contentBody.setOrientation(LinearLayout.VERTICAL);
        contentBody.setGravity(Gravity.CENTER);
        contentBody.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout.LayoutParams contentBodyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentBodyParams.weight = 1;
        contentBodyParams.setMargins(0, dpToPx(10), 0, dpToPx(10));
        contentLayout.addView(contentBody, contentBodyParams);

        int screenHeightDp = SdkUtils.pxToDp(context, getContext().getResources().getDisplayMetrics().heightPixels);
        boolean smallScreen = screenHeightDp < 360;

        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(dpToPx(smallScreen?70:100),
                dpToPx(smallScreen?70:100));
        ImageView adIcon = new ImageView(context);
        adIcon.setLayoutParams(iconParam);
        adIcon.setBackgroundColor(Color.TRANSPARENT);
        contentBody.addView(adIcon);

        MMAdImage mmAdImage = feedAd.getIcon();
        if (mmAdImage != null && !TextUtils.isEmpty(mmAdImage.getUrl())) {
            ImageLoader.getInstance(context).load(adIcon, mmAdImage.getUrl());
        } else {
            adIcon.setVisibility(GONE);
        }

        LinearLayout adContainer = new LinearLayout(getContext());
        adContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams adContainerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        adContainerParams.setMargins(dpToPx(10), 0, dpToPx(5), 0);
        adContainerParams.weight = 1;
        contentBody.addView(adContainer, adContainerParams);

        // 标题
        String title = this.feedAd.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = this.feedAd.getDescription();
        }

        TextView adTitleView = new TextView(context);
        adTitleView.setTextSize(18);
        adTitleView.setTextColor(Color.BLACK);
        adTitleView.setText(title);
        LinearLayout.LayoutParams adTitleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        adTitleView.setLayoutParams(adTitleParams);
        adTitleParams.topMargin = margin_10;
        adTitleParams.gravity = Gravity.CENTER;
        adContainer.addView(adTitleView);

        // 品牌
        this.feedAd.getBrand();
        TextView brandLabel = new TextView(context);
        brandLabel.setTextSize(10);
        brandLabel.setTextColor(Color.WHITE);
        brandLabel.setSingleLine(true);
        brandLabel.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        brandLabel.setBackgroundColor(Color.BLACK);
        brandLabel.getBackground().setAlpha(60);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaContainer.addView(brandLabel, params);


        LinearLayout ratingLayout = new LinearLayout(context);
        ratingLayout.setOrientation(LinearLayout.VERTICAL);
        // 创建水平布局来放置星星
        LinearLayout starsLayout = new LinearLayout(context);
        starsLayout.setOrientation(LinearLayout.HORIZONTAL);
        final TextView tvNumber = new TextView(context);
        tvNumber.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        tvNumber.setTextColor(0xffff9933);
        tvNumber.setTextSize(20);
        tvNumber.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams2 =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        tvNumber.setLayoutParams(layoutParams2);
        ratingLayout.addView(tvNumber);
        ratingLayout.addView(starsLayout);

        // 创建五个星星并设置评分
        int imageSize = SdkUtils.dpToPx(context, 20); // 定义图像大小
        for (int i = 0; i < 5; i++) {
            RatingStarView starView = new RatingStarView(context);
            starView.setIndex(i);  // 保存当前星星的索引
            starView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize)); // 设置星星的大小

            if (i < starCount) {
                // 如果是已评分的星星，设置为选中状态
                starView.selected = true;
                starView.invalidate();
            } else {
                // 否则，设置为未选中状态
                starView.setNoChooseFill(false);
            }

            // 将星星视图添加到星星布局中
            starsLayout.addView(starView);
        }

        // 设置评分布局的位置
        LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratingParams.gravity = Gravity.CENTER;

        // 判断横屏还是竖屏
        if (isLandscape) {
            ratingParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            contentBody.addView(ratingLayout, ratingParams);
        } else {
            ratingParams.topMargin = margin_10;
            contentLayout.addView(ratingLayout, ratingParams);
        }

        // 下载
        TextView downloadBtn = new TextView(context);
        downloadBtn.setTextSize(18);
        downloadBtn.setTextColor(Color.WHITE);
        downloadBtn.setSingleLine(true);
        downloadBtn.setGravity(Gravity.CENTER);
        downloadBtn.setTypeface(Typeface.DEFAULT_BOLD);

        int padding = dpToPx(10); // 设置上下左右的内边距为10dp
        downloadBtn.setPadding(padding, padding, padding, padding);

        String ctaText = this.feedAd.getCTAText();

        if (TextUtils.isEmpty(ctaText)) {
            downloadBtn.setVisibility(View.GONE);
        } else {
            downloadBtn.setText(ctaText);
        }
        downloadBtn.setBackgroundDrawable(getDownloadViewGradientDrawable());
        LayoutParams downloadBtnParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadBtnParams.topMargin = margin_10;
        downloadBtnParams.leftMargin = margin_50;
        downloadBtnParams.rightMargin = margin_50;
        downloadBtnParams.bottomMargin = dpToPx(60);
        downloadBtn.setLayoutParams(downloadBtnParams);
        contentLayout.addView(downloadBtn);

        // 使用静态工具方法创建动画
        ctaAnimator = SdkUtils.createPulseAnimator(downloadBtn);
        ctaAnimator.setRepeatCount(100);

        if (this.isLandscape) {
            contentBody.setVisibility(GONE);
            downloadBtn.setVisibility(View.GONE);
        }

        // 将 downloadBtn 添加到点击列表
        ArrayList<View> ctaViews = new ArrayList<>();
        ctaViews.add(downloadBtn);

        LayoutParams bannerParams = new LayoutParams(0, 0);

        this.feedAd.registerView(
            context,
            this,                    // 容器 View
            contentContainer,
            clickableViews,         // 可点击的View列表
            ctaViews,               // CTA按钮列表
            bannerParams,
            interactionListener,
            new NoOpFeedAdVideoListener());
        boolean isFloating = false;
        AdController controller = null;

        if(AdLoader.isConfigEnabled()){
            controller = AdController.Holder.INSTANCE;
            if(controller.useNewClose){
                isFloating = false;
            }else{
                isFloating = true;
            }
        }
        // 关闭按钮
        if (isFloating) {
            LayoutParams params2 = new LayoutParams(dpToPx(12), dpToPx(12));
            int padding2 = dpToPx(3);
            CloseButtonView view = new CloseButtonView(getContext());
            view.setPadding(padding2, padding2, padding2, padding2);
            if(closeListener == null) closeListener = new RemoveViewOnClickListener2(this);
            params2.gravity = Gravity.RIGHT | Gravity.TOP;
            params2.rightMargin = dpToPx(7);
            params2.topMargin = params2.rightMargin + SdkUtils.getResourceDimension(getContext());
            if (!controller.clickEnabled || !controller.isAdTypeEnabled(3))
                view.setOnClickListener(closeListener);
            contentContainer.addView(view, params2);
        }else {
            LayoutParams params2 = new LayoutParams(dpToPx(16), dpToPx(16));
            int padding2 = dpToPx(4);
            CloseButtonView view = new CloseButtonView(getContext());
            view.setPadding(padding2, padding2, padding2, padding2);
            if(closeListener == null) closeListener = new NoOpClickListener2();
            params2.gravity = Gravity.RIGHT | Gravity.TOP;
            params2.rightMargin = dpToPx(7);
            params2.topMargin = params2.rightMargin + SdkUtils.getResourceDimension(getContext());
            view.setOnClickListener(closeListener);
            contentContainer.addView(view, params2);
        }
    }
    public boolean isLandscape = false;
    public ObjectAnimator ctaAnimator;
    private GradientDrawable getDownloadViewGradientDrawable() {
        int strokeWidth = dpToPx(1);
        int roundRadius = dpToPx(20);
        int strokeColor = Color.parseColor(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        int fillColor = Color.parseColor(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(roundRadius);
        // 设置圆角半径
        gradientDrawable.setCornerRadii(new float[]{roundRadius, roundRadius, roundRadius, roundRadius,
                roundRadius, roundRadius, roundRadius, roundRadius});
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * onAttachedToWindow() 是 Android
     * 中的一个方法，它在视图（View）首次附加到窗口时会被调用。
     * 具体来说，当视图被添加到一个窗口（Window）或其子视图中时，该方法会被调用。
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!isLandscape && ctaAnimator != null){
            ctaAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ctaAnimator != null) {
            ctaAnimator.cancel();
        }
    }

    public int starCount = 5;  // 默认星数为5
}
