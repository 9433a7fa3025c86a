/*
 * Process-wide holder of the logged-in User. The first getInstance reads the stored JSON from
 * SPManager, and login and logout replace the in-memory user and write it straight back. login
 * also marks SettingStatisticsManager dirty, and logout does not.
 */
package com.tortatix.veltavo.ui.user.common;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.net.GsonUtil;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;

/** The logged-in user, kept across restarts in SPManager's user_infos. */
public class UserManager {
    private static UserManager instance;

    private final Context context;
    private User user;

    private UserManager(Context context) {
        // The application context is kept, so the singleton does not hold on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
        user = GsonUtil.fromJsonBuilder(SPManager.getInstance(this.context).getUserInfos(), User.class);
    }

    /**
     * Only the first call's context is used, and every later call returns the same instance.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /**
     * A user whose token is empty counts as logged out.
     */
    public boolean isLoggedIn() {
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    /** The logged-in user, or null. */
    public User getUser() {
        return user;
    }

    public void login(User user) {
        this.user = user;
        saveUser();
        SettingStatisticsManager.getInstance(context).markDirty();
    }

    public void logout() {
        user = null;
        saveUser();
    }

    /** Stores the user after a change to it. */
    public void saveUser() {
        SPManager.getInstance(context).setUserInfos(user);
    }
}
