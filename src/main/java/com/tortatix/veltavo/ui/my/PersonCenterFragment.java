/*
 * ViewMappingUtil.inflateView inflates the layout and fills every @ViewMapping field. All rows
 * share one onClick that switches on the view id. The fragment listens to SettingStatisticsManager
 * from onActivityCreated until onDestroyView, and onUpdate turns each statistics object into dots
 * and counts. onResume redraws the header from UserManager and pushes the manager's current
 * statistics through the same onUpdate. refresh only schedules a manager update, whose result
 * comes back through the listener.
 */
package com.tortatix.veltavo.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.common.ui.AvatarImageView;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.collection.CollectionActivity;
import com.tortatix.veltavo.ui.draft.DraftListActivity;
import com.tortatix.veltavo.ui.my.stat.SettingStatistics;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.remind.RemindActivity;
import com.tortatix.veltavo.ui.settings.SettingsActivity;
import com.tortatix.veltavo.ui.subscribe.ui.SubscribeActivity;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.ui.user.friends.MyFriendsActivity;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import veltavo.tortatix.com.customview.upgrade.UpgradeManager;

/**
 * The "me" tab. Logged out, the header offers login; logged in, it shows the user and opens the
 * user's profile. The rows open friends, messages, reminds, favourites, subscriptions, the user's
 * threads, drafts and settings, with the counts SettingStatisticsManager keeps.
 */
