/* Stand-in for the Umeng social share SDK (not rebuilt): a share to QQ. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
