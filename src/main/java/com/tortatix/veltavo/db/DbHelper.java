/*
 * Opens the app's SQLite file through OrmLite, creates a table per bean class on first install,
 * and hands out lazily built DAOs for those tables. Callers build the helper with a Context, then
 * call a getter such as getDraftDao. Each getter asks OrmLite for its DAO once and keeps it in a
 * field, so later calls return the same object. onCreate builds the tables on a fresh database,
 * while onUpgrade adds only the ProductInfo and PhotoItemBean tables to an existing one.
 */
package com.tortatix.veltavo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;
import com.tortatix.veltavo.ui.forum.bean.Draft;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.veltavo.ui.forum.bean.SearchForum;
import com.tortatix.veltavo.ui.forum.bean.ThreadBean;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateBean;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;
import com.tortatix.veltavo.ui.trade.bean.PhotoItemBean;
import com.tortatix.veltavo.ui.trade.bean.ProductInfo;
import com.tortatix.veltavo.ui.user.profile.bean.Subject;

import java.sql.SQLException;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; changing it makes the app open a different, empty
     * database.
     */
    public static final String DATABASE_NAME = "data.db";
    /**
     * Raising this number makes the platform call onUpgrade on the next open, and onUpgrade
     * compares newVersion against this value.
     */
    public static final int DATABASE_VERSION = 4;

    /**
     * DAO cache fields, each null until its getter first runs and then reused for the life of this
     * helper.
     */
    private Dao<Forum, String> mFavorForumDao;
    private Dao<SearchForum, String> mSuggestForumDao;
    private Dao<Draft, String> mDraftDao;
    private Dao<AttachItem, String> mAttachDao;
    private Dao<NewsBean, String> mNewsDao;
    private Dao<Subject, String> mSubjectDao;
    private Dao<ThreadBean, String> mThreadDao;
    private Dao<GameEvaluateBean, String> mGameEvaluateDao;
    private Dao<SearchThread, String> mSearchThreadDao;
    private Dao<ProductInfo, String> mProducInfoDao;
    private Dao<PhotoItemBean, String> mPhotoItemBeanDao;

    public DbHelper(Context context) {
        // Passing null as the cursor factory selects the platform's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the DAO from AttachItem's mapping on the first call. If OrmLite throws SQLException,
     * the field stays null and the next call tries again.
     */
    public Dao<AttachItem, String> getAttachDao() throws SQLException {
        if (mAttachDao == null) {
            mAttachDao = getDao(AttachItem.class);
        }
        return mAttachDao;
    }

    public Dao<Draft, String> getDraftDao() throws SQLException {
        if (mDraftDao == null) {
            mDraftDao = getDao(Draft.class);
        }
        return mDraftDao;
    }

    public Dao<Forum, String> getFavorForumDao() throws SQLException {
        if (mFavorForumDao == null) {
            mFavorForumDao = getDao(Forum.class);
        }
        return mFavorForumDao;
    }

    public Dao<NewsBean, String> getNewsDao() throws SQLException {
        if (mNewsDao == null) {
            mNewsDao = getDao(NewsBean.class);
        }
        return mNewsDao;
    }

    public Dao<SearchForum, String> getSearchForumDao() throws SQLException {
        if (mSuggestForumDao == null) {
            mSuggestForumDao = getDao(SearchForum.class);
        }
        return mSuggestForumDao;
    }

    public Dao<SearchThread, String> getSearchThreadDao() throws SQLException {
        if (mSearchThreadDao == null) {
            mSearchThreadDao = getDao(SearchThread.class);
        }
        return mSearchThreadDao;
    }

    public Dao<Subject, String> getSubjectDao() throws SQLException {
        if (mSubjectDao == null) {
            mSubjectDao = getDao(Subject.class);
        }
        return mSubjectDao;
    }

    public Dao<ThreadBean, String> getThreadDao() throws SQLException {
        if (mThreadDao == null) {
            mThreadDao = getDao(ThreadBean.class);
        }
        return mThreadDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // A SQLException is logged and swallowed, so tables after the failing one are not created,
        // yet the database still opens.
        try {
            TableUtils.createTable(connectionSource, Forum.class);
            TableUtils.createTable(connectionSource, SearchForum.class);
            TableUtils.createTable(connectionSource, SearchThread.class);
            TableUtils.createTable(connectionSource, Draft.class);
            TableUtils.createTable(connectionSource, AttachItem.class);
            TableUtils.createTable(connectionSource, NewsBean.class);
            TableUtils.createTable(connectionSource, Subject.class);
            TableUtils.createTable(connectionSource, ThreadBean.class);
            TableUtils.createTable(connectionSource, GameEvaluateBean.class);
            TableUtils.createTable(connectionSource, ProductInfo.class);
            TableUtils.createTable(connectionSource, PhotoItemBean.class);
            TableUtils.createTable(connectionSource, SearchThread.class);
        } catch (SQLException e) {
            Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    /**
     * The platform calls this when the stored version is below DATABASE_VERSION. With the constant
     * at 4, the branch runs for any older file: both 2→4 and 3→4 create the ProductInfo and
     * PhotoItemBean tables. No other table is altered or dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (newVersion == DATABASE_VERSION) {
            // A failure on ProductInfo also skips PhotoItemBean. The error is only logged, so the
            // upgrade returns normally and the file is still stamped with the new version.
            try {
                TableUtils.createTable(connectionSource, ProductInfo.class);
                TableUtils.createTable(connectionSource, PhotoItemBean.class);
            } catch (SQLException e) {
                Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
            }
        }
    }

    public Dao<GameEvaluateBean, String> getGameEvaluateDao() throws SQLException {
        if(mGameEvaluateDao==null){
            mGameEvaluateDao = getDao(GameEvaluateBean.class);
        }
        return mGameEvaluateDao;
    }

    public Dao<ProductInfo, String> getProductInfoDao() throws SQLException {
        if (mProducInfoDao == null) {
            mProducInfoDao = getDao(ProductInfo.class);
        }
        return mProducInfoDao;
    }

    public Dao<PhotoItemBean, String> getPhotoItemBeanDao() throws SQLException {
        if (mPhotoItemBeanDao == null) {
            mPhotoItemBeanDao = getDao(PhotoItemBean.class);
        }
        return mPhotoItemBeanDao;
    }
}
