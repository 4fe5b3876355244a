/*
 * Style resource IDs kept as integer constants; each value must match the app's generated resource
 * table, or a lookup resolves to the wrong style.
 */
package com.miui.zeus.landingpage.sdk;

public final class StyleIds {
    public static final int AppTheme = 0x7f10000b;

    public static final int PrivacyThemeDialog = 0x7f1000c8;
    public static final int TextAppearance_Compat_Notification = 0x7f10010d;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f10010e;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10010f;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f100110;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f100111;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f100180;
    public static final int Widget_Compat_NotificationActionText = 0x7f100181;
    public static final int Widget_Support_CoordinatorLayout = 0x7f100182;
}
