/*
 * On each animation frame, stores the animator's current Integer value on the AdViewHost and posts
 * the host's update runnable to its handler. The view change then runs on that handler's thread,
 * and a non-Integer animated value fails the cast.
 */
package com.miui.zeus.landingpage.sdk;

import android.animation.ValueAnimator;

public class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final AdViewHost target;

    public ProgressAnimatorListener(AdViewHost target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        target.animatedValue = (Integer) valueAnimator.getAnimatedValue();
        target.handler.post(target.updateRunnable);
    }
}
