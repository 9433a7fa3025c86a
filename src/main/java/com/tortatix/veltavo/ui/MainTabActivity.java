/*
 * Main screen with five tabs, each a BaseFragment kept in R.id.fragment_layout and shown or hidden
 * rather than replaced. switchTab turns an index into a tag, moves the icon selection, then
 * switchToFragment finds or creates the fragment, hides the rest, shows or adds it, and commits at
 * once. currentTag is the shared state: switchToFragment sets it, onSaveInstanceState stores it,
 * onCreate restores it, and the back key, the mask click and the "my" badge read it. The "my"
 * badge follows SettingStatisticsManager updates, and the mask follows EventBus ActionEvents. Two
 * back presses within 2000 ms, or an exit intent, end the process.
 */
package com.tortatix.veltavo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.syvetro.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.forum.ui.ForumFragment;
import com.tortatix.veltavo.ui.game.fragment.GameFragment;
import com.tortatix.veltavo.ui.my.PersonCenterFragment;
import com.tortatix.veltavo.ui.my.stat.SettingStatistics;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.recommend.ui.RecommendFragment;
import com.tortatix.veltavo.ui.trade.ui.DealFragment;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.UmengAnalyse;
import com.tortatix.veltavo.util.ViewMappingUtil;

import de.greenrobot.event.EventBus;

import veltavo.tortatix.com.customview.upgrade.UpgradeManager;

