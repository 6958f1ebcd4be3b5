package androidx.legacy.coreutils;

public final class R {

    public static final class attr {
        public static int alpha = 2130771968;
        public static int font = 2130771972;
        public static int fontProviderAuthority = 2130771973;
        public static int fontProviderCerts = 2130771974;
        public static int fontProviderFetchStrategy = 2130771975;
        public static int fontProviderFetchTimeout = 2130771976;
        public static int fontProviderPackage = 2130771977;
        public static int fontProviderQuery = 2130771978;
        public static int fontStyle = 2130771979;
        public static int fontVariationSettings = 2130771980;
        public static int fontWeight = 2130771981;
        public static int ttcIndex = 2130771985;
    }

    public static final class color {
        public static int notification_action_color_filter = 2130837535;
        public static int notification_icon_bg_color = 2130837536;
        public static int ripple_material_light = 2130837539;
        public static int secondary_text_default_material_light = 2130837540;
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2130903042;
        public static int compat_button_inset_vertical_material = 2130903043;
        public static int compat_button_padding_horizontal_material = 2130903044;
        public static int compat_button_padding_vertical_material = 2130903045;
        public static int compat_control_corner_material = 2130903046;
        public static int compat_notification_large_icon_max_height = 2130903047;
        public static int compat_notification_large_icon_max_width = 2130903048;
        public static int notification_action_icon_size = 2130903049;
        public static int notification_action_text_size = 2130903050;
        public static int notification_big_circle_margin = 2130903051;
        public static int notification_content_margin_start = 2130903052;
        public static int notification_large_icon_height = 2130903053;
        public static int notification_large_icon_width = 2130903054;
        public static int notification_main_column_padding_top = 2130903055;
        public static int notification_media_narrow_margin = 2130903056;
        public static int notification_right_icon_size = 2130903057;
        public static int notification_right_side_padding_top = 2130903058;
        public static int notification_small_icon_background_padding = 2130903059;
        public static int notification_small_icon_size_as_large = 2130903060;
        public static int notification_subtext_size = 2130903061;
        public static int notification_top_pad = 2130903062;
        public static int notification_top_pad_large_text = 2130903063;
    }

    public static final class drawable {
        public static int notification_action_background = 2130968665;
        public static int notification_bg = 2130968666;
        public static int notification_bg_low = 2130968667;
        public static int notification_bg_low_normal = 2130968668;
        public static int notification_bg_low_pressed = 2130968669;
        public static int notification_bg_normal = 2130968670;
        public static int notification_bg_normal_pressed = 2130968671;
        public static int notification_icon_background = 2130968672;
        public static int notification_template_icon_bg = 2130968673;
        public static int notification_template_icon_low_bg = 2130968674;
        public static int notification_tile_bg = 2130968675;
        public static int notify_panel_notification_icon_bg = 2130968676;
    }

    public static final class id {
        public static int action_container = 2131099681;
        public static int action_divider = 2131099682;
        public static int action_image = 2131099683;
        public static int action_text = 2131099684;
        public static int actions = 2131099685;
        public static int async = 2131099688;
        public static int blocking = 2131099690;
        public static int chronometer = 2131099718;
        public static int forever = 2131099730;
        public static int icon = 2131099733;
        public static int icon_group = 2131099734;
        public static int info = 2131099738;
        public static int italic = 2131099740;
        public static int line1 = 2131099746;
        public static int line3 = 2131099747;
        public static int normal = 2131099762;
        public static int notification_background = 2131099763;
        public static int notification_main_column = 2131099764;
        public static int notification_main_column_container = 2131099765;
        public static int right_icon = 2131099772;
        public static int right_side = 2131099773;
        public static int tag_transition_group = 2131099786;
        public static int tag_unhandled_key_event_manager = 2131099787;
        public static int tag_unhandled_key_listeners = 2131099788;
        public static int text = 2131099789;
        public static int text2 = 2131099790;
        public static int time = 2131099791;
        public static int title = 2131099793;
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131165185;
    }

    public static final class layout {
        public static int notification_action = 2131230738;
        public static int notification_action_tombstone = 2131230739;
        public static int notification_template_custom_big = 2131230740;
        public static int notification_template_icon_group = 2131230741;
        public static int notification_template_part_chronometer = 2131230742;
        public static int notification_template_part_time = 2131230743;
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131427403;
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131492870;
        public static int TextAppearance_Compat_Notification_Info = 2131492871;
        public static int TextAppearance_Compat_Notification_Line2 = 2131492872;
        public static int TextAppearance_Compat_Notification_Time = 2131492873;
        public static int TextAppearance_Compat_Notification_Title = 2131492874;
        public static int Widget_Compat_NotificationActionContainer = 2131492878;
        public static int Widget_Compat_NotificationActionText = 2131492879;
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130771968};
        public static int ColorStateListItem_alpha = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 2;
        public static final int[] FontFamily = {2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130771972, 2130771979, 2130771980, 2130771981, 2130771985};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 1;
        public static int FontFamilyFont_android_fontVariationSettings = 2;
        public static int FontFamilyFont_android_fontWeight = 3;
        public static int FontFamilyFont_android_ttcIndex = 4;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int GradientColor_android_centerColor = 0;
        public static int GradientColor_android_centerX = 1;
        public static int GradientColor_android_centerY = 2;
        public static int GradientColor_android_endColor = 3;
        public static int GradientColor_android_endX = 4;
        public static int GradientColor_android_endY = 5;
        public static int GradientColor_android_gradientRadius = 6;
        public static int GradientColor_android_startColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 10;
        public static int GradientColor_android_type = 11;
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
    }
}
