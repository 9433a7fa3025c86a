/*
 * Maps each request kind of the Parsing enum to the full endpoint URL that the networking code
 * calls. Fixed base addresses are held in constants. The news, game and user bases are each chosen
 * between two hosts from TGApplication.debugMode when the class is first initialized. getUrl
 * switches on the request kind and, for most cases, joins one base with an endpoint name that
 * becomes the value of the trailing api or module query parameter. All state is private and static
 * and is only assigned at initialization, so callers need no setup or call order.
 */
package com.tortatix.veltavo.common.net;

import com.tortatix.veltavo.common.TGApplication;

public class UrlCenter {
    /**
     * Ends with "api=", so whatever getUrl appends becomes the api parameter value; every forum,
     * friend, message and trade request goes through this base.
     */
    private static final String bbsApiUrl = "http://bbsapi.portal.example/api/app/api.php?api="; //bbs api地址
    private static final String videoTransferUrl = "http://vp.video.example/index.php"; //视频转换地址
    private static final String apiVersion = "v2"; //api版本
    /**
     * Built from apiVersion at class initialization, so changing apiVersion moves both this
     * support path and the comment API path together.
     */
    private static final String supportApiUrl = "http://appsupport.support.example/api/invoke/" + apiVersion + "/"; // 客服支持地址
    private static final String upgradeUrl = "http://apkdownload.download.example/tmp/app_update/app/version.json"; // 升级地址
    /**
     * The trailing slash means endpoint names appended by getUrl become path segments here, not
     * query values.
     */
    private static final String commentApiUrl = "http://comment.portal.example/api/" + apiVersion + "/"; // 评论 api

    // 调试模式下使用测试服务器地址
    private static String newsUrl = TGApplication.debugMode ? "http://3.testhost.example/news.do?module=" : "http://app.api.portal.example/news.do?module=";

    /**
     * Like newsUrl, debugMode is read only once, when the class is initialized, so toggling it
     * afterwards leaves all three switchable bases unchanged until the process restarts.
     */
    private static String gameUrl = TGApplication.debugMode ? "http://2015test1.portal.example/api/app.ashx?module=" : "http://gf.portal.example/app.do?module=";

    /**
     * Serves registration, login, verification code and password requests; the test and release
     * choices share the same module-style suffix, so getUrl appends identically in both modes.
     */
    private static String userUrl = TGApplication.debugMode ? "http://2015test.portal.example/mobile.do?module=" : "http://user.portal.example/mobile.do?module=";

