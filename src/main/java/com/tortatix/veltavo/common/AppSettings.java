/*
 * Every getter and setter reads the stored int afresh from SPManager. Setters write the whole int
 * back with only one flag or field changed.
 */
package com.tortatix.veltavo.common;

import android.content.Context;

/**
 * The user's reading settings, kept as one int of flags through SPManager.setAppSettings: pictures
 * on mobile data and on wifi, night and no-image modes, and the article font size.
 */
public class AppSettings {
    public enum MODE {
        FONT_MIDDLE, FONT_BIG, FONT_SMALL
    }

    /**
     * Bits 0 to 3 hold the four switches; bits 4 and 5 hold the font mode.
     */
    private static final int NO_WIFI_BIG_PIC = 1;
    private static final int WIFI_SMALL_PIC = 2;
    private static final int NIGHT_MODE = 4;
    private static final int NO_IMAGE_MODE = 8;
    private static final int FONT_SHIFT = 4;

    /**
     * A one-shot request, read and reset by the comment and thread screens, to clear their web cache.
     */
    public static boolean enabled = false;

    private static AppSettings instance;
    private final SPManager spManager;

    private AppSettings(Context context) {
        spManager = SPManager.getInstance(context.getApplicationContext());
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    private boolean is(int flag) {
        return (spManager.getAppSettings() & flag) != 0;
    }

    private void set(int flag, boolean on) {
        int code = spManager.getAppSettings();
        // With code 5 (flags 1 and 4), turning 8 on stores 13, and turning 4 off stores 1.
        spManager.setAppSettings(on ? code | flag : code & ~flag);
    }

    public boolean isNoWifiBigPic() {
        return is(NO_WIFI_BIG_PIC);
    }

    public void setNoWifiBigPic(boolean on) {
        set(NO_WIFI_BIG_PIC, on);
    }

    public boolean isWifiSmallPic() {
        return is(WIFI_SMALL_PIC);
    }

    public boolean isNightMode() {
        return is(NIGHT_MODE);
    }

    public boolean isNoImageMode() {
        return is(NO_IMAGE_MODE);
    }

    public MODE getFontMode() {
        // Code 37 shifted right by 4 is 2, which is FONT_SMALL; the modulo maps a stored 3 back to
        // FONT_MIDDLE.
        return MODE.values()[(spManager.getAppSettings() >> FONT_SHIFT) % MODE.values().length];
    }

    public void setFontMode(MODE mode) {
        // The mask 3 << 4 clears the old mode first: code 37 becomes 5, and FONT_BIG (ordinal 1)
        // then stores 21.
        int code = spManager.getAppSettings() & ~(3 << FONT_SHIFT);
        spManager.setAppSettings(code | mode.ordinal() << FONT_SHIFT);
    }
}
