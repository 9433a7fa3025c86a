/*
 * Runs the forum screen, which has a two-page ViewPager with two tab labels, sign-in and search
 * buttons, and a one-time tip popup. Tab clicks, page swipes and the SHOW_FAV_FRAGMENT event all
 * update the selected label or the shared currentTab field, which onResume uses to restore the
 * page. The popup is shown at most once, as recorded in SPManager. If the host MainTabActivity is
 * showing another tab, showing it is deferred through the static showPopOnResume flag until
 * onResume. EventBus registration starts in onActivityCreated and ends in onDestroyView.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.UmengAnalyse;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

public class ForumFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so a deferred popup request set by one instance is seen by whichever instance
     * resumes next; showPopup clears it.
     */
    public static boolean showPopOnResume = false;
    public final static int TAB_ALL = 0;
    public final static int TAB_FIRST_PAGE = 1;
    public final static int TAB_LAST_PAGE = 2;
    /**
     * Created lazily by createPopup and reset to null on every dismissal, so a later showPopup
     * builds a fresh window.
     */
    PopupWindow popupWindow;
    @ViewMapping(R.id.forum_sign_in)
    private ImageView signInButton;
    @ViewMapping(R.id.search)
    private ImageView searchButton;
    @ViewMapping(R.id.first_tab)
    TextView firstTab;
    @ViewMapping(R.id.second_tab)
    TextView secondTab;
    @ViewMapping(R.id.forum_content)
    private ViewPager viewPager;
    private ForumViewPagerAdapter pagerAdapter;
    private final int firstTabIndex = 0;
    private final int secondTabIndex = 1;
    /**
     * Holds TAB_ALL or TAB_FIRST_PAGE. Those values (0 and 1) equal the page indices, so onResume
     * passes it straight to setCurrentItem: TAB_FIRST_PAGE (1) restores the second page.
     */
    int currentTab = 0;

    private void ensureSpState() {
        // The setter is only reached when isFirstTimeInForum returns false.
        if (!SPManager.getInstance(getActivity()).isFirstTimeInForum()) {
            SPManager.getInstance(getActivity()).setFirstTimeInForum();
        }
    }

    private void bindClickListeners() {
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void setupViewPager() {
        pagerAdapter = new ForumViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 selects the second label, and every other position, including 0,
                // selects the first.
                switch (position) {
                    case secondTabIndex:
                        firstTab.setSelected(false);
                        secondTab.setSelected(true);
                        currentTab = TAB_FIRST_PAGE;
                        break;
                    default:
                        firstTab.setSelected(true);
                        secondTab.setSelected(false);
                        currentTab = TAB_ALL;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Highlight the tab matching the current page
        if (viewPager.getCurrentItem() == 0) {
            firstTab.setSelected(true);
            secondTab.setSelected(false);
        } else {
            firstTab.setSelected(false);
            secondTab.setSelected(true);
        }
    }

    private void showPopup() {
        // The shown state is stored and the deferred flag cleared before the window is shown, so a
        // resume does not show it again.
        SPManager.getInstance(getActivity()).setFirstTimeInForumAndShowPop();
        showPopOnResume =false;
        if (popupWindow == null) {
            createPopup();
        }
        try {
            // Any exception from showAtLocation is swallowed, and the stored state stays marked as
            // shown.
            popupWindow.showAtLocation(viewPager, Gravity.TOP, 0, 0);
        } catch (Exception e) {
        }
    }

    private void createPopup() {
        popupWindow = new PopupWindow(getActivity());
        View popupView = View.inflate(getActivity(), R.layout.dialog_tip1, null);
        RelativeLayout background = (RelativeLayout) popupView.findViewById(R.id.tip_background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Clearing the reference here and in the dismiss listener means the next showPopup
                // recreates the window.
                popupWindow = null;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        TextView tipText = (TextView) popupView.findViewById(R.id.forum_tip_text);
        tipText.setText(getString(R.string.your_city_is_in));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipText.getLayoutParams();
        // The tip text sits below the status bar: top margin = 45dp plus the status bar height,
        // right margin 10dp, no left or bottom margin.
        layoutParams.setMargins(0, ViewUtil.dpToPx(getActivity(), 45.0F) + ViewUtil.getStatusBarHeight(getActivity()), ViewUtil.dpToPx(getActivity(), 10.0F), 0);

        popupWindow.setContentView(popupView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.popup_window_background);

        popupWindow.setBackgroundDrawable(drawable);
        // Full screen width, height sized to the inflated content.
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Fetches the fragment for the current page from the adapter and forwards the refresh. The
        // cast assumes every page is a BaseFragment.
        BaseFragment fragment = (BaseFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.refresh();
        }
    }

    public void showPopupIfNeeded() {
        // Does nothing once SPManager records that the popup was shown.
        if (!SPManager.getInstance(getActivity()).isFirstTimeInForumAndShowPop()) {
            //如果用户在其他页面，则将需要展示Pop设为true，在onResume检查
            if (getActivity() instanceof MainTabActivity && !((MainTabActivity) getActivity()).currentTag.equals("Fragment_Forum")) {
                // Only a MainTabActivity host can defer. Any other host shows the popup
                // immediately.
                showPopOnResume = true;
            } else {
                showPopup();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A registration failure is only logged, and setup continues.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupViewPager();
        bindClickListeners();
        // Runs before showPopupIfNeeded, so the SPManager state is set before the popup check
        // reads it.
        ensureSpState();
        showPopupIfNeeded();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_tab:
                viewPager.setCurrentItem(firstTabIndex);
                currentTab = TAB_ALL;
                break;
            case R.id.second_tab:
                viewPager.setCurrentItem(secondTabIndex);
                currentTab = TAB_FIRST_PAGE;
                break;
            case R.id.forum_sign_in:
                // A logged-in user goes straight to sign-in. Anyone else is sent to login with
                // request code 0. The analytics event below is logged in both cases.
                if (UserManager.getInstance(getActivity()).isLoggedIn()) {
                    Intent intent = ForumSignInActivity.createIntent(getActivity());
                    startActivity(intent);
                } else {
                    Intent intent = LoginActivity.createIntent(getActivity().getApplicationContext());
                    startActivityForResult(intent,0);
                }
                UmengAnalyse.onEvent(getActivity(), "FORUM_SIGN_IN");
                break;
            case R.id.search:
                Intent searchIntent = ThreadSearchActivity.createIntent(getActivity());
                startActivity(searchIntent);
                UmengAnalyse.onEvent(getActivity(), "FORUM_SEARCH");
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = View.inflate(getActivity(), R.layout.fragment_forum, null);
        ViewMappingUtil.mapViews(this, convertView);
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so no events reach this fragment after
        // its views are gone.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ActionEvent event) {
        switch (event.getType()) {
            case DISMISS_POP:
                //用户切换Tag，滑动到其他页面隐藏popWindow
                if (getActivity() instanceof MainTabActivity && !((MainTabActivity) getActivity()).currentTag.equals("Fragment_Forum") && null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            case SHOW_FAV_FRAGMENT:
                // The favourites page has forums to show, so it is opened.
                currentTab = TAB_FIRST_PAGE;
                viewPager.setCurrentItem(secondTabIndex);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null && popupWindow.isShowing()) {
            // Dismissal triggers the dismiss listener, which nulls popupWindow, so a later
            // showPopup creates a new one.
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The posted DISMISS_POP reaches every registered subscriber, including this fragment.
        EventBus.getDefault().post(new ActionEvent<>(ActionType.DISMISS_POP));
        //用户在其他页面切换Tag，滑动到当前页面展示PopWindow
        if (showPopOnResume) {
            showPopup();
        }
        // Guards against a resume before onCreateView has mapped the pager.
        if(null != viewPager){
            viewPager.setCurrentItem(currentTab);
        }
    }
}
