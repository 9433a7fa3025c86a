package veltavo.tortatix.com.customview;

public final class R {
    public static final class anim {
        /**
         * 从下到上的slide动画
         */
        public final static int slide_in_from_bottom = 0x7f040013;
        /**
         * 从上到下的slide动画
         */
        public final static int slide_out_to_bottom = 0x7f040017;
        /**
         * loading动画
         */
        public final static int loading_animation = 0x7f040007;
        public static final int progress_spin_green = 0x7f04000c;
    }

    public static final class color {

        public static final int common_progress_text = 0x7f090021;
        public static final int custom_dialog_bg = 0x7f090022;
        public static final int custom_dialog_main_font_color = 0x7f090023;
        public static final int dialog_divider = 0x7f09002f;
        public static final int positive_btn_font_color = 0x7f090092;
        public static final int positive_btn_font_color_common = 0x7f09004f;
        public static final int positive_btn_font_color_pressed = 0x7f090050;
        public static final int upgrade_bottom_color = 0x7f09007e;
        public static final int upgrade_dialog_title_color = 0x7f09007f;
        public static final int transparent = 0x7f09006d;
        public static final int color_3a2107 = 0x7f09000b;
        public static final int color_3c3c3c = 0x7f09000c;
        public static final int color_69b8c7 = 0x7f09000f;
        public static final int color_909090 = 0x7f090011;
        public static final int color_9a4b3a = 0x7f090012;
        public static final int color_9c7e04 = 0x7f090013;
    }

    public static final class dimen {
        public static final int layout_page_popup_view_margin_bottom = 0x7f060021;
    }

    public static final class drawable {

        public static final int seekbar_progress = 0x7f020158;
        public static final int dialog_transparent_divider = 0x7f020069;
        public static final int btn_normal = 0x7f020038;
        public static final int btn_press = 0x7f020039;
        public static final int custom_diolog_bg = 0x7f02004e;
        public static final int my_item_font_color_selector = 0x7f0200f6;
        public static final int negative_btn_common = 0x7f02010a;
        public static final int negative_btn_pressed = 0x7f02010b;
        public static final int negative_btn_selector = 0x7f02010c;
        public static final int refresh_btn_normal = 0x7f02014c;
        public static final int refresh_btn_pressed = 0x7f02014d;
        public static final int bar = 0x7f02002a;
        public static final int signin_coin_in = 0x7f02016a;
        public static final int toast_bg = 0x7f02018a;
        public static final int positive_btn_common = 0x7f020125;
        public static final int positive_btn_pressed = 0x7f020126;
        public static final int positive_btn_selector = 0x7f020127;
        public static final int upgrade_bottom_bg = 0x7f0201e2;
        public static final int progress_back = 0x7f020140;
        public static final int progress_done = 0x7f020141;
        public static final int progress_spin_green = 0x7f020142;
        public static final int popbox_loading_bg = 0x7f020124;
        public static final int tip_empty = 0x7f020185;
        public static final int no_content_icon = 0x7f02010f;
        public static final int tip_net_poor = 0x7f020186;
        public static final int ic_launcher = 0x7f0200b7;

    }

