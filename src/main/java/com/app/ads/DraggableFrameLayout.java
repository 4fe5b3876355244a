package com.app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.miui.zeus.landingpage.sdk.ActivityAnchoredPopup2;
import com.miui.zeus.landingpage.sdk.SdkUtils;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

public class DraggableFrameLayout extends FrameLayout {
    public boolean dragging = false;
    /**
     * Touch event slop.
     */
    public float touchSlop;
    public MMFeedAd feedAd;
    public View.OnClickListener clickListener;
    public MMFeedAd.FeedAdInteractionListener interactionListener;
    public DraggableFrameLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (Math.abs(ev.getRawX() - lastX) >= touchSlop || Math.abs(ev.getRawY() - lastY) >= touchSlop) {
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private GradientDrawable getDownloadViewGradientDrawable() {
        int strokeWidth = dpToPx(1);
        int roundRadius = dpToPx(5);
        int strokeColor = Color.parseColor(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        int fillColor = Color.parseColor(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        GradientDrawable solidColor = new GradientDrawable();
        solidColor.setColor(fillColor);
        solidColor.setCornerRadius(roundRadius);
        solidColor.setStroke(strokeWidth, strokeColor);
        return solidColor;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public float lastX, lastY;

    public static void removeViewFromParent(final DraggableFrameLayout ref, final View view) {
        try {
            if (view == null)
                return;
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof ViewGroup))
                return;
            ((ViewGroup) parent).removeView(view);
        } catch (Throwable ignored ) {}
    }

    // 拖动监听器
    public interface DragListener {
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }
    public DragListener dragListener;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                    dragging = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // 通知拖动监听器
                    if (dragListener != null) {
                        ActivityAnchoredPopup2 anchoredPopup = ((ActivityAnchoredPopup2.DragListener) dragListener).popup;
                        anchoredPopup.update(anchoredPopup.x += dx, anchoredPopup.y += dy, -1, -1);
                    }
                }
                break;
        }
        return dragging || super.onTouchEvent(event);
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
