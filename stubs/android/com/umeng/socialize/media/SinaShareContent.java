/* Stand-in for the Umeng social share SDK (not rebuilt): a share to Sina Weibo, of a web page. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
    public SinaShareContent(UMWebPage page) {
        setTargetUrl(page.toString());
    }
}
