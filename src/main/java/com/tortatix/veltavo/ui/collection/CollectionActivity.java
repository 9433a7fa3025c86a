/*
 * Hosts two swipeable pages of a user's favourites, with a radio-button tab bar and a view pager
 * kept in step with each other. Selecting a tab moves the pager, and swiping the pager checks the
 * matching tab, with the subject button standing for page 0 and any other button for page 1. The
 * back view closes the screen, and tapping the refresh text asks the current page's fragment to
 * scroll to its top. Views are bound from annotations in initViews, and listeners are attached
 * only afterwards.
 */
package com.tortatix.veltavo.ui.collection;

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
import com.tortatix.veltavo.util.ViewMappingUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

@ViewMapping(R.layout.activity_collection)
public class CollectionActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener
{

    @ViewMapping(R.id.ivBack)
    private View backView;
    
    @ViewMapping(R.id.tvRefresh)
    private TextView scrollTopView;
    
    @ViewMapping(R.id.tabGroup)
    private RadioGroup tabGroup;
    
    @ViewMapping(R.id.viewPager)
    private ViewPager viewPager;

    private CollectionPagerAdapter pagerAdapter;

    /**
     * The flags reuse an instance already on the back stack, clearing any activities above it,
     * instead of stacking a second copy of this screen.
     */
    public static Intent createIntent(Context context)
    {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void initViews()
    {
        // Fills the annotated view fields, so every line below that touches them relies on this
        // running first.
        ViewMappingUtil.mapViews(this, this);
        // The first tab is checked here, before bindListeners runs, so this does not trigger
        // onCheckedChanged or a page change.
        tabGroup.check(R.id.radio_subject);
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void bindListeners()
    {
        backView.setOnClickListener(this);
        scrollTopView.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        int pageIndex;
        switch (checkedId)
        {
            case R.id.radio_subject:
            {
                pageIndex = 0;
                break;
            }
            default:
            {
                pageIndex = 1;
                break;
            }
        }
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivBack:
            {
                finish();
                break;
            }
            default:
            {
                // Asks the adapter for the fragment at the current page and casts it, which
                // assumes every page is a CollectionListFragment.
                CollectionListFragment fragment = (CollectionListFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                fragment.scrollToTop();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Swipe-back is set up before the superclass's onCreate runs.
        this.useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        int checkId;
        switch (position)
        {
            case 0:
            {
                checkId = R.id.radio_subject;
                break;
            }
            default:
            {
                checkId = R.id.radio_forum;
                break;
            }
        }
        tabGroup.check(checkId);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Umeng's onPause and onResume calls are paired so the analytics session matches this
        // screen's visible time.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
