/*
 * Persists settings in the private "common" preferences file: cached upgrade info, a check date
 * and the Last-Modified value used for conditional upgrade requests. One synchronized, lazily
 * created instance holds the application context and a single editor, and every setter commits
 * synchronously.
 */
package veltavo.tortatix.com.customview.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvetro.util.StringUtil;

import veltavo.tortatix.com.customview.upgrade.Upgrade;

public class SPManager {
    private static SPManager instance;
    private Context context;
    private SharedPreferences preferences;
    /**
     * Shared by all setters, so each commit also writes any change still pending on it.
     */
    private SharedPreferences.Editor editor;
    private static final String PREFS_NAME = "common";
    private static final String KEY_UPDATE_INFO = "update_info";
    public static final String KEY_CHECK_DATE = "CheckDate";
    public static final String KEY_LAST_MODIFY = "lastModifyOfUpgrade";


    private SPManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized SPManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new SPManager(ctx);
        }
        return instance;
    }

    /**
     * Returns null when nothing is cached; otherwise rebuilds the Upgrade from the string
     * saveUpgradeInfo stored via toString().
     */
    public Upgrade getUpgradeInfo(){
        String info = preferences.getString(KEY_UPDATE_INFO,"");
        if(StringUtil.isEmpty(info)){
            return null;
        } else {
            return Upgrade.fromJsonString(info);
        }
    }


    public void setCheckDate(String parsedDate) {
        editor.putString(KEY_CHECK_DATE, parsedDate);
        editor.commit();
    }

    public void saveUpgradeInfo(Upgrade upgrade){
        editor.putString(KEY_UPDATE_INFO,upgrade.toString());
        editor.commit();
    }


    public String getCheckDate() {
        return preferences.getString(KEY_CHECK_DATE, "");
    }

    public void setLastModify(String lastModifyDate) {
        editor.putString(KEY_LAST_MODIFY, lastModifyDate);
        editor.commit();
    }

    /**
     * Returns an empty string when no value is stored, including after clearLastModify.
     */
    public String getLastModify() {
        return preferences.getString(KEY_LAST_MODIFY, "");
    }

    public void clearLastModify() {
        editor.remove(KEY_LAST_MODIFY).commit();
    }
}
