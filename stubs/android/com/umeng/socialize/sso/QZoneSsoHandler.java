/* Stand-in for the Umeng social share SDK (not rebuilt): the QZone sign-in handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    /**
     * appId and appKey are ignored here, and Umeng's handler needs them for QZone sign-in.
     */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(3);
    }
}
