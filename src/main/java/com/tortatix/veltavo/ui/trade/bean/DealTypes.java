package com.tortatix.veltavo.ui.trade.bean;

import com.tortatix.veltavo.common.TGApplication;

/**
 * Every constant is read from string resources when this class is first touched.
 * TGApplication.instance must already be set, or class initialisation fails.
 */
public class DealTypes {

    public static final String DEAL_IMAGE01 = TGApplication.instance.getString(2131493239);
    public static final String DEAL_IMAGE02 = TGApplication.instance.getString(2131493240);
    public static final String DEAL_IMAGE03 = TGApplication.instance.getString(2131493235);
    public static final String DEAL_IMAGE04 = TGApplication.instance.getString(2131493238);
    public static final String DEAL_IMAGE05 = TGApplication.instance.getString(2131493236);
    public static final String DEAL_IMAGE06 = TGApplication.instance.getString(2131493237);
    public static final String DEAL_IMAGE07 = TGApplication.instance.getString(2131493243);
    public static final String DEAL_IMAGE08 = TGApplication.instance.getString(2131493246);
    public static final String DEAL_IMAGE09 = TGApplication.instance.getString(2131493245);
}
