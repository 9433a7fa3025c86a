/* Stand-in for the Umeng social share SDK (not rebuilt): the QQ sign-in handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    /**
     * appId and appKey are ignored here, and Umeng's handler needs them for QQ sign-in.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(2);
    }
}
