/* Stand-in for the Umeng social share SDK (not rebuilt): a platform sign-in handler; it signs in nowhere. */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.register(this);
    }

    /**
     * It is empty here, while Umeng's handlers finish the sign-in from this activity result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
