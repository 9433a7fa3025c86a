/* Stand-in for the Umeng social share SDK (not rebuilt): the platforms a share can go to. */
package com.umeng.socialize.bean;

/**
 * Only five platforms are here, and Umeng's SHARE_MEDIA lists many more.
 */
public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
