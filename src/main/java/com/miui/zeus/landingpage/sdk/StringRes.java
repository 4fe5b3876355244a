/*
 * Android string resource IDs as integer constants named after their resources. Each value must
 * match the ID of that name in the packaged resource table. If the resources are rebuilt with
 * different IDs, these numbers must change as well, or lookups resolve to the wrong string.
 */
package com.miui.zeus.landingpage.sdk;

public final class StringRes {
    public static final int app_name = 2131689517;
    public static final int confirmed = 2131689528;
    public static final int opt_privacy = 2131689553;
    public static final int opt_terms = 2131689554;
    public static final int privacy_agree = 2131689624;
    public static final int privacy_exit = 2131689625;
    public static final int privacy_tips = 2131689626;
    public static final int privacy_tips_key1 = 2131689627;
    public static final int privacy_tips_key2 = 2131689628;
    public static final int privacy_tips_text = 2131689629;
    public static final int recommend_tips = 2131689631;
    public static final int recommend_tips_bottom = 2131689632;
    public static final int recommend_tips_bottom2 = 2131689633;
    public static final int recommend_tips_title = 2131689634;
    public static final int status_bar_notification_info_overflow = 2131689640;
    public static final int users_note = 2131689690;

}