    public static final class id {
        public static final int content = 0x7f0a002b;
        public static final int title = 0x7f0a001d;
        public static final int divider_vertical = 0x7f0a00f0;
        public static final int icon = 0x7f0a00ed;
        public static final int message = 0x7f0a00ee;
        public static final int dialog_view = 0x7f0a01d3;
        public static final int divider_horizontal = 0x7f0a00ef;
        public static final int positiveButton = 0x7f0a00f1;
        public static final int loading_progressbar = 0x7f0a00e8;
        public static final int loading_progressbar_text = 0x7f0a00e9;
        public static final int retry_img = 0x7f0a00eb;
        public static final int common_retry_tv = 0x7f0a00ec;
        public static final int negativeButton = 0x7f0a00da;
        public static final int img = 0x7f0a01d4;
        public static final int tipTextView = 0x7f0a01d5;
        public static final int toast_icon = 0x7f0a0177;
        public static final int center_text = 0x7f0a0178;
        public static final int bottom_text = 0x7f0a0179;
        public static final int titleDividerTop = 0x7f0a00fc;
        public static final int body = 0x7f0a01e8;
        public static final int year_page = 0x7f0a0196;
        public static final int month_page = 0x7f0a0197;
        public static final int double_wheel = 0x7f0a0195;
        public static final int common_empty_img = 0x7f0a00e5;
        public static final int common_empty_textview = 0x7f0a00e6;
        public static final int progress_number = 0x7f0a00d9;
        public static final int progress_percent = 0x7f0a00d8;
        public static final int common_loading_layout = 0x7f0a00e7;
        public static final int common_empty_layout = 0x7f0a00e4;
        public static final int progress = 0x7f0a00d7;
        public static final int common_retry_layout1 = 0x7f0a00ea;
    }

    public static final class layout {

        public static final int common_retry_layout = 0x7f03002e;
        public static final int common_empty_layout = 0x7f03002c;
        public static final int common_loading_layout = 0x7f03002d;
        public static final int alert_dialog_progress_upgrade = 0x7f030028;
        public static final int alert_dialog_progress = 0x7f030027;
        public static final int divider_line = 0x7f030035;
        public static final int progress_dialog = 0x7f03008a;
        public static final int custom_dialog_template = 0x7f03002f;
        public static final int loading_dialog = 0x7f030082;
        public static final int layout_custom_toast = 0x7f030061;
        public static final int layout_page_popup_view = 0x7f030070;

    }

    public static final class string {

        public static final int reLogin_retry_tips = 0x7f0c011a;

        public static final int stop = 0x7f0c0161;

        public static final int app_name = 0x7f0c0017;
        public static final int cancel = 0x7f0c001f;
        public static final int confirm = 0x7f0c0047;
        public static final int data_loading = 0x7f0c0055;
        public static final int delete = 0x7f0c005e;

        public static final int net_disconnect = 0x7f0c00b6;

        public static final int net_error_retry_tips = 0x7f0c00b7;

        public static final int network_error = 0x7f0c00b8;
        public static final int result_error_default_retry_tips = 0x7f0c0137;
        public static final int title = 0x7f0c0181;

        public static final int message = 0x7f0c00ab;
        public static final int typescript = 0x7f0c0195;

        public static final int un_know_error = 0x7f0c01cd;
        public static final int upgrade_checked = 0x7f0c01d6;
        public static final int upgrade_fail = 0x7f0c01d7;

        public static final int upgrade_invalided = 0x7f0c01d9;
        public static final int upgrade_text = 0x7f0c01da;
        public static final int upgrade_title_connecting = 0x7f0c01db;
        public static final int upgrade_title_downloading = 0x7f0c01dc;
        public static final int upgrading = 0x7f0c01dd;
        public static final int upload_un_known_error = 0x7f0c01e3;
        public static final int use_only_upgrade = 0x7f0c01e6;

    }

    public static final class style {
        public static final int Dialog = 0x7f0d0008;
        public static final int DialogPopupWindow = 0x7f0d0009;
        public static final int MyStyle_CustomDialog_Title_TextAppearance = 0x7f0d000e;
        public static final int LoaderMarkorLoading = 0x7f0d000c;
        public static final int MyStyle_CustomDialog_Message_TextAppearance = 0x7f0d000d;
        public static final int CustomDialog_Title = 0x7f0d0003;
        public static final int Transparent = 0x7f0d001b;
        public static final int CustomDialog_Title_TextAppearance = 0x7f0d0004;
        public static final int CustomDialog_TextAppearance = 0x7f0d0002;
        public static final int CustomDialog_Button = 0x7f0d0001;
        public static final int Theme_Dialog_Alert = 0x7f0d0017;

        public static final int toast_font = 0x7f0d0031;
        public static final int popmenu_anim_style = 0x7f0d002f;
    }
}
