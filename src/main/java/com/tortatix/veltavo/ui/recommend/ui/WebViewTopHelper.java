/*
 * Runs the top bar of a web-content screen. It maps the bar's views by annotation, handles their
 * clicks, and hands the more, font and share panels to a SettingMoreHelper chosen by Type. The
 * constructor maps views and sets visibility first, then creates the helper, and then fetches the
 * ShareManager singleton and runs initSdk, so shares started from the panels reach a configured
 * SDK. onBackPressed closes open panels in a fixed order before it releases sharing and finishes
 * the activity. Each click is handled here first and then passed to the TopClickListener.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.UmengAnalyse;
import com.tortatix.veltavo.util.ViewMappingUtil;

/**
 * 顶部菜单工具类
 *
 */
public class WebViewTopHelper implements View.OnClickListener {

    /**
     * Chooses which ShareHelper.Type the SettingMoreHelper is created with.
     */
    public enum Type {
        NEWS,
        FORUM,
        DEAL
    }

    /**
     * index is the int that getMode returns: 0 for All, 1 for ONLY_AUTHOR.
     */
    enum Mode {
        All(0), ONLY_AUTHOR(1);
        public int index;

        Mode(int index) {
            this.index = index;
        }
    }

    private Type type;
    private boolean hidden;
    private NetRequestWarpActivity activity;
    private View container;

    /**
     * 回调
     */
    private TopClickListener clickListener;

    @ViewMapping(R.id.title_text_view)
    private TextView titleView;

    @ViewMapping(R.id.title_back_button)
    private ImageView backButton;

    @ViewMapping(R.id.settings_button)
    private ImageView settingButton;

    @ViewMapping(R.id.share_button)
    private ImageView moreButton;
    /**
     * Starts at All; the author_only_button click switches it between the two values.
     */
    private Mode mode = Mode.All;
    @ViewMapping(R.id.author_only_button)
    private Button authorOnlyButton;

    @ViewMapping(R.id.refresh_button)
    private ImageView refreshButton;

    private WebView webView;

    private SettingMoreHelper settingMoreHelper;

    private ShareManager shareManager;

    public interface TopClickListener {
        void onTopClick(int id);
    }

    /**
     * showTopAction sets the settings button visibility, and showRefresh goes to setReserved.
     */
    public WebViewTopHelper(Type type, NetRequestWarpActivity activity, View container, WebView webView, View mFontSettingView, TopClickListener clickListener, View stationLetterMoreLayout, View stationLetterReplyLayout, boolean showTopAction, boolean showRefresh) {
        this.activity = activity;
        this.container = container;
        this.clickListener = clickListener;
        this.webView = webView;
        this.type = type;
        initViews(webView, mFontSettingView, stationLetterMoreLayout, stationLetterReplyLayout, showTopAction, showRefresh);
        // The ShareManager is the process-wide singleton, so initSdk here sets up the same service
        // used by every screen.
        shareManager = ShareManager.getInstance(activity);
        shareManager.initSdk(this.activity);
    }

    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void initViews(WebView webView, View mFontSettingView, View stationLetterMoreLayout, View stationLetterReplyLayout, boolean showTopAction, boolean showRefresh) {
        // Must run before the lines below, which use the mapped view fields.
        ViewMappingUtil.mapViews(this, container);

        moreButton.setOnClickListener(this);
        SetOnClickUtil.setClickListeners(this);
        // Both calls set settingButton's visibility from showTopAction.
        setSettingButtonVisible(showTopAction);
        setTopBarVisible(showTopAction);
        setReserved(showRefresh);

        // Only these three types create a helper. The null checks in resumeSettings, pauseSettings
        // and refreshSettings cover the case where none was created.
        if (type == Type.FORUM) {
            settingMoreHelper = new SettingMoreHelper(ShareHelper.Type.FORUM, activity, webView, mFontSettingView, stationLetterMoreLayout, stationLetterReplyLayout, clickListener);
        } else if (type == Type.NEWS) {
            settingMoreHelper = new SettingMoreHelper(ShareHelper.Type.NEWS, activity, webView, mFontSettingView, stationLetterMoreLayout, stationLetterReplyLayout, clickListener);
        } else if (type == Type.DEAL) {
            settingMoreHelper = new SettingMoreHelper(ShareHelper.Type.DEAL, activity, webView, mFontSettingView, stationLetterMoreLayout, stationLetterReplyLayout, clickListener);
        }
    }

    public void setReserved(boolean showRefresh) {

    }

