package com.shockwave.pdfium;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903401;
        public static final int fontProviderAuthority = 2130903403;
        public static final int fontProviderCerts = 2130903404;
        public static final int fontProviderFetchStrategy = 2130903405;
        public static final int fontProviderFetchTimeout = 2130903406;
        public static final int fontProviderPackage = 2130903407;
        public static final int fontProviderQuery = 2130903408;
        public static final int fontStyle = 2130903409;
        public static final int fontWeight = 2130903411;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034315;
        public static final int notification_icon_bg_color = 2131034316;
        public static final int notification_material_background_media_default_color = 2131034317;
        public static final int primary_text_default_material_dark = 2131034322;
        public static final int ripple_material_light = 2131034328;
        public static final int secondary_text_default_material_dark = 2131034332;
        public static final int secondary_text_default_material_light = 2131034333;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099749;
        public static final int compat_button_inset_vertical_material = 2131099750;
        public static final int compat_button_padding_horizontal_material = 2131099751;
        public static final int compat_button_padding_vertical_material = 2131099752;
        public static final int compat_control_corner_material = 2131099753;
        public static final int notification_action_icon_size = 2131099986;
        public static final int notification_action_text_size = 2131099987;
        public static final int notification_big_circle_margin = 2131099988;
        public static final int notification_content_margin_start = 2131099989;
        public static final int notification_large_icon_height = 2131099990;
        public static final int notification_large_icon_width = 2131099991;
        public static final int notification_main_column_padding_top = 2131099992;
        public static final int notification_media_narrow_margin = 2131099993;
        public static final int notification_right_icon_size = 2131099994;
        public static final int notification_right_side_padding_top = 2131099995;
        public static final int notification_small_icon_background_padding = 2131099996;
        public static final int notification_small_icon_size_as_large = 2131099997;
        public static final int notification_subtext_size = 2131099998;
        public static final int notification_top_pad = 2131099999;
        public static final int notification_top_pad_large_text = 2131100000;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165393;
        public static final int notification_bg = 2131165394;
        public static final int notification_bg_low = 2131165395;
        public static final int notification_bg_low_normal = 2131165396;
        public static final int notification_bg_low_pressed = 2131165397;
        public static final int notification_bg_normal = 2131165398;
        public static final int notification_bg_normal_pressed = 2131165399;
        public static final int notification_icon_background = 2131165400;
        public static final int notification_template_icon_bg = 2131165401;
        public static final int notification_template_icon_low_bg = 2131165402;
        public static final int notification_tile_bg = 2131165403;
        public static final int notify_panel_notification_icon_bg = 2131165404;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296319;
        public static final int action_container = 2131296327;
        public static final int action_divider = 2131296329;
        public static final int action_image = 2131296330;
        public static final int action_text = 2131296336;
        public static final int actions = 2131296337;
        public static final int async = 2131296347;
        public static final int blocking = 2131296359;
        public static final int cancel_action = 2131296384;
        public static final int chronometer = 2131296426;
        public static final int end_padder = 2131296502;
        public static final int forever = 2131296538;
        public static final int icon = 2131296563;
        public static final int icon_group = 2131296564;
        public static final int info = 2131296580;
        public static final int italic = 2131296587;
        public static final int line1 = 2131296604;
        public static final int line3 = 2131296605;
        public static final int media_actions = 2131296622;
        public static final int normal = 2131296666;
        public static final int notification_background = 2131296667;
        public static final int notification_main_column = 2131296668;
        public static final int notification_main_column_container = 2131296669;
        public static final int right_icon = 2131296717;
        public static final int right_side = 2131296718;
        public static final int status_bar_latest_event_content = 2131296793;
        public static final int text = 2131296811;
        public static final int text2 = 2131296812;
        public static final int time = 2131296886;
        public static final int title = 2131296887;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361813;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492980;
        public static final int notification_action_tombstone = 2131492981;
        public static final int notification_media_action = 2131492982;
        public static final int notification_media_cancel_action = 2131492983;
        public static final int notification_template_big_media = 2131492984;
        public static final int notification_template_big_media_custom = 2131492985;
        public static final int notification_template_big_media_narrow = 2131492986;
        public static final int notification_template_big_media_narrow_custom = 2131492987;
        public static final int notification_template_custom_big = 2131492988;
        public static final int notification_template_icon_group = 2131492989;
        public static final int notification_template_lines_media = 2131492990;
        public static final int notification_template_media = 2131492991;
        public static final int notification_template_media_custom = 2131492992;
        public static final int notification_template_part_chronometer = 2131492993;
        public static final int notification_template_part_time = 2131492994;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755160;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820956;
        public static final int TextAppearance_Compat_Notification_Info = 2131820957;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820958;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820959;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820960;
        public static final int TextAppearance_Compat_Notification_Media = 2131820961;
        public static final int TextAppearance_Compat_Notification_Time = 2131820962;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820963;
        public static final int TextAppearance_Compat_Notification_Title = 2131820964;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820965;
        public static final int Widget_Compat_NotificationActionContainer = 2131821195;
        public static final int Widget_Compat_NotificationActionText = 2131821196;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903403, 2130903404, 2130903405, 2130903406, 2130903407, 2130903408};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903401, 2130903409, 2130903410, 2130903411, 2130903930};

        private styleable() {
        }
    }
}
