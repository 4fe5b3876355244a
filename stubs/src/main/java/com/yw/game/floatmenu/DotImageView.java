// Stand-in for the float-menu library's DotImageView: a view whose animation sets animatedValue.
package com.yw.game.floatmenu;

import android.content.Context;
import android.view.View;

public class DotImageView extends View {
    public float animatedValue;

    public DotImageView(Context context) {
        super(context);
    }
}