    /**
     * Uses INVISIBLE rather than GONE, so the button keeps its layout space when hidden, unlike
     * the views hidden through setViewVisible.
     */
    public void setMoreVisible(boolean visible) {
        if (visible) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setContainerVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void performAuthorOnlyClick() {
        if (authorOnlyButton != null) {
            authorOnlyButton.performClick();
        }
    }

    /**
     * Only hides the panel; it never shows it.
     */
    public void toggleMenu() {
        settingMoreHelper.hidePanel();
    }

    public void setTitleVisible(boolean visible) {
        setViewVisible(titleView, visible);
    }

    public void setRefreshVisible(boolean visible) {
        setViewVisible(refreshButton, visible);
    }

    public int getSettingMode() {
        return settingMoreHelper.getOrderIndex();
    }

    public int getMode() {
        return mode.index;
    }

    public void setTopBarVisible(boolean visible) {
        setViewVisible(settingButton, visible);
    }

    public void syncState() {
        settingMoreHelper.setOrderReverse(getSettingMode() == SettingMoreHelper.Mode.ORDER_POSITIVE.index);
        setMode(getMode() == Mode.ONLY_AUTHOR.index);
    }

    /**
     * true selects All and clears the button's selected state; false selects ONLY_AUTHOR and sets
     * it.
     */
    private void setMode(boolean isAllMode) {
        if (isAllMode) {
            mode = Mode.All;
            authorOnlyButton.setSelected(false);
        } else {
            mode = Mode.ONLY_AUTHOR;
            authorOnlyButton.setSelected(true);
        }
    }

    @Deprecated
    private void scrollToTop() {
        webView.scrollTo(webView.getScrollX(), 0);
    }

    /**
     * Keeps the settings button and the helper's toggle in the same selected state.
     */
    public void setSettingSelected(boolean selected) {
        settingButton.setSelected(selected);
        settingMoreHelper.setToggleSelected(selected);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isMenuShowing() {
        return settingMoreHelper.isPanelVisible();
    }

    public void setSettingButtonVisible(boolean visible) {
        setViewVisible(settingButton, visible);
    }

    /**
     * Each back press closes one thing, in this order: the more panel, then font settings, then
     * the share panel. Only when none is open does it release sharing and finish.
     */
    public void onBackPressed() {
        if (settingMoreHelper.isPanelVisible()) {
            settingMoreHelper.hidePanel();
        } else if (settingMoreHelper.isFontSettingShowing()) {
            settingMoreHelper.hideFontSetting();
        } else if (settingMoreHelper.isShareShowing()) {
            settingMoreHelper.hideShare();
        } else {
            // After release, ShareManager.onActivityResult stops forwarding results until initSdk
            // is called again.
            shareManager.release();
            activity.finish();
        }
    }

    public void resumeSettings() {
        if (settingMoreHelper != null) {
            settingMoreHelper.clickMoreButton();
        }
    }

    public void pauseSettings() {
        if (settingMoreHelper != null) {
            settingMoreHelper.hideShareMenu();
        }
    }

    public void refreshSettings() {
        if (settingMoreHelper != null) {
            settingMoreHelper.resetFontSetting();
        }
    }

    /**
     * The object is passed to the helper without any type check.
     */
    public void bindData(Object dataInfo) {
        settingMoreHelper.setShareData(dataInfo);
    }

    /**
     * The host activity must forward its own onActivityResult here so that QQ, Sina and WeChat SSO
     * logins can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Setting a title also makes the title view visible.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        setTitleVisible(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 回退
            case R.id.title_back_button:
                onBackPressed();
                break;
            case R.id.title_text_view:
                // Tapping the title runs the page's own jumpToTop JavaScript function in the
                // WebView.
                CommonUtil.loadWebContent(webView, "javascript:jumpToTop()");
                break;
            case R.id.share_button:
                // Toggles the share panel and records an analytics event for NEWS and FORUM; DEAL
                // records no event.
                settingMoreHelper.toggleShare();
                settingMoreHelper.clickShareButton();
                switch (type) {
                    case NEWS:
                        UmengAnalyse.onEvent(activity, "NEWS_DETAIL_FONT_BUTTON");
                        break;
                    case FORUM:
                        UmengAnalyse.onEvent(activity, "POST_DETAIL_MORE_BUTTON");
                        break;
                }
                break;
            // 字体按钮
            case R.id.refresh_button:
                // The refresh_button acts as the font button: it closes the share panel before
                // opening font settings.
                settingMoreHelper.dismissShare();
                settingMoreHelper.clickFontButton();
                break;
            // 查看楼主按钮
            case R.id.author_only_button:
                // Switches mode and keeps the button's selected state in step with it.
                if (mode == Mode.All) {
                    mode = Mode.ONLY_AUTHOR;
                    authorOnlyButton.setSelected(true);
                } else {
                    mode = Mode.All;
                    authorOnlyButton.setSelected(false);
                }
                break;
            // 设置
            case R.id.settings_button:
                // Only a ForumDetailActivity host gets the favorite callback; every host still has
                // the settings button toggled.
                if (activity instanceof ForumDetailActivity) {
                    ((ForumDetailActivity) activity).onFavoriteClicked();
                }
                settingMoreHelper.toggleSelected();
                break;
        }

        // Runs for every click, including ids that match no case, after this class has done its
        // own handling.
        if (clickListener != null) {
            clickListener.onTopClick(v.getId());
        }
    }
}
