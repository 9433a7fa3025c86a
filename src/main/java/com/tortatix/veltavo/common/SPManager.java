/*
 * Keeps app-wide settings, the signed-in user's JSON, search histories, subscription category
 * lists and one-way "seen" flags in the private "common" preference file, turning lists and
 * objects into JSON through GsonUtil. One lazily created instance owns that file and a single
 * shared Editor. Every setter writes through that Editor and calls commit(), which writes
 * synchronously, so the value is stored when the setter returns. Getters read the file directly
 * and fall back to an empty list, a new object, zero, false or true when a key is absent. Two more
 * preference files, opened for click-status entries, are touched only by trimClickStatusPrefs.
 */
package com.tortatix.veltavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.net.GsonUtil;
import com.tortatix.veltavo.ui.my.stat.SettingStatistics;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeBean;
import com.tortatix.veltavo.ui.user.common.User;

import java.util.ArrayList;
import java.util.List;

public class SPManager {
    private static final String COMMON_PREFS_NAME = "common";
    private static final String KEY_USER_INFOS = "user_infos";
    private static final String KEY_SETTING_STATISTICS = "setting_statistics";
    private static final String KEY_SETTING_STATISTICS_LAST_UPDATE_TIME = "setting_statistics_last_update_time";
    private static final String KEY_APP_SETTINGS = "app_settings";
    private static final String KEY_INIT_SUBSCRIBE_CATEGORY = "init_subscribe_category";
    private static final String KEY_ALL_CATEGORY_SAVE = "all_category_save";
    private static final String KEY_ALL_HISTORY_FORUM_SEARCH_SAVE = "all_history_forum_search_save";
    private static final String KEY_GAME_SEARCH_HISTORY = "game_search_history";
    private static final String KEY_FIRST_TIME_IN_FORUM = "FIRST_TIME_IN_FORUM";
    private static final String CLICK_SP_FIRST = "CLICK_SP_FIRST";
    private static final String CLICK_SP_SECOND = "CLICK_SP_SECOND";
    private static final String KEY_FIRST_TIME_IN_SUBSCRIBE_AND_SHOW_POP = "FIRST_TIME_IN_SUBSCRIBE_AND_SHOW_POP";
    private static final String KEY_FIRST_TIME_IN_SUBJECT_LIST_AND_SHOW_POP = "FIRST_TIME_IN_SUBJECT_LIST_AND_SHOW_POP";
    private static final String KEY_FIRST_TIME_IN_FORUM_AND_SHOW_POP = "FIRST_TIME_IN_FORUM_AND_SHOW_POP";
    private static final String KEY_IS_FORUM_CATEGORY_FAVOR_EMPTY = "IS_FORUM_CATEGORY_FAVOR_EMPTY";
    private static final String KEY_NOW_TIME = "NOW_TIME";

    /**
     * Created on the first getInstance call and kept for the life of the process; context
     * arguments passed on later calls are ignored.
     */
    private static SPManager instance;
    private Context appContext;

    private SharedPreferences commonPrefs;
    private SharedPreferences clickSpFirstPrefs;
    private SharedPreferences clickSpSecondPrefs;
    /**
     * Shared by every setter, so any put still pending on it is committed by whichever setter
     * commits next.
     */
    private Editor editor;

    private SPManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.commonPrefs = context.getSharedPreferences(COMMON_PREFS_NAME, Context.MODE_PRIVATE);
        this.clickSpFirstPrefs = context.getSharedPreferences(CLICK_SP_FIRST, Context.MODE_PRIVATE);
        this.clickSpSecondPrefs = context.getSharedPreferences(CLICK_SP_SECOND, Context.MODE_PRIVATE);
        editor = commonPrefs.edit();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each build an instance with
     * its own Editor.
     */
    public static synchronized SPManager getInstance(Context context) {
        if (instance == null) {
            instance = new SPManager(context);
        }
        return instance;
    }