@ViewMapping(R.layout.activity_main_tab)
public class MainTabActivity extends NetRequestWarpActivity implements View.OnClickListener {
    /**
     * onNewIntent compares the action with the literal "exit", which equals this value.
     */
    public static final String ACTION_EXIT = "exit";
    /**
     * Bundle key under which onSaveInstanceState stores currentTag and onCreate reads it back.
     */
    public static final String KEY_SAVED_TAB = "SAVE_TAB_KEY";
    public static final int TAB_COUNT = 5;
    public static final String TAG_FORUM = "Fragment_Forum";
    /**
     * The index constants match the cases of getTagByIndex and getIndexByTag: 0 recommend, 1
     * trade, 2 game, 3 forum, 4 my.
     */
    public static final int TAB_FORUM_INDEX = 3;
    public static final String TAG_GAME = "Fragment_Game";
    public static final int TAB_GAME_INDEX = 2;
    public static final String TAG_MY = "Fragment_My";
    public static final int TAB_MY_INDEX = 4;
    public static final String TAG_RECOMMEND = "Fragment_Recommend";
    public static final int TAB_RECOMMEND_INDEX = 0;
    public static final String TAG_SUBSCRIBE = "Fragment_Subscribe";
    public static final String TAG_TRADE = "Fragment_Trade";
    public static final int TAB_TRADE_INDEX = 1;
    @ViewMapping(R.id.forum_tab_reddot)
    private ImageView forumBadge;
    @ViewMapping(R.id.forum_tab)
    private ImageView forumTabIcon;
    /**
     * onCreate switches a tab before initStatistics, so this is set by the time updateSettingBadge
     * reads it.
     */
    public String currentTag;
    @ViewMapping(R.id.game_tab_reddot)
    private ImageView gameBadge;
    @ViewMapping(R.id.game_tab)
    private ImageView gameTabIcon;
    /**
     * Zero means no back press has been recorded yet.
     */
    private long lastBackPressTime = 0;
    @ViewMapping(R.id.my_tab_reddot)
    private ImageView myBadge;
    @ViewMapping(R.id.my_tab)
    private ImageView myTabIcon;
    @ViewMapping(R.id.view_mask)
    private View maskView;
    /**
     * Registered in initStatistics and removed in onDestroy; each statistics update recomputes the
     * "my" badge.
     */
    private SettingStatisticsManager.OnUpdateListener statisticsListener = new SettingStatisticsManager.OnUpdateListener() {
        @Override
        public void onUpdate(SettingStatistics statistics) {
            MainTabActivity.this.updateSettingBadge();
        }
    };
    @ViewMapping(R.id.recommend_tab_reddot)
    private ImageView recommendBadge;
    @ViewMapping(R.id.recommend_tab)
    private ImageView recommendTabIcon;
    private FragmentManager fragmentManager;
    /**
     * Handed to each tab fragment only when it is first added; fragments that are already added
     * never see a newer intent.
     */
    private Intent pendingIntent;
    @ViewMapping(R.id.traded_tab_reddot)
    private ImageView tradeBadge;
    @ViewMapping(R.id.trade_tab)
    private ImageView tradeTabIcon;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainTabActivity.class);
        return intent;
    }

    /**
     * A single listener serves all six views and tells them apart by id in onClick.
     */
    private void bindTabClicks() {
        this.recommendTabIcon.setOnClickListener(this);
        this.tradeTabIcon.setOnClickListener(this);
        this.gameTabIcon.setOnClickListener(this);
        this.forumTabIcon.setOnClickListener(this);
        this.myTabIcon.setOnClickListener(this);
        this.maskView.setOnClickListener(this);
    }

    /**
     * Every intent, including one from onNewIntent, lands on tab 0.
     */
    private void handleIntent(Intent intent) {
        this.pendingIntent = intent;
        switchTab(0);
    }

    /**
     * Hiding a fragment does not move it through its lifecycle, so onPause is called by hand.
     * switchToFragment pairs it with onResume when the fragment is shown again. Every tagged
     * fragment found is cast to BaseFragment.
     */
    private void hideOtherFragments(String tag, FragmentTransaction ft) {
        if (!tag.equals(TAG_RECOMMEND)) {
            BaseFragment fragment = (BaseFragment) this.fragmentManager.findFragmentByTag(TAG_RECOMMEND);
            if (fragment != null) {
                fragment.onPause();
                ft.hide(fragment);
            }
        }
        if (!tag.equals(TAG_TRADE)) {
            BaseFragment fragment = (BaseFragment) this.fragmentManager.findFragmentByTag(TAG_TRADE);
            if (fragment != null) {
                fragment.onPause();
                ft.hide(fragment);
            }
        }
        if (!tag.equals(TAG_GAME)) {
            BaseFragment fragment = (BaseFragment) this.fragmentManager.findFragmentByTag(TAG_GAME);
            if (fragment != null) {
                fragment.onPause();
                ft.hide(fragment);
            }
        }
        if (!tag.equals(TAG_FORUM)) {
            BaseFragment fragment = (BaseFragment) this.fragmentManager.findFragmentByTag(TAG_FORUM);
            if (fragment != null) {
                fragment.onPause();
                ft.hide(fragment);
            }
        }
        if (!tag.equals(TAG_MY)) {
            BaseFragment fragment = (BaseFragment) this.fragmentManager.findFragmentByTag(TAG_MY);
            if (fragment != null) {
                fragment.onPause();
                ft.hide(fragment);
            }
        }
    }

    /**
     * onNewIntent finishes the activity and kills the process when it receives this action.
     */
    public static Intent createExitIntent(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.setAction(ACTION_EXIT);
        intent.addFlags(335544320);
        return intent;
    }

    /**
     * An index outside 0–4 keeps the current tab: with currentTag "Fragment_Game", index 7 gives
     * "Fragment_Game", or "Fragment_Recommend" before any tab is set.
     */
    private String getTagByIndex(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return TAG_RECOMMEND;
            case 1:
                return TAG_TRADE;
            case 2:
                return TAG_GAME;
            case 3:
                return TAG_FORUM;
            case 4:
                return TAG_MY;
            default:
                return !StringUtil.isEmpty(this.currentTag) ? this.currentTag : TAG_RECOMMEND;
        }
    }

    /**
     * The listener is registered before the update task is scheduled, so updates from that task
     * reach the badge.
     */
    private void initStatistics() {
        SettingStatisticsManager.getInstance(this).addOnUpdateListener(this.statisticsListener);
        updateSettingBadge();
        SettingStatisticsManager.getInstance(this).scheduleUpdateTask();
    }

    /**
     * Must run before switchToFragment changes currentTag, because it clears the old tab's icon
     * using currentTag. Any non-empty tag that is not one of the first four clears the "my" icon.
     */
    private void updateTabSelection(String tag) {
        if (!StringUtil.isEmpty(this.currentTag)) {
            if (this.currentTag.equals(TAG_RECOMMEND)) {
                this.recommendTabIcon.setSelected(false);
            } else if (this.currentTag.equals(TAG_TRADE)) {
                this.tradeTabIcon.setSelected(false);
            } else if (this.currentTag.equals(TAG_GAME)) {
                this.gameTabIcon.setSelected(false);
            } else if (this.currentTag.equals(TAG_FORUM)) {
                this.forumTabIcon.setSelected(false);
            } else {
                this.myTabIcon.setSelected(false);
            }
        }
        if (tag.equals(TAG_RECOMMEND)) {
            this.recommendTabIcon.setSelected(true);
        } else if (tag.equals(TAG_TRADE)) {
            this.tradeTabIcon.setSelected(true);
        } else if (tag.equals(TAG_GAME)) {
            this.gameTabIcon.setSelected(true);
        } else if (tag.equals(TAG_FORUM)) {
            this.forumTabIcon.setSelected(true);
        } else if (tag.equals(TAG_MY)) {
            this.myTabIcon.setSelected(true);
        }
    }

    /**
     * The badge shows (visibility 0) only when logged in, not on the "my" tab, and at least one
     * holds: apply is later than the last update time, there is unread content, or attentionNum is
     * above 0. For example, with last update 100 and apply 150 the badge shows; with apply 90, no
     * unread and attentionNum 0 it is hidden (visibility 4).
     */
    final void updateSettingBadge() {
        if (UserManager.getInstance(this).isLoggedIn() && !this.currentTag.equals(TAG_MY)) {
            long statisticsTime = SettingStatisticsManager.getInstance(this).getLastUpdateTime();
            SettingStatistics statistics = SettingStatisticsManager.getInstance(this).getStatistics();
            if (statisticsTime >= statistics.getApply() && !statistics.isHasUnread() && statistics.getAttentionNum() <= 0) {
                this.myBadge.setVisibility(4);
                return;
            }
            this.myBadge.setVisibility(0);
            return;
        }
        this.myBadge.setVisibility(4);
    }

    /**
     * Indexes outside 0–4 change nothing.
     */
    private void hideBadge(int tabIndex) {
        switch (tabIndex) {
            case 0:
                this.recommendBadge.setVisibility(4);
                return;
            case 1:
                this.tradeBadge.setVisibility(4);
                return;
            case 2:
                this.gameBadge.setVisibility(4);
                return;
            case 3:
                this.forumBadge.setVisibility(4);
                return;
            case 4:
                this.myBadge.setVisibility(4);
                return;
            default:
                return;
        }
    }

    /**
     * Looks the fragment up by tag so existing tab instances are reused; a fragment is created
     * only the first time its tab opens. Tapping the tab that is already visible calls refresh. A
     * hidden fragment gets onResume to match the onPause it got when it was hidden.
     */
    private void switchToFragment(String tag) {
        BaseFragment fragment = (BaseFragment) this.fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = (BaseFragment) Fragment.instantiate(this, getFragmentClass(tag).getName());
        }
        if (fragment != null) {
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            hideOtherFragments(tag, ft);
            this.currentTag = tag;
            if (fragment.isAdded()) {
                if (fragment.isVisible()) {
                    fragment.refresh();
                } else {
                    fragment.onResume();
                }
                ft.show(fragment);
            } else {
                // Added under its tag so later findFragmentByTag calls find it. The pending intent
                // is delivered only on this first add.
                ft.add(R.id.fragment_layout, fragment, tag);
                fragment.handleIntent(this.pendingIntent, getApplicationContext());
            }
            ft.setTransition(-1);
            // Allows a tab switch even after the state has been saved. executePendingTransactions
            // then applies it before the method returns, so the next lookup by tag finds the
            // fragment.
            ft.commitAllowingStateLoss();
            this.fragmentManager.executePendingTransactions();
        }
    }

    private Class<? extends Fragment> getFragmentClass(String tag) {
        Class<? extends Fragment> clazz = null;
        if (tag.equals(TAG_RECOMMEND)) {
            clazz = RecommendFragment.class;
        } else if (tag.equals(TAG_TRADE)) {
            clazz = DealFragment.class;
        } else if (tag.equals(TAG_GAME)) {
            clazz = GameFragment.class;
        } else if (tag.equals(TAG_FORUM)) {
            clazz = ForumFragment.class;
        } else if (tag.equals(TAG_MY)) {
            clazz = PersonCenterFragment.class;
        }
        return clazz;
    }

    /**
     * Null, empty, "Fragment_Recommend" and any unknown tag all give 0; for example
     * "Fragment_Forum" gives 3.
     */
    public int getIndexByTag(String tag) {
        int i = 0;
        if (!(StringUtil.isEmpty(tag) || tag.equals(TAG_RECOMMEND))) {
            if (tag.equals(TAG_TRADE)) {
                return 1;
            }
            if (tag.equals(TAG_GAME)) {
                return 2;
            }
            if (tag.equals(TAG_FORUM)) {
                return 3;
            }
            if (tag.equals(TAG_MY)) {
                return 4;
            }
        }
        return i;
    }

    /**
     * Selection changes first, because updateTabSelection reads the old currentTag, which
     * switchToFragment then overwrites.
     */
    protected void switchTab(int tabIndex) {
        String tag = getTagByIndex(tabIndex);
        updateTabSelection(tag);
        switchToFragment(tag);
    }

    /**
     * INVISIBLE hides the mask but keeps its place in the layout.
     */
    public void setMaskVisible(boolean isVisible) {
        if (isVisible) {
            this.maskView.setVisibility(View.VISIBLE);
        } else {
            this.maskView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each tab click switches tabs, clears that tab's badge and logs an analytics event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_tab:
                switchTab(0);
                hideBadge(0);
                UmengAnalyse.onEvent(getApplicationContext(), "TAB_RECOMMEND");
                return;
            case R.id.trade_tab:
                switchTab(1);
                hideBadge(1);
                UmengAnalyse.onEvent(getApplicationContext(), "TAB_TRADE");
                return;
            case R.id.game_tab:
                switchTab(2);
                hideBadge(2);
                UmengAnalyse.onEvent(getApplicationContext(), "TAB_TGAME");
                return;
            case R.id.forum_tab:
                switchTab(3);
                hideBadge(3);
                UmengAnalyse.onEvent(getApplicationContext(), "TAB_FORUM");
                return;
            case R.id.my_tab:
                switchTab(4);
                hideBadge(4);
                UmengAnalyse.onEvent(getApplicationContext(), "TAB_PERSON");
                return;
            case R.id.view_mask:
                ((BaseFragment) getSupportFragmentManager().findFragmentByTag(this.currentTag)).handleBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        ViewMappingUtil.mapViews(this, this);
        this.fragmentManager = getSupportFragmentManager();
        // The restored tag is passed back through getIndexByTag, so switchTab reuses the fragment
        // the manager restored under that tag.
        if (savedInstanceState != null) {
            this.currentTag = savedInstanceState.getString(KEY_SAVED_TAB);
            switchTab(getIndexByTag(this.currentTag));
        } else {
            handleIntent(getIntent());
        }
        // A failed registration is only printed; the tabs still set up.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindTabClicks();
        initStatistics();
        UpgradeManager.getInstance(this).start(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SettingStatisticsManager.getInstance(this).removeOnUpdateListener(this.statisticsListener);
    }

    /**
     * EventBus calls this on the main thread by method-name convention; it shows the mask for
     * MASK_VIEW and hides it for UN_MASK_VIEW.
     */
    public void onEventMainThread(ActionEvent e) {
        switch (e.getType()) {
            case MASK_VIEW:
                setMaskVisible(true);
                return;
            case UN_MASK_VIEW:
                setMaskVisible(false);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
                // For key code 4, the current fragment is asked first and may consume the press.
                if (((BaseFragment) getSupportFragmentManager().findFragmentByTag(this.currentTag)).handleBackPressed()) {
                    return true;
                }
                // A first press, or one more than 2000 ms after the last, shows a hint and starts
                // a new window. With a press at 10000 ms, a second at 11500 ends the process,
                // while one at 12500 shows the hint again.
                if (this.lastBackPressTime == 0 || System.currentTimeMillis() - this.lastBackPressTime > 2000) {
                    toast(getString(R.string.re_click_quit));
                    this.lastBackPressTime = System.currentTimeMillis();
                    return true;
                }
                finish();
                MobclickAgent.onKillProcess(this);
                Process.killProcess(Process.myPid());
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // finish, the analytics kill report and killProcess run in that order, matching the
        // back-key exit.
        if ("exit".equals(intent.getAction())) {
            finish();
            MobclickAgent.onKillProcess(this);
            Process.killProcess(Process.myPid());
            return;
        }
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only hides the badge when logged out; updateSettingBadge decides when it shows.
        if (!UserManager.getInstance(this).isLoggedIn()) {
            this.myBadge.setVisibility(4);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back to reopen the same tab.
        outState.putString(KEY_SAVED_TAB, this.currentTag);
    }
}
