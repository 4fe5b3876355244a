/*
 * Connects a ValueAnimator to a DotImageView. On each animation frame it copies the animated value
 * into the view's animatedValue field and invalidates the view so it redraws with that value.
 */
package com.miui.zeus.landingpage.sdk;

import android.animation.ValueAnimator;

import com.yw.game.floatmenu.DotImageView;

public class DotAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DotImageView dotImageView;

    public DotAnimatorUpdateListener(DotImageView view) {
        this.dotImageView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        dotImageView.animatedValue = (Float) animation.getAnimatedValue();
        dotImageView.invalidate();
    }
}
