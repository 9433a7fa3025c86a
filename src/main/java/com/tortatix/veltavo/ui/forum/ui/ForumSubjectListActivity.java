/*
 * Hosts a stack of ForumSubjectListFragment pages inside one activity, one page per forum id.
 * showForum adds a page the first time an id is opened, pushes the id onto stackTags and hides
 * every other stacked page. Back handling first offers the press to the top page, then pops it and
 * shows the page below, and falls back to the default behaviour when one page or none remains. The
 * stack, current id, main id and forum name are saved and restored, so a recreated activity
 * reopens its current page.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.syvetro.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * title: ForumSubjectListActivity
 * description: 论坛主题列表
 */
@ViewMapping(R.layout.activity_forum_subject_list)
public class ForumSubjectListActivity extends SwipeBackActivity {

    private String forumName;
    public static final String EXTRA_MAIN_FID = "MAIN_FID";
    /**
     * Joined with a forum id to form fragment tags; id 12 gives the tag FRAGMENT_PREFIX12.
     */
    public static final String EXTRA_FRAGMENT_PREFIX = "FRAGMENT_PREFIX";

    private String mainFid;

    public static Intent createIntent(Context context, String fid, String forumName) {
        Intent intent = null;
        // An empty fid yields no intent, so callers must check for null before starting it.
        if (StringUtil.isEmpty(fid)) {
            return null;
        } else {
            intent = new Intent();
            intent.setClass(context, ForumSubjectListActivity.class);
            intent.putExtra(EXTRA_MAIN_FID, fid);
            intent.putExtra(EXTRA_FURUM_NAME, forumName);
        }
        return intent;
    }

    public static final String EXTRA_STACK_TAG = "STACK_TAG";
    public static final String EXTRA_CURRENT_TAG = "CURRENT_TAG";
    public static final String EXTRA_FURUM_NAME = "FURUM_NAME";
    /**
     * Ids of the added pages, bottom to top; the last entry is the page that back handling acts
     * on.
     */
    public ArrayList<String> stackTags = new ArrayList<String>();
    /**
     * Id of the page shown last; it is saved with the state and reopened after recreation.
     */
    public String currentTag;

    private void hideOtherFragments(String tag, FragmentTransaction fragmentTransaction) {
        if (stackTags.size() == 0) {
            return;
        }

        // Every stacked page except the one for tag is hidden within the caller's transaction,
        // which the caller then commits.
        for (int i = 0; i < stackTags.size(); i++) {
            if (tag.equals(stackTags.get(i))) {
                continue;
            }
            ForumSubjectListFragment mainFragment = (ForumSubjectListFragment) getSupportFragmentManager()
                    .findFragmentByTag(EXTRA_FRAGMENT_PREFIX + stackTags.get(i));
            if (mainFragment != null) {
                fragmentTransaction.hide(mainFragment);
            }
        }
    }

    public void popFragment() {
        // Requires at least two entries, because after the top is removed the new last entry is
        // reopened; back handling only calls this when the stack holds more than one.
        String tag = stackTags.get(stackTags.size() - 1);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ForumSubjectListFragment mainFragment = (ForumSubjectListFragment) getSupportFragmentManager()
                .findFragmentByTag(EXTRA_FRAGMENT_PREFIX + tag);
        if (mainFragment != null) {
            fragmentTransaction.remove(mainFragment);
        }
        // Removes the first equal entry; ids stay unique because showForum pushes an id only when
        // its page is not yet added.
        stackTags.remove(tag);
        fragmentTransaction.commit();
        // The removal runs right away so it completes before openForum starts its own transaction
        // on the page below.
        getSupportFragmentManager().executePendingTransactions();
        openForum(stackTags.get(stackTags.size() - 1));
    }

    public void readIntentExtras(Intent intent) {
        mainFid = intent.getStringExtra(EXTRA_MAIN_FID);
        forumName = intent.getStringExtra(EXTRA_FURUM_NAME);
    }

    public void openForum(String fid) {
        // An empty name makes a newly created page take the activity's forumName; pages already in
        // the manager keep their own arguments.
        showForum(fid, "");
    }

    public void showForum(String fid, String forumName) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        String fragmentTag = EXTRA_FRAGMENT_PREFIX + fid;
        ForumSubjectListFragment fragment = (ForumSubjectListFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);
        // Arguments are set only on a new page; a page already in the manager, such as a hidden
        // page below the top, is reused as it is.
        if (fragment == null) {
            fragment = new ForumSubjectListFragment();

            // 新建参数数据
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MAIN_FID, fid);
            if (StringUtil.isEmpty(forumName)) {
                bundle.putString(
                        EXTRA_FURUM_NAME, this.forumName);
            } else {
                bundle.putString(
                        EXTRA_FURUM_NAME, forumName);
            }
            fragment.setArguments(bundle);
        }
        // Only a page that is not yet added is pushed, so showing an existing page again does not
        // grow the stack.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.fragmentRoot, fragment, EXTRA_FRAGMENT_PREFIX
                    + fid);
            fragmentTransaction.show(fragment);
            stackTags.add(fid);
        } else {
            fragmentTransaction.show(fragment);
        }

        // 隐藏其他
        currentTag = fid;
        hideOtherFragments(fid, fragmentTransaction);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_UNSET);
        fragmentTransaction.commit();
        // Executing at once lets the next lookup by tag, as in back handling, find the page that
        // was just added.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        if (stackTags.size() > 0) {
            ForumSubjectListFragment forumSubjectFragment = (ForumSubjectListFragment) getSupportFragmentManager()
                    .findFragmentByTag(EXTRA_FRAGMENT_PREFIX + stackTags.get(stackTags.size() - 1));
            // The top page may consume the press itself; only if it does not is the stack popped
            // or the activity closed.
            if (forumSubjectFragment != null && forumSubjectFragment.handleBackPressed()) {
                return;
            }
            if (stackTags.size() == 1) {
                super.onBackPressed();
                return;
            }

            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapViews(this, this);
        if (savedInstanceState != null) {
            // On recreation the fragment manager restores the pages, so openForum finds the page
            // for currentTag already added and only shows it.
            currentTag = savedInstanceState.getString(EXTRA_CURRENT_TAG);
            mainFid = savedInstanceState.getString(EXTRA_MAIN_FID);
            stackTags = savedInstanceState.getStringArrayList(EXTRA_STACK_TAG);
            forumName = savedInstanceState.getString(EXTRA_FURUM_NAME);
            openForum(currentTag);
        } else {
            readIntentExtras(getIntent());
            openForum(mainFid);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (stackTags.size() > 0) {
                    // Follows the same order as onBackPressed, and returns true to consume the key
                    // once a page has been popped.
                    ForumSubjectListFragment forumSubjectFragment = (ForumSubjectListFragment) getSupportFragmentManager()
                            .findFragmentByTag(
                                    EXTRA_FRAGMENT_PREFIX + stackTags.get(stackTags.size() - 1));

                    if (forumSubjectFragment != null && forumSubjectFragment.handleBackPressed()) {
                        return true;
                    }
                    if (stackTags.size() == 1) {
                        return super.onKeyDown(keyCode, event);
                    }

                    popFragment();
                } else {
                    return super.onKeyDown(keyCode, event);
                }

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored id and name are updated here; the pages on screen stay as they are.
        readIntentExtras(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics agent records each period the screen is visible.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_MAIN_FID, mainFid);
        outState.putStringArrayList(EXTRA_STACK_TAG, stackTags);
        outState.putString(EXTRA_CURRENT_TAG, currentTag);
        outState.putString(EXTRA_FURUM_NAME, forumName);
    }
}
