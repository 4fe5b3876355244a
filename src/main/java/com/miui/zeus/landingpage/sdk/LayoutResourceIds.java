package com.miui.zeus.landingpage.sdk;

public final class LayoutResourceIds {
    public static final int activity_privacy_policy;
    public static final int activity_recommend;
    public static final int activity_terms;
    public static final int dialog_login;
    public static final int dialog_prevention;
    public static final int dialog_privacy;
    public static final int dialog_qq;

    public static final int notification_action = 2131427509;
    public static final int notification_action_tombstone = 2131427510;
    public static final int notification_template_custom_big = 2131427511;
    public static final int notification_template_icon_group = 2131427512;
    public static final int notification_template_part_chronometer = 2131427513;
    public static final int notification_template_part_time = 2131427514;
    public static final int view_loadingdialog;

    static {
        activity_privacy_policy = 2131427356;
        activity_recommend = 2131427357;
        activity_terms = 2131427360;
        dialog_login = 2131427365;
        dialog_prevention = 2131427366;
        dialog_privacy = 2131427367;
        dialog_qq = 2131427368;
        view_loadingdialog = 2131427527;
    }
}
