/* Stand-in for the Umeng social share SDK (not rebuilt): a web page to share. */
package com.umeng.socialize.media;

public class UMWebPage {
    private final String url;

    public UMWebPage(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
