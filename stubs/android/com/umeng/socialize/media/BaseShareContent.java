/* Stand-in for the Umeng social share SDK (not rebuilt): what one share carries. */
package com.umeng.socialize.media;

public class BaseShareContent {
    private String title;
    private String content;
    private String targetUrl;
    private UMImage image;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public String describe() {
        return title + " | " + content + " | " + targetUrl + " | " + image;
    }
}