    /**
     * 获取请求的URL
     *
     * @param parsing 请求枚举
     * @return URL地址
     */
    public static String getUrl(Parsing parsing) {
        // Starts empty rather than null, so a kind with no matching case yields an empty string
        // instead of a URL.
        String tmp = "";
        // Switching on a null Parsing throws NullPointerException before any case runs, so callers
        // must pass a real constant.
        switch (parsing) {
            case EVALUATE_EDIT:
                tmp = gameUrl + "evaluate_edit";
                break;
            case EVALUATE_ADD:
                tmp = gameUrl + "evaluate_add";
                break;
            case EVALUATE_POINT:
                tmp = gameUrl + "evaluate_point";
                break;
            case GAME_EVALUATE:
                tmp = gameUrl + "game_evaluate";
                break;
            case GAME_NEWS_DETAIL:
                tmp = gameUrl + "game_news_detail";
                break;
            case GAME_NEWS:
                tmp = gameUrl + "game_news";
                break;
            case GAME_IMAGE:
                tmp = gameUrl + "game_image";
                break;
            case GAME_DETAIL:
                tmp = gameUrl + "game_detail";
                break;
            case HOT_KEYWORD:
                tmp = gameUrl + "hot_keyword";
                break;
            // SEARCH targets the game base, while SEARCH_THREADS below targets the forum base;
            // similar names do not imply the same server.
            case SEARCH:
                tmp = gameUrl + "search";
                break;
            case COMPANY_LIST:
                tmp = gameUrl + "company_list";
                break;
            case SEARCHTYPE_LIST:
                tmp = gameUrl + "searchtype_list";
                break;
            case GAME_LIST:
                tmp = gameUrl + "game_list";
                break;
            case HOME_LIST:
                tmp = gameUrl + "home_list";
                break;
            case SEARCH_THREADS:
                tmp = bbsApiUrl + "search_threads";
                break;
            case NEWS_TOPPIC:
                tmp = newsUrl + "news_toppic";
                break;
            // Returned without any suffix because the constant already names a complete resource;
            // for example getUrl(UPGRADE) equals upgradeUrl exactly.
            case UPGRADE:
                tmp = upgradeUrl;
                break;
            case PHONE_VERIFICATION_CODE_REGISTER: //手机发送验证码
                tmp = userUrl + "code";
                break;
            // Reuses the user base like the register case above, but with a different module
            // value, so the two verification-code requests reach separate endpoints.
            case PHONE_VERIFICATION_CODE_FIND: //手机发送验证码
                tmp = userUrl + "found_password";
                break;
            case VERIFICATION_USERNAME: //用户名验证
                tmp = userUrl + "verification_username";
                break;
            case PHONE_REGISTER: //手机注册
                tmp = userUrl + "register";
                break;
            case LOGIN: //登录
                tmp = userUrl + "login";
                break;
            case CHANGE_PWD: //更改密码
                tmp = userUrl + "phone_password";
                break;
            case UPLOAD_AVATAR:
                tmp = bbsApiUrl + "upload_avatar";
                break;
            case PROFILE:
                tmp = bbsApiUrl + "profile";
                break;
            case SETTING_STAT:
                tmp = bbsApiUrl + "setting_stat";
                break;
            case FRIEND_LIST:
                tmp = bbsApiUrl + "friend_list";
                break;
            case FRIEND_REQUEST_LIST:
                tmp = bbsApiUrl + "friend_request";
                break;
            // Case names and endpoint names differ here and in several later cases, such as
            // FRIEND_ADD to add_friend and FORUM_PERMISSION to post_context, so search by the
            // appended string when tracing a server call.
            case FRIEND_REQUEST_TASK:
                tmp = bbsApiUrl + "task_friend_add";
                break;
            case FRIEND_ADD:
                tmp = bbsApiUrl + "add_friend";
                break;
            case FRIEND_DELETE:
                tmp = bbsApiUrl + "delete_friend";
                break;
            case FEEDBACK:
                // The only case on the support base; with apiVersion "v2" the result is that
                // base's v2 path followed by feedback.
                tmp = supportApiUrl + "feedback";
                break;
            case MESSAGE_PRIVATE_LIST: //私聊
                tmp = bbsApiUrl + "pri_msg_list";
                break;
            case MESSAGE_PUBLIC_LIST: //公聊
                tmp = bbsApiUrl + "pub_msg_list";
                break;
            case PRIVATE_MESSAGE_DETAIL: //私聊详情
                tmp = bbsApiUrl + "pri_msg_detail";
                break;
            case SEND_MESSAGE: //发信息
                tmp = bbsApiUrl + "push_msg";
                break;
            case DELETE_SUB_MESSAGE: //删除子聊天信息
                tmp = bbsApiUrl + "delete_msg";
                break;
            case DELETE_ALL_MESSAGE: //删除所有的聊天信息
                tmp = bbsApiUrl + "delete_all_msg";
                break;
            case SET_THREAD_HIDE:
                tmp = bbsApiUrl + "posts_hide";
                break;
            case USER_THREAD_LIST: //用户发帖记录
                tmp = bbsApiUrl + "subject_list";
                break;
            case USER_REPLY_LIST: //用户跟帖记录
                tmp = bbsApiUrl + "my_reply";
                break;
            case BBS_REMIND: //论坛消息提醒
                tmp = bbsApiUrl + "notify_list";
                break;
            case NEWS_REMIND: //新闻消息提醒
                // News reminders use the comment base rather than newsUrl, so they follow
                // apiVersion instead of debugMode.
                tmp = commentApiUrl + "check_new";
                break;
            case SUBSCRIBE_DETAIL_LIST:
                // Several subscription and favourite cases below append to newsUrl, so in debug
                // mode they all switch to the test host together.
                tmp = newsUrl + "news_list";
                break;
            case NEWS_ALL_TAGS:
                tmp = newsUrl + "news_all_tags";
                break;
            case SUBSCRIBE_LIST:
                tmp = newsUrl + "news_my_tags";
                break;
            case UPLOAD_SUBCRIBE_LIST:
                tmp = newsUrl + "news_save_tags";
                break;
            case NEWS_DETAIL:
                tmp = newsUrl + "news_detail";
                break;
            case NEWS_COMMENT_LIST:
                tmp = commentApiUrl + "get_comments";
                break;
            case NEWS_COMMENT:
                tmp = commentApiUrl + "post";
                break;
            case NEWS_REPLY:
                tmp = commentApiUrl + "reply";
                break;
            case FORUM_CATEGORYS:
                tmp = bbsApiUrl + "category";
                break;
            case FORUM_CATEGORY_FAVOR:
                tmp = bbsApiUrl + "favor_categorys";
                break;
            case NEWS_FAV_COLLECT:
                tmp = newsUrl + "fav_news_collect";
                break;
            case NEWS_FAV_REMOVE:
                tmp = newsUrl + "fav_news_cancel";
                break;
            case NEWS_FAV_LIST:
                tmp = newsUrl + "fav_news_list";
                break;
            case VIDEO_TRANSFER:
                // Like UPGRADE, returns the fixed address unchanged; any parameters for this
                // request must be added by the caller.
                tmp = videoTransferUrl;
                break;
            case FORUM_SEARCH:
                tmp = bbsApiUrl + "search_category";
                break;
            case POST_LIST:
                tmp = bbsApiUrl + "post_list";
                break;
            case FORUM_FAVAR_UPLOAD:
                tmp = bbsApiUrl + "forum_fav_list";
                break;
            case FORUM_FAVAR_DELETE:
                tmp = bbsApiUrl + "forum_fav_cancel";
                break;
            case THREAD_DETAIL:
                tmp = bbsApiUrl + "thread_detail";
                break;
            case FORUM_POST_REPLY:
                tmp = bbsApiUrl + "post_reply";
                break;
            case FORUM_THREAD_FAV_LIST:
                tmp = bbsApiUrl + "fav_thread_list";
                break;
            case FORUM_THREAD_FAV_COLLECT:
                tmp = bbsApiUrl + "collect_fav_thread";
                break;
            case FORUM_THREAD_FAV_REMOVE:
                tmp = bbsApiUrl + "remove_fav_thread";
                break;
            case SIGN_INFO:
                tmp = bbsApiUrl + "signin_info";
                break;
            case SIGN:
                tmp = bbsApiUrl + "signin_confirm";
                break;
            case FORUM_UPLOAD_ATTACH:
                tmp = bbsApiUrl + "upload_attach";
                break;
            case FORUM_PERMISSION:
                // Traced example: with the forum base, getUrl(FORUM_PERMISSION) yields that base
                // followed by post_context, making post_context the api parameter value.
                tmp = bbsApiUrl + "post_context";
                break;
            case FORUM_POST_PUBLISH:
                tmp = bbsApiUrl + "publish_post";
                break;
            case DEAL_LIST:
                tmp = bbsApiUrl + "deal_list";
                break;
            case PUBLISH_TRADE:
                tmp = bbsApiUrl + "publish_trade_post";
                break;
            case DEAL_DETAIL:
                tmp = bbsApiUrl + "trade_thread_detail";
                break;
            case REPORT:
                tmp = bbsApiUrl + "report";
                break;
            case DEAL_HISTORY:
                tmp = bbsApiUrl + "deal_history";
                break;
            case SEARCH_TRADETHREADS:
                tmp = bbsApiUrl + "search_tradethreads";
                break;
            case RECEIVED_REPLIES:
                // One of only two cases placed on the comment base outside the NEWS_ group, so
                // changing apiVersion also changes where received replies are fetched.
                tmp = commentApiUrl + "received_replies";
                break;
            case MSG_CHECK_NEW:
                tmp = bbsApiUrl + "msg_check_new";
                break;
            // Any Parsing constant not listed above falls through here and leaves tmp empty; a new
            // enum constant therefore needs its own case, or callers receive an empty string.
            default:
                break;
        }
        // Returns a new concatenated string for most kinds and the shared constant for UPGRADE and
        // VIDEO_TRANSFER; callers only read it.
        return tmp;
    }
}
