package com.app.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.miui.zeus.landingpage.sdk.ActivityAnchoredPopup;
import com.miui.zeus.landingpage.sdk.PopupDragListener;

public class DraggableLayout extends FrameLayout {

    /** 拖拽监听接口 */
    public interface DragListener{
    }

    public DragListener mListener;
    public float lastX;
    public float lastY;

    public boolean dragging = false;
    public float touchSlop;

    public void setDragListener(DragListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = (int) ev.getRawX();
                this.lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getRawX();
                float currentY = ev.getRawY();
                if(Math.abs(currentX - this.lastX) >= touchSlop || Math.abs(currentY - this.lastY) >= touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.dragging = false;
                this.lastX = (int) ev.getRawX();
                this.lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getRawX() - this.lastX;
                float deltaY = ev.getRawY() - this.lastY;
                if (Math.abs(deltaX) >= touchSlop || Math.abs(deltaY) >= touchSlop) {
                    this.dragging = true;
                    this.lastX = ev.getRawX();
                    this.lastY = ev.getRawY();

                    DragListener listener = this.mListener;
                    if (listener != null) {
                        ActivityAnchoredPopup ap=((PopupDragListener) listener).popup;
                        ap.x+=deltaX;
                        ap.y+=deltaY;
                        ap.update(ap.x, ap.y, -1, -1);
                    }
                }
                break;
        }
        return this.dragging || super.onTouchEvent(ev);
    }

    public DraggableLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
