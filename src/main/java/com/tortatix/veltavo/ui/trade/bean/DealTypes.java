/*
 * Gives the localized names of nine thread types as string constants, each read from the
 * application's string resources.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.TGApplication;

public class DealTypes {

    /**
     * These run in the class's static initializer, so TGApplication.instance must already be set
     * before DealTypes is first touched, or loading throws; the strings are fixed in the locale
     * active at that moment.
     */
    public static final String DEAL_IMAGE01 = TGApplication.instance.getString(R.string.threadtype_61676);
    public static final String DEAL_IMAGE02 = TGApplication.instance.getString(R.string.threadtype_676);
    public static final String DEAL_IMAGE03 = TGApplication.instance.getString(R.string.threadtype_113857);
    public static final String DEAL_IMAGE04 = TGApplication.instance.getString(R.string.threadtype_4248);
    public static final String DEAL_IMAGE05 = TGApplication.instance.getString(R.string.threadtype_20579);
    public static final String DEAL_IMAGE06 = TGApplication.instance.getString(R.string.threadtype_281);
    public static final String DEAL_IMAGE07 = TGApplication.instance.getString(R.string.threadtype_computer);
    public static final String DEAL_IMAGE08 = TGApplication.instance.getString(R.string.threadtype_video);
    public static final String DEAL_IMAGE09 = TGApplication.instance.getString(R.string.threadtype_other_elec);
}
