/*
 * Wraps the Umeng social SDK in one shared instance that sets up QQ, QZone, Sina and WeChat
 * sharing and posts a share built from a ShareInfo. Call initSdk before share: share and
 * onActivityResult do nothing while socialService is null, and release sets it back to null. For
 * each ShareMedia, share builds the matching SDK content object and fills in the title, text, link
 * and image, with applyShareImage choosing the image source. It then calls postShare.
 * onActivityResult passes SSO authorization results to the handler the SDK has for that request
 * code, and ShareInfo cleans up its text once when it is built.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWebPage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.util.HtmlTagClean;

public class ShareManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ShareManager instance;
    private UMSocialService socialService;
    private Context appContext;

    /**
     * Stores the application context instead of the caller's context, so the long-lived instance
     * does not hold on to the first Activity passed in.
     */
    private ShareManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads making the first call still get a single instance; the
     * context passed on later calls is ignored.
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    /**
     * Picks the image in three steps. A null or empty URL gets the bundled share_default_icon. A
     * URL whose bitmap ImageWorkerManager already returns gets that bitmap. Any other URL is
     * handed to UMImage as a string.
     */
    private void applyShareImage(String imageUrl, final BaseShareContent shareContent) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Bitmap bitmap = ImageWorkerManager.getInstance(appContext).getBitmap(imageUrl);
            if (bitmap == null) {
                shareContent.setShareImage(new UMImage(appContext, imageUrl));
            } else {
                shareContent.setShareImage(new UMImage(appContext, bitmap));
            }
        } else {
            shareContent.setShareImage(new UMImage(appContext, R.drawable.share_default_icon));
        }
    }

    /**
     * After this, share and onActivityResult are no-ops until initSdk runs again.
     */
    public void release() {
        socialService = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (socialService != null) {
            // The SDK maps the request code to the SSO handler that started the authorization; a
            // code with no handler gives null and is ignored.
            UMSsoHandler uMSsoHandler = socialService.getConfig().getSsoHandler(requestCode);
            if (uMSsoHandler != null) {
                uMSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Every call fetches the service and registers all handlers again. The QQ and QZone handlers
     * are given the Activity, while the WeChat handlers use the application context.
     */
    public void initSdk(Activity activity) {
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，
        // 参数3为开发者在QQ互联申请的APP kEY
        String qqId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                activity, qqId, qqAppKey);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, qqId, qqAppKey);
        qZoneSsoHandler.addToSocialSDK();


        // 添加新浪SSO授权
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());

        // 添加微信
        String wxId = "YOUR_WX_APP_ID";
        String wxAppKey = "YOUR_WX_APP_SECRET";

        // 添加微信平台
        UMWXHandler qqCircleHandler = new UMWXHandler(appContext, wxId, wxAppKey);
        qqCircleHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxHandler = new UMWXHandler(appContext, wxId, wxAppKey);
        wxHandler.setToCircle(true);
        wxHandler.addToSocialSDK();
    }

    /**
     * Returns silently if initSdk has not run or shareInfo is null. Each case stores its content
     * object on the service before postShare sends it to the platform chosen in shareMedia1.
     */
    public void share(final Activity activity, ShareMedia shareMedia, ShareInfo shareInfo) {
        if (socialService != null && shareInfo != null) {
            SHARE_MEDIA shareMedia1 = null;
            switch (shareMedia) {
                case SINA:
                    String targetUrl = shareInfo.getUrl();
                    // 新浪微博
                    UMWebPage localUMWebPage = new UMWebPage(targetUrl);
                    SinaShareContent shareContent = new SinaShareContent(localUMWebPage);
                    String title = shareInfo.getTitle();
                    // Sina gets no separate link field. The URL follows the formatted title text,
                    // which ends in a space.
                    shareContent.setShareContent(String.format(appContext.getString(R.string.share_webview_title), title) + shareInfo.getUrl());
                    // The title is both formatted into the body text above and set as the separate
                    // title field.
                    shareContent.setTitle(title);
                    applyShareImage(shareInfo.getImageUrl(), shareContent);
                    socialService.setShareMedia(shareContent);
                    shareMedia1 = SHARE_MEDIA.SINA;
                    break;
                case WEIXIN:
                    // 微信
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(shareInfo.getContent());
                    weixinContent.setTitle(shareInfo.getTitle());
                    weixinContent.setTargetUrl(shareInfo.getUrl());
                    applyShareImage(shareInfo.getImageUrl(), weixinContent);
                    socialService.setShareMedia(weixinContent);
                    shareMedia1 = SHARE_MEDIA.WEIXIN;
                    break;
                case WEIXIN_CIRCLE:
                    // 微信朋友圈
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setShareContent(shareInfo.getContent());
                    circleMedia.setTitle(shareInfo.getTitle());
                    applyShareImage(shareInfo.getImageUrl(), circleMedia);
                    circleMedia.setTargetUrl(shareInfo.getUrl());
                    socialService.setShareMedia(circleMedia);
                    shareMedia1 = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case QQ:
                    // QQ
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(shareInfo.getContent());
                    qqShareContent.setTitle(shareInfo.getTitle());
                    applyShareImage(shareInfo.getImageUrl(), qqShareContent);
                    qqShareContent.setTargetUrl(shareInfo.getUrl());
                    socialService.setShareMedia(qqShareContent);
                    shareMedia1 = SHARE_MEDIA.QQ;
                    break;
                case QZONE:
                    // QZone
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(shareInfo.getContent());
                    qzone.setTitle(shareInfo.getTitle());
                    applyShareImage(shareInfo.getImageUrl(), qzone);
                    qzone.setTargetUrl(shareInfo.getUrl());
                    socialService.setShareMedia(qzone);
                    shareMedia1 = SHARE_MEDIA.QZONE;
                    break;
            }
            // A null listener means the result of the share is not reported back to this class.
            socialService.postShare(activity, shareMedia1, null);
        }
    }

    public enum ShareMedia {
        SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
    }

    public static class ShareInfo {
        private String title;
        private String imageUrl;
        private String url;
        private String content;

        /**
         * Only non-empty content is cleaned; null or empty content is stored unchanged. Cleaning
         * happens in this order: strip HTML tags, remove every full-width space, drop a leading
         * escape text, then cut to 100 characters. For example, 150 characters left after
         * stripping become the first 100.
         */
        private ShareInfo(String title, String imageUrl, String url, String content) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.url = url;
            String shareContent = content;
            if (!TextUtils.isEmpty(shareContent)) {
                shareContent = HtmlTagClean.stripHtmlTags(content);
                shareContent = shareContent.replaceAll("　", "");
                // "\\r" in Java source is the two characters backslash and r, not a carriage
                // return, and only one leading occurrence is removed.
                if (shareContent.startsWith("\\r")) {
                    shareContent = shareContent.substring("\\r".length());
                }
                // The limit counts UTF-16 chars, so a cut at index 100 can split a surrogate pair.
                if (shareContent.length() > 100) {
                    shareContent = shareContent.substring(0, 100);
                }
            }
            this.content = shareContent;
        }

        public static ShareInfo create(String title, String imageUrl, String url, String content) {
            return new ShareInfo(title, imageUrl, url, content);
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
