/*
 * Defines numeric error codes and turns two of them into localized messages for display, leaving
 * the caller's message in place for the rest.
 */
package veltavo.tortatix.com.customview.util;

import android.content.Context;

import veltavo.tortatix.com.customview.R;

/**
 * Error code
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_2002 = 2002 ;
    public static final int ERROR_2003 = 2003;
    public static final int ERROR_2004 = 2004;
    public static final int ERROR_2013 = 2013;
    public static final int ERROR_MINUS_3 = -3;
    public static final int RELOGIN_ERROR = 3000;//重新登录
    public static final int NET_ERROR = -4;//网络连接失败
    /**
     * Only RELOGIN_ERROR (3000) and NET_ERROR (-4) swap originMsg for a string resource; every
     * other code, SUCCESS included, returns originMsg unchanged, so a null originMsg stays null.
     */
    public static String getErrorMessage(Context context,int errCode,String originMsg){
        switch (errCode){
            case RELOGIN_ERROR:
                originMsg = context.getString(R.string.reLogin_retry_tips);
                break;
            case NET_ERROR:
                originMsg = context.getString(R.string.net_error_retry_tips);
                break;
            default:
                break;
        }
        return originMsg;
    }
}
