/* Stand-in for the Umeng social share SDK (not rebuilt): the WeChat handler (friends or moments). */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;

    /**
     * appId and appSecret are ignored and toCircle is never read, while Umeng's handler uses them.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(4);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