@ViewMapping(R.layout.person_center_fragment)
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener, SettingStatisticsManager.OnUpdateListener {
    @ViewMapping(R.id.friends)
    private View friendsView;
    @ViewMapping(R.id.left_dot)
    private View friendsDot;
    @ViewMapping(R.id.settings)
    private View settingsView;
    @ViewMapping(R.id.right_dot)
    private View settingsDot;
    @ViewMapping(R.id.headerlayout)
    private View headerLayout;
    @ViewMapping(R.id.header)
    private AvatarImageView avatarView;
    @ViewMapping(R.id.username)
    private TextView nameView;
    @ViewMapping(R.id.group)
    private TextView groupView;
    @ViewMapping(R.id.subscription_layout)
    private View subscriptionLayout;
    @ViewMapping(R.id.collection_layout)
    private View collectionLayout;
    @ViewMapping(R.id.collection_msg)
    private TextView collectionMsg;
    @ViewMapping(R.id.message_layout)
    private View messageLayout;
    @ViewMapping(R.id.message_msg)
    private View messageMsg;
    @ViewMapping(R.id.remind_layout)
    private View remindLayout;
    @ViewMapping(R.id.thread_layout)
    private View threadLayout;
    @ViewMapping(R.id.thread_msg)
    private TextView threadMsg;
    @ViewMapping(R.id.draft_layout)
    private View draftLayout;
    @ViewMapping(R.id.draft_msg)
    private TextView draftMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ViewMappingUtil.inflateView(this, activity, container, false);
        // A single listener serves every row; onClick tells them apart by id.
        for (View row : new View[]{friendsView, settingsView, headerLayout, subscriptionLayout, collectionLayout,
                messageLayout, remindLayout, threadLayout, draftLayout}) {
            row.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens once the views exist and is undone in onDestroyView, so the
        // manager's callbacks reach onUpdate only while the views are there.
        SettingStatisticsManager.getInstance(activity).addOnUpdateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SettingStatisticsManager.getInstance(activity).removeOnUpdateListener(this);
    }

    /**
     * MainTabActivity calls this by hand whenever the tab is shown again, so the header follows a
     * login or logout made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Because the host can call this directly, it may run before onCreateView or after
        // onDestroyView; the @ViewMapping fields cannot be used then.
        if (getView() == null) {
            return;
        }
        User user = UserManager.getInstance(activity).getUser();
        // Both the login flag and a non-null user are needed before user fields are read; if
        // either is missing, the logged-out header is shown.
        if (UserManager.getInstance(activity).isLoggedIn() && user != null) {
            nameView.setText(user.getName());
            groupView.setText(user.getGroup());
            groupView.setVisibility(View.VISIBLE);
            // An empty avatar URL, or one containing "noavatar", shows the fallback instead of
            // starting a load.
            if (TextUtils.isEmpty(user.getAvatar()) || user.getAvatar().contains("noavatar")) {
                avatarView.showFallback();
            } else {
                // The fallback of a logged-out header would be drawn over the loaded avatar.
                avatarView.setImage(null, null);
                ImageWorkerManager.getInstance(activity).getImageLoader().get(user.getAvatar(),
                        ImageWorkerManager.createTransitionListener(avatarView));
            }
        } else {
            nameView.setText(R.string.user_login);
            groupView.setVisibility(View.GONE);
            avatarView.showFallback();
        }
        // Draws the statistics the manager already holds, so counts appear at once.
        // flushPendingUpdate is called afterwards.
        onUpdate(SettingStatisticsManager.getInstance(activity).getStatistics());
        SettingStatisticsManager.getInstance(activity).flushPendingUpdate();
    }

    @Override
    public void refresh() {
        // Nothing is drawn here; the result of the scheduled task arrives through onUpdate.
        SettingStatisticsManager.getInstance(activity).scheduleUpdateTask();
    }

    @Override
    public void onUpdate(SettingStatistics statistics) {
        // Also called from onResume. A null statistics object leaves every dot and count as it
        // was.
        if (getView() == null || statistics == null) {
            return;
        }
        boolean loggedIn = UserManager.getInstance(activity).isLoggedIn();
        SettingStatisticsManager manager = SettingStatisticsManager.getInstance(activity);
        // The friends dot needs a login and an apply value later than the manager's last update
        // time. For example, a last update of 100 with apply 150 shows the dot, and with apply 100
        // it is hidden.
        friendsDot.setVisibility(loggedIn && manager.getLastUpdateTime() < statistics.getApply() ? View.VISIBLE : View.GONE);
        // The settings dot follows UpgradeManager alone, whatever the login state.
        settingsDot.setVisibility(UpgradeManager.getInstance(activity).hasNewVersion() ? View.VISIBLE : View.GONE);
        messageMsg.setVisibility(loggedIn && statistics.isHasUnread() ? View.VISIBLE : View.GONE);
        showCount(collectionMsg, statistics.getCollectionNum());
        // Logged out, the thread count is forced to 0 and so hidden. Collection and draft counts
        // show in either state.
        showCount(threadMsg, loggedIn ? statistics.getMyThreadNum() : 0);
        showCount(draftMsg, statistics.getPendingCount());
    }

    /**
     * A count of 0 or less hides the view, even though its text is still set.
     */
    private void showCount(TextView view, int count) {
        view.setText(String.valueOf(count));
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A second tap in quick succession is dropped, so one double tap cannot start two
        // activities.
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        boolean loggedIn = UserManager.getInstance(activity).isLoggedIn();
        // Rows handled here open without an account and return early.
        switch (v.getId()) {
            case R.id.settings:
                startActivity(SettingsActivity.createIntent(activity));
                return;
            case R.id.subscription_layout:
                startActivity(SubscribeActivity.newIntent(activity));
                return;
            case R.id.collection_layout:
                startActivity(CollectionActivity.createIntent(activity));
                return;
            case R.id.draft_layout:
                startActivity(DraftListActivity.createIntent(activity));
                return;
        }
        // The other rows need an account.
        if (!loggedIn) {
            // Every remaining row leads to login when logged out; which row was tapped is not
            // kept.
            startActivity(LoginActivity.createIntent(activity));
            return;
        }
        switch (v.getId()) {
            case R.id.friends:
                startActivity(MyFriendsActivity.createIntent(activity, MyFriendsActivity.Which.SHOW));
                break;
            case R.id.message_layout:
                startActivity(MyFriendsActivity.createIntent(activity, MyFriendsActivity.Which.MESSAGE));
                break;
            case R.id.remind_layout:
                startActivity(RemindActivity.createIntent(activity));
                break;
            // The header and the thread row both open the current user's own profile.
            case R.id.headerlayout:
            case R.id.thread_layout:
                startActivity(UserProfileActivity.newIntent(activity, UserManager.getInstance(activity).getUser()));
                break;
        }
    }
}
