/* Stand-in for the Umeng social share SDK (not rebuilt): the Sina Weibo sign-in handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(1);
    }
}
