package com.soltavex.notification;

public final class R {
    public static final class attr {
		public static final int font = 0x7f010017;
		public static final int fontProviderAuthority = 0x7f010010;
		public static final int fontProviderCerts = 0x7f010013;
		public static final int fontProviderFetchStrategy = 0x7f010014;
		public static final int fontProviderFetchTimeout = 0x7f010015;
		public static final int fontProviderPackage = 0x7f010011;
		public static final int fontProviderQuery = 0x7f010012;
		public static final int fontStyle = 0x7f010016;
		public static final int fontWeight = 0x7f010018;
	}
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f080000;
	}
	public static final class color {
		public static final int notification_action_color_filter = 0x7f0b0000;
		public static final int notification_icon_bg_color = 0x7f0b002d;
		public static final int notification_material_background_media_default_color = 0x7f0b002e;
		public static final int primary_text_default_material_dark = 0x7f0b002f;
		public static final int ripple_material_light = 0x7f0b0034;
		public static final int secondary_text_default_material_dark = 0x7f0b0037;
		public static final int secondary_text_default_material_light = 0x7f0b0038;
		public static final int tinkerisland = 0x7f0b0039;
	}
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 0x7f0a0004;
		public static final int compat_button_inset_vertical_material = 0x7f0a0005;
		public static final int compat_button_padding_horizontal_material = 0x7f0a0006;
		public static final int compat_button_padding_vertical_material = 0x7f0a0007;
		public static final int compat_control_corner_material = 0x7f0a0008;
		public static final int notification_action_icon_size = 0x7f0a0014;
		public static final int notification_action_text_size = 0x7f0a0015;
		public static final int notification_big_circle_margin = 0x7f0a0016;
		public static final int notification_content_margin_start = 0x7f0a0001;
		public static final int notification_large_icon_height = 0x7f0a0017;
		public static final int notification_large_icon_width = 0x7f0a0018;
		public static final int notification_main_column_padding_top = 0x7f0a0002;
		public static final int notification_media_narrow_margin = 0x7f0a0003;
		public static final int notification_right_icon_size = 0x7f0a0019;
		public static final int notification_right_side_padding_top = 0x7f0a0000;
		public static final int notification_small_icon_background_padding = 0x7f0a001a;
		public static final int notification_small_icon_size_as_large = 0x7f0a001b;
		public static final int notification_subtext_size = 0x7f0a001c;
		public static final int notification_top_pad = 0x7f0a001d;
		public static final int notification_top_pad_large_text = 0x7f0a001e;
	}
	public static final class drawable {
		public static final int ic_driftwood_icon = 0x7f020050;
		public static final int ic_tinkerisland_notification = 0x7f02005d;
		public static final int notification_action_background = 0x7f0200bf;
		public static final int notification_bg = 0x7f0200c0;
		public static final int notification_bg_low = 0x7f0200c1;
		public static final int notification_bg_low_normal = 0x7f0200c2;
		public static final int notification_bg_low_pressed = 0x7f0200c3;
		public static final int notification_bg_normal = 0x7f0200c4;
		public static final int notification_bg_normal_pressed = 0x7f0200c5;
		public static final int notification_icon_background = 0x7f0200c6;
		public static final int notification_template_icon_bg = 0x7f020137;
		public static final int notification_template_icon_low_bg = 0x7f020138;
		public static final int notification_tile_bg = 0x7f0200c7;
		public static final int notify_panel_notification_icon_bg = 0x7f0200c8;
	}
	public static final class id {
		public static final int action0 = 0x7f0d00ba;
		public static final int action_container = 0x7f0d00b7;
		public static final int action_divider = 0x7f0d00be;
		public static final int action_image = 0x7f0d00b8;
		public static final int action_text = 0x7f0d00b9;
		public static final int actions = 0x7f0d00c8;
		public static final int async = 0x7f0d0006;
		public static final int blocking = 0x7f0d0007;
		public static final int cancel_action = 0x7f0d00bb;
		public static final int center = 0x7f0d000b;
		public static final int chronometer = 0x7f0d00c3;
		public static final int end_padder = 0x7f0d00ca;
		public static final int forever = 0x7f0d0008;
		public static final int icon = 0x7f0d00c5;
		public static final int icon_group = 0x7f0d00c9;
		public static final int info = 0x7f0d00c4;
		public static final int italic = 0x7f0d0009;
		public static final int line1 = 0x7f0d0001;
		public static final int line3 = 0x7f0d0002;
		public static final int media_actions = 0x7f0d00bd;
		public static final int normal = 0x7f0d000a;
		public static final int notification_background = 0x7f0d00c6;
		public static final int notification_main_column = 0x7f0d00c0;
		public static final int notification_main_column_container = 0x7f0d00bf;
		public static final int right_icon = 0x7f0d00c7;
		public static final int right_side = 0x7f0d00c1;
		public static final int status_bar_latest_event_content = 0x7f0d00bc;
		public static final int text = 0x7f0d0003;
		public static final int text2 = 0x7f0d0004;
		public static final int time = 0x7f0d00c2;
		public static final int title = 0x7f0d0005;
	}
	public static final class integer {
		public static final int cancel_button_image_alpha = 0x7f0e0000;
		public static final int status_bar_notification_info_maxnum = 0x7f0e0001;
	}
	public static final class layout {
		public static final int notification_action = 0x7f030029;
		public static final int notification_action_tombstone = 0x7f03002a;
		public static final int notification_media_action = 0x7f03002b;
		public static final int notification_media_cancel_action = 0x7f03002c;
		public static final int notification_template_big_media = 0x7f03002d;
		public static final int notification_template_big_media_custom = 0x7f03002e;
		public static final int notification_template_big_media_narrow = 0x7f03002f;
		public static final int notification_template_big_media_narrow_custom = 0x7f030030;
		public static final int notification_template_custom_big = 0x7f030031;
		public static final int notification_template_icon_group = 0x7f030032;
		public static final int notification_template_lines_media = 0x7f030033;
		public static final int notification_template_media = 0x7f030034;
		public static final int notification_template_media_custom = 0x7f030035;
		public static final int notification_template_part_chronometer = 0x7f030036;
		public static final int notification_template_part_time = 0x7f030037;
	}
	public static final class raw {
		public static final int ping = 0x7f060000;
	}
	public static final class string {
		public static final int action_settings = 0x7f070001;
		public static final int app_name = 0x7f070002;
		public static final int hello_world = 0x7f07004f;
		public static final int status_bar_notification_info_overflow = 0x7f070000;
	}
	public static final class style {
		public static final int TextAppearance_Compat_Notification = 0x7f090001;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f090002;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f090003;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f09000f;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f090010;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f090004;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f090005;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f090006;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f090007;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f090008;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f090009;
		public static final int Widget_Compat_NotificationActionText = 0x7f09000a;
	}
	public static final class styleable {
		public static final int[] FontFamily = { 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 3;
		public static final int FontFamily_fontProviderFetchStrategy = 4;
		public static final int FontFamily_fontProviderFetchTimeout = 5;
		public static final int FontFamily_fontProviderPackage = 1;
		public static final int FontFamily_fontProviderQuery = 2;
		public static final int[] FontFamilyFont = { 0x7f010016, 0x7f010017, 0x7f010018 };
		public static final int FontFamilyFont_font = 1;
		public static final int FontFamilyFont_fontStyle = 0;
		public static final int FontFamilyFont_fontWeight = 2;
	}
}
