/*
 * Has no constructor and no locking; fields start as false, 0 and null. Readers must handle a null
 * timer, handler, window manager or view until something assigns them.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.yw.game.floatmenu.DotImageView;

/**
 * State of the floating menu that its timer, click and animation listeners read.
 */
public class AdViewHost {
    public boolean isStopped;
    public boolean isPaused;
    public boolean menuOpen;
    public boolean overlayShown;
    public int mode;
    public int animatedValue;
    public CountDownTimer timer;
    public DotImageView splashView;
    public WindowManager windowManager;
    public View currentView;
    public View originalView;
    public View overlayView;
    public View hostView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager.LayoutParams hostLayoutParams;
    public Handler handler;
    public Runnable updateRunnable;
}
