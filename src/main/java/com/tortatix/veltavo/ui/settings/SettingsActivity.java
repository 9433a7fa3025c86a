/*
 * Builds the settings screen: it maps the annotated views, fills them from AppSettings,
 * UserManager and UpgradeManager, and sends every row tap through one onClick switch. The cache
 * size is computed by a background task into the shared cacheSize field. The clear task resets
 * that field, formatCacheSize renders it, and the clear row acts only while it is above zero. Font
 * and thread-visibility changes happen in child activities started for a result, and a RESULT_OK
 * return refreshes both labels. Upgrade progress arrives through listeners set on the
 * UpgradeManager singleton; finish clears those listeners, cancels both tasks and unregisters from
 * EventBus.
 */
package com.tortatix.veltavo.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.AppSettings;
import com.tortatix.veltavo.common.InformationClickStatusSharedPreference;
import com.tortatix.veltavo.common.SubjectClickStatusSharedPreference;
import com.tortatix.veltavo.common.TGApplication;
import com.tortatix.veltavo.common.UniversalImageManager;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.ui.SlipSwitch;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.ui.ThreadPostDialog;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewMappingUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import veltavo.tortatix.com.customview.upgrade.Upgrade;
import veltavo.tortatix.com.customview.upgrade.UpgradeManager;
import veltavo.tortatix.com.customview.upgrade.UpgradeManager$OnCheckVersionListener;
import veltavo.tortatix.com.customview.upgrade.UpgradeManager$OnErrorListener;

/**
 * Description:<br>
 * 设置
 *
 */
@ViewMapping(value = R.layout.activity_settings)
public class SettingsActivity extends NetRequestWarpActivity implements View.OnClickListener {

    private static final String FORUM_ID = "1153";
    /**
     * This is read once when the class initialises, through TGApplication.instance, so that
     * instance must already exist before this activity class is loaded.
     */
    private static final String POST_DIALOG_TITLE = TGApplication.instance.getString(
    		R.string.dialog_post_title_proposal);

    @ViewMapping(value = R.id.back)
    private View backButton;

    @ViewMapping(value = R.id.title)
    private TextView titleView;

    @ViewMapping(value = R.id.scroll)
    private ScrollView scrollView;

    // 无线网络下载大图
    @ViewMapping(value = R.id.tg_sw_load_big_img)
    private SlipSwitch notifySwitch;

    // 字体大小
    @ViewMapping(value = R.id.tg_rl_change_font)
    private ViewGroup fontItem;

    @ViewMapping(value = R.id.tg_tv_font_state)
    private TextView fontSizeText;

    // 帖子显示状态
    @ViewMapping(value = R.id.tg_rl_change_topic_show)
    private ViewGroup threadStateItem;

    @ViewMapping(value = R.id.tg_tv_topic_show_state)
    private TextView threadStateText;
    
    // 清空缓存
    @ViewMapping(value = R.id.tg_rl_clear_cache)
    private ViewGroup cacheItem;

    @ViewMapping(value = R.id.tg_tv_cache_size)
    TextView cacheSizeText;

    @ViewMapping(value = R.id.tg_item_progress)
    View cacheProgress;
    
    // 好评支持
    @ViewMapping(value = R.id.tg_rl_rate)
    private ViewGroup rateItem;

    // 反馈和建议
    @ViewMapping(value = R.id.tg_rl_feedback)
    private ViewGroup feedbackItem;

    // 关于
    @ViewMapping(value = R.id.tg_rl_about)
    private ViewGroup aboutItem;

    // 检查版本更新
    @ViewMapping(value = R.id.tg_rl_upgrade)
    private View upgradeItem;

    @ViewMapping(value = R.id.tg_item_progress2)
    View checkingIndicator;

    @ViewMapping(value = R.id.tg_im_new_version_remind)
    View newVersionBadge;

    // 使用帮助
    @ViewMapping(value = R.id.tg_rl_help)
    private ViewGroup helpItem;

    /**
     * Both background tasks write this field, and the UI thread reads it. It stays 0 until
     * ComputeCacheSizeTask finishes, so until then taps on the clear row do nothing.
     */
    long cacheSize;
    /**
     * Set in initData before the size task starts; both tasks build their File from it.
     */
    String cacheDir;
    private ComputeCacheSizeTask computeTask;
    private CleanCacheTask cleanTask;
    
