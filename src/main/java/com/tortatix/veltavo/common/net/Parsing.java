package com.tortatix.veltavo.common.net;

/**
 * 需要根据返回的数据解析成相应的实体枚举
 *
 */
public enum Parsing {

	/**
	 * 公共请求解析
	 */
	CODE, 
	/**
	 * 公司列表
	 */
	COMPANY_LIST, 
	/**
	 * 热门搜索关键字
	 */
	HOT_KEYWORD,
	/**
	 * Code may refer to constants by ordinal. Inserting a constant shifts the ordinal of every
	 * later one, so add new constants at the end wherever ordinals are kept.
	 */
	SEARCH,
	SEARCHTYPE_LIST,
	
	/** 提交游戏点评类型   --编辑 */
	EVALUATE_EDIT, 
	/** 提交游戏点评类型   --发表  */
	EVALUATE_ADD, 
	/** 加减游戏点评赞同反对的人数 */
	EVALUATE_POINT, 
	/** 游戏评论 */
	GAME_EVALUATE, 
	/** 新闻详情 */

	GAME_NEWS_DETAIL, 
	/** 游戏相关新闻 */
	GAME_NEWS,
	/** 游戏相关图片 */
	GAME_IMAGE, 
	/** 游戏详情 */
	GAME_DETAIL,
	/** 游戏列表 */
	GAME_LIST, 
	/** 首页 新闻 */
	HOME_LIST, 
	NEWS_TOPPIC,
	/** 版本升级 */
	UPGRADE, 
	
	/**手机验证码注册**/
	PHONE_VERIFICATION_CODE_REGISTER,
	/**账号验证**/
	VERIFICATION_USERNAME,
	/**手机注册账号**/
	PHONE_REGISTER,
	/**账号登录**/
	LOGIN,
	/**更改密码**/
	CHANGE_PWD,
	/**找回密码手机验证码**/
	PHONE_VERIFICATION_CODE_FIND,
	/**上传头像**/
	UPLOAD_AVATAR,
	
	/**资讯详情**/
	NEWS_DETAIL,
	/**资讯评论列表**/
	NEWS_COMMENT_LIST,
	/**上传资讯评论**/
	NEWS_COMMENT,
	/**上传资讯回复**/
	NEWS_REPLY,
	/**获取个人信息**/
	PROFILE,
	/**获取用户绑定状态**/
	SETTING_STAT,
	/**获取好友列表**/
	FRIEND_LIST,
	/**获取好友请求列表**/
	FRIEND_REQUEST_LIST,
	/**添加好友**/
	FRIEND_ADD,
	/**是否同意添加好友**/
	FRIEND_REQUEST_TASK,
	/**删除好友**/
	FRIEND_DELETE,
	
	/** 添加反馈 **/
	FEEDBACK,
	
	/** 消息盒子之私信列表 **/
	MESSAGE_PRIVATE_LIST,
	/** 消息盒子之我的订阅列表 **/
	MESSAGE_PUBLIC_LIST,
	/** 私信详情 **/
	PRIVATE_MESSAGE_DETAIL,
	/** 发送消息 **/
	SEND_MESSAGE,
	/** 删除消息 **/
	DELETE_SUB_MESSAGE,
	/** 删除全部消息**/
	DELETE_ALL_MESSAGE,
	/** 隐藏帖子 **/
	SET_THREAD_HIDE,
	/** 用户帖子列表 **/
	USER_THREAD_LIST,
	/** 用户回复帖列表 **/
	USER_REPLY_LIST,
	/** 订阅消息 论坛消息提醒 **/
	BBS_REMIND,
	/** 订阅消息 资讯评论消息提醒 **/
	NEWS_REMIND,
	/** 订阅消息 订阅列表  **/
	SUBSCRIBE_LIST,
	/** 订阅消息 订阅详情列表 **/
	SUBSCRIBE_DETAIL_LIST,
	/** 订阅消息 推荐订阅列表 **/
	NEWS_ALL_TAGS,
	/** 订阅消息 编辑订阅列表**/
	UPLOAD_SUBCRIBE_LIST,
	
	/**    论坛		**/
	/**论坛板块**/
	FORUM_CATEGORYS,
	/** 论坛板块收藏、取消收藏 **/
	FORUM_CATEGORY_FAVOR,
	
	/**     资讯收藏部分     **/
	/** 资讯收藏 **/
	NEWS_FAV_COLLECT,
	/** 资讯删除收藏 **/
	NEWS_FAV_REMOVE,
	/**  资讯收藏列表 **/
	NEWS_FAV_LIST,
	/** 资讯收藏,取消收藏通用参数 **/
	NEWS_FAV,
	/**收藏帖子删除**/
	FAVOR_REMOVE,
	/**视频转换**/
	VIDEO_TRANSFER,
	/**论坛搜索**/
	FORUM_SEARCH,
	/**论坛帖子列表**/
	POST_LIST,
	/**收藏论坛帖子**/
	FORUM_FAVAR_UPLOAD,
	/**取消收藏论坛帖子**/
	FORUM_FAVAR_DELETE,
	
	/** 签到信息 **/
	SIGN_INFO,
	/** 帖子详情 **/
	THREAD_DETAIL,
	/** 收藏帖子列表 **/
	FORUM_THREAD_FAV_LIST,
	/** 收藏帖子 **/
	FORUM_THREAD_FAV_COLLECT,
	/** 删除收藏帖子 **/
	FORUM_THREAD_FAV_REMOVE,
	/** 回复帖子或回复楼层**/
	FORUM_POST_REPLY,
	/**签到请求*/
	SIGN,
	/** 上传帖子附件 **/
	FORUM_UPLOAD_ATTACH,
	/** 帖子权限信息 **/
	FORUM_PERMISSION,
	/** 发表新帖**/
	FORUM_POST_PUBLISH,
	/** 搜索我发表的帖子列表**/
	SEARCH_THREADS,
	
	
	/** 交易列表 */
	DEAL_LIST,
	/** 添加交易信息 **/
	PUBLISH_TRADE,
	/** 交易详情 **/
	DEAL_DETAIL,
	/**
	 * REPORT and DEAL_HISTORY sit among the trade-related constants, between DEAL_DETAIL and
	 * SEARCH_TRADETHREADS.
	 */
	REPORT,
	
	DEAL_HISTORY,
	
	/**
	 * 搜索我发表的交易信息
	 */
	SEARCH_TRADETHREADS,
	
	/**
	 * 我收到的回复
	 */
	RECEIVED_REPLIES,
	/** 检查新消息 */
	MSG_CHECK_NEW
}
