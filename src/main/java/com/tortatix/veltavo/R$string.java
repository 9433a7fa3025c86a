/*
 * Maps each string resource name of the com.tortatix.veltavo package to the int ID that Android
 * text lookups take, such as Context.getString(int), TextView.setText(int) or Toast.makeText with
 * a resource ID. The class holds no state and has no methods. Every member is a public static
 * final int. A caller reads a constant and passes it to the platform, which looks the ID up in the
 * app's packaged resource table and returns the text for the current configuration. All IDs share
 * the high half 0x7f0c. Their low 16 bits count up from 0x0000 without gaps, in ASCII order of the
 * field names.
 */
package com.tortatix.veltavo;

/**
 * The class is final and has only constants. The implicit public constructor still exists, but an
 * instance carries no data, so all access goes through the static fields. Each field is a
 * compile-time constant, so javac copies its value into every class that reads it. Changing a
 * number here therefore has no effect on classes compiled earlier until they are recompiled. Until
 * then, their stale copies keep asking Resources for the old entry.
 */
public final class R$string {
    /**
     * Android packs a resource ID as a package byte, a type byte and a 16-bit entry index. Every
     * field here carries package 0x7f, the byte for an application's own resources, and the same
     * type byte 0x0c, so only the entry index varies. Ordering is by character code, so the
     * uppercase-led MM_month_dd_day and RMB come before about_foot_text: 'M' (0x4D) and 'R' (0x52)
     * are below 'a' (0x61). That gives this field index 0 and RMB index 1.
     */
    public static final int MM_month_dd_day=0x7f0c0000;
    public static final int RMB=0x7f0c0001;
    public static final int about_foot_text=0x7f0c0002;
    /**
     * action_buy, action_change and action_sell take three consecutive indices, 0x0003 to 0x0005,
     * in the order buy, change, sell. The sort_id_ entries for the same three words repeat that
     * order further down.
     */
    public static final int action_buy=0x7f0c0003;
    public static final int action_change=0x7f0c0004;
    public static final int action_sell=0x7f0c0005;
    public static final int action_settings=0x7f0c0006;
    public static final int add_edit_evaluate_success=0x7f0c0007;
    public static final int add_evaluate_fail=0x7f0c0008;
    public static final int add_friend_fail=0x7f0c0009;
    public static final int add_friend_success=0x7f0c000a;
    public static final int add_img=0x7f0c000b;
    public static final int add_img_desc=0x7f0c000c;
    public static final int admin=0x7f0c000d;
    public static final int adobe_flash_player_uninstall=0x7f0c000e;
    public static final int album=0x7f0c000f;
    public static final int album_fail_sdcard=0x7f0c0010;
    public static final int album_view_title=0x7f0c0011;
    public static final int all=0x7f0c0012;
    public static final int all_platform=0x7f0c0013;
    public static final int all_type=0x7f0c0014;
    public static final int all_version=0x7f0c0015;
    public static final int already_last_page=0x7f0c0016;
    /**
     * The entry index equals the field's position in the list, counted from zero. app_name is the
     * 24th field, so its low half is 23, or 0x0017. If a value were duplicated, two names would
     * fetch the same text. A value past the last entry in the table makes Resources throw
     * Resources.NotFoundException when it is looked up.
     */
    public static final int app_name=0x7f0c0017;
    public static final int area_bus_question=0x7f0c0018;
    public static final int at_least_one=0x7f0c0019;
    public static final int back=0x7f0c001a;
    public static final int bad_image=0x7f0c001b;
    public static final int before_yesterday=0x7f0c001c;
    public static final int buy=0x7f0c001d;
    public static final int camera=0x7f0c001e;
    public static final int cancel=0x7f0c001f;
    public static final int cancel_friend_add=0x7f0c0020;
    public static final int cancel_friend_add_fail=0x7f0c0021;
    public static final int cancel_plate=0x7f0c0022;
    public static final int cancel_uploading=0x7f0c0023;
    public static final int change_product_hint=0x7f0c0024;
    public static final int change_product_name=0x7f0c0025;
    public static final int check_network=0x7f0c0026;
    public static final int check_version_error=0x7f0c0027;
    public static final int classify=0x7f0c0028;
    /**
     * A name that is a prefix of another sorts first, because the shorter string ends before any
     * differing character. So classify (0x0028) precedes classify_0 (0x0029). classify_0 in turn
     * precedes classify_hint (0x002a), since '0' (0x30) is below 'h' (0x68).
     */
    public static final int classify_0=0x7f0c0029;
    public static final int classify_hint=0x7f0c002a;
    public static final int clear_game_developer=0x7f0c002b;
    public static final int clear_search_history=0x7f0c002c;
    public static final int click_retry=0x7f0c002d;
    public static final int click_signin=0x7f0c002e;
    public static final int click_watch_thread=0x7f0c002f;
    public static final int collect=0x7f0c0030;
    /**
     * Within each _fail/_suc pair the _fail ID is one lower, because 'f' precedes 's'.
     * collect_fav_fail is 0x0031 and collect_fav_suc is 0x0032. remove_fav_fail and remove_fav_suc
     * take the same one-step gap at 0x0127 and 0x0128.
     */
    public static final int collect_fav_fail=0x7f0c0031;
    public static final int collect_fav_suc=0x7f0c0032;
    public static final int collect_plate=0x7f0c0033;
    public static final int comment=0x7f0c0034;
    public static final int comment_committing=0x7f0c0035;
    public static final int comment_fail=0x7f0c0036;
    public static final int comment_hint=0x7f0c0037;
    public static final int comment_not_empty=0x7f0c0038;
    public static final int comment_review=0x7f0c0039;
    public static final int comment_suc=0x7f0c003a;
    public static final int commit_evaluate=0x7f0c003b;
    public static final int commit_success=0x7f0c003c;
    public static final int committing=0x7f0c003d;
    /**
     * The bare commquality comes first at 0x003e, and the numbered variants follow contiguously.
     * As a result, commquality_1 + (n - 1) equals commquality_n for n from 1 to 7. For example, n
     * = 4 gives 0x003f + 3 = 0x0042, the value of commquality_4. commquality_at_least lands after
     * _7, at 0x0046, because digits sort below letters. The adjacency holds only while no field is
     * placed between these names.
     */
    public static final int commquality=0x7f0c003e;
    public static final int commquality_1=0x7f0c003f;
    public static final int commquality_2=0x7f0c0040;
    public static final int commquality_3=0x7f0c0041;
    public static final int commquality_4=0x7f0c0042;
    public static final int commquality_5=0x7f0c0043;
    public static final int commquality_6=0x7f0c0044;
    public static final int commquality_7=0x7f0c0045;
    public static final int commquality_at_least=0x7f0c0046;
    public static final int confirm=0x7f0c0047;
    public static final int confirm_del=0x7f0c0048;
    public static final int confirm_del_message=0x7f0c0049;
    public static final int confirm_delete=0x7f0c004a;
    public static final int confirm_exit=0x7f0c004b;
    public static final int contact_friend_relationship_fail=0x7f0c004c;
    public static final int contact_hint=0x7f0c004d;
    public static final int contact_information=0x7f0c004e;
    public static final int content=0x7f0c004f;
    public static final int content_empty=0x7f0c0050;
    public static final int content_least_word=0x7f0c0051;
    public static final int copied_content=0x7f0c0052;
    public static final int current_page=0x7f0c0053;
    /**
     * data_get_fail (0x0054) and get_data_fail (0x0089) are two separate entries with their own
     * IDs. A lookup through one never returns the other's text, even if the two strings happen to
     * be worded alike.
     */
    public static final int data_get_fail=0x7f0c0054;
    public static final int data_loading=0x7f0c0055;
    public static final int day=0x7f0c0056;
    public static final int day_ago=0x7f0c0057;
    public static final int days=0x7f0c0058;
    public static final int deal_detail_title=0x7f0c0059;
    public static final int deal_num_string=0x7f0c005a;
    public static final int deal_num_string_0=0x7f0c005b;
    public static final int deal_submit=0x7f0c005c;
    public static final int deal_submiting=0x7f0c005d;
    public static final int delete=0x7f0c005e;
    public static final int delete_success=0x7f0c005f;
    public static final int developer=0x7f0c0060;
    public static final int edit_evaluate_fail=0x7f0c0061;
    public static final int email_empty=0x7f0c0062;
    public static final int email_error=0x7f0c0063;
    public static final int email_find=0x7f0c0064;
    public static final int email_format_error=0x7f0c0065;
    public static final int emoji_unsupport=0x7f0c0066;
    public static final int error_link=0x7f0c0067;
    public static final int error_load_pic=0x7f0c0068;
    public static final int error_pic_file=0x7f0c0069;
    public static final int error_pic_network=0x7f0c006a;
    public static final int error_pic_oom=0x7f0c006b;
    public static final int error_retry=0x7f0c006c;
    public static final int error_save_pic=0x7f0c006d;
    public static final int evaluate_game=0x7f0c006e;
    public static final int exchange=0x7f0c006f;
    public static final int exit=0x7f0c0070;
    public static final int exit_success=0x7f0c0071;
    public static final int file_format_no_support=0x7f0c0072;
    public static final int filter=0x7f0c0073;
    public static final int filter_to_find=0x7f0c0074;
    public static final int find_picture_fail=0x7f0c0075;
    public static final int font_big=0x7f0c0076;
    public static final int font_middle=0x7f0c0077;
    public static final int font_setting=0x7f0c0078;
    public static final int font_small=0x7f0c0079;
    public static final int friend_add_fail=0x7f0c007a;
    public static final int friend_get_fail=0x7f0c007b;
    public static final int game=0x7f0c007c;
    public static final int game_detail=0x7f0c007d;
    public static final int game_developer=0x7f0c007e;
    public static final int game_developer_prompt=0x7f0c007f;
    public static final int game_evaluate=0x7f0c0080;
    public static final int game_filter_confirm=0x7f0c0081;
    public static final int game_first_page=0x7f0c0082;
    public static final int game_hot=0x7f0c0083;
    public static final int game_image=0x7f0c0084;
    public static final int game_new=0x7f0c0085;
    public static final int game_news=0x7f0c0086;
    public static final int game_to_sale=0x7f0c0087;
    public static final int game_type=0x7f0c0088;
    public static final int get_data_fail=0x7f0c0089;
    public static final int get_friend_add_fail=0x7f0c008a;
    public static final int get_hot_key_word_fail=0x7f0c008b;
    public static final int get_message_fail=0x7f0c008c;
    public static final int get_more_friend_add_fail=0x7f0c008d;
    public static final int get_more_message_fail=0x7f0c008e;
    public static final int get_picture_fail=0x7f0c008f;
    public static final int get_validate=0x7f0c0090;
    public static final int goto_subcribe=0x7f0c0091;
    public static final int half_hour_ago=0x7f0c0092;
    public static final int hide=0x7f0c0093;
    public static final int history=0x7f0c0094;
    public static final int history_search=0x7f0c0095;
    public static final int hot_search=0x7f0c0096;
    public static final int hour_ago=0x7f0c0097;
    public static final int i_evaluate=0x7f0c0098;
    public static final int image_noexist=0x7f0c0099;
    public static final int img_upload_fail=0x7f0c009a;
    public static final int img_uploading=0x7f0c009b;
    public static final int in_progress=0x7f0c009c;
    public static final int input_email=0x7f0c009d;
    public static final int input_first=0x7f0c009e;
    public static final int input_keyword=0x7f0c009f;
    public static final int input_not_exceed=0x7f0c00a0;
    public static final int invalid_page=0x7f0c00a1;
    public static final int loading=0x7f0c00a2;
    public static final int login_fail=0x7f0c00a3;
    public static final int login_first=0x7f0c00a4;
    public static final int login_success=0x7f0c00a5;
    public static final int logining=0x7f0c00a6;
    public static final int loosen_loading_more=0x7f0c00a7;
    public static final int loosen_pageloading=0x7f0c00a8;
    public static final int loosen_refresh=0x7f0c00a9;
    public static final int managing=0x7f0c00aa;
    public static final int message=0x7f0c00ab;
    public static final int minute_ago=0x7f0c00ac;
    public static final int moment_ago=0x7f0c00ad;
    /**
     * month and month_prompt sit at 0x00ae and 0x00af. year and year_prompt sit at 0x01fa and
     * 0x01fb. In each pair the _prompt ID is the bare ID plus one, because the bare name is a
     * prefix of the longer one.
     */
    public static final int month=0x7f0c00ae;
    public static final int month_prompt=0x7f0c00af;
    public static final int more_friend_get_fail=0x7f0c00b0;
    public static final int more_than_max_page=0x7f0c00b1;
    public static final int my_evaluate=0x7f0c00b2;
    public static final int my_nike_name=0x7f0c00b3;
    public static final int my_not_login_toast=0x7f0c00b4;
    public static final int net_connect_error=0x7f0c00b5;
    public static final int net_disconnect=0x7f0c00b6;
    public static final int net_error_retry_tips=0x7f0c00b7;
    public static final int network_error=0x7f0c00b8;
    public static final int new_hand_area=0x7f0c00b9;
    public static final int newest_cript=0x7f0c00ba;
    public static final int news_detail=0x7f0c00bb;
    public static final int news_title=0x7f0c00bc;
    public static final int no_auth=0x7f0c00bd;
    public static final int no_cache=0x7f0c00be;
    public static final int no_collect=0x7f0c00bf;
    public static final int no_collect_news=0x7f0c00c0;
    public static final int no_collect_thread=0x7f0c00c1;
    public static final int no_content=0x7f0c00c2;
    public static final int no_data=0x7f0c00c3;
    public static final int no_draft=0x7f0c00c4;
    public static final int no_friend=0x7f0c00c5;
    public static final int no_friend_add=0x7f0c00c6;
    public static final int no_install=0x7f0c00c7;
    public static final int no_message=0x7f0c00c8;
    public static final int no_more_data=0x7f0c00c9;
    public static final int no_more_friend=0x7f0c00ca;
    public static final int no_more_friend_add=0x7f0c00cb;
    public static final int no_newest_cript=0x7f0c00cc;
    public static final int no_post_permission=0x7f0c00cd;
    public static final int no_remind=0x7f0c00ce;
    public static final int no_reply_thread=0x7f0c00cf;
    public static final int no_search_history=0x7f0c00d0;
    public static final int no_such_game_developer=0x7f0c00d1;
    public static final int no_thread=0x7f0c00d2;
    public static final int no_thread_publish=0x7f0c00d3;
    public static final int no_title=0x7f0c00d4;
    public static final int no_wifi_play_video=0x7f0c00d5;
    public static final int no_wifi_play_video_tips=0x7f0c00d6;
    public static final int normal_order=0x7f0c00d7;
    public static final int not_support_emotion=0x7f0c00d8;
    public static final int num=0x7f0c00d9;
    public static final int num_count=0x7f0c00da;
    public static final int on_post_forum=0x7f0c00db;
    public static final int on_reply_forum=0x7f0c00dc;
    public static final int one_minute_ago=0x7f0c00dd;
    public static final int only_author=0x7f0c00de;
    public static final int open=0x7f0c00df;
    public static final int open_file_fail=0x7f0c00e0;
    public static final int operate_fail=0x7f0c00e1;
    public static final int operate_success=0x7f0c00e2;
    public static final int order_reverse_setting=0x7f0c00e3;
    public static final int orig_thread=0x7f0c00e4;
    public static final int other_evaluate=0x7f0c00e5;
    public static final int page_num=0x7f0c00e6;
    public static final int password_empty=0x7f0c00e7;
    public static final int password_updating=0x7f0c00e8;
    public static final int phone=0x7f0c00e9;
    public static final int phone_eleven=0x7f0c00ea;
    public static final int phone_empty=0x7f0c00eb;
    public static final int phone_error=0x7f0c00ec;
    public static final int phone_find=0x7f0c00ed;
    /**
     * photoSelect_albumNotFound (0x00ee) and photoSelect_cameraNotFound (0x00ef) come before
     * photo_album_already_exist (0x00f0). The ordering compares character codes rather than
     * case-folded letters. At the sixth character, 'S' (0x53) is below '_' (0x5F), so the capital
     * letter sorts first.
     */
    public static final int photoSelect_albumNotFound=0x7f0c00ee;
    public static final int photoSelect_cameraNotFound=0x7f0c00ef;
    public static final int photo_album_already_exist=0x7f0c00f0;
    public static final int photo_album_failed_to_save=0x7f0c00f1;
    public static final int photo_album_max_count=0x7f0c00f2;
    public static final int photo_album_succeed_to_save=0x7f0c00f3;
    public static final int picture_too_big=0x7f0c00f4;
    public static final int picture_upload_fail=0x7f0c00f5;
    public static final int picture_uploading=0x7f0c00f6;
    public static final int platform=0x7f0c00f7;
    public static final int play_video=0x7f0c00f8;
    public static final int post_thread=0x7f0c00f9;
    public static final int post_upload_not_finished=0x7f0c00fa;
    public static final int pre_delete=0x7f0c00fb;
    public static final int pre_publish_post=0x7f0c00fc;
    public static final int price=0x7f0c00fd;
    public static final int price_at_least=0x7f0c00fe;
    public static final int price_hint=0x7f0c00ff;
    public static final int product_name=0x7f0c0100;
    public static final int product_name_hint=0x7f0c0101;
    public static final int publish=0x7f0c0102;
    public static final int publish_content_hint=0x7f0c0103;
    public static final int publish_deal_success=0x7f0c0104;
    public static final int publish_deal_success_title=0x7f0c0105;
    public static final int publish_deal_type=0x7f0c0106;
    public static final int publish_no_thread=0x7f0c0107;
    public static final int publish_picture_required=0x7f0c0108;
    public static final int publish_post_suc=0x7f0c0109;
    /**
     * The seven pull_to_refresh_ entries span 0x010a to 0x0110. The three from_bottom labels come
     * first, because 'f' is below the 'p', 'r' and 't' that start the remaining suffixes. Inside
     * that trio, from_bottom_refreshing precedes from_bottom_release, since 'f' is below 'l' at
     * their fourth suffix letter.
     */
    public static final int pull_to_refresh_from_bottom_pull_label=0x7f0c010a;
    public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0c010b;
    public static final int pull_to_refresh_from_bottom_release_label=0x7f0c010c;
    public static final int pull_to_refresh_pull_label=0x7f0c010d;
    public static final int pull_to_refresh_refreshing_label=0x7f0c010e;
    public static final int pull_to_refresh_release_label=0x7f0c010f;
    public static final int pull_to_refresh_tap_label=0x7f0c0110;
    public static final int pulldown_loading_more=0x7f0c0111;
    public static final int pulldown_pageloading=0x7f0c0112;
    public static final int pulldown_refresh=0x7f0c0113;
    public static final int pullup_pageloading=0x7f0c0114;
    public static final int qq_share=0x7f0c0115;
    public static final int quantity=0x7f0c0116;
    public static final int query_permission=0x7f0c0117;
    public static final int quit=0x7f0c0118;
    public static final int qzone_share=0x7f0c0119;
    /**
     * reLogin_retry_tips (0x011a) precedes re_click_quit (0x011b) for the same reason as the
     * photoSelect_ names. Uppercase 'L' (0x4C) compares below '_' (0x5F) at the third character.
     */
    public static final int reLogin_retry_tips=0x7f0c011a;
    public static final int re_click_quit=0x7f0c011b;
    public static final int re_commit=0x7f0c011c;
    public static final int received=0x7f0c011d;
    /**
     * recommend_today (0x011e) and recomment_today (0x011f) are separate names with separate
     * entries. They differ at the ninth character, where 'd' is below 't', so recommend_today
     * takes the lower index. Each ID reaches only its own text, so the two cannot be swapped in a
     * lookup.
     */
    public static final int recommend_today=0x7f0c011e;
    public static final int recomment_today=0x7f0c011f;
    public static final int refreshing=0x7f0c0120;
    public static final int refuse_friend_add_fail=0x7f0c0121;
    public static final int refused_friend_add=0x7f0c0122;
    public static final int register_success=0x7f0c0123;
    public static final int register_success_relogin=0x7f0c0124;
    public static final int registering=0x7f0c0125;
    public static final int relogin=0x7f0c0126;
    public static final int remove_fav_fail=0x7f0c0127;
    public static final int remove_fav_suc=0x7f0c0128;
    public static final int removed_friend=0x7f0c0129;
    public static final int reply_committing=0x7f0c012a;
    public static final int reply_my_comment=0x7f0c012b;
    public static final int reply_news=0x7f0c012c;
    public static final int reply_post_suc=0x7f0c012d;
    public static final int reply_thread=0x7f0c012e;
    public static final int report=0x7f0c012f;
    public static final int report_failed=0x7f0c0130;
    public static final int report_illegal_goods=0x7f0c0131;
    public static final int report_other_reason=0x7f0c0132;
    public static final int report_spam=0x7f0c0133;
    public static final int report_success=0x7f0c0134;
    public static final int report_suspected_fraud=0x7f0c0135;
    public static final int request_subscribe_error=0x7f0c0136;
    public static final int result_error_default_retry_tips=0x7f0c0137;
    public static final int reverse_order=0x7f0c0138;
    public static final int save=0x7f0c0139;
    public static final int save_draft=0x7f0c013a;
    public static final int save_draft_content=0x7f0c013b;
    public static final int save_draft_success=0x7f0c013c;
    public static final int sdcard_not_enough=0x7f0c013d;
    public static final int search_deal_buy=0x7f0c013e;
    public static final int search_deal_change=0x7f0c013f;
    public static final int search_deal_hint=0x7f0c0140;
    public static final int search_deal_shell=0x7f0c0141;
    public static final int search_game_fail=0x7f0c0142;
    public static final int search_result_count=0x7f0c0143;
    public static final int search_thread=0x7f0c0144;
    public static final int select_date_prompt=0x7f0c0145;
    public static final int select_forum_type=0x7f0c0146;
    public static final int select_page_count=0x7f0c0147;
    public static final int select_time=0x7f0c0148;
    public static final int sell=0x7f0c0149;
    public static final int send=0x7f0c014a;
    public static final int send_private_message=0x7f0c014b;
    public static final int send_success=0x7f0c014c;
    public static final int send_validate_fail=0x7f0c014d;
    public static final int sended_friend_add=0x7f0c014e;
    public static final int sending=0x7f0c014f;
    public static final int set_hide=0x7f0c0150;
    public static final int setting=0x7f0c0151;
    public static final int setting_fail=0x7f0c0152;
    public static final int setting_success=0x7f0c0153;
    public static final int share=0x7f0c0154;
    public static final int share_veltavo_title=0x7f0c0155;
    public static final int share_your_publish_deal=0x7f0c0156;
    public static final int show_all=0x7f0c0157;
    public static final int sina_weibo_share=0x7f0c0158;
    /**
     * sort_id_buy, sort_id_change and sort_id_sell follow the same buy, change, sell order as the
     * action_ trio. Each is exactly 0x0156 above its action_ counterpart: for example, 0x0159 -
     * 0x0003 = 0x0156. That fixed offset holds only while the count of names sorting between the
     * two trios stays unchanged.
     */
    public static final int sort_id_buy=0x7f0c0159;
    public static final int sort_id_change=0x7f0c015a;
    public static final int sort_id_sell=0x7f0c015b;
    /**
     * The five space_ entries run contiguously from 0x015c to 0x0160 in the order developer,
     * platform, series, type, version. No other name falls between space_developer and
     * space_version.
     */
    public static final int space_developer=0x7f0c015c;
    public static final int space_platform=0x7f0c015d;
    public static final int space_series=0x7f0c015e;
    public static final int space_type=0x7f0c015f;
    public static final int space_version=0x7f0c0160;
    public static final int stop=0x7f0c0161;
    /**
     * The triple strong, strong_empty, strong_prompt at 0x0162 to 0x0164 matches summary at 0x0167
     * to 0x0169 and weak at 0x01f2 to 0x01f4. In each triple the bare name comes first, so adding
     * 1 or 2 to the bare ID gives the _empty or _prompt ID. For example, weak 0x01f2 + 2 = 0x01f4,
     * which is weak_prompt.
     */
    public static final int strong=0x7f0c0162;
    public static final int strong_empty=0x7f0c0163;
    public static final int strong_prompt=0x7f0c0164;
    public static final int subcribe_fail=0x7f0c0165;
    public static final int subscription=0x7f0c0166;
    public static final int summary=0x7f0c0167;
    public static final int summary_empty=0x7f0c0168;
    public static final int summary_prompt=0x7f0c0169;
    public static final int system_no_picture_factory=0x7f0c016a;
    public static final int text_always_sign=0x7f0c016b;
    public static final int text_go_sign=0x7f0c016c;
    public static final int text_signbtn=0x7f0c016d;
    public static final int text_signed=0x7f0c016e;
    public static final int text_signing=0x7f0c016f;
    public static final int text_signlv2=0x7f0c0170;
    public static final int text_signtip=0x7f0c0171;
    /**
     * The numeric threadtype_ suffixes are ordered as text, digit by digit, not by value.
     * threadtype_281 (0x0175) follows threadtype_20579 (0x0174) because '8' exceeds '0' at the
     * second digit. threadtype_676 (0x0178) follows threadtype_61676 (0x0177) because '7' exceeds
     * '1'. Index arithmetic over these eight names therefore cannot assume the suffixes rise
     * numerically.
     */
    public static final int threadtype_10517=0x7f0c0172;
    public static final int threadtype_113857=0x7f0c0173;
    public static final int threadtype_20579=0x7f0c0174;
    public static final int threadtype_281=0x7f0c0175;
    public static final int threadtype_4248=0x7f0c0176;
    public static final int threadtype_61676=0x7f0c0177;
    public static final int threadtype_676=0x7f0c0178;
    public static final int threadtype_7754=0x7f0c0179;
    /**
     * The word-suffixed threadtype_ entries start at 0x017a and run through threadtype_video at
     * 0x017e. They follow all eight numeric ones, since every digit is below every lowercase
     * letter.
     */
    public static final int threadtype_all=0x7f0c017a;
    public static final int threadtype_computer=0x7f0c017b;
    public static final int threadtype_other=0x7f0c017c;
    public static final int threadtype_other_elec=0x7f0c017d;
    public static final int threadtype_video=0x7f0c017e;
    public static final int time=0x7f0c017f;
    public static final int time_order=0x7f0c0180;
    public static final int title=0x7f0c0181;
    public static final int title_activity_subscribe=0x7f0c0182;
    public static final int title_not_empty=0x7f0c0183;
    public static final int to_explore_world=0x7f0c0184;
    public static final int toast_classify_is_empty=0x7f0c0185;
    public static final int toast_contact_is_empty=0x7f0c0186;
    public static final int toast_content_is_empty=0x7f0c0187;
    public static final int toast_getcollectfail=0x7f0c0188;
    public static final int toast_getmorecollectfail=0x7f0c0189;
    public static final int toast_neterror=0x7f0c018a;
    public static final int toast_price_is_empty=0x7f0c018b;
    public static final int toast_quantity_is_empty=0x7f0c018c;
    public static final int toast_signfalse=0x7f0c018d;
    public static final int toast_signsuccess=0x7f0c018e;
    public static final int toast_thread_types_is_empty=0x7f0c018f;
    public static final int toast_title_is_empty=0x7f0c0190;
    public static final int toast_undownload=0x7f0c0191;
    public static final int total_deal_amounts=0x7f0c0192;
    public static final int trade_title=0x7f0c0193;
    public static final int type=0x7f0c0194;
    public static final int typescript=0x7f0c0195;
    /**
     * The 55 fields prefixed umeng_ occupy the unbroken run 0x0196 to 0x01cc, from this field to
     * umeng_socialize_ucenter_login_title_platform. umeng_example_home_btn_plus leads the run
     * because 'e' is below 's'. These entries share the one numbering with the rest of the class
     * and are read through the same Resources calls.
     */
    public static final int umeng_example_home_btn_plus=0x7f0c0196;
    public static final int umeng_socialize_back=0x7f0c0197;
    public static final int umeng_socialize_cancel_btn_str=0x7f0c0198;
    public static final int umeng_socialize_comment=0x7f0c0199;
    public static final int umeng_socialize_comment_detail=0x7f0c019a;
    public static final int umeng_socialize_content_hint=0x7f0c019b;
    public static final int umeng_socialize_friends=0x7f0c019c;
    public static final int umeng_socialize_img_des=0x7f0c019d;
    public static final int umeng_socialize_login=0x7f0c019e;
    public static final int umeng_socialize_login_qq=0x7f0c019f;
    public static final int umeng_socialize_msg_hor=0x7f0c01a0;
    public static final int umeng_socialize_msg_min=0x7f0c01a1;
    public static final int umeng_socialize_msg_sec=0x7f0c01a2;
    public static final int umeng_socialize_near_At=0x7f0c01a3;
    public static final int umeng_socialize_network_break_alert=0x7f0c01a4;
    public static final int umeng_socialize_send=0x7f0c01a5;
    public static final int umeng_socialize_send_btn_str=0x7f0c01a6;
    public static final int umeng_socialize_share=0x7f0c01a7;
    public static final int umeng_socialize_share_content=0x7f0c01a8;
    public static final int umeng_socialize_text_add_custom_platform=0x7f0c01a9;
    public static final int umeng_socialize_text_authorize=0x7f0c01aa;
    public static final int umeng_socialize_text_choose_account=0x7f0c01ab;
    public static final int umeng_socialize_text_comment_hint=0x7f0c01ac;
    public static final int umeng_socialize_text_douban_key=0x7f0c01ad;
    public static final int umeng_socialize_text_friend_list=0x7f0c01ae;
    public static final int umeng_socialize_text_loading_message=0x7f0c01af;
    public static final int umeng_socialize_text_login_fail=0x7f0c01b0;
    public static final int umeng_socialize_text_qq_key=0x7f0c01b1;
    public static final int umeng_socialize_text_qq_zone_key=0x7f0c01b2;
    public static final int umeng_socialize_text_renren_key=0x7f0c01b3;
    public static final int umeng_socialize_text_sina_key=0x7f0c01b4;
    public static final int umeng_socialize_text_tencent_key=0x7f0c01b5;
    public static final int umeng_socialize_text_tencent_no_connection=0x7f0c01b6;
    public static final int umeng_socialize_text_tencent_no_install=0x7f0c01b7;
    public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0c01b8;
    public static final int umeng_socialize_text_tencent_version_no_match=0x7f0c01b9;
    public static final int umeng_socialize_text_ucenter=0x7f0c01ba;
    public static final int umeng_socialize_text_unauthorize=0x7f0c01bb;
    public static final int umeng_socialize_text_visitor=0x7f0c01bc;
    public static final int umeng_socialize_text_waitting=0x7f0c01bd;
    public static final int umeng_socialize_text_waitting_message=0x7f0c01be;
    public static final int umeng_socialize_text_waitting_qq=0x7f0c01bf;
    public static final int umeng_socialize_text_waitting_qzone=0x7f0c01c0;
    public static final int umeng_socialize_text_waitting_redirect=0x7f0c01c1;
    public static final int umeng_socialize_text_waitting_share=0x7f0c01c2;
    public static final int umeng_socialize_text_waitting_weixin=0x7f0c01c3;
    public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0c01c4;
    public static final int umeng_socialize_text_waitting_yixin=0x7f0c01c5;
    public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0c01c6;
    public static final int umeng_socialize_text_weixin_circle_key=0x7f0c01c7;
    public static final int umeng_socialize_text_weixin_key=0x7f0c01c8;
    public static final int umeng_socialize_tip_blacklist=0x7f0c01c9;
    public static final int umeng_socialize_tip_loginfailed=0x7f0c01ca;
    public static final int umeng_socialize_ucenter_login_title_guide=0x7f0c01cb;
    public static final int umeng_socialize_ucenter_login_title_platform=0x7f0c01cc;
    /**
     * un_know_error (0x01cd) and unknown_error (0x01d2) are distinct entries five indices apart.
     * '_' (0x5F) sorts below 'd' (0x64), so un_know_error and un_login_comment_hint (0x01ce) both
     * precede undelete (0x01cf) and under_check (0x01d0).
     */
    public static final int un_know_error=0x7f0c01cd;
    public static final int un_login_comment_hint=0x7f0c01ce;
    public static final int undelete=0x7f0c01cf;
    public static final int under_check=0x7f0c01d0;
    public static final int unfind_message=0x7f0c01d1;
    public static final int unknown_error=0x7f0c01d2;
    public static final int unreceive=0x7f0c01d3;
    public static final int unselect_picture=0x7f0c01d4;
    public static final int update_password_success=0x7f0c01d5;
    public static final int upgrade_checked=0x7f0c01d6;
    /**
     * upgrade_fail (0x01d7) and upgrade_failed (0x01d8) are separate IDs. By the prefix rule, the
     * shorter name takes the lower index.
     */
    public static final int upgrade_fail=0x7f0c01d7;
    public static final int upgrade_failed=0x7f0c01d8;
    public static final int upgrade_invalided=0x7f0c01d9;
    public static final int upgrade_text=0x7f0c01da;
    public static final int upgrade_title_connecting=0x7f0c01db;
    public static final int upgrade_title_downloading=0x7f0c01dc;
    public static final int upgrading=0x7f0c01dd;
    public static final int upload_error=0x7f0c01de;
    public static final int upload_fail=0x7f0c01df;
    public static final int upload_photo_max=0x7f0c01e0;
    public static final int upload_server_error=0x7f0c01e1;
    public static final int upload_success=0x7f0c01e2;
    public static final int upload_un_known_error=0x7f0c01e3;
    public static final int uploading=0x7f0c01e4;
    public static final int uploadphoto_error_network=0x7f0c01e5;
    public static final int use_only_upgrade=0x7f0c01e6;
    public static final int user_login=0x7f0c01e7;
    public static final int user_name=0x7f0c01e8;
    public static final int username_empty=0x7f0c01e9;
    public static final int username_or_phone=0x7f0c01ea;
    public static final int username_or_phone_empty=0x7f0c01eb;
    public static final int username_six_to_fifteen=0x7f0c01ec;
    public static final int username_unlaw=0x7f0c01ed;
    public static final int validate_empty=0x7f0c01ee;
    public static final int validate_error=0x7f0c01ef;
    public static final int version=0x7f0c01f0;
    public static final int version_name=0x7f0c01f1;
    public static final int weak=0x7f0c01f2;
    public static final int weak_empty=0x7f0c01f3;
    public static final int weak_prompt=0x7f0c01f4;
    public static final int whether_save_draft=0x7f0c01f5;
    public static final int write_email=0x7f0c01f6;
    public static final int write_feedback_text=0x7f0c01f7;
    public static final int wx_circle_share=0x7f0c01f8;
    public static final int wx_share=0x7f0c01f9;
    public static final int year=0x7f0c01fa;
    public static final int year_prompt=0x7f0c01fb;
    /**
     * yesterday holds the highest index, 0x01fc or 508, so the class defines 509 IDs numbered 0
     * through 508. A lookup with an ID of the form 0x7f0c____ above 0x7f0c01fc matches no field
     * here.
     */
    public static final int yesterday=0x7f0c01fc;
}
