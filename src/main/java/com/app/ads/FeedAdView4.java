package com.app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.ActivityAnchoredPopup;
import com.miui.zeus.landingpage.sdk.PopupDragListener;
import com.miui.zeus.landingpage.sdk.NoOpFeedAdVideoListener;
import com.miui.zeus.landingpage.sdk.RemoveViewOnClickListener2;
import com.miui.zeus.landingpage.sdk.ImageLoader;
import com.miui.zeus.landingpage.sdk.AdController;
import com.miui.zeus.landingpage.sdk.SdkUtils;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;

public class FeedAdView4 extends FrameLayout {

    public float touchSlop;
    public boolean dragging = false;
    public float lastTouchX;
    public float lastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 按下的点作为移动距离
                float dX = event.getRawX() - lastTouchX;
                float dY = event.getRawY() - lastTouchY;
                if (Math.abs(dX) >= touchSlop || Math.abs(dY) >= touchSlop) {
                    dragging = true;
                    // 更新移动点坐标
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    if (null != dragListener) {
                        // 按移动距离更新所在弹窗的位置
                        ActivityAnchoredPopup popup = ((PopupDragListener) dragListener).popup;
                        popup.update(popup.x = (int) (popup.x + dX), popup.y = (int) (popup.y + dY), -1, -1);
                    }
                }
                break;
        }
        if (dragging) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }


    public MMFeedAd.FeedAdInteractionListener adInteractionListener;
    public OnClickListener clickListener;
    public MMFeedAd feedAd;

    public void bindAd(MMFeedAd ad, MMFeedAd.FeedAdInteractionListener listener, OnClickListener clickListener) {
        this.feedAd= ad;
        this.clickListener = clickListener;
        this.adInteractionListener = listener;

        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLayoutParams.gravity = Gravity.CENTER;
        setLayoutParams(rootLayoutParams);


        Context context = getContext();
        LinearLayout imageContainer= new LinearLayout(context);
        {

            imageContainer.setOrientation(LinearLayout.HORIZONTAL);
            imageContainer.setGravity(Gravity.CENTER);
            imageContainer.setBackgroundColor(Color.TRANSPARENT);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(imageContainer, params);
        }


        int imageViewHeight = dpToPx(getDefaultHeightDip());

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewHeight, imageViewHeight);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageContainer.addView(imageView);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // 加载广告图片，有大图时按图片宽高比设置宽度，否则加载图标
        if (ad.getImageList() != null && ad.getImageList().size() > 0) {
            MMAdImage mmadImage = ad.getImageList().get(0);
            ImageLoader.getInstance(context).load(imageView, mmadImage.getUrl());
            float ratio = 1.5f;
            int imageWidth = mmadImage.getWidth();
            int imageHeight = mmadImage.getHeight();
            if (imageWidth > 0 && imageHeight > 0) {
                ratio = imageWidth * 1.0f / imageHeight;
            }
            params.width = (int) (ratio * imageViewHeight);
            params.height = imageViewHeight;
        } else {
            MMAdImage icon = ad.getIcon();
            if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
                ImageLoader.getInstance(context).load(imageView, icon.getUrl());
            }
        }


        ad.getBrand();

        TextView logoView = new TextView(context);
        logoView.setTextSize(8);
        logoView.setTextColor(Color.WHITE);
        logoView.setSingleLine(true);
        logoView.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        logoView.setBackgroundColor(Color.argb(80, 0, 0, 0));
        FrameLayout.LayoutParams logoLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        logoLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoLayoutParams.rightMargin = dpToPx(3);
        logoLayoutParams.bottomMargin = dpToPx(1);
        logoView.setLayoutParams(logoLayoutParams);
        addView(logoView);

        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(this);
        ArrayList<View> creativeViews = new ArrayList<>();
        creativeViews.add(this);
        feedAd.registerView(context,
                this,
                imageContainer,
                clickViews,
                creativeViews,
                new FrameLayout.LayoutParams(0, 0), // 占位
                adInteractionListener,   // 广告回调响应监听器
                new NoOpFeedAdVideoListener());

        int closePadding = dpToPx(3);
        int closeSize = dpToPx(14);

        // 关闭按钮
        CloseButtonView closeView = new CloseButtonView(getContext());
        closeView.setPadding(closePadding, closePadding, closePadding, closePadding);
        FrameLayout.LayoutParams closeViewParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeViewParams.topMargin = closeViewParams.rightMargin = dpToPx(5);
        closeViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
        if (null == this.clickListener) {
            this.clickListener = new RemoveViewOnClickListener2(this);
        }

        AdController config = AdController.Holder.INSTANCE;
        if (!config.clickEnabled || !config.isAdTypeEnabled(9)) {
            closeView.setOnClickListener(this.clickListener);
        }

        addView(closeView, closeViewParams);
    }

    public FeedAdView4(Context context) {
        super(context);
        // 拖动判定的最小移动距离
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private static int getDefaultHeightDip() {
        return 60;
    }


    private GradientDrawable getDownloadViewGradientDrawable() {
        int strokeWidth = dpToPx(1); // 边框宽度
        int roundRadius = dpToPx(5); // 圆角半径
        int strokeColor = Color.parseColor(SdkUtils.xorToString(new byte[]{},
                new byte[]{}));
        int fillColor = Color.parseColor(SdkUtils.xorToString(new byte[]{},
                new byte[]{}));

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 按下的点作为移动距离
                float dX = event.getRawX() - lastTouchX;
                float dY = event.getRawY() - lastTouchY;
                if (Math.abs(dX) >= touchSlop || Math.abs(dY) >= touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public DragListener dragListener;

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragListener {
    }


    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