    /**
     * Created on the first showPostDialog call and reused after that.
     */
    private ThreadPostDialog postDialog;
    
    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing settings instance in the task instead of
     * stacking a second one.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Must run first: every annotated view field is dereferenced below and stays null until it
        // is mapped.
        ViewMappingUtil.mapViews(this, this);

        // The switch shows the stored flag: on means big images are allowed off Wi-Fi.
        notifySwitch.setSwitchOn(AppSettings.getInstance(this).isNoWifiBigPic());
        
        // 初始化字体显示
        refreshFontText();
        refreshThreadState();

        cacheDir = getExternalCacheDir() + File.separator + "/veltavo/cache/image/";

        // The size is computed off the UI thread; the layout's progress view stays up until
        // onPostExecute swaps in the size text.
        computeTask = new ComputeCacheSizeTask();
        computeTask.execute();

        // A check in progress takes precedence over the new-version badge; if neither holds, both
        // views keep their layout visibility.
        if (UpgradeManager.getInstance(getApplicationContext()).isChecking()) {
            checkingIndicator.setVisibility(View.VISIBLE);
        } else if (UpgradeManager.getInstance(getApplicationContext())
                .hasNewVersion()) {
            newVersionBadge.setVisibility(View.VISIBLE);
        }
    }

    private class ComputeCacheSizeTask extends PriorityAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            File dir = new File(cacheDir);
            // The total goes into the shared field rather than the task result, because
            // onPostExecute formats it through formatCacheSize.
            cacheSize = calculateSize(this, dir);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            cacheProgress.setVisibility(View.GONE);
            cacheSizeText.setVisibility(View.VISIBLE);
            cacheSizeText.setText(formatCacheSize());
        }
    }

    /**
     * Clears the click-status preferences, the files under cacheDir and the image manager caches.
     * It then reports the size, which onPreExecute has already reset to 0, so the item reads "0B".
     */
    private class CleanCacheTask extends PriorityAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            SubjectClickStatusSharedPreference.getInstance(getApplicationContext()).clearAll();
            InformationClickStatusSharedPreference.getInstance(getApplicationContext()).clearAll();
            File dir = new File(cacheDir);
            deleteFiles(this, dir);
            UniversalImageManager.getInstance(getApplicationContext()).clearAllCaches();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            cacheProgress.setVisibility(View.GONE);
            cacheSizeText.setVisibility(View.VISIBLE);
            cacheSizeText.setText(formatCacheSize());
            // 发布历史清空事件
            EventBus.getDefault().post(new ActionEvent<Object>(ActionType.CLICK_HISTORY_CLEAR));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            cacheSize = 0;
            cacheProgress.setVisibility(View.VISIBLE);
            cacheSizeText.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes depth first and checks for cancellation before each entry. For a non-empty
     * directory, each child is emptied recursively and then deleted in the loop, but the directory
     * itself is not removed. Only a file or an empty directory reaches the else branch. Example:
     * cacheDir holding a.jpg and sub/b.jpg loses a.jpg, b.jpg and sub, while cacheDir itself
     * remains.
     */
    public static void deleteFiles(PriorityAsyncTask task, File dir) {
        if (task.isCancelled()) {
            return;
        }

        if (!dir.isFile() && dir.list().length != 0) {
            File[] files = dir.listFiles();
            for (final File file : files) {
                if (task.isCancelled()) {
                    return;
                }
                deleteFiles(task, file);
                // A child that is a file was already deleted in the recursive call, so this delete
                // matters only for subdirectories that the recursion has just emptied.
                file.delete();
            }
        } else {
            dir.delete();
        }
    }

    /**
     * Sums file lengths recursively; a directory that cannot be listed (listFiles returns null)
     * counts as 0. For example, a directory holding files of 100 and 2048 bytes plus an empty
     * subdirectory yields 2148.
     */
    final long calculateSize(PriorityAsyncTask task, File file) {
        long size = 0;

        if (task.isCancelled()) {
            return size;
        }

        if (file.isFile()) {
            size = file.length();
        } else {
            File[] files = file.listFiles();
            if (files != null) {
                for (final File ff : files) {
                    // 取消时不返回部分结果
                    if (task.isCancelled()) {
                        return 0;
                    }
                    size = size + calculateSize(task, ff);
                }
            }
        }
        return size;
    }

    /**
     * 刷新状态
     */
    private void refreshThreadState() {
         // When logged out, the label is empty and the row is disabled, and onClick then ignores
         // taps on the row, its label and its tip.
         boolean showState = UserManager.getInstance(this).isLoggedIn();
         String showText = "";
         if (showState) {
             showText = UserManager.getInstance(this).getUser().isThreadhide() ?
                     getString(R.string.hidden) : getString(R.string.visible);
         }
        
         threadStateText.setText(showText);
         threadStateItem.setEnabled(showState);
    }
    
    /**
     * 刷新字体
     */
    private void refreshFontText() {
        AppSettings.MODE mode = AppSettings.getInstance(getApplicationContext()).getFontMode();
        // The preset covers any mode the switch does not list, so an unknown mode shows the middle
        // font label.
        String text = getString(R.string.font_middle);
        switch (mode) {
            case FONT_BIG:
                text = getString(R.string.font_big);
                break;
            case FONT_SMALL:
                text = getString(R.string.font_small);
                break;
            case FONT_MIDDLE:
                text = getString(R.string.font_middle);
                break;
        }
        fontSizeText.setText(text);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        notifySwitch.setOnSwitchListener(notifyListener);
        threadStateItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        upgradeItem.setOnClickListener(this);
        fontItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        // The tip and the state label below are routed to the same case as the thread-state row.
        findViewById(R.id.tg_settings_user_setting_tip).setOnClickListener(this);
        findViewById(R.id.tg_tv_topic_show_state).setOnClickListener(this);

        // These listeners live on the application-wide singleton and keep pointing at this
        // activity's views until finish replaces them with null.
        UpgradeManager.getInstance(this).setOnCheckVersionListener(versionListener);
        UpgradeManager.getInstance(this).setOnErrorListener(errorListener);
    }

    /**
     * Any exception from starting the intent, such as no installed app handling the market:
     * scheme, becomes a toast instead of a crash.
     */
    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            toast(getString(R.string.error_open_market));
        }
    }

    /**
     * Uses 1024-based steps with one decimal place. Examples: 900 gives "900B", 1536 gives "1.5K",
     * and 2621440 gives "2.5M". Values of 1024^3 and above are shown in G.
     */
    final String formatCacheSize() {
        if (cacheSize < 1024L) {
            return cacheSize + "B";
        } else if (cacheSize < 1024 * 1024L) {
            return String.format("%.1f", cacheSize * 1.0 / 1024d) + "K";
        } else if (cacheSize < 1024 * 1024 * 1024L) {
            return String.format("%.1f", cacheSize * 1.0 / 1024d / 1024d) + "M";
        } else {
            return String.format("%.1f", cacheSize * 1.0 / 1024d / 1024d / 1024d) + "G";
        }
    }

    private SlipSwitch.OnSwitchListener notifyListener = new SlipSwitch.OnSwitchListener() {
        @Override
        public void onSwitchChanged(boolean check) {
            // The choice is persisted at once on every toggle, with no confirmation step.
            AppSettings.getInstance(getApplicationContext()).setNoWifiBigPic(check);
        }
    };

    /**
     * Each callback sets both the checking indicator and the badge, so the two views never show
     * together from these paths.
     */
    private UpgradeManager$OnCheckVersionListener versionListener = new UpgradeManager$OnCheckVersionListener() {
        @Override
        public void onCheckStart() {
            checkingIndicator.setVisibility(View.VISIBLE);
            newVersionBadge.setVisibility(View.GONE);
        }

        @Override
        public void onNewVersionFound(Upgrade upgrade, boolean mandatory) {
            checkingIndicator.setVisibility(View.GONE);
            newVersionBadge.setVisibility(View.VISIBLE);

            // setPackage limits this broadcast to receivers inside this app. "manual" is false
            // even though the check may have been started from the upgrade row.
            Intent intent = new Intent("com.customview.action.NEW_VERSION_FOUND");
            intent.putExtra("upgrade", upgrade);
            intent.putExtra("force", mandatory);
            intent.putExtra("manual", false);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        }

        @Override
        public void onCheckFinished() {
            checkingIndicator.setVisibility(View.GONE);
            // Re-reads the manager's state instead of relying on earlier callbacks, so the badge
            // matches whatever the finished check decided.
            if (UpgradeManager.getInstance(getApplicationContext())
                    .hasNewVersion()) {
                newVersionBadge.setVisibility(View.VISIBLE);
            } else {
                newVersionBadge.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNoUpdate() {
            checkingIndicator.setVisibility(View.GONE);
            newVersionBadge.setVisibility(View.GONE);

            toast(getString(R.string.no_update));
        }

        @Override
        public void onUpdateUnavailable() {
            checkingIndicator.setVisibility(View.GONE);
            newVersionBadge.setVisibility(View.GONE);

            toast(getString(R.string.update_unavailable));
        }
    };

    // 软件版本更新错误回调
    private UpgradeManager$OnErrorListener errorListener = new UpgradeManager$OnErrorListener() {
        @Override
        public void onError(int error) {
            // Codes other than 1 (check failed), 2 (upgrade failed) and 8 (no network) show nothing.
            switch (error) {
                case 1:
                    toast(getString(R.string.error_server_exception));
                    break;
                case 2:
                    toast(R.string.sdcard_is_unavailable);
                    break;
                case 8:
                    toast(getString(R.string.upgrade_network_unavailable));
                    break;
            }
        }
    };

    private void openFeedback() {
        startActivity(FeedbackUnLoginActivity.createIntent(getApplicationContext()));
    }
    
    private void showPostDialog() {
    	if (postDialog == null) {
			postDialog = new ThreadPostDialog(this,
					FORUM_ID, POST_DIALOG_TITLE, true);
		}
    	
    	postDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            
            case R.id.title:
            	// 点击标题滚动至顶部
            	scrollView.fullScroll(View.FOCUS_UP);
                break;

            // 修改字体
            case R.id.tg_rl_change_font:
                startActivityForResult(FontChangeActivity.createIntent(getApplicationContext()), 0);
                break;

            // 帖子显示状态
            case R.id.tg_tv_topic_show_state:
            case R.id.tg_settings_user_setting_tip:
            case R.id.tg_rl_change_topic_show:
                // The row is disabled while logged out, and so are its label and tip.
                if (threadStateItem.isEnabled()) {
                    startActivityForResult(ThreadStateChangeActivity
                            .createIntent(getApplicationContext()), 0);
                }
                break;

            // 清空历史
            case R.id.tg_rl_clear_cache:
                // Taps do nothing while the size is still being computed, or once a clear has
                // reset it to 0, until a new non-zero size is known.
                if (cacheSize > 0) {
                    cleanTask = new CleanCacheTask();
                    cleanTask.execute();
                }
                break;

            // 关于
            case R.id.tg_rl_about:
                startActivity(AboutActivity.createIntent(getApplicationContext()));
                break;

            // 好评支持
            case R.id.tg_rl_rate:
                openMarket();
                break;

            // 意见反馈
            case R.id.tg_rl_feedback:
                openFeedback();
                break;
            // 使用帮助
            case R.id.tg_rl_help:
                startActivity(HelpActivity.createIntent(getApplicationContext()));
                break;

            // 检查版本更新
            default:
                // Only the upgrade row reaches this branch, since every other bound view has its
                // own case. The isChecking guard keeps a second tap from starting a concurrent
                // check.
                if (!UpgradeManager.getInstance(getApplicationContext()).isChecking()) {
                    UpgradeManager.getInstance(getApplicationContext()).start(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);

        try {
            // A registration failure is only printed, so the screen still opens without EventBus
            // delivery.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initData();
        bindListeners();
    }

    @Override
    public void finish() {
        // Replacing the singleton's listeners with null stops upgrade callbacks from touching this
        // activity's views after it closes.
        UpgradeManager.getInstance(this).setOnCheckVersionListener(null);
        UpgradeManager.getInstance(this).setOnErrorListener(null);

        // Both tasks check isCancelled between entries, so cancelling stops a long walk of the
        // cache tree early.
        if (computeTask != null) {
            computeTask.cancel(true);
        }

        if (cleanTask != null) {
            cleanTask.cancel(true);
        }

        super.finish();

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child activities use request code 0, so both labels are refreshed whichever one
        // returned OK.
        if (resultCode == Activity.RESULT_OK) {
            // 刷新字体
            refreshFontText();
            // 刷新个人状态
            refreshThreadState();
        }
    }
}
