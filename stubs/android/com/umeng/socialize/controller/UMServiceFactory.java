/* Stand-in for the Umeng social share SDK (not rebuilt): hands out the share service. */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
