/*
 * Countdown timer bound to an AdViewHost that drives the splash view's end state. Each tick
 * cancels the host's timer once the host is stopped. On finish, unless the host is stopped or
 * paused, the splash view gets status 1 when mode is 0 and status 2 otherwise, with the dark
 * background drawn in both cases.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.CountDownTimer;

public class SplashCountDownTimer extends CountDownTimer {

    public final AdViewHost controller;

    public SplashCountDownTimer(AdViewHost controller, long duration, long step) {
        super(duration, step);
        this.controller = controller;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (controller.isStopped) {
            controller.timer.cancel();
        }
    }

    @Override
    public void onFinish() {
        if (controller.isStopped) {
            controller.timer.cancel();
            return;
        }
        if (!controller.isPaused) {
            if (controller.mode == 0) {
                controller.splashView.setStatus(1);
                controller.splashView.setDrawDarkBg(true);
            } else {
                controller.splashView.setStatus(2);
                controller.splashView.setDrawDarkBg(true);
            }
        }

    }
}
