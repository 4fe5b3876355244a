/*
 * Draws the host app's launcher icon stretched over the whole view; the icon is loaded once, from
 * the package manager, when the view is constructed.
 */
package com.app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The launcher's logo: draws the app's icon over the whole view.
 */
public class LogoView extends View {
    public Drawable icon;

    public LogoView(Context context) {
        super(context);
        icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon != null) {
            // Bounds are set again on each draw, so the icon follows size changes; a view that is
            // not square distorts it.
            icon.setBounds(0, 0, getWidth(), getHeight());
            icon.draw(canvas);
        }
    }
}
