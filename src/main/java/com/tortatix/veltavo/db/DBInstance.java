/*
 * Keeps one shared access point to the app's ORMLite database for drafts and their attachments,
 * products and their photos, favourite forums, search history, news, subjects and game
 * evaluations. Most public methods hold the shared lock, call openHelper, take a DAO from
 * dbHelper, run a lookup, upsert or delete, and log any SQLException through LogUtils before
 * returning a fallback value. Many methods close the helper in finally only when their own
 * openHelper call opened it. This lets nested calls, such as getDraft calling getAttaches, reuse
 * the outer caller's helper. The forum and search methods always close it. Some inserts and
 * deletes also adjust counters in SettingStatisticsManager.
 */
package com.tortatix.veltavo.db;

import android.content.Context;

import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;
import com.tortatix.veltavo.ui.forum.bean.Draft;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.veltavo.ui.forum.bean.SearchForum;
import com.tortatix.veltavo.ui.forum.bean.ThreadBean;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateBean;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;
import com.tortatix.veltavo.ui.trade.bean.PhotoItemBean;
import com.tortatix.veltavo.ui.trade.bean.ProductInfo;
import com.tortatix.veltavo.ui.user.profile.bean.Subject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class DBInstance {
    /**
     * Prefix used by every LogUtils.error call in the catch blocks below.
     */
    private static final String TAG = "DBInstance";
    /**
     * DB Helper
     */
    private DbHelper dbHelper;
    /**
     * Lazily created singleton, read and written only inside the synchronized getInstance.
     */
    private static DBInstance instance;
    /**
     * 关注的版块的Dao
     */
    private Dao<Forum, String> forumDao;
    /**
     * 用户搜索的结果
     */
    private Dao<SearchForum, String> searchForumDao;
    /**
     * 用户搜索帖子的历史
     */
    private Dao<SearchThread, String> searchThreadDao;
    /**
     * 草稿数据库
     */
    private Dao<Draft, String> draftDao;
    /**
     * 草稿图片数据库
     */
    private Dao<AttachItem, String> attachDao;

    /**
     * 新闻表的dao
     */
    private Dao<NewsBean, String> newsDao;
    /**
     * 帖子表的dao
     */
    private Dao<Subject, String> subjectDao;
    /**
     * 网游说说帖子表的dao
     */
    private Dao<ThreadBean, String> threadDao;
    /**
     * 游戏点评表的dao
     */
    private Dao<GameEvaluateBean,String>gameEvaluateDao;

    /**
     * 易游数据库
     */
    private Dao<ProductInfo,String>productInfoDao;
    /**
     * 易游图片数据库dao
     */
    private Dao<PhotoItemBean,String>photoItemBeanDao;
    /**
     * The application context from the constructor. It is passed to OpenHelperManager.getHelper
     * and to SettingStatisticsManager.getInstance.
     */
    private Context appContext;

    /**
     * Monitor that every data method holds while it uses dbHelper and the DAO fields. Java
     * monitors are reentrant, so clearDraft, getProductInfo and others can call methods here that
     * take the same lock again on the same thread.
     */
    private final Object lock = new Object();

    private DBInstance(Context context) {
        // Keeping the application context instead of the caller's Context means the long-lived
        // singleton does not hold on to a shorter-lived component.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取数据库
     */
    public static synchronized DBInstance getInstance(Context context) {
        // Only the first caller's context is used. Later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new DBInstance(context);
        }
        return instance;
    }

    /**
     * escape search string
     */
    public static String escapeSearchText(String searchText) {
        // Each listed character gets a "/" prefix; for example "[x]" becomes "/[x/]". The input
        // must not be null. A "/" itself is doubled first, as it is the escape character.
        searchText = searchText.replace("/", "//");
        searchText = searchText.replace("[", "/[");
        searchText = searchText.replace("]", "/]");
        searchText = searchText.replace("&", "/&");
        searchText = searchText.replace("(", "/(");
        searchText = searchText.replace(")", "/)");
        searchText = searchText.replace("_", "/_");
        // % and _ are the SQL LIKE wildcards. Prefixing them lets searchSuggestForums and
        // searchThreads match them literally with ESCAPE '/', for example "50%" becomes "50/%".
        searchText = searchText.replace("%", "/%");
        return searchText;
    }


    /**
     * 打开数据库帮助类，返回本次调用是否新打开
     */
    private synchronized boolean openHelper() {
        boolean createdNow = false;
        // A new helper is fetched when none exists or the previous one is no longer open. When an
        // outer method already opened it, this returns false, so the nested method skips
        // closeHelper and leaves the outer method's helper in place.
        if (dbHelper == null || !dbHelper.isOpen()) {
            // Pairs with the OpenHelperManager.releaseHelper call in closeHelper.
            dbHelper = OpenHelperManager.getHelper(appContext, DbHelper.class);
            createdNow = true;
        }
        return createdNow;
    }

    /**
     * Drops the cached DAO references so the next method fetches them again from a fresh helper.
     * It then closes and releases the helper and clears ORMLite's DAO cache. Afterwards dbHelper
     * is null, so any data access must pass through openHelper first.
     */
    private synchronized void closeHelper() {
        forumDao = null;
        searchForumDao = null;
        searchThreadDao = null;
        draftDao = null;
        attachDao = null;
        newsDao = null;
        subjectDao = null;
        // dbHelper must be non-null here. Each caller has just run openHelper in the same method.
        dbHelper.close();
        dbHelper = null;
        gameEvaluateDao = null;
        OpenHelperManager.releaseHelper();
        // Clears ORMLite's global DAO cache, so DAOs tied to the released helper are not handed
        // out again by later getXxxDao calls.
        DaoManager.clearCache();
    }

    /**
     * 从数据库里获取草稿
     */
    public Draft getDraft(long draftId) {
        boolean createdNow =false;
        synchronized (lock) {
            try {
                // True only when this call opened the helper. When clearDraft calls in with the
                // helper already open, this is false and the finally block leaves the helper open
                // for clearDraft.
                createdNow = openHelper();
                draftDao = dbHelper.getDraftDao();
                // The primary key is looked up as text, so the long id becomes a string, for
                // example 42 becomes "42".
                Draft draft = draftDao.queryForId("" + draftId);
                if(draft != null){
                    // getAttaches takes the lock again, sees the helper open and does not close
                    // it. It filters attachments by the same draft id string.
                    draft.setAttaches(getAttaches("" + draftId));
                }
                return draft;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "getDraft:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    this.closeHelper();
                }
            }
           // Reached only after an SQLException has been logged.
           return null;
        }
    }

    /**
     * 从数据库里获取某个版块的信息
     */
    public Forum getFavorForum(String fid) {
        synchronized (lock) {
            try {
                // The return value is not kept, because finally closes the helper whatever
                // openHelper reported.
                openHelper();
                forumDao = dbHelper.getFavorForumDao();
                return forumDao.queryForId(fid);
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "getFavorForum:" + sqlError.getMessage());
            } finally {
                closeHelper();
            }
            return null;
        }
    }

    /**
     * 获取点评
     */
    public GameEvaluateBean getGameEvaluate(String gameId,String userId){
        boolean createdNow = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                gameEvaluateDao = dbHelper.getGameEvaluateDao();
                QueryBuilder<GameEvaluateBean,String> builder = gameEvaluateDao.queryBuilder();
                // userId is bound as a prepared-statement parameter through SelectArg, while
                // gameId is passed to eq directly.
                SelectArg swapArg = new SelectArg(userId);
                builder.where().eq("gameid",gameId).and().eq("userid",swapArg);
                List<GameEvaluateBean> gameEvaluateBeanList = builder.query();
                // When several rows match both ids, only the first returned row is used. No
                // ordering is set, so the database decides which row that is.
                if(gameEvaluateBeanList!=null&&gameEvaluateBeanList.size()>0){
                    return gameEvaluateBeanList.get(0);
                }
            }catch (SQLException sqlError) {
                LogUtils.error(TAG, "getSubject:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
        }
        // null when no row matches or after a logged SQLException.
        return null;
    }

    public void saveDraft(Draft draft) {
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                draftDao = dbHelper.getDraftDao();
                // The lookup by draft id decides between insert and update. This keeps a second
                // save of the same draft from creating a duplicate row.
                Draft tempDraft = draftDao.queryForId("" + draft.getDraftId());
                if (tempDraft == null) {
                    // create returns the number of inserted rows. The pending counter goes up only
                    // for a newly inserted draft, and clearDraft lowers it when a draft row is
                    // deleted.
                    if(draftDao.create(draft)>0){
                        //草稿描述记录的时候加一
                        SettingStatisticsManager.getInstance(appContext).incrementPending();
                    }
                } else {
                    draftDao.update(draft);
                }
                // Attachments are saved on both the insert and update paths. saveAttaches takes
                // the lock again, reuses this helper and stamps each item with this draft's id.
                saveAttaches(draft.getAttaches(), draft.getDraftId());
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveDraft:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
    }

    public void saveFavorForum(Forum forum) {
        synchronized (lock) {
            try {
                openHelper();
                forumDao = dbHelper.getFavorForumDao();
                // Looks up by fid to choose insert or update. closeHelper in finally runs whether
                // or not this call opened the helper.
                Forum tempForum = forumDao.queryForId(forum.fid);
                if (tempForum == null) {
                    forumDao.create(forum);
                } else {
                    forumDao.update(forum);
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveFavorForum:" + sqlError.getMessage());
            } finally {
                closeHelper();
            }
        }
    }

    /**
     * 保存点评
     */
    public void saveGameEvaluate(GameEvaluateBean gameEvaluateBean){
        boolean createdNow = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                gameEvaluateDao = dbHelper.getGameEvaluateDao();
                // Existence is checked by the game id alone, turned into a string, for example
                // game id 7 is looked up as "7". getGameEvaluate, by contrast, matches both game
                // id and user id.
                GameEvaluateBean tempGameEvaluateBean = gameEvaluateDao.queryForId(""+gameEvaluateBean.getGameId());
                if(tempGameEvaluateBean == null){
                    // Only a newly inserted row raises the attention counter. deleteGameEvaluate
                    // lowers it after a one-row delete.
                    if(gameEvaluateDao.create(gameEvaluateBean)>0){
                        SettingStatisticsManager.getInstance(appContext).addAttention();
                    }
                }else {
                    gameEvaluateDao.update(gameEvaluateBean);
                }
            }catch (SQLException sqlError) {
                LogUtils.error(TAG, "addSubject:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
        }
    }

    /**
     * 保存新闻
     */
    public void saveNews(NewsBean news) {
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                newsDao = dbHelper.getNewsDao();
                // news_id is the lookup key. Overwriting an existing row leaves the attention
                // counter unchanged, and deleteNews lowers it again.
                NewsBean tempNews = newsDao.queryForId(news.news_id);
                if (tempNews == null) {
                    if(newsDao.create(news)>0){
                        SettingStatisticsManager.getInstance(appContext).addAttention();
                    }
                } else {
                    newsDao.update(news);
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "addNews:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
    }

    /**
     * 保存易游帖子资料
     */
    public void saveProductInfo(ProductInfo productInfo){
        synchronized (lock){
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                productInfoDao = dbHelper.getProductInfoDao();
                // Products are keyed by their id as a string, for example 15 becomes "15". Product
                // saves do not touch SettingStatisticsManager.
                ProductInfo tempProductInfo = productInfoDao.queryForId("" + productInfo.getProductId());
                if(tempProductInfo == null){
                    productInfoDao.create(productInfo);
                }else{
                    productInfoDao.update(productInfo);
                }
                // Photos are written after the product row on both paths. savePhotos reuses this
                // helper and tags each photo with the product id, which getPhotos filters on.
                savePhotos(productInfo.getPhotoItemBeenList(),productInfo.getProductId());
            }catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveProductInfo:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
    }

    /**
     * 保存帖子
     */
    public void saveSubject(Subject subject) {
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                subjectDao = dbHelper.getSubjectDao();
                // tid is turned into a string key. The attention counter rises only when a new
                // subject row is inserted, and deleteSubject lowers it again.
                Subject tempSubject = subjectDao.queryForId("" + subject.getTid());
                if (tempSubject == null) {
                    if(subjectDao.create(subject)>0){
                        SettingStatisticsManager.getInstance(appContext).addAttention();
                    }
                } else {
                    subjectDao.update(subject);
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "addSubject:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
    }

    public void saveAttaches(List<AttachItem> attaches, long draftId) {
        boolean createdNow = false;
        synchronized (lock) {
            try {
                // The helper is opened before the null check. A null list therefore still runs
                // finally, which closes the helper if this call opened it.
                createdNow = openHelper();
                attachDao = dbHelper.getAttachDao();
                // A null list does nothing, and an empty list skips the loop. Both leave the
                // method without an error.
                if (attaches == null) {
                    return;
                }
                for (AttachItem item : attaches) {
                    // Existence is decided by the item's databaseId. The item is then written with
                    // the given draftId so that getAttaches can find it by that column.
                    AttachItem tempItem = attachDao.queryForId("" + item.getDatabaseId());
                    item.setDraftId(draftId);
                    if (tempItem == null) {
                        attachDao.create(item);
                    } else {
                        attachDao.update(item);
                    }
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveAttaches:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }

        }
    }

    /**
     * 清除所有关注的版块
     */
    public boolean clearAllFavorForums() {
        synchronized (lock) {
            try {
                openHelper();
                forumDao = dbHelper.getFavorForumDao();
                // Loads every favourite forum and deletes them as one collection. The result is
                // true whenever no SQLException occurs, even for an already empty table.
                List<Forum> list = forumDao.queryBuilder().query();
                forumDao.delete(list);
                return true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAllFavorForum:" + sqlError.getMessage());
                return false;
            } finally {
                closeHelper();
            }
        }
    }

    public boolean saveSearchForum(SearchForum forum) {
        // Wraps the single forum in a one-element list so it shares the upsert path and the
        // true/false result of saveSearchForums.
        ArrayList<SearchForum> list = new ArrayList<>();
        list.add(forum);
        return saveSearchForums(list);
    }

    public boolean saveSearchForums(ArrayList<SearchForum> suggestForumList) {
        synchronized (lock) {
            try {
                openHelper();
                searchForumDao = dbHelper.getSearchForumDao();
                SearchForum tempSuggestForum;
                // Each entry is upserted by fid. An SQLException stops the loop and returns false.
                // Entries written before the failing one are not undone here.
                for (int i = 0; i < suggestForumList.size(); i++) {
                    tempSuggestForum = searchForumDao.queryForId(suggestForumList.get(i).fid);
                    if (tempSuggestForum == null) {
                        searchForumDao.create(suggestForumList.get(i));
                    } else {
                        searchForumDao.update(suggestForumList.get(i));
                    }
                }
                return true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveSuggestForumList:" + sqlError.getMessage());
                return false;
            } finally {
                closeHelper();
            }
        }
    }

    /**
     * Upserts each thread by tid, so threads seen in search results come back as suggestions
     * (searchThreads).
     */
    public boolean saveSearchThreads(List<SearchThread> threads) {
        synchronized (lock) {
            try {
                openHelper();
                searchThreadDao = dbHelper.getSearchThreadDao();
                for (SearchThread thread : threads) {
                    // createOrUpdate does the lookup and the insert-or-update in one DAO call,
                    // unlike the queryForId-then-choose pattern used elsewhere.
                    searchThreadDao.createOrUpdate(thread);
                }
                return true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveSearchThreads:" + sqlError.getMessage());
                return false;
            } finally {
                closeHelper();
            }
        }
    }

    public boolean clearAttaches(List<AttachItem> attaches) {
        // null means there is nothing to delete and counts as success, without taking the lock or
        // opening the helper.
        if(attaches == null){
            return true;
        }
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                attachDao = dbHelper.getAttachDao();
                for(AttachItem item:attaches){
                    // Each item must remove exactly one row. The first item that does not stops
                    // the loop with false, and later items are left in the table.
                    if(attachDao.delete(item)!=1){
                        return false;
                    }
                }
                return true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAttaches:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }

        }
        // Reached only after a logged SQLException.
        return false;
    }

    /**
     * 获取数据库里的版块信息
     */
    public List<Forum> getFavorForumList() {
        // An empty timeLine makes queryFavorForums skip its filter, so this returns up to 50
        // forums, newest timeLine first.
        return queryFavorForums("");
    }

    public void savePhotos(List<PhotoItemBean>photoLists,long productId){
        boolean createdNow = false;
        synchronized (lock) {
            try {
                createdNow = openHelper();
                photoItemBeanDao = dbHelper.getPhotoItemBeanDao();
                // The helper is opened before this check, so a null list still reaches finally. An
                // empty list skips the loop.
                if (photoLists == null) {
                    return;
                }
                for (PhotoItemBean item : photoLists) {
                    // The lookup is by the photo's databaseId. productId is stamped afterwards so
                    // that getPhotos can later filter on it.
                    PhotoItemBean tempItem = photoItemBeanDao.queryForId("" + item.getDatabaseId());
                    item.setProductId(productId);
                    if (tempItem == null) {
                        photoItemBeanDao.create(item);
                    } else {
                        photoItemBeanDao.update(item);
                    }
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "savePhotos:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
    }

    public boolean clearDraft(long draftId) {
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                draftDao = dbHelper.getDraftDao();
                // getDraft takes the lock again, finds the helper already open and so leaves it
                // open. It loads the draft together with its attachments, which clearAttaches
                // needs below.
                Draft draft = getDraft(draftId);
                if(draft!=null){
                    // The pending counter is lowered and the attachments deleted only after
                    // exactly one draft row was removed. The result is then whatever clearAttaches
                    // returns.
                    if(draftDao.delete(draft)==1){
                        //草稿描述记录的时候减一
                        SettingStatisticsManager.getInstance(appContext).decrementPending();
                        return clearAttaches(draft.getAttaches());
                    }else{
                        return false;
                    }
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearDraft:" + sqlError.getMessage());
                return false;
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
            // Reached when no draft has this id, so a missing draft reports false.
            return false;
        }
    }

    public boolean deleteFavorForum(String fid) {
        synchronized (lock) {
            boolean isSuccess = false;
            try {
                openHelper();
                forumDao = dbHelper.getFavorForumDao();
                // deleteById returns the number of rows removed. Only exactly one counts as
                // success, so an unknown fid gives false.
                if (forumDao.deleteById(fid) == 1) {
                    isSuccess = true;
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAllFavorForum:" + sqlError.getMessage());
                isSuccess = false;
            } finally {
                closeHelper();
            }
            return isSuccess;
        }
    }

    /**
     * 删除点评
     */
    public boolean deleteGameEvaluate(String gameId){
        boolean createdNow = false;
        boolean isSuccess = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                gameEvaluateDao = dbHelper.getGameEvaluateDao();
                // Looks up by gameId alone. A missing row leaves isSuccess false and the attention
                // counter untouched.
                GameEvaluateBean gameEvaluateBean = gameEvaluateDao.queryForId(gameId);
                if(gameEvaluateBean!=null){
                    isSuccess = gameEvaluateDao.delete(gameEvaluateBean)==1;
                    if(isSuccess){
                        SettingStatisticsManager.getInstance(appContext).decrementAttention();
                    }
                }
            }catch (SQLException sqlError) {
                LogUtils.error(TAG, "deleteSubject:" + sqlError.getMessage());
                isSuccess = false;
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
            return isSuccess;
        }
    }


    public boolean clearPhotos(List<PhotoItemBean>photos){
        // null counts as success with nothing deleted, before any lock or helper work.
        if(photos == null){
            return true;
        }
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                photoItemBeanDao = dbHelper.getPhotoItemBeanDao();
                for (PhotoItemBean item : photos) {
                    // Every photo must delete exactly one row. The first one that does not ends
                    // the loop with false.
                    if(photoItemBeanDao.delete(item)!=1){
                        return false;
                    }
                }
                return true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearPhotos:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
            return false;
        }
    }

    public ProductInfo getProductInfo(long productId /*帖子id*/) {
       boolean createdNow =false;
        synchronized (lock) {
            try {
                createdNow = openHelper();
                productInfoDao = dbHelper.getProductInfoDao();
                // The id is looked up as text, for example 15 becomes "15".
                ProductInfo productInfo = productInfoDao.queryForId(""+ productId);
                if(productInfo != null){
                    // getPhotos runs inside this call's helper and fills the photo list that
                    // clearProductInfo later relies on.
                    productInfo.setPhotoItemBeenList(getPhotos(productId+""));
                }
                return productInfo;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "getProductInfo:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    this.closeHelper();
                }
            }
            return null;
        }
    }

    /**
     * Query favor forums
     */
    public List<Forum> queryFavorForums(String timeLine) {
        List<Forum> list = new ArrayList<>();
        synchronized (lock) {
            try {
                openHelper();
                forumDao = dbHelper.getFavorForumDao();
                QueryBuilder<Forum, String> queryBuilder = forumDao.queryBuilder();
                // With a non-empty timeLine, only rows whose timeLine column compares greater than
                // or equal to it are kept.
                if (!StringUtil.isEmpty(timeLine)) {
                    queryBuilder.where().ge("timeLine", timeLine);
                }
                // false means descending order, so the newest timeLine comes first. The limit of
                // 50 then keeps at most the first fifty rows.
                queryBuilder.orderBy("timeLine", false);
                queryBuilder.limit(50);
                PreparedQuery<Forum> query = queryBuilder.prepare();
                list = forumDao.query(query);
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveFavorForum:" + sqlError.getMessage());
            } finally {
                closeHelper();
            }
            // An empty list is returned on error, because list keeps its initial value.
            return list;
        }
    }

    /**
     * 清空所有易游帖子资料
     */
    public boolean clearAllProductInfos(){
        boolean isSuccess = false;
        boolean createdNow = false;
        synchronized (lock) {
            try {
                createdNow = openHelper();
                productInfoDao = dbHelper.getProductInfoDao();
                // The product rows are loaded before the photos are cleared. clearAllPhotos takes
                // the lock again and reuses this helper.
                List<ProductInfo> list = productInfoDao.queryBuilder().query();
                // Product rows are deleted only if clearAllPhotos succeeds. Success also needs
                // delete to report more than zero rows, so an already empty table gives false.
                if (clearAllPhotos()&& productInfoDao.delete(list) > 0) {
                    isSuccess = true;
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAllDrafts:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
            return isSuccess;
        }
    }
    /**
     * 获取草稿列表
     */
    public List<Draft> getDraftList() {
        List<Draft> list = new ArrayList<Draft>();
        boolean createdNow = false;
        synchronized (lock) {
            try {
                createdNow = this.openHelper();
                draftDao = dbHelper.getDraftDao();
                QueryBuilder<Draft, String> queryBuilder = draftDao.queryBuilder();
                // false means descending, so the newest draft comes first. There is no limit, and
                // attachments are not loaded here, unlike in getDraft.
                queryBuilder.orderBy("time", false);
                PreparedQuery<Draft> query = queryBuilder.prepare();
                list = draftDao.query(query);
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "getDraftList:" + sqlError.getMessage());
            } finally {
                if(createdNow){
                    this.closeHelper();
                }
            }
        }
        return list;
    }

    /**
     * 查询用户联想过的结果
     */
    public List<SearchForum> searchSuggestForums(String keyWord) {
        synchronized (lock) {
            try {
                openHelper();
                searchForumDao = dbHelper.getSearchForumDao();
                // Escaping must match the ESCAPE '/' clause below. Otherwise a typed % or _ would
                // act as a wildcard.
                keyWord = escapeSearchText(keyWord);
                QueryBuilder<SearchForum, String> queryBuilder = searchForumDao.queryBuilder();
                // Surrounding the text with % gives a substring match, for example "a_b" becomes
                // "%a/_b%". The pattern is bound as a parameter through SelectArg.
                queryBuilder.where().raw("title LIKE ? ESCAPE '/'", new SelectArg("title", "%" + keyWord + "%"));
                return queryBuilder.query();
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveSuggestForumList:" + sqlError.getMessage());
            } finally {
                closeHelper();
            }
            // An empty list stands for both "no match" and "SQLException logged".
            return new ArrayList<>();
        }
    }

    /**
     * 清空易游帖子资料某一个
     */
    public boolean clearProductInfo(long productId){
        boolean isSuccess = false;
        boolean createdNow = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                productInfoDao = dbHelper.getProductInfoDao();
                // getProductInfo takes the lock again and loads the product with its photo list,
                // which clearPhotos needs after the product row is gone.
                ProductInfo productInfo = getProductInfo(productId);
                if(productInfo!=null){
                    // Photos are deleted only when exactly one product row was removed. The final
                    // result is clearPhotos's result.
                    if(productInfoDao.delete(productInfo)==1){
                        isSuccess = clearPhotos(productInfo.getPhotoItemBeenList());
                    }else{
                        isSuccess = false;
                    }

                }
            }catch (SQLException sqlError){
                LogUtils.error(TAG, "clearProductInfo:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
            return isSuccess;
        }
    }

    /**
     * 查询用户联想过的结果
     */
    public List<SearchThread> searchThreads(String keyWord) {
        synchronized (lock) {
            try {
                openHelper();
                searchThreadDao = dbHelper.getSearchThreadDao();
                // Same escaping and substring match as searchSuggestForums, applied to the subject
                // column of the saved search threads.
                keyWord = escapeSearchText(keyWord);
                QueryBuilder<SearchThread, String> queryBuilder = searchThreadDao.queryBuilder();
                queryBuilder.where().raw("subject LIKE ? ESCAPE '/'", new SelectArg("subject", "%" + keyWord + "%"));
                return queryBuilder.query();
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "saveSuggestForumList:" + sqlError.getMessage());
            } finally {
                closeHelper();
            }
            return new ArrayList<>();
        }
    }
    /**
     * 清空所有附件表
     */
    public boolean clearAllAttaches() {
        boolean isSuccess = false;
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                attachDao = dbHelper.getAttachDao();
                List<AttachItem> list = attachDao.queryBuilder().query();
                // Returns true once the delete ran without an SQLException, whether or not any
                // rows existed. clearAllDrafts depends on this to go on to the drafts.
                attachDao.delete(list);
                isSuccess = true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAllAttaches:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 清空所有草稿表
     */
    public boolean clearAllDrafts() {
        boolean isSuccess = false;
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                draftDao = dbHelper.getDraftDao();
                // Drafts are loaded first. Through the short-circuit &&, they are deleted only
                // when clearAllAttaches succeeded. Success also needs at least one draft row
                // deleted, so an empty draft table gives false.
                List<Draft> list = draftDao.queryBuilder().query();
                //清空所有附件
                if (clearAllAttaches()&&draftDao.delete(list) > 0) {
                    isSuccess = true;
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAllProducts:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
        return isSuccess;
    }

    public Draft getDraftByFid(String fid){
        boolean createdNow = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                draftDao = dbHelper.getDraftDao();
                // queryForEq on fid can match several drafts. Only the first is returned, without
                // its attachments and with no ordering set.
                List<Draft> list = draftDao.queryForEq("fid",fid);
                return list.isEmpty()?null:list.get(0);
            }catch (SQLException sqlError){
                LogUtils.error(TAG, "getDraft:" + sqlError.getMessage());
            }finally {
               if(createdNow){
                   closeHelper();
               }
            }
        }
        return null;
    }

    /**
     * 清空所有易游图片表
     */
    public boolean clearAllPhotos() {
        boolean isSuccess = false;
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                photoItemBeanDao = dbHelper.getPhotoItemBeanDao();
                // Deletes every photo row as one collection. clearAllProductInfos only deletes
                // products after this returns true.
                List<PhotoItemBean> list = photoItemBeanDao.queryBuilder().query();
                photoItemBeanDao.delete(list);
                isSuccess = true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAllPhotos:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 获取帖子列表
     */
    public List<Subject> getSubjectList() {
        List<Subject>subjectList = new ArrayList<Subject>();
        boolean createdNow = false;
        synchronized (lock) {
            try {
                createdNow = openHelper();
                subjectDao = dbHelper.getSubjectDao();
                QueryBuilder<Subject,String> queryBuilder = subjectDao.queryBuilder();
                // Unfiltered and unordered query of every subject row. The list stays empty on
                // error.
                subjectList = subjectDao.query(queryBuilder.prepare());
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "getSubjectList:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
        }
        return subjectList;
    }

    /**
     * 获取草稿的所有附件列表
     */
    public List<AttachItem> getAttaches(String draftId){
        List<AttachItem> attachItemList = new ArrayList<>();
        boolean createdNow = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                attachDao = dbHelper.getAttachDao();
                QueryBuilder<AttachItem,String> queryBuilder = attachDao.queryBuilder();
                // A draftId that StringUtil.isEmpty treats as empty drops the filter, so
                // attachments of all drafts are returned.
                if(!StringUtil.isEmpty(draftId)){
                    queryBuilder.where().eq("draftId",draftId);
                }
                // true means ascending, so the oldest attachment by time comes first.
                queryBuilder.orderBy("time",true);
                attachItemList = queryBuilder.query();
            }catch (SQLException sqlError){
                LogUtils.error(TAG, "getAttaches:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
        }
        return attachItemList;
    }

    /**
     *获取最后一条易游帖子
     */

    public ProductInfo getLatestProductInfo(String type){
        ProductInfo latestProductInfo = null;
        boolean createdNow = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                productInfoDao = dbHelper.getProductInfoDao();
                QueryBuilder<ProductInfo,String>queryBuilder = productInfoDao.queryBuilder();
                if(!StringUtil.isEmpty(type)){
                    queryBuilder.where().eq("actionType",type);
                }
                // Descending productId makes the highest id count as the latest. The whole
                // matching list is loaded and only its first entry is kept.
                queryBuilder.orderBy("productId",false);
                List<ProductInfo>productInfoList = queryBuilder.query();
                latestProductInfo = productInfoList.isEmpty()? null : productInfoList.get(0);
                if(latestProductInfo!=null){
                    // Photos are attached only when a product was found. They load through the
                    // helper this call already holds.
                    latestProductInfo.setPhotoItemBeenList(getPhotos(""+latestProductInfo.getProductId()));
                }
            }catch (SQLException sqlError){
                LogUtils.error(TAG, "getProductInfo:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
        }
        return latestProductInfo;
    }
    /**
     * 清空所有帖子
     */
    public boolean clearAllSubjects() {
        boolean isSuccess = false;
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                subjectDao = dbHelper.getSubjectDao();
                List<Subject> list = subjectDao.queryBuilder().query();
                // Deletes all subject rows as one collection. true means no SQLException occurred,
                // even when the table was empty.
                subjectDao.delete(list);
                isSuccess = true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAllSubject:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 获取所有易游列表的图片
     *
     */

    public ArrayList<PhotoItemBean>getPhotos(String productId){
        ArrayList<PhotoItemBean>photoItemBeanList = new ArrayList<>();
        boolean createdNow = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                photoItemBeanDao = dbHelper.getPhotoItemBeanDao();
                QueryBuilder<PhotoItemBean,String>queryBuilder = photoItemBeanDao.queryBuilder();
                // An empty productId drops the filter and returns the photos of every product.
                if(!StringUtil.isEmpty(productId)){
                    queryBuilder.where().eq("productId",productId);
                }
                // Ascending by time, so photos come back in the order of their time values.
                queryBuilder.orderBy("time",true);
                photoItemBeanList = (ArrayList<PhotoItemBean>)queryBuilder.query();
            }catch (SQLException sqlError){
                LogUtils.error(TAG, "getPhotos:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
        }
        return photoItemBeanList;
    }

    /**
     * 清空所有新闻
     */
    public boolean clearAllNews() {
        boolean isSuccess = false;
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                newsDao = dbHelper.getNewsDao();
                List<NewsBean> list = newsDao.queryBuilder().query();
                // Clears every news row at once. Success depends only on the absence of an
                // SQLException.
                newsDao.delete(list);
                isSuccess = true;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearAllNews:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
            return isSuccess;
        }
    }

    /**
     * 获取新闻列表
     */
    public List<NewsBean> getNewsList() {
        List<NewsBean>newsList = new ArrayList<>();
        boolean createdNow = false;
        synchronized (lock) {
            try {
                createdNow = openHelper();
                newsDao = dbHelper.getNewsDao();
                QueryBuilder<NewsBean,String>queryBuilder = newsDao.queryBuilder();
                // Returns every news row with no filter or ordering, or an empty list on error.
                newsList = newsDao.query(queryBuilder.prepare());
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "getNewsList:" + sqlError.getMessage());
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
        }
        return newsList;
    }

    /**
     * 删除易游帖子资料
     */
    public boolean clearProductInfos(String type){
        boolean isSuccess = false;
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                productInfoDao = dbHelper.getProductInfoDao();
                QueryBuilder<ProductInfo, String> queryBuilder = productInfoDao.queryBuilder();
                // An empty type selects all products. Otherwise only rows with a matching
                // actionType are selected.
                if (!StringUtil.isEmpty(type)) {
                    queryBuilder.where().eq("actionType", type);
                }
                queryBuilder.orderBy("productId", true);
                List<ProductInfo> productInfos = queryBuilder.query();
                if (!productInfos.isEmpty()) {
                    for (ProductInfo productInfo : productInfos) {
                        // Photos for each product are fetched by its id and deleted. The result of
                        // clearPhotos is not checked, so product deletion goes ahead either way.
                        clearPhotos(getPhotos("" + productInfo.getProductId()));
                    }
                }
                // true when at least one product row was removed. A type with no matching products
                // gives false.
                isSuccess = productInfoDao.delete(productInfos) > 0;
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "clearProductInfo:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
            return isSuccess;
        }
    }

    /**
     * 删除帖子
     */
    public boolean deleteSubject(String tid){
        boolean isSuccess = false;
        synchronized (lock){
            boolean createdNow = false;
            try{
                createdNow = openHelper();
                subjectDao = dbHelper.getSubjectDao();
                // Looks up by tid. A missing subject leaves isSuccess false and the attention
                // counter unchanged.
                Subject subject = subjectDao.queryForId(tid);
               if(subject!=null){
                   // The counter is lowered only when exactly one row was deleted, matching the
                   // raise in saveSubject.
                   isSuccess = subjectDao.delete(subject)==1;
                   if(isSuccess){
                       SettingStatisticsManager.getInstance(appContext).decrementAttention();
                   }
               }
            }catch(SQLException sqlError){
                LogUtils.error(TAG, "deleteSubject:" + sqlError.getMessage());
                isSuccess = false;
            }finally {
                if(createdNow){
                    closeHelper();
                }
            }
        }
            return isSuccess;
    }

    /**
     * 删除新闻
     */
    public boolean deleteNews(String newsId) {
        boolean isSuccess = false;
        synchronized (lock) {
            boolean createdNow = false;
            try {
                createdNow = openHelper();
                newsDao = dbHelper.getNewsDao();
                NewsBean news = newsDao.queryForId(newsId);
                if (news != null) {
                    // Exactly one deleted row counts as success and lowers the attention counter
                    // that saveNews raised.
                    isSuccess = newsDao.delete(news) == 1;
                    if (isSuccess) {
                        SettingStatisticsManager.getInstance(appContext).decrementAttention();
                    }
                }
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "deleteNews:" + sqlError.getMessage());
                isSuccess = false;
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 获取收藏帖子
     */
    public Subject getSubject(String tid) {
        boolean createdNow = false;
        synchronized (lock){
            try {
                createdNow = openHelper();
                subjectDao = dbHelper.getSubjectDao();
                // queryForId returns null for an unknown tid. The finally block still runs after
                // this return.
                return subjectDao.queryForId(tid);
            }catch (SQLException sqlError){
                LogUtils.error(TAG, "getSubject:" + sqlError.getMessage());
            }finally {
                if (createdNow){
                    closeHelper();
                }
            }
            return null;
        }
    }

    /**
     * 获取收藏新闻
     */
    public NewsBean getNews(String newsId) {
        boolean createdNow = false;
        synchronized (lock) {
            try {
                createdNow = openHelper();
                newsDao = dbHelper.getNewsDao();
                // Returns null both for an unknown newsId and, further down, after a logged
                // SQLException.
                return newsDao.queryForId(newsId);
            } catch (SQLException sqlError) {
                LogUtils.error(TAG, "getNews:" + sqlError.getMessage());
            } finally {
                if (createdNow) {
                    closeHelper();
                }
            }
            return null;
        }
    }

}
