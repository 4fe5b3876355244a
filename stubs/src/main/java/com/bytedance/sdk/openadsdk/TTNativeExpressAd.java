// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTNativeExpressAd, a loaded express (banner / feed) ad sized from its AdSlot.
// render() answers onRenderSuccess on the main looper; its view reports onAdShow when attached to a window.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    // The stand-in's ads open a landing page (the SDK's INTERACTION_TYPE_LANDING_PAGE), never a download.
    static final int INTERACTION_TYPE = 3;

    private final AdSlot slot;
    private final View expressView;
    private ExpressAdInteractionListener listener;
    TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        expressView = new FrameLayout(context);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, slot.expressViewWidth, context.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, slot.expressViewHeight, context.getResources().getDisplayMetrics());
        expressView.setLayoutParams(new FrameLayout.LayoutParams(width, height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT));
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (listener != null) {
                    listener.onAdShow(view, INTERACTION_TYPE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /**
     * The activity is ignored and the callback only stored in this stub; the SDK binds it to a
     * dislike dialog on that activity.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        return expressView;
    }

    /**
     * Rendering never fails in this stub and reports the slot's sizes, whereas the SDK builds the
     * ad's view and may call onRenderFail.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(expressView, slot.expressViewWidth, slot.expressViewHeight);
                }
            }
        });
    }
}
