package com.tortatix.veltavo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.common.AppSettings;
import com.tortatix.veltavo.common.emotion.EmotionUtils;
import com.tortatix.veltavo.ui.forum.bean.ImageUrlBean;
import com.tortatix.veltavo.ui.forum.bean.ThreadBean;
import com.tortatix.veltavo.ui.game.bean.GameNewsBean;
import com.tortatix.veltavo.ui.recommend.bean.Comment;
import com.tortatix.veltavo.ui.recommend.bean.NewsDetail;
import com.tortatix.veltavo.ui.recommend.bean.PostBean;
import com.tortatix.veltavo.ui.recommend.bean.Relpy;
import com.tortatix.veltavo.ui.trade.bean.DealDetailResult;
import com.tortatix.veltavo.ui.trade.bean.DealPostBean;
import com.tortatix.veltavo.ui.user.common.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.IDN;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class HtmlUtils {

	/**
	 * Custom link prefixes written into generated anchors, so a clicked link can be classified by
	 * its scheme. An IMAGE_SCHEME link carries "index_id" after the prefix, and parseImageIndex
	 * reads the id back.
	 */
	public static final String IMAGE_SCHEME = "image://[image]";
	public static final String UID_SCHEME = "uid://[uid]";
	public static final String URL_SCHEME = "url://[url]";
	public static final String VIDEO_SCHEME = "video://[video]";
	public static final String JS_OBJECT_NAME = "veltaVoObj";

	/**
	 * Prepended to the pattern in replaceVideoLinks. Both patterns passed there already start with
	 * (?i), so this only repeats the same flag.
	 */
	private static final String IGNORE_CASE = "(?i)"; // 忽略大小写

	/**
	 * Each token is matched exactly as spelled here and replaced with String.replace, so every
	 * occurrence in a template is substituted. A token that a template lacks is silently left
	 * alone.
	 */
	private static final String TITLE_TAG = "[TITLE]";
	private static final String COMMENT_COUNT_TAG = "[COMMENTCOUNT]";
	private static final String DATA_ORIGINAL_TAG = "[DATA-ORIGINAL]";
	private static final String RELATIVE_NEWS_TAG = "[RELATVIE_NEWS]";
	private static final String HEAD_TAG = "[HEAD]";
	private static final String SWIPER_WRAPPER_TAG = "[SWIPER-WRAPPER]";
	private static final String BOX_TAG = "[BOX]";
	private static final String FIRST_TAG = "[FIRST]";
	private static final String CONTENT_TAG = "[CONTENT]";
	private static final String IMG_TAG = "[IMG]";
	private static final String QUOTE_TAG = "[QUOTE]";
	private static final String HREF_TAG = "[HREF]";
	private static final String HEAD_HREF_TAG = "[HEAD_HREF]";
	private static final String AUTHOR_TAG = "[AUTHOR]";
	private static final String CREATE_TIME_TAG = "[CREATETIME]";
	private static final String BODY_TAG = "[BODY]";

	private static final String REAL_URL_MARKER = "/u/"; // 图片URL中真实地址之前的标志

    private static final String ABOUT_PREFIX = "about:";

    private static final String IMG_REGEX = "<img\\s*src=[\"'](http[^\\[\"'\\]]+?)[\"'][\\s/]*?>";	// <img src="http://xxx"/>
	// <img> 标签的闭合标签可有可无
	private static final String IMG_WITH_ATTRS_REGEX = "<img\\s*src=[\"'](http[^\\[\"'\\]]+?)[\"']([\\s\\S]*?)/?>";	// 返回img中的alt值

	/**
	 * Group 1 is the embed's http URL, which stops at the first whitespace, quote or bracket. The
	 * quotes around the src value are optional.
	 */
	private static final String EMBED_REGEX = "(?i)<EMBED[\\w\\W]+?src=[\"']*(http[^\\[\"'\\s\\]]+)[\"']*[\\w\\W/]*?>";	// 视频

	// [video]http://...[/video]
	private static final String VIDEO_TAG_REGEX = "(?i)\\[video\\]\\s*(http[^\\[\"'\\]]+?)\\s*\\[/video\\]";

	/**
	 * fixQuoteBlock looks for these exact opening strings, so any change in attribute order or
	 * spacing in the source HTML stops the quote reshaping.
	 */
	private static final String QUOTE_START = "<div class=\"quote\"><blockquote>";
	private static final String GREY_QUOTE_START = "<div class=\"grey quote\"><blockquote>";

	private static final String QUOTE_END = "</blockquote></div>";

	/**
	 * Replaces quote openings in fixQuoteBlock. The arrow div is part of the leave-box layout
	 * expected by the page CSS.
	 */
	private static final String LEAVE_BOX_START = "<div class=\"leave_box\"><div class=\"arrow\"></div>";
	private static final String DIV_END = "</div>";

	/**
	 * Arguments in order: escaped title, escaped source, formatted date, formatted time of day.
	 */
	private static final String NEWS_HEADER_FORMAT = "<h1>%s</h1> <span class=\"tit\">%s</span><span>%s </span> <span>%s</span>";
	/**
	 * Arguments in order: nickname, user id, ASCII form of the nickname, avatar, date, comment
	 * body, reply href. The [QUOTE] token is left in on purpose and later filled or removed by
	 * applyCommentQuote.
	 */
	private static final String COMMENT_ITEM_FORMAT = "<div class=\"comment-item\"><p class=\"comment-info\"><span class=\"author\">%s<span class=\"avt\" style=\"background-image:url('file:///android_asset/images/forum_default_avatar.png');\"><a class=\"borderImage\" href=\"uid://[uid]%s,%s\"><img src=\"file:///android_asset/images/no_avatar_news.png\" data-original=\"%s\"/></a></span></span><span class=\"postTime\">%s</span></p>[QUOTE]<div class=\"comment-body\">%s</div><div class=\"replay\"><a class=\"replay-btn\" href=\"%s\"></a></div></div>";
	private static final String COMMENT_QUOTE_FORMAT = "<div class=\"quote\"><p class=\"comment-info\"><span class=\"author\">%s</span><span class=\"postTime\">%s</span></p>%s</div>";
	/**
	 * Twelve arguments: pid, uid, ASCII name, avatar, uid, ASCII name, display name, group, floor
	 * label, date, processed body, source. POST_FORMAT and QUOTE_POST_FORMAT add a thirteenth, the
	 * reply href. The quote variant places the body inside a leave_box instead of a plain
	 * container.
	 */
	private static final String FIRST_POST_FORMAT = "<div id=\"pid_%s\" class=\"content boder\"><div class=\"container\"><div class=\"details_title_box\"><div class=\"user_img\"><a class=\"borderImage\" href=\"uid://[uid]%s,%s\"><img src=\"file:///android_asset/images/no_avatar_forum.png\" data-original=\"%s\" /></a></div><div class=\"user_txt\"><span class=\"nick_name\"><a href=\"uid://[uid]%s,%s\">%s</a><span class=\"upfloor\">\u697c\u4e3b</span></span> <span class=\"user_group\"><a>%s</a></span></div><div class=\"right\"><span>%s</span><span class=\"time\">%s</span></div></div></div><div class=\"container \"><p>%s</p></div><div class=\"container footer\"><div class=\"footer_l\">%s</div></div></div>";
	private static final String POST_FORMAT = "<div id=\"pid_%s\" class=\"content boder mt\"><div class=\"container\"><div class=\"details_title_box\"><div class=\"user_img\"><a class=\"borderImage\" href=\"uid://[uid]%s,%s\"><img src=\"file:///android_asset/images/no_avatar_forum.png\" data-original=\"%s\" /></a></div><div class=\"user_txt\"><span class=\"nick_name\"><a href=\"uid://[uid]%s,%s\">%s</a></span> <span class=\"user_group\"><a>%s</a></span></div><div class=\"right\"><span>%s</span><span class=\"time\">%s</span></div></div></div><div class=\"container \"><p>%s</p></div><div class=\"container footer\"><div class=\"footer_l\">%s</div><a class=\"message borderImage\" href = \"%s\"><img src=\"file:///android_asset/images/message1.png\" />\u56de\u590d</a></div></div>";
	private static final String QUOTE_POST_FORMAT = "<div id=\"pid_%s\" class=\"content boder mt\"><div class=\"container\"><div class=\"details_title_box\"><div class=\"user_img\"><a class=\"borderImage\" href=\"uid://[uid]%s,%s\"><img src=\"file:///android_asset/images/no_avatar_forum.png\" data-original=\"%s\" /></a></div><div class=\"user_txt\"><span class=\"nick_name\"><a href=\"uid://[uid]%s,%s\">%s</a></span> <span class=\"user_group\"><a>%s</a></span></div><div class=\"right\"><span>%s</span><span class=\"time\">%s</span></div></div></div><div class=\"leave_box\"><div class=\"arrow\"></div><div class=\"leave_box_t\"><p>%s</p></div></div><div class=\"container footer\"><div class=\"footer_l\">%s</div><a class=\"message borderImage\" href = \"%s\"><img src=\"file:///android_asset/images/message1.png\" />\u56de\u590d</a></div></div>";
	/**
	 * Five arguments: user-click href, avatar URL in src, name, relative time, private-message
	 * href. Unlike the forum templates, the real avatar goes into src and the default image into
	 * data-original.
	 */
	private static final String DEAL_OWNER_FORMAT = "<div class=\"tx clearfix\">\n<div class=\"imgbox\"><a href=\"%s\"><img src=\"%s\" data-original=\"file:///android_asset/images/no_avatar_forum.png\"></a></div>\n<div class=\"name\">\n<h3><a href=\"#\">%s</a><span>\u697c\u4e3b</span></h3>\n<h4>%s</h4>\n</div>\n</div><div class=\"sx\">\n<a href=\"%s\">\u79c1\u4fe1TA</a>\n</div>";
	/**
	 * Six arguments: click href, avatar, name, body, relative time, reply href.
	 * DEAL_QUOTE_REPLY_FORMAT adds a seventh that fills the repbox div.
	 */
	private static final String DEAL_REPLY_FORMAT = "<li class=\"clearfix\">\n<div class=\"lbox clearfix\">\n<div class=\"imgbox\"><a href=\"%s\"><img src=\"%s\" data-original=\"file:///android_asset/images/no_avatar_forum.png\"></a></div>\n<div class=\"words\">\n<h3 class=\"name\"><a href=\"#\">%s</a></h3>\n<p>%s</p>\n</div>\n</div>\n<div class=\"rbox clearfix\">\n<span class=\"time\">%s</span>\n<a href=\"%s\" class=\"hfbtn\">\u56de\u590d</a>\n</div>\n</li>";
	private static final String DEAL_QUOTE_REPLY_FORMAT = "<li class=\"clearfix\">\n<div class=\"lbox clearfix\">\n<div class=\"imgbox\"><a href=\"%s\"><img src=\"%s\" data-original=\"file:///android_asset/images/no_avatar_forum.png\"></a></div>\n<div class=\"words\">\n<h3 class=\"name\"><a href=\"#\">%s</a></h3>\n<p>%s</p>\n</div>\n</div>\n<div class=\"rbox clearfix\">\n<span class=\"time\">%s</span>\n<a href=\"%s\" class=\"hfbtn\">\u56de\u590d</a>\n</div>\n<div class=\"clear\"></div>\n<div class=\"repbox\">\n%s\n</div></li>";
	/**
	 * Used when the first trade post has no picture markup, so the swiper always has at least one
	 * slide.
	 */
	private static final String DEFAULT_SWIPER_SLIDE = "<div class=\"swiper-slide slide1\">\n<img src=\"file:///android_asset/images/j1.jpg\" alt=\"\">\n </div>";

    /**
     * 解析图片序号
     * @param url 图片地址
     * @param index 图片在帖子中的位置
     * @return 该图片在帖子中的序号
     */
    public static int parseImageIndex(String url, int index) {
        int result = 0;
        String imageUrl = IMAGE_SCHEME + index + "_";
        int position = url.indexOf(imageUrl);// get real index in whole page
        if (position >= 0) {
            try {
                // Everything to the end of the string is parsed, so any trailing text after the id
                // makes parsing fail and 0 is returned.
                result = Integer.parseInt(url.substring(position + imageUrl.length()));
            } catch (NumberFormatException e) {
                LogUtils.info("full image", "string change to int error -- image's url is " + url);
            }
        }
        return result;
    }


	/**
	 * Turns emotion codes into inline image spans. Processing happens only when the text contains
	 * "[s:", but every [...] pair is then tried. Each match is decoded from assets, scaled and
	 * drawn over the full bracketed text.
	 */
	public static SpannableString buildEmotionSpans(Context context, String content) {
    	SpannableString sb = new SpannableString(content);
    	if (content.contains("[s:")) {
	    	Pattern p = Pattern.compile("\\[(.+?)\\]");
	    	Matcher m = p.matcher(content);
	    	try {
		    	while (m.find()) {
		    		String tempText = m.group(1);
					// The code is the text after the last "{:". With no "{:", lastIndexOf gives -1
					// and the substring starts at index 1. For example, "[s:12]" gives group
					// "s:12" and num ":12".
					int tempIndex = tempText.lastIndexOf("{:");
		    		String num = tempText.substring(tempIndex + "{:".length());
	    			String emotion = EmotionUtils.getEmotionPath(num);
	    			Drawable bd = null;
	    			try {
	    				InputStream is = context.getApplicationContext().getAssets().open(emotion);
	    				Bitmap bitmap = BitmapFactory.decodeStream(is);
						// Scaling happens before bounds are set, and setBounds below fixes the
						// drawn size at 80 by 76 whatever the scaled bitmap's size.
						Bitmap zoomBitmap = ImageUtil.scaleBitmap(bitmap, 55);
						bitmap.recycle();
	    				bd = new BitmapDrawable(null, zoomBitmap);
	    				is.close();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
					assert bd != null;
					bd.setBounds(0, 0, 80, 76);
	    			ImageSpan clickableSpan = new ImageSpan(bd, ImageSpan.ALIGN_BOTTOM);
	    			// The span covers the whole match, brackets included. EXCLUSIVE_EXCLUSIVE
	    			// keeps text inserted at either edge from joining the span.
	    			sb.setSpan(clickableSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    	return sb;
    }

	/**
	 * Placeholder without a caption; the span is still emitted, but empty.
	 */
	private static String buildImagePlaceholder(Context context, int id, int index) {
		return buildImagePlaceholder(context, id, index, "");
	}

	private static String buildImagePlaceholder(Context context, int id, int index, String intro) {
		// A null caption would otherwise be concatenated as the text "null".
		if (intro == null) {
			intro = "";
		}
		//读取图片，根据不同模式更改图片
		if (AppSettings.getInstance(context).isNoImageMode()) {
			// The no-image variant carries no caption span even when an intro is given.
			return "<div class=\"img_box\"><a href=\""
					+ IMAGE_SCHEME
					+ index + "_" + id
					+ "\"><img id=\"tgbusimg" + id
					+ "\" src=\"file:///android_asset/images/no_image_mode.png\"/></a></div>";

		} else if (AppSettings.getInstance(context).isNightMode()) {
			return "<div class=\"img_box\"><a href=\""
					+ IMAGE_SCHEME
					+ index + "_" + id
					+ "\"><img id=\"tgbusimg" + id
					+ "\" src=\"file:///android_asset/images/loadingImg_night.png\"/></a><span class=\"tit\">" + intro + "</span></div>";

		} else if ((NetworkUtil.getInstance(context).isNetworkAvailable() && !CommonUtil.isNetworkWifi(context) && !AppSettings
				.getInstance(context).isNoWifiBigPic())) {
			// Reached when a network is up, it is not Wi-Fi, and large pictures on mobile data are
			// turned off. The thumb class marks the image for the page's reduced loading.
			return "<div class=\"img_box\"><a href=\""
					+ IMAGE_SCHEME
					+ index + "_" + id
					+ "\"><img class=\"thumb\" id=\"tgbusimg" + id
					+ "\" src=\"file:///android_asset/images/loadingImg.png\"/></a><br/><span class=\"tit\">"
					+ intro + "</span></div>";
		}
		return "<div class=\"img_box\"><a href=\"" + IMAGE_SCHEME + index + "_"
				+ id + "\"><img id=\"tgbusimg" + id + "\" src=\"file:///android_asset/images/loadingImg.png\"/></a><br/>"
				+ "<span class=\"tit\">" + intro + "</span></div>";
	}



	/**
	 * Loads forum.html, fills [TITLE] with the escaped thread name and [CONTENT] with every post
	 * in order. A null or empty list leaves [CONTENT] empty. One ImageUrlBean is shared by all
	 * posts, so image ids keep counting across floors.
	 */
	public static String buildForumPage(Context context, ThreadBean threadBean, ImageUrlBean imageUrlBean) {
		String page = readAssetText(context, "forum.html");

		// The thread name must be non-null, because escapeHtml passes null through and
		// String.replace rejects a null replacement.
		page = page.replace(TITLE_TAG, escapeHtml(threadBean.getThreadName()));

		List<PostBean> postBeanList = threadBean.getPostList();
		StringBuilder postsBuilder = new StringBuilder();
		if (postBeanList != null && postBeanList.size() > 0) {
		    int listSize = postBeanList.size();
            for (int i = 0; i < listSize; i++) {
                postsBuilder.append(buildPostItem(context, postBeanList.get(i), imageUrlBean, i));
            }
		}
		page = page.replace(CONTENT_TAG, postsBuilder.toString());

		return page;
	}

    /**
     * Fills header tokens with escaped title, author and time. The body is the article content
     * unchanged, followed by the related-news block built from the item template. relativeNewsList
     * must be non-null; an empty list leaves [RELATVIE_NEWS] empty.
     */
    public static String buildGameNewsPage(Context context, GameNewsBean gameNewsBean, List<GameNewsBean> relativeNewsList) {
        String page = readAssetText(context, "game_news_detail.html");
        page = page.replace(HEAD_HREF_TAG, escapeHtml(gameNewsBean.getTitle()))
                .replace(AUTHOR_TAG, escapeHtml(gameNewsBean.getAuthor()))
                .replace(CREATE_TIME_TAG, escapeHtml(gameNewsBean.getCreateTime()));

        // The article HTML is inserted as delivered, with no link, image or escaping pass.
        StringBuilder newsBuilder = new StringBuilder(gameNewsBean.getContent());

        StringBuilder relativeNewsBuilder = new StringBuilder();
        String relativeNewsTemplate = readAssetText(context, "game_news_detail_comment.html");
        GameNewsBean relativeNews;
        for (int i = 0, size = relativeNewsList.size(); i < size; i++) {
            relativeNews = relativeNewsList.get(i);
            // Each item starts from a fresh read of the item template, because replace returns a
            // new string and the template tokens must still be present.
            relativeNewsBuilder.append(readAssetText(context, "game_news_detail_comment_item.html")
                .replace(DATA_ORIGINAL_TAG, escapeHtml(relativeNews.getBox()))
                .replace(TITLE_TAG, escapeHtml(relativeNews.getTitle()))
                .replace(COMMENT_COUNT_TAG, String.valueOf(relativeNews.getCommentCount()))
                .replace(CREATE_TIME_TAG, escapeHtml(relativeNews.getCreateTime()))
                .replace(HREF_TAG, "javascript:goToNewsDetail('" + jsString(String.valueOf(relativeNews.getNewsId())) + "')"));
        }
        relativeNewsTemplate = relativeNewsTemplate.replace(RELATIVE_NEWS_TAG, relativeNewsBuilder.toString());

        newsBuilder.append(relativeNewsTemplate);

        page = page.replace(BODY_TAG, newsBuilder.toString());
        return page;
    }

    public static String buildNewsPage(Context context, NewsDetail newsDetail, ImageUrlBean imageUrlBean, int index) {
        String page = readAssetText(context, "news.html");
        return page.replace(HEAD_TAG, buildNewsHeader(newsDetail))
                .replace(CONTENT_TAG, processContentImages(context, newsDetail.getContent(), imageUrlBean, index));
    }

    /**
     * 生成一个论坛楼层的html代码，一楼、普通楼层、带引用的楼层分别使用不同模板
     */
    private static String buildPostItem(Context context, PostBean postBean, ImageUrlBean imageUrlBean, int index) {
        // Picks a template by floor. Floor 1 uses the first-post layout. Other floors use the
        // plain layout unless their raw content has "<blockquote>", in which case the quote layout
        // is used. The body is link-converted first and then run through processBody with the
        // floor number, so image links carry that floor as their index.
        User user = postBean.getUser();
        String content = convertLinks(postBean.getContent());

        // tid and pid are inserted as they are; only the user name is escaped for the JavaScript
        // string.
        String reply = "javascript:doQuoteReply('" + postBean.getTid()
                + "','" + postBean.getPid() + "','" + jsString(user.getName()) + "')";

        String idn = escapeHtml(toAsciiDomain(user.getName()));
        String name = escapeHtml(user.getName());
        String avatar = escapeHtml(user.getAvatar());
        String group = escapeHtml(user.getGroup());

        if (postBean.getLou() == 1) {
            // timeLine is in seconds and is multiplied by 1000 before formatting. For example,
            // 1500000000 becomes 1500000000000 ms. A null source falls back to a fixed label.
            return String.format(FIRST_POST_FORMAT, postBean.getPid(), user.getUid(), idn, avatar,
                    user.getUid(), idn, name, group, "楼主",
                    DateFormat.format("yyyy/MM/dd", postBean.getTimeLine() * TimeUnit.SECONDS.toMillis(1L)),
                    processBody(context, content, imageUrlBean, postBean.getLou()),
                    postBean.getSource() == null ? "其他" : postBean.getSource());
        } else if (!postBean.getContent().contains("<blockquote>")) {
            // The floor label is the floor number followed by a fixed suffix, so floor 5 shows "5"
            // plus that suffix.
            return String.format(POST_FORMAT, postBean.getPid(), user.getUid(), idn, avatar,
                    user.getUid(), idn, name, group, postBean.getLou() + "楼",
                    DateFormat.format("yyyy/MM/dd", postBean.getTimeLine() * TimeUnit.SECONDS.toMillis(1L)),
                    processBody(context, content, imageUrlBean, postBean.getLou()),
                    postBean.getSource() == null ? "其他" : postBean.getSource(), reply);
        }
        return String.format(QUOTE_POST_FORMAT, postBean.getPid(), user.getUid(), idn, avatar,
                user.getUid(), idn, name, group, postBean.getLou() + "楼",
                DateFormat.format("yyyy/MM/dd", postBean.getTimeLine() * TimeUnit.SECONDS.toMillis(1L)),
                processBody(context, content, imageUrlBean, postBean.getLou()),
                postBean.getSource() == null ? "其他" : postBean.getSource(), reply);
    }

    /**
     * 生成交易详情页面，第一条必须是楼主的帖子，否则返回空字符串
     */
    public static String buildDealPage(Context context, DealDetailResult dealDetailResult, ImageUrlBean imageUrlBean) {
        // Returns "" when the post list is empty or its first entry is missing or not floor 1.
        // Otherwise it fills the swiper, the owner box and [BOX] from the first post, and fills
        // [CONTENT] from the rest. The list itself must be non-null.
        String page = readAssetText(context, "details.html");
        List<DealPostBean> postList = dealDetailResult.getPostList();
        if (postList.isEmpty()) {
            return "";
        }
        DealPostBean firstPost = dealDetailResult.getPostList().get(0);
        if (firstPost == null || firstPost.getLou() != 1) {
            return "";
        }
        User user = firstPost.getUser();
        String userClick = "javascript:clickUser('" + user.getUid() + "','" + jsString(user.getName())
                + "','" + jsString(user.getAvatar()) + "')";
        // Picture markup, when present, is inserted as raw HTML; only an empty value falls back to
        // the default slide.
        if (TextUtils.isEmpty(firstPost.getPicture())) {
            page = page.replace(SWIPER_WRAPPER_TAG, DEFAULT_SWIPER_SLIDE);
        } else {
            page = page.replace(SWIPER_WRAPPER_TAG, firstPost.getPicture());
        }
        // The first post's content goes in as raw HTML, without processBody, so its images are not
        // replaced by placeholders.
        page = page.replace(BOX_TAG, firstPost.getContent());

        String privateMessage = "javascript:privateMessage('" + firstPost.getUser().getUid() + "')";
        page = page.replace(FIRST_TAG, String.format(DEAL_OWNER_FORMAT, userClick, escapeHtml(firstPost.getUser().getAvatar()),
                escapeHtml(firstPost.getUser().getName()), firstPost.getTonow(), privateMessage));

        StringBuilder repliesBuilder = new StringBuilder();
        // Replies start at index 1 because the owner's post is rendered separately. The <ul>
        // wrapper is added only when at least one reply exists.
        if (postList.size() > 1) {
            repliesBuilder.append("<ul>");
            int listSize = postList.size();
            for (int i = 1; i < listSize; i++) {
                repliesBuilder.append(buildDealPostItem(context, postList.get(i), imageUrlBean, i));
            }
            repliesBuilder.append("</ul>");
        }
        return page.replace(CONTENT_TAG, repliesBuilder.toString());
    }

    /**
     * Uses the plain reply template for non-first floors without "<blockquote>". Only that path
     * runs processBody. In the other path, the words paragraph gets an empty string and the
     * link-converted content goes unprocessed into the repbox div.
     */
    private static String buildDealPostItem(Context context, DealPostBean dealPostBean, ImageUrlBean imageUrlBean, int index) {
        User user = dealPostBean.getUser();
        String content = convertLinks(dealPostBean.getContent());

        String reply = "javascript:doQuoteReply('" + dealPostBean.getTid()
                + "','" + dealPostBean.getPid() + "','" + jsString(user.getName()) + "')";
        String userClick = "javascript:clickUser('" + user.getUid() + "','" + jsString(user.getName())
                + "','" + jsString(user.getAvatar()) + "')";
        toAsciiDomain(user.getName());

        if (dealPostBean.getLou() != 1 && !dealPostBean.getContent().contains("<blockquote>")) {
            return String.format(DEAL_REPLY_FORMAT, userClick, escapeHtml(user.getAvatar()), escapeHtml(user.getName()),
                    processBody(context, content, imageUrlBean, dealPostBean.getLou()), dealPostBean.getTonow(), reply);
        }
        return String.format(DEAL_QUOTE_REPLY_FORMAT, userClick, escapeHtml(user.getAvatar()), escapeHtml(user.getName()), "",
                dealPostBean.getTonow(), reply, content);
    }

    /*
      短评列表页面
     */
    public static String buildCommentsPage(Context context, List<Comment> commentList) {
        // Wraps the comment list from buildCommentsHtml into the [CONTENT] slot of
        // news_comment.html.
        String page = readAssetText(context, "news_comment.html");
        return page.replace(CONTENT_TAG, buildCommentsHtml(context, commentList));
    }

    /**
     * 生成所有短评的html代码
     * @param commentList 短评列表
     * @return 所有短评组装成的html代码
     */
    public static String buildCommentsHtml(Context context, List<Comment> commentList) {
        // Pre-sizes about 1 KB per comment. commentList must be non-null, and an empty list yields
        // "".
        StringBuilder commentsBuilder = new StringBuilder(1024 * commentList.size());
        Comment comment;
        for (int i = 0, size = commentList.size(); i < size; i++) {
            comment = commentList.get(i);
            commentsBuilder.append(buildCommentItem(context, comment));
        }
        return commentsBuilder.toString();
    }

    private static String buildCommentItem(Context context, Comment comment) {
        // Despite its name, this holds the comment text with links rewritten, and it fills the
        // comment-body slot.
        String detailUrl = convertLinks(comment.getContent());

        // Unlike the forum reply link, this one passes only the comment id and the escaped
        // nickname.
        String reply = "javascript:doQuoteReply('" + comment.getCommentId()
                + "','" + jsString(comment.getNickname()) + "')";

        String idn = escapeHtml(toAsciiDomain( comment.getNickname()));

        String content = String.format(COMMENT_ITEM_FORMAT, escapeHtml(comment.getNickname())
                , comment.getUserId(), idn, escapeHtml(comment.getAvatar()) // 头像
                , StringUtils.formatDate("yyyy/MM/dd", comment.getTimeline() * TimeUnit.SECONDS.toMillis(1L))
                , detailUrl, reply);

        // The quote is inserted before the image-mode pass, so images inside the quoted reply are
        // rewritten too.
        content = applyCommentQuote(content, comment);
        return applyImageMode(context, content);
    }

    /**
     * 转换绝对URL为自定义URL
     * @param html 源码
     * @return 转换完成的html代码
     */
    private static String convertLinks(String html) {
        String regex = "(?i)<a[^<>]+?href=[\"'](http[^\\[\"\\]]+?)[\"'][^<>]*?>\\s*((?!<a).*?)\\s*</a>";
        String replacement = "<a href=\"" + URL_SCHEME + "$1\">$2</a>";
        html = html.replaceAll(regex, replacement);

        // Second pass for self-closing anchors, which get their own URL as link text.
        regex = "(?i)<a[^<>]+?href=[\"'](http[^\\[\"\\]]+?)[\"'][^<>]*?/>";
        replacement = "<a href=\"" + URL_SCHEME + "$1\">$1</a>";
        html = html.replaceAll(regex, replacement);
        return html;
    }

    private static String buildNewsHeader(NewsDetail newsDetail) {
		// createTime is in seconds, and the same millisecond value feeds both the date and the
		// HH:mm parts.
		long time = newsDetail.getCreateTime() * TimeUnit.SECONDS.toMillis(1L);
		String date = StringUtils.formatDate("yyyy/MM/dd", time);
		String minute = StringUtils.formatDate("HH:mm", time);
		return String.format(NEWS_HEADER_FORMAT, escapeHtml(newsDetail.getTitle()), escapeHtml(newsDetail.getSource()), date, minute);
	}

	/**
	 * Null stays null. Otherwise TextUtils.htmlEncode encodes the markup characters, quotes
	 * included, so the value is safe to place in element text and quoted attributes.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	private static String jsString(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
					|| c == '%' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

    /**
     * Compares the first six characters case-insensitively, so "about:blank" and "ABOUT:blank"
     * both give "blank". The url must be non-null and at least six characters long, or substring
     * throws.
     */
    public static String stripAboutPrefix(String url) {
        String newUrl = url;
        if (ABOUT_PREFIX.equals(url.substring(0, ABOUT_PREFIX.length()).toLowerCase(Locale.US))) {
            newUrl = url.substring(ABOUT_PREFIX.length());
        }
        return newUrl;
    }

	/*
     短评楼层中，用最后被引用的短评作为新引用内容
    */
	private static String applyCommentQuote(String content, Comment comment) {
		// Only the last reply in the list is quoted, with an escaped nickname, a formatted date
		// and link-converted content. Without replies, the [QUOTE] token is simply removed.
		String quote = "";
		List<Relpy> relpyList = comment.getReplyList();
		if (relpyList != null && relpyList.size() > 0) {
			Relpy relpy = relpyList.get(relpyList.size() - 1);
            String relpyContent = convertLinks(relpy.getContent());
			quote = String.format(COMMENT_QUOTE_FORMAT, escapeHtml(relpy.getNickname()), StringUtils.formatDate("yyyy/MM/dd", relpy.getTimeline() * TimeUnit.SECONDS.toMillis(1L)), relpyContent);
		}
		return content.replace(QUOTE_TAG, quote);
	}

	/**
	 * Sizes the buffer with available() and fills it with one read call, then decodes those bytes
	 * as UTF-8. Returns "" if opening or reading throws IOException or the read reports end of
	 * stream. The stream is closed in finally on every path.
	 */
	private static String readAssetText(Context context, String htmlFileName) {
		InputStream inputStream = null;
		String text = "";
		try {

			context.getApplicationContext().getAssets().list("");

			inputStream = context.getApplicationContext().getAssets().open(htmlFileName);

			int size = inputStream.available();
			byte[] buffer = new byte[size];
			int length = inputStream.read(buffer);
			if (length == -1) {
			    return text;
			}
			text = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
            } catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	private static String processEmbedTags(Context context, String html, ImageUrlBean imageUrlBean) {
		return replaceVideoLinks(context, html, EMBED_REGEX, imageUrlBean);
	}

	/**
	 * News bodies use this pipeline: images first, then embeds. Both steps append to the same
	 * imageUrlBean.
	 */
	private static String processContentImages(Context context, String body, ImageUrlBean imageUrlBean, int index) {
		body = processImgTags(context, body, imageUrlBean, index);
		body = processEmbedTags(context, body, imageUrlBean);
		return body;
	}
	
	private static String replaceVideoLinks(Context context, String html, String matchRegex, ImageUrlBean imageUrlBean) {
		String videoImgUrl;
		Pattern pattern = Pattern.compile(IGNORE_CASE + matchRegex);
		Matcher matcher = pattern.matcher(html);
		while (matcher.find()) {
		
			videoImgUrl = matcher.group();
			String url = matcher.group(1);
			
			if (!StringUtil.isEmpty(url)) {
				imageUrlBean.addThumbUrl(url);
				
				if (AppSettings.getInstance(context).isNightMode()) {
					html = html.replace(videoImgUrl, "<a class=\"vdio borderImage\" href=\"" + VIDEO_SCHEME + url + "\"></a></div>");
				} else  {
					html = html.replace(videoImgUrl, "<a class=\"vdio borderImage\" href=\"" + VIDEO_SCHEME + url + "\"></a></div>");
				}
			}
		}
		return html;
		
	}

	/**
	 * 提取图片URL，替换为占位符(img)
	 * @param originHtml <img src="http://xxxx">
	 * @param imgIndex 图片在帖子中的位置，需要同JS一样从0开始
	 * @return 替换html中的图片url
	 */
	private static String processImgTags(Context context, String originHtml, ImageUrlBean imageUrlBean, int imgIndex) {
        // Finds each <img src="http..."> in the link-converted HTML. Only sources with the /u/
        // marker are recorded and replaced, each by a placeholder whose id is the new image's
        // position in imageUrlBean. For example, with 3 images already stored, the next gets id 3.
        // Sources without the marker stay as they are. Empty input yields "".
        String html = originHtml;
		Pattern pattern = Pattern.compile(IMG_REGEX);
        html = convertLinks(html);
		String tempHtml = html;

		if (StringUtil.isEmpty(html)) {
			html = "";
		} else {
            Matcher matcher = pattern.matcher(tempHtml);
            String imageUrl;
            while (matcher.find()) {
                imageUrl = matcher.group();
                String src = matcher.group(1);
                String image = extractUidUrl(src);
                if (!StringUtil.isEmpty(image)) {
                    imageUrlBean.addImageUrl(image);      //添加图片地址到url列表
                    imageUrlBean.addOriginUrl(src);        //添加原始链接到url列表
                    // replaceFirst with a quoted pattern and replacement treats the tag and
                    // placeholder literally, even with $ or backslashes. Because it is scanned
                    // from a snapshot, repeated identical tags are replaced one by one in order.
                    html = html.replaceFirst(Pattern.quote(imageUrl), Matcher.quoteReplacement(buildImagePlaceholder(context, imageUrlBean.getImageCount() - 1, imgIndex)));
		        }
            }
		}
		return html;
	}

    public static String extractUidUrl(String url) {
        String image = "";
        int index = url.indexOf(REAL_URL_MARKER);
        if (index >= 0) {
            image = "http://" + url.substring(index + REAL_URL_MARKER.length());
        }
        return image;
    }

    /**
     * 应用阅读模式到内容中的图片，无图模式，夜间模式
     * @param content 内容html
     * @return 返回应用到阅读模式后的html
     */
	private static String applyImageMode(Context context, String content) {
		// Rewrites every <img> still matching IMG_REGEX. No-image mode swaps in a fixed picture
		// and drops the URL. The other modes keep the URL in src and put a loading image in
		// data-original, and night mode adds a max-width style.
		if (AppSettings.getInstance(context).isNoImageMode()) {
			content = content.replaceAll(IMG_REGEX, "<img src=\"file:///android_asset/images/no_image_mode.png\"/>");
			
		} else if (AppSettings.getInstance(context).isNightMode()) {
			content = content.replaceAll(IMG_REGEX, "<img src=\"$1\" data-original=\"file:///android_asset/images/loadingImg_night.png\" style=\"max-width:100%\"/>");

		} else {
			content = content.replaceAll(IMG_REGEX, "<img src=\"$1\" data-original=\"file:///android_asset/images/loadingImg.png\"/>");
		}
		
		return content;
	}

	/**
	 * The order matters. Quotes are reshaped first, so later steps see the leave-box markup. Then
	 * copycode calls are simplified, images with the /u/ marker become placeholders with captions,
	 * and [video] tags become anchors. The image-mode pass comes last, for the <img> tags that
	 * remain.
	 */
	private static String processBody(Context context, String body, ImageUrlBean imageUrlBean, int imgIndex) {
		body = fixQuoteBlock(body);		// div.quote / blockquote
		body = fixCopycode(body);
		body = processImgAltTags(context, body, imageUrlBean, imgIndex);
		body = processVideoTags(context, body, imageUrlBean);
		body = reapplyImageMode(context, body);
		return body;
	}

	private static String reapplyImageMode(Context context, String body) {
		return applyImageMode(context, body);
	}

	private static String processVideoTags(Context context, String body, ImageUrlBean imageUrlBean) {
		return replaceVideoLinks(context, body, VIDEO_TAG_REGEX, imageUrlBean);
	}

	/**
	 * Works like processImgTags, but group 2 captures the rest of the tag. An alt value there
	 * becomes the placeholder's caption. For example, ' alt="cat"' gives the intro "cat".
	 */
	private static String processImgAltTags(Context context, String originHtml, ImageUrlBean imageUrlBean, int imgIndex) {
        String html = originHtml;
		Pattern pattern = Pattern.compile(IMG_WITH_ATTRS_REGEX);
        html = convertLinks(html);
		String tempHtml = html;

		if (StringUtil.isEmpty(html)) {
			html = "";
		} else {
            Matcher matcher = pattern.matcher(tempHtml);
            String imageUrl;
            String imageIntro;
            while (matcher.find()) {
                imageIntro = "";
                imageUrl = matcher.group();
                String src = matcher.group(1);

                try {
	                String alt = matcher.group(2);
	                if (!TextUtils.isEmpty(alt) && alt.contains("alt=\"")) {
		                // The caption is the text between alt=" and the next double quote, so it
		                // never contains a double quote.
		                int start = alt.indexOf("alt=\"") + "alt=\"".length();
		                imageIntro = alt.substring(start, alt.indexOf("\"", start));
	                }
                } catch (IllegalStateException ignore) {
                }

                String image = extractUidUrl(src);
                if (!StringUtil.isEmpty(image)) {
                    imageUrlBean.addImageUrl(image);      //添加图片地址到url列表
                    imageUrlBean.addOriginUrl(src);        //添加原始链接到url列表
                    html = html.replaceFirst(Pattern.quote(imageUrl), Matcher.quoteReplacement(buildImagePlaceholder(context, imageUrlBean.getImageCount() - 1, imgIndex, imageIntro)));
		        }

            }
		}
		return html;
	}
    /**
     * 将包含unicode的域名转换为Punycode
     * @param domain 包含unicode的域名
     * @return unicode转码成ascii码的域名，ascii码域名
     */
    private static String toAsciiDomain(String domain) {
        // android原生不支持unicode地址，需要转换为Punycode形式
        if (Build.VERSION.SDK_INT > 8) {
            // On SDK levels above 8, the name is converted with IDN.toASCII, so "bücher" becomes
            // "xn--bcher-kva". If IDN rejects the input, the message is logged and the original
            // string is returned.
            try {
                domain = IDN.toASCII(domain);
	        } catch (IllegalArgumentException e) {
                LogUtils.info("IDN to ASCII", e.getMessage());
            }
        }
        return domain;
    }

    /**
     * Rewrites "copycode($(X))" to "copycode(X)". For example, copycode($('c0')) becomes
     * copycode('c0'). The group is lazy, so it ends at the first "))". Each matched text is
     * replaced wherever it occurs.
     */
    private static String fixCopycode(String originHtml) {
		String tempHtml;
		String html = originHtml;
		tempHtml = html;
		Pattern pattern = Pattern.compile("copycode\\(\\$\\(([\\s\\S]*?)\\)\\)");
		Matcher matcher = pattern.matcher(tempHtml);
		while (matcher.find()) {
			String arg = matcher.group(0);
			String fix = matcher.group(1);
			html = html.replace(arg, "copycode(" + fix + ")");
		}
		return html;
	}

	/**
	 * Handles only the first quote block. A plain quote start takes priority over a grey one, and
	 * startLength follows whichever start was picked. If the inner text splits into exactly author
	 * and time around a fixed marker, the block becomes a leave box with name and time spans.
	 * Otherwise all plain quote starts and all quote ends become leave boxes and closing divs.
	 */
	private static String fixQuoteBlock(String originHtml) {
		String html = originHtml;
		int search = html.indexOf(QUOTE_START);
		int searchGray = html.indexOf(GREY_QUOTE_START);
		// 灰色引用的开始标签更长，需要跳过完整的标签
		int startLength = QUOTE_START.length();
		if (search != -1) {
			searchGray = search;
		} else if (searchGray != -1) {
			startLength = GREY_QUOTE_START.length();
		}
		search = html.indexOf(QUOTE_END);

		// The end tag must come after the full opening tag, or substring would be invalid. If it
		// does not, the HTML is returned unchanged.
		if (searchGray >= 0 && search >= searchGray + startLength) {
			String quoteContent = html.substring(
					searchGray + startLength, search);

			// split drops trailing empty strings, so a marker at the very end gives one element
			// and takes the fallback branch. So does a marker that appears twice.
			String[] quoteTitle = quoteContent.split("发表于");
			if (quoteTitle != null && quoteTitle.length == 2) {
				String author = quoteTitle[0].trim();
				author = author.replace(
						"<font size=\"2\"><font color=\"#999999\">",
						LEAVE_BOX_START + "<div class=\"leave_box_t\"><span class=\"name\">");
				String quoteTime = quoteTitle[1].trim();
				// The first </font> closes the author's font tag. The next one is turned into the
				// end of the name span and header, plus the start of the quote paragraph.
				quoteTime = quoteTime.replaceFirst("</font>", "");
				quoteTime = quoteTime.replace("</font>", "</font></span></div><p>");
				String prefix = html.substring(0, searchGray);
				String suffix = html.substring(search + QUOTE_END.length());
				html = prefix + author + "</span><span>" + quoteTime + "</p></div>" + suffix;
			} else {
				html = html.replaceAll("<div class=\"quote\"><blockquote>",	LEAVE_BOX_START);
				html = html.replaceAll(QUOTE_END, DIV_END);
			}
		}
		return html;
	}

}
