/*
 * Integer identifiers collected as public static final fields in a final class. Each field is a
 * compile-time constant, so the Java compiler copies its value into every class that reads it. A
 * value changed here takes effect in those classes only after they are rebuilt. The fields are
 * listed in no numeric order.
 */
package com.miui.zeus.landingpage.sdk;

/**
 * The class has no methods or instances; code reads its fields by name alone.
 */
public final class ResourceIds {

    /**
     * Names mix layouts, text, buttons and notification parts, so search by name rather than by
     * value when looking for a field.
     */
    public static final int layout_to_do = 2131230901;

    public static final int text_privacy_title = 2131231258;

    public static final int web_view = 2131231312;

    public static final int right_side = 2131231206;

    public static final int layout_recommend_title = 2131230899;

    public static final int chronometer = 2131230818;

    public static final int add_content = 2131230780;

    public static final int forever = 2131230871;

    public static final int right_icon = 2131231205;

    public static final int tv_privacy_tips = 2131231296;

    public static final int tv_tips = 2131231299;

    public static final int tv_privacy_tips_text = 2131231297;

    public static final int bgLayout = 2131230792;

    public static final int left = 2131230902;

    public static final int icon = 2131230877;

    public static final int line1 = 2131230904;

    public static final int loading_dialog = 2131230912;

    public static final int s_v = 2131231207;

    public static final int bottom = 2131230795;

    public static final int web_view_container = 2131231313;

    public static final int info = 2131230883;

    public static final int async = 2131230786;

    public static final int italic = 2131230886;

    public static final int btn_back = 2131230797;

    public static final int btn_enter = 2131230801;

    public static final int line3 = 2131230905;

    public static final int btn_exit = 2131230802;

    public static final int time = 2131231259;

    public static final int action_divider = 2131230769;

    public static final int icon_group = 2131230878;

    public static final int action_text = 2131230776;

    public static final int title = 2131231261;

    public static final int text = 2131231254;

    public static final int action_image = 2131230770;

    public static final int btn_submit = 2131230806;

    public static final int actions = 2131230777;

    public static final int blocking = 2131230793;

    public static final int notification_background = 2131231168;

    public static final int notification_main_column_container = 2131231170;

    public static final int tag_transition_group = 2131231249;

    public static final int top = 2131231265;

    public static final int none = 2131231166;

    public static final int normal = 2131231167;

    public static final int tv_note = 2131231292;

    public static final int notification_main_column = 2131231169;

    public static final int end = 2131230844;

    public static final int tv_bottom_tips2 = 2131231286;

    public static final int tv_bottom_tips = 2131231285;

    public static final int start = 2131231236;

    public static final int action_container = 2131230767;

    public static final int text2 = 2131231255;

    public static final int tv_QQ_tips = 2131231279;

    public static final int line = 2131230903;

    public static final int layout_privacy_title = 2131230898;

    public static final int layout_terms_title = 2131230900;

    public static final int right = 2131231204;

    public static final int tv_tips_title = 2131231300;
}