    /**
     * A missing key or an empty stored string gives a new empty list; otherwise the JSON array
     * from setGameSearchHistory is parsed in stored order, e.g. ["c","b"] gives a two-item list
     * with "c" first.
     */
    public ArrayList<String> getGameSearchHistory() {
        String result = commonPrefs.getString(KEY_GAME_SEARCH_HISTORY, null);
        return StringUtil.isEmpty(result) ? new ArrayList<String>() : GsonUtil.<ArrayList<String>>fromJsonBuilder(result, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void setAppSettings(int code) {
        editor.putInt(KEY_APP_SETTINGS, code).commit();
    }

    public void setSettingStatisticsLastUpdateTime(long time) {
        editor.putLong(KEY_SETTING_STATISTICS_LAST_UPDATE_TIME, time).commit();
    }

    /**
     * New names go to index 0, so the list is newest first. A name already present is neither
     * added again nor moved: history [b, a] plus "a" stays [b, a], while plus "c" it becomes [c,
     * b, a]. The whole list is rewritten on each call and no size limit is applied.
     */
    public void addGameSearchHistory(Context context, String name) {
        List<String> list = getInstance(context).getGameSearchHistory();
        if (list != null && !list.contains(name)) {
            list.add(0, name);
        }
        getInstance(context).setGameSearchHistory(list);
    }

    /**
     * Null removes the key, so a later getSettingStatistics returns a fresh SettingStatistics
     * rather than old data.
     */
    public void setSettingStatistics(SettingStatistics statistics) {
        if (null == statistics) {
            editor.remove(KEY_SETTING_STATISTICS).commit();
        } else {
            editor.putString(KEY_SETTING_STATISTICS, GsonUtil.toJsonBuilder(statistics, new TypeToken<SettingStatistics>() {
            }.getType())).commit();
        }
    }

    /**
     * The user is stored as JSON; getUserInfos hands back that raw string, not a User object.
     */
    public void setUserInfos(User user) {
        editor.putString(KEY_USER_INFOS, GsonUtil.toJsonBuilder(user, new TypeToken<User>() {
        }.getType())).commit();
    }

    /**
     * The string is stored as given; getInitSubscribeCategory parses it as a JSON array of
     * SubScribeBean, so callers must pass that shape.
     */
    public void setInitSubscribeCategory(String category) {
        editor.putString(KEY_INIT_SUBSCRIBE_CATEGORY, category);
        editor.commit();
    }

    public void setGameSearchHistory(List<String> history) {
        String result = GsonUtil.toJsonBuilder(history, new TypeToken<List<String>>() {
        }.getType());
        editor.putString(KEY_GAME_SEARCH_HISTORY, result);
        editor.commit();
    }

    public void setForumCategoryFavorEmpty(boolean favorEmpty) {
        editor.putBoolean(KEY_IS_FORUM_CATEGORY_FAVOR_EMPTY, favorEmpty);
        editor.commit();
    }

    /**
     * After removal, getGameSearchHistory returns an empty list again.
     */
    public void clearGameSearchHistory() {
        editor.remove(KEY_GAME_SEARCH_HISTORY);
        editor.commit();
    }

    public void setNowTime(long nowTime) {
        editor.putLong(KEY_NOW_TIME, nowTime);
        editor.commit();
    }

    /**
     * Stored as given and later parsed by getAllCategory as a JSON array of SubScribeBean.
     */
    public void setAllCategory(String category) {
        editor.putString(KEY_ALL_CATEGORY_SAVE, category);
        editor.commit();
    }

    public String getUserInfos() {
        return commonPrefs.getString(KEY_USER_INFOS, null);
    }

    /**
     * Stored as given; getAllHistoryForumSearch expects a JSON array of strings when reading it
     * back.
     */
    public void setAllHistoryForumSearch(String category) {
        editor.putString(KEY_ALL_HISTORY_FORUM_SEARCH_SAVE, category);
        editor.commit();
    }

    public SettingStatistics getSettingStatistics() {
        String statisticsJson = commonPrefs.getString(KEY_SETTING_STATISTICS, null);
        // An absent or empty value yields a new default SettingStatistics, so this branch never
        // returns null.
        return StringUtil.isEmpty(statisticsJson) ? new SettingStatistics() : GsonUtil.fromJsonBuilder(statisticsJson, new TypeToken<SettingStatistics>() {
        }.getType());
    }

    public long getSettingStatisticsLastUpdateTime() {
        // 0 means no update time has been recorded.
        return commonPrefs.getLong(KEY_SETTING_STATISTICS_LAST_UPDATE_TIME, 0);
    }

    public int getAppSettings() {
        // 0 when setAppSettings has never run.
        return commonPrefs.getInt(KEY_APP_SETTINGS, 0);
    }

    public ArrayList<SubScribeBean> getInitSubscribeCategory() {
        String result = commonPrefs.getString(KEY_INIT_SUBSCRIBE_CATEGORY, null);
        return StringUtil.isEmpty(result) ? new ArrayList<SubScribeBean>() : GsonUtil.<ArrayList<SubScribeBean>>fromJsonBuilder(result, new TypeToken<ArrayList<SubScribeBean>>() {
        }.getType());
    }

    public ArrayList<SubScribeBean> getAllCategory() {
        String result = commonPrefs.getString(KEY_ALL_CATEGORY_SAVE, null);
        return StringUtil.isEmpty(result) ? new ArrayList<SubScribeBean>() : GsonUtil.<ArrayList<SubScribeBean>>fromJsonBuilder(result, new TypeToken<ArrayList<SubScribeBean>>() {
        }.getType());
    }

    public ArrayList<String> getAllHistoryForumSearch() {
        String result = commonPrefs.getString(KEY_ALL_HISTORY_FORUM_SEARCH_SAVE, null);
        return StringUtil.isEmpty(result) ? new ArrayList<String>() : GsonUtil.<ArrayList<String>>fromJsonBuilder(result, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Only ever writes true; isFirstTimeInForum reports false until this has run once and true
     * after that, and nothing in this class writes false back.
     */
    public void setFirstTimeInForum() {
        editor.putBoolean(KEY_FIRST_TIME_IN_FORUM, true);
        editor.commit();
    }

    public boolean isFirstTimeInForum() {
        return commonPrefs.getBoolean(KEY_FIRST_TIME_IN_FORUM, false);
    }

    public void trimClickStatusPrefs() {
        if (clickSpFirstPrefs.getAll().size() == 500 &&
                clickSpSecondPrefs.getAll().size() < 500) {
            clickSpFirstPrefs.edit();
        }
    }

    /**
     * Same one-way pattern as setFirstTimeInForum: the matching getter defaults to false and turns
     * true for good after the first call.
     */
    public void setFirstTimeInSubjectListAndShowPop() {
        editor.putBoolean(KEY_FIRST_TIME_IN_SUBJECT_LIST_AND_SHOW_POP, true);
        editor.commit();
    }

    public boolean isFirstTimeInSubjectListAndShowPop() {
        return commonPrefs.getBoolean(KEY_FIRST_TIME_IN_SUBJECT_LIST_AND_SHOW_POP, false);
    }

    public void setFirstTimeInSubscribeAndShowPop() {
        editor.putBoolean(KEY_FIRST_TIME_IN_SUBSCRIBE_AND_SHOW_POP, true);
        editor.commit();
    }

    public boolean isFirstTimeInSubscribeAndShowPop() {
        return commonPrefs.getBoolean(KEY_FIRST_TIME_IN_SUBSCRIBE_AND_SHOW_POP, false);
    }

    public void setFirstTimeInForumAndShowPop() {
        editor.putBoolean(KEY_FIRST_TIME_IN_FORUM_AND_SHOW_POP, true);
        editor.commit();
    }

    public boolean isFirstTimeInForumAndShowPop() {
        return commonPrefs.getBoolean(KEY_FIRST_TIME_IN_FORUM_AND_SHOW_POP, false);
    }

    public boolean isForumCategoryFavorEmpty() {
        // Defaults to true, unlike the other flags, so until setForumCategoryFavorEmpty is called
        // the favour list counts as empty.
        return commonPrefs.getBoolean(KEY_IS_FORUM_CATEGORY_FAVOR_EMPTY, true);
    }

    public long getNowTime() {
        // 0 when no time has been stored.
        return commonPrefs.getLong(KEY_NOW_TIME, 0);
    }

}
