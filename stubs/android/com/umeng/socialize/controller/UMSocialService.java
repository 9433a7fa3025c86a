/*
 * Stand-in for the Umeng social share SDK (not rebuilt). postShare never posts anywhere: it reports
 * the share it was asked for in the log and keeps it as lastShare.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    /** The last share asked for, as "MEDIA title | content | url | image". */
    public static volatile String lastShare;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent content;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        this.content = content;
    }

    /**
     * It ignores the listener and shares nothing, while Umeng's postShare posts to the platform
     * and reports back through the listener.
     */
    public void postShare(Context context, SHARE_MEDIA media, Object listener) {
        lastShare = media + " " + (content == null ? "" : content.describe());
        Log.i("UMSocialService", descriptor + " share (not posted): " + lastShare);
    }
}
