/*
 * Hosts the reminder screen: a two-page ViewPager with a matching two-button RadioGroup, a back
 * button and a title. Checking a tab moves the pager, and swiping a page checks the matching tab,
 * so the two stay in step. Tapping the title scrolls the current page to the top when that page is
 * a RemindListFragment. On finish it looks up both page fragments and schedules a statistics
 * update if either has started loading. onPause and onResume report the visit to Umeng analytics.
 */
package com.tortatix.veltavo.ui.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.util.ViewMappingUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

@ViewMapping(R.layout.activity_remind)
public class RemindActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @ViewMapping(R.id.btn_back)
    private View backButton;
    @ViewMapping(R.id.text_title)
    private TextView titleText;
    @ViewMapping(R.id.tab_group)
    private RadioGroup tabGroup;
    @ViewMapping(R.id.pager)
    private ViewPager pager;

    private RemindPagerAdapter pagerAdapter;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RemindActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task and removes
        // the activities above it, instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void initViews() {
        // Fields must be mapped before any of them is used, so mapping runs first.
        ViewMappingUtil.mapViews(this, this);
        tabGroup.check(R.id.left_tab);
        // With two pages, a limit of one keeps the other page's fragment alive next to the current
        // one.
        pager.setOffscreenPageLimit(1);
        pagerAdapter = new RemindPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void finish() {
        super.finish();

        // Each page's fragment is fetched through the pager adapter. The casts require position 0
        // to hold a RemindListFragment and position 1 a NewsRemindListFragment; anything else
        // throws ClassCastException.
        RemindListFragment fragment1 = (RemindListFragment) pagerAdapter.instantiateItem(pager, 0);
        boolean loaded = fragment1.isLoading();

        NewsRemindListFragment fragment2 = (NewsRemindListFragment) pagerAdapter.instantiateItem(pager, 1);
        // isLoading turns true once a page has begun its first load, so any visit in which either
        // page started loading schedules the update.
        if (loaded || fragment2.isLoading()) {
            SettingStatisticsManager.getInstance(getApplicationContext()).scheduleUpdateTask();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than left_tab selects page 1.
        pager.setCurrentItem(checkedId == R.id.left_tab ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                // The default branch is reached by taps on the title view.
                Object fragment = pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
                // the second page holds a NewsRemindListFragment
                if (fragment instanceof RemindListFragment) {
                    ((RemindListFragment) fragment).scrollToTop();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        // initViews must run before bindListeners, because the listeners attach to the mapped
        // views and to the pager adapter that initViews creates.
        initViews();
        bindListeners();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {
        // Any page other than 0 checks right_tab.
        tabGroup.check(page == 0 ? R.id.left_tab : R.id.right_tab);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matching onPause and onResume calls let the analytics SDK time each visit to this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
