/* Stand-in for the Umeng social share SDK (not rebuilt): the SSO handlers registered so far. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private static final Map<Integer, UMSsoHandler> HANDLERS = new HashMap<Integer, UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        handler.addToSocialSDK();
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        synchronized (HANDLERS) {
            return HANDLERS.get(requestCode);
        }
    }

    public static void register(UMSsoHandler handler) {
        synchronized (HANDLERS) {
            HANDLERS.put(handler.getRequestCode(), handler);
        }
    }
}
