/*
 * PopupWindow subclass that adds only the constant DEFAULT_MODE, set to zero.
 */
package com.miui.zeus.landingpage.sdk;

import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    public final static int DEFAULT_MODE = 0;

}
