/* Stand-in for the Umeng social share SDK (not rebuilt): a share to WeChat moments. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
