/*
 * Hosts a forum's topic list: a two-page pager of list fragments plus a title bar, a page
 * indicator with a page-jump box, a sort and category filter panel, a sub-forum drop-down, a
 * favourite button and a post dialog. The page fragments report back through dataCallback, which
 * feeds handleListBean (categories, sub-forums, favourite state) and the current/total page
 * numbers. User actions go the other way: onClick and applyFilter fetch the page fragment through
 * the adapter's instantiateItem and call gotoPage or setSortAndFilter on it. Favourites go to the
 * server when the user is logged in and to the local database otherwise. onActivityCreated must
 * set forumId before initPager builds the adapter.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.veltavo.ui.forum.bean.SubjectCategory;
import com.tortatix.veltavo.ui.forum.bean.SubjectListWrapBean;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.AnimationUtil;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.UmengAnalyse;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends all its view clicks to the single onClick switch. Also takes the favourite request results
 * through notifySuccess and notifyFailed.
 */
public class ForumSubjectListFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * Bundle key for the forum id in saved state. On first creation the id comes from the
	 * "MAIN_FID" argument instead.
	 */
	public static final String FID_TAG_KEY = "FID_TAG";
	/**
	 * Sort modes passed to the page fragments. The filter tabs here set only the default and the
	 * other mode; updateFilterTabs treats any non-default value as the other tab.
	 */
	public static final int TYPE_SORT_DEFAULT = 0;
	public static final int TYPE_SORT_OTHER = 1;
	public static final int TYPE_SORT_THIRD = 2;
	@ViewMapping(R.id.forum_page_jump)
	private View pageJumpView;
	@ViewMapping(R.id.forum_page_jump_bg)
	private View pageJumpBackground;
	@ViewMapping(R.id.forum_page_jump_box)
	private View pageJumpBox;
	@ViewMapping(R.id.forum_page_input)
	private EditText pageJumpInput;
	@ViewMapping(R.id.forum_page_select_next)
	private ImageView nextPageButton;
	@ViewMapping(R.id.forum_page_select_prev)
	private ImageView prevPageButton;
	@ViewMapping(R.id.forum_page_indicator)
	private TextView pageIndicator;
	@ViewMapping(R.id.forum_main_tab_subject)
	TextView tabFirst;
	@ViewMapping(R.id.forum_main_tab_latest)
	TextView tabSecond;
	@ViewMapping(R.id.forum_main_back)
	private ImageView backButton;

	@ViewMapping(R.id.forum_main_title)
	private TextView subForumToggle;
	@ViewMapping(R.id.forum_main_favor)
	private ImageView favorButton;

	@ViewMapping(R.id.forum_main_filter_toggle)
	private TextView filterToggle;
	@ViewMapping(R.id.forum_main_refresh)
	private ImageView refreshButton;

	@ViewMapping(R.id.forum_main_post)
	ImageView postButton;
	@ViewMapping(R.id.forum_main_pager)
	ViewPager pager;
	@ViewMapping(R.id.forum_page_jump_title)
	TextView pageJumpTitle;
	@ViewMapping(R.id.forum_page_jump_close)
	TextView pageJumpClose;
	@ViewMapping(R.id.forum_page_jump_confirm)
	TextView pageJumpConfirm;
	/**
	 * One-based page numbers of the page on screen. They are copied in by onPageInfoChanged and
	 * drive the prev/next buttons and the indicator text.
	 */
	int currentPage = 1;
	int totalPages = 1;
	/**
	 * Sort mode currently chosen. It reaches the page fragments only through applyFilter, the
	 * refresh button or a list-update event.
	 */
	private int filterIndex = TYPE_SORT_DEFAULT;

	/**
	 * Selected category id. "-1" matches the synthetic "all" entry that insertAllCategory puts at
	 * the front of the grid.
	 */
	String categoryId = "-1";
	/*
	 * Popup
	 */
	PopupWindow tipPopup;
	/*
	 * SORT
	 */
	@ViewMapping(R.id.forum_main_filter)
	private LinearLayout filterLayout;
	@ViewMapping(R.id.forum_main_filter_type_all)
	private TextView filterTabAll;
	@ViewMapping(R.id.forum_main_filter_type_other)
	private TextView filterTabOther;
	@ViewMapping(R.id.forum_main_filter_category)
	private GridView filterGrid;
	@ViewMapping(R.id.forum_main_filter_confirm)
	private Button filterConfirmButton;
	SubjectFilterAdapter filterAdapter;
	/**
	 * Backing list of the filter grid adapter. It is changed in place (cleared, refilled, entry
	 * inserted) so the adapter built in initFilterView keeps seeing it.
	 */
	private ArrayList<SubjectCategory> categories = new ArrayList<SubjectCategory>();
	/*
	 * SubForum List
	 */
	@ViewMapping(R.id.forum_main_subforum_list_layout)
	RelativeLayout subForumLayout;
	@ViewMapping(R.id.forum_main_subforum_list)
	ListView subForumList;
	/**
	 * Backing list of the sub-forum adapter, refilled in place by handleListBean. Its size decides
	 * whether the title works as a drop-down toggle.
	 */
	private ArrayList<Forum> subForums = new ArrayList<Forum>();
	private String forumId;

	private SubForumAdapter subForumAdapter;
	private ForumSubjectListViewPageAdapter pagerAdapter;
	private ThreadPostDialog postDialog;
	/**
	 * Last list data reported by a page fragment. While it is null the favourite button does
	 * nothing and the favourite-state update is skipped.
	 */
	private SubjectListWrapBean listBean;
	/**
	 * Set once the title and the sub-forum arrow have been laid out from listBean, so
	 * updateSubForumPanel does that work only for the first bean.
	 */
	private boolean dataLoaded;
	private String forumName;

	public interface DataBeanCallBack {
		public void onListLoaded(SubjectListWrapBean bean);

		public void onPageInfoChanged(int position, int currentPage,
				int totalPage);
	}

	/**
	 * Callback handed to the pager adapter, so the page fragments can push their data and paging
	 * state up to this fragment.
	 */
	public DataBeanCallBack dataCallback = new DataBeanCallBack() {
		@Override
		public void onPageInfoChanged(int position, int currentPage,
				int totalPage) {
			// Both pages report page info, but only the page the pager is showing may change the
			// shared indicator. Otherwise an off-screen page would overwrite the numbers.
			if (position == pager.getCurrentItem()) {
				ForumSubjectListFragment.this.currentPage = currentPage;
				ForumSubjectListFragment.this.totalPages = totalPage;
				updatePageIndicator();
			}
		}

		@Override
		public void onListLoaded(SubjectListWrapBean bean) {
			handleListBean(bean);
		}
	};

	/**
	 * Closes the page-jump box: hides its dimmed background and box, brings the compact jump view
	 * back and hides the keyboard. This is the reverse of showPageJump.
	 */
	private void resetPageJump() {
		pageJumpBackground.setVisibility(View.GONE);
		pageJumpBox.setVisibility(View.GONE);
		pageJumpView.setFocusable(false);
		pageJumpView.setVisibility(View.VISIBLE);
		CommonUtil.hideSoftInput(pageJumpView);
	}

	/**
	 * Opening a sub-forum is delegated to the host activity. Under any other host the tap does
	 * nothing.
	 */
	private void openForumDetail(Forum forum) {
		if (getActivity() instanceof ForumSubjectListActivity) {
			((ForumSubjectListActivity) getActivity()).showForum(forum.fid,
					forum.title);
		}
	}

	/**
	 * The adapter receives the forum id, sort mode and category at build time, so these must
	 * already be set. The filter grid and sub-forum list are wired here too, before any data
	 * arrives.
	 */
	private void initPager() {
		pagerAdapter = new ForumSubjectListViewPageAdapter(
				getChildFragmentManager(), forumId, filterIndex, categoryId,
				dataCallback);
		pager.setAdapter(pagerAdapter);
		initFilterView();
		initSubForumList();
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 1 is the second ("latest") tab. Every other position highlights the
				// first tab.
				switch (position) {
				case 1:
					tabFirst.setSelected(false);
					tabSecond.setSelected(true);
					break;
				default:
					tabFirst.setSelected(true);
					tabSecond.setSelected(false);
					break;
				}
				((ForumSubjectListDetailAcFragment) pager.getAdapter()
						.instantiateItem(pager, position)).notifyCallBack();
			}
		});
		// The change listener does not fire for the initial page, so the tab highlight is set once
		// here from the current item.
		if (pager.getCurrentItem() == 0) {
			tabFirst.setSelected(true);
			tabSecond.setSelected(false);
		} else {
			tabFirst.setSelected(false);
			tabSecond.setSelected(true);
		}
		updateTitle();
		updatePageIndicator();
	}

	/**
	 * Elements of the page-jump box, including its input and background, are routed to onClick as
	 * well. That way taps on the box are handled there; onClick ignores any id it does not match.
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		subForumToggle.setOnClickListener(this);
		favorButton.setOnClickListener(this);
		filterToggle.setOnClickListener(this);
		postButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		tabSecond.setOnClickListener(this);
		tabFirst.setOnClickListener(this);
		pageIndicator.setOnClickListener(this);
		prevPageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);

		pageJumpClose.setOnClickListener(this);
		pageJumpConfirm.setOnClickListener(this);
		pageJumpTitle.setOnClickListener(this);
		pageJumpView.setOnClickListener(this);
		pageJumpBox.setOnClickListener(this);
		pageJumpInput.setOnClickListener(this);
		pageJumpBackground.setOnClickListener(this);

		// Focusing the page input opens the keyboard. showPageJump requests this focus, so the
		// keyboard appears as the box opens.
		pageJumpInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					CommonUtil.showSoftInputIfHidden(getActivity(), v);
				}
			}
		});
	}

	/**
	 * Runs its body only for the first non-null listBean, guarded by dataLoaded. It takes the
	 * forum name for the title and shows a down arrow only when there are sub-forums to open.
	 */
	private void updateSubForumPanel() {
		if (listBean != null && !dataLoaded) {
			dataLoaded = true;
			forumName = listBean.forumName;
			updateTitle();
			if (subForums.size() > 0) {
				subForumToggle.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, getResources().getDrawable(
								R.drawable.ic_app_bar_arrow_down));
				LayoutParams layoutParams = (LayoutParams) subForumToggle
						.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				// With more than 6 sub-forums the list is capped at half the screen height. For
				// example, a screen 1920 px tall gives a 960 px list.
				if (subForums.size() > 6) {
					LayoutParams listParams = (LayoutParams) subForumList
							.getLayoutParams();
					listParams.height = ViewUtil.getScreenHeight(getActivity()) / 2;
					subForumList.setLayoutParams(listParams);
				}
			} else {
				subForumToggle.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				((LayoutParams) subForumToggle
						.getLayoutParams()).addRule(
						RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			}
		}
	}

	/**
	 * A logged-in user's favourite state is taken from the server flag in listBean. Otherwise a
	 * local favourite record for the forum marks it as collected. A missing record leaves the flag
	 * as it is.
	 */
	private void updateFavorState() {
		if (listBean != null) {
			if (!UserManager.getInstance(getActivity()).isLoggedIn()) {
				if (DBInstance.getInstance(getActivity()).getFavorForum(
						listBean.fid) != null) {
					listBean.isCollected = true;
				}
			}
			favorButton.setSelected(listBean.isCollected);
		}
	}

	/**
	 * Puts a synthetic "all" entry with id "-1" at the front of the categories and marks the
	 * selected entry. The stored categoryId is found with indexOf on a probe holding only that id,
	 * so the match relies on SubjectCategory's equals. If the id is not in the new list, "all" is
	 * selected instead.
	 */
	private void insertAllCategory() {
		SubjectCategory all = new SubjectCategory();
		all.id = String.valueOf(-1);
		all.name = getString(R.string.subject_category_all);
		if (categoryId.equals("-1")) {
			all.isSelected = true;
		} else {
			SubjectCategory select = new SubjectCategory();
			select.id = categoryId;
			int index = categories.indexOf(select);
			if (index != -1) {
				categories.get(index).isSelected = true;
			} else {
				all.isSelected = true;
			}
		}
		// Drops any existing entry equal to "all" before inserting it at index 0, so it appears
		// only once at the front.
		if (categories.indexOf(all) != -1) {
			categories.remove(categories.indexOf(all));
		}
		categories.add(0, all);
		filterAdapter.notifyDataSetChanged();
		// The first-use tip is shown here, once categories have arrived, rather than when the
		// fragment starts.
		showFirstUseTip();
	}

	private void initFilterView() {
		filterAdapter = new SubjectFilterAdapter(getActivity(), categories);
		filterGrid.setAdapter(filterAdapter);
		filterTabAll.setOnClickListener(this);
		filterTabOther.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		filterGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A grid tap only records the category and marks a reload as needed. Nothing is
				// fetched until applyFilter runs from the confirm button.
				if (!ViewUtil.isFastDoubleClick()) {
					SubjectCategory tmpBean = (SubjectCategory) view.getTag();
					if (tmpBean != null) {
						categoryId = tmpBean.id;
						needReload = true;
						filterAdapter.selectCategory(position);
						filterAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		filterConfirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyFilter();
			}
		});
	}

	/**
	 * Any filterIndex other than the default highlights the second tab.
	 */
	private void updateFilterTabs() {
		if (filterIndex == TYPE_SORT_DEFAULT) {
			filterTabAll.setSelected(true);
			filterTabOther.setSelected(false);
		} else {
			filterTabAll.setSelected(false);
			filterTabOther.setSelected(true);
		}
	}

	/**
	 * The popup is built lazily and rebuilt after each dismissal, because its tap handler sets
	 * tipPopup to null. Any exception from showing it is dropped, so the tip is simply not shown.
	 */
	private void showPopupTip() {
		if (tipPopup == null) {
			createPopupTip();
		}
		try {
			tipPopup.showAtLocation(pager, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
		}
	}

	private void createPopupTip() {
		tipPopup = new PopupWindow(getActivity());
		View mView = View.inflate(getActivity(),
				R.layout.popup_topic_list_first_in_tip, null);
		((RelativeLayout) mView.findViewById(R.id.popup_tip_forum_layout))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tipPopup.dismiss();
						tipPopup = null;
					}
				});
		TextView tipText = (TextView) mView.findViewById(R.id.popup_tip_text);
		// The tip text sits 45 dp plus the status bar height from the top and 10 dp from the
		// right. For example, at density 2 with a 50 px status bar, that gives a 140 px top and a
		// 20 px right margin.
		tipText.setText(getString(R.string.app_first_in_forum_list_tip));
		((LayoutParams) tipText
				.getLayoutParams())
				.setMargins(
						0,
						ViewUtil.dip2px(getActivity(), 45) + ViewUtil.getStatusBarHeight(getActivity()),
						ViewUtil.dip2px(getActivity(),
								10), 0);
		tipPopup.setContentView(mView);
		tipPopup.setOutsideTouchable(false);
		tipPopup.setTouchable(true);
		Drawable popbg = getActivity()
				.getResources().getDrawable(R.drawable.popup_tip_background);
		tipPopup.setBackgroundDrawable(popbg);
		tipPopup.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * The indicator text is clamped to totalPages. With currentPage 3 and totalPages 2 it reads
	 * "2/2"; prev stays enabled and next is disabled.
	 */
	final void updatePageIndicator() {
		prevPageButton.setClickable(currentPage > 1);
		prevPageButton.setEnabled(currentPage > 1);
		nextPageButton.setClickable(currentPage < totalPages);
		nextPageButton.setEnabled(currentPage < totalPages);
		pageIndicator.setText(new StringBuilder()
				.append(currentPage > totalPages ? totalPages : currentPage)
				.append("/").append(totalPages).toString());
	}

	/**
	 * Shows the jump box titled with "current/total", focuses the input to raise the keyboard and
	 * hides the compact jump view.
	 */
	private void showPageJump() {
		pageJumpTitle.setText(String.format(
				getString(R.string.forum_page_title), currentPage + "/"
						+ totalPages));
		pageJumpBackground.setVisibility(View.VISIBLE);
		pageJumpBox.setVisibility(View.VISIBLE);
		pageJumpView.setFocusable(true);
		pageJumpInput.requestFocus();
		pageJumpView.setVisibility(View.GONE);
	}

	/**
	 * Empty input just closes the box. Otherwise the number is checked against 1..totalPages. With
	 * totalPages 5, "7" shows the maximum toast and "0" the minimum toast, both leaving the box
	 * open; "3" sends the current page to page 3 and closes the box.
	 */
	private void jumpToPage() {
		String tmpPage = pageJumpInput.getText().toString();
		if (StringUtil.isEmpty(tmpPage)) {
			resetPageJump();
		} else if (Integer.valueOf(tmpPage) > totalPages) {
			showToast(R.string.toast_forum_page_tip_max);
		} else if (Integer.valueOf(tmpPage) <= 0) {
			showToast(R.string.toast_forum_page_tip_min);
		} else {
			((ForumSubjectListDetailAcFragment) pager.getAdapter()
					.instantiateItem(pager, pager.getCurrentItem()))
					.gotoPage(Integer.valueOf(tmpPage));
			resetPageJump();
		}
	}

	/**
	 * A null list in the bean keeps the previous categories or sub-forums. The bean is stored
	 * before the title, arrow and favourite state are refreshed, because those read listBean.
	 */
	public void handleListBean(SubjectListWrapBean bean) {
		if (bean.threadTypes != null) {
			categories.clear();
			categories.addAll(bean.threadTypes);
			insertAllCategory();
		}
		if (bean.subForumList != null) {
			subForums.clear();
			subForums.addAll(bean.subForumList);
		}
		this.listBean = bean;
		updateSubForumPanel();
		updateFavorState();
	}

	/**
	 * Adds this forum to the user's server favourites. The outcome arrives in notifySuccess or
	 * notifyFailed under FORUM_FAVAR_UPLOAD, which also re-enable the favourite button.
	 */
	public void uploadFavorIds(String favorIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id_list", favorIds);
		addRequest(Parsing.FORUM_FAVAR_UPLOAD, params,
				new TypeToken<ResultBean>() {
				}, 1, null, null);
	}

	/**
	 * Closes one overlay per back press, in this order: filter, sub-forum list, post dialog. It
	 * returns true if one was open. An open tip popup is dismissed too, but on its own it does not
	 * consume the press.
	 */
	@Override
	public boolean handleBackPressed() {
		if (tipPopup != null && tipPopup.isShowing()) {
			tipPopup.dismiss();
			tipPopup = null;
		}
		if (filterLayout.getVisibility() == View.VISIBLE
				|| subForumLayout.getVisibility() == View.VISIBLE
				|| (postDialog != null && postDialog.isDialogShowing())) {
			if (filterLayout.getVisibility() == View.VISIBLE) {
				hideFilter();
			} else if (subForumLayout.getVisibility() == View.VISIBLE) {
				hideSubForumList();
			} else {
				dismissPostDialog();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Server side of removing a favourite. The outcome arrives under FORUM_FAVAR_DELETE and
	 * restores the button.
	 */
	public void deleteFavor(String fid) {
		// Delete favor to server
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fid", fid);
		addRequest(Parsing.FORUM_FAVAR_DELETE, params,
				new TypeToken<ResultBean>() {
				}, 1, null, null);
	}

	public void initSubForumList() {
		subForumAdapter = new SubForumAdapter(getActivity(), subForums);
		subForumList.setAdapter(subForumAdapter);
		subForumLayout.setOnClickListener(this);
		subForumList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!ViewUtil.isFastDoubleClick()) {
					// Each sub-forum row carries its Forum as the view tag. A tap without one is
					// ignored.
					Forum forum = (Forum) view.getTag();
					if (forum != null) {
						openForumDetail(forum);
						hideSubForumList();
					}
				}
			}
		});
	}

	/**
	 * While the list is open, the filter toggle and favourite button are made unclickable, so only
	 * one panel is active. hideSubForumList re-enables them.
	 */
	public void showSubForumList() {
		subForumToggle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, getResources().getDrawable(R.drawable.ic_app_bar_arrow_up));
		filterToggle.setClickable(false);
		favorButton.setClickable(false);
		subForumList
				.startAnimation(AnimationUtil
						.slideIn(getActivity()));
		subForumList.setVisibility(View.VISIBLE);
		subForumLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Titles longer than 11 characters are cut to 11 plus "...". A 15-character name shows its
	 * first 11 characters and the dots. An empty or null name leaves the current title untouched.
	 */
	public void updateTitle(){
		if(!StringUtil.isEmpty(forumName)){
			String showForumName = forumName;
			if(forumName.length() > 11){
				showForumName = forumName.substring(0,11)+"...";
			}
			subForumToggle.setText(showForumName);
		}
	}

	public void hideSubForumList() {
		subForumToggle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, getResources().getDrawable(R.drawable.ic_app_bar_arrow_down));
		filterToggle.setClickable(true);
		favorButton.setClickable(true);
		Animation slideOut = AnimationUtil
				.slideOut(getActivity());
		// The list and its layout are hidden only when the slide-out ends, so the animation stays
		// visible. Until then the layout still reads as VISIBLE.
		slideOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				subForumList.setVisibility(View.GONE);
				subForumLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		subForumLayout.startAnimation(slideOut);
	}

	/**
	 * Syncs the sort tabs with filterIndex before showing. It locks the title toggle and favourite
	 * button until hideFilter or applyFilter.
	 */
	public void showFilter() {
		updateFilterTabs();
		subForumToggle.setClickable(false);
		favorButton.setClickable(false);
		filterLayout.startAnimation(AnimationUtil
				.slideIn(getActivity()));
		filterLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike hideSubForumList, the panel is set to GONE right after the slide-out starts rather
	 * than when it ends.
	 */
	public void hideFilter() {
		subForumToggle.setClickable(true);
		favorButton.setClickable(true);
		filterLayout.startAnimation(AnimationUtil
				.slideOut(getActivity()));
		filterLayout.setVisibility(View.GONE);
	}

	/**
	 * Set by any sort-tab or category tap and cleared in applyFilter. It lets confirming without
	 * changes skip reloading the pages.
	 */
	boolean needReload = false;

	/**
	 * Closes the panel the same way hideFilter does. On a pending change it pushes the sort and
	 * category to both pager pages, 0 and 1, so both tabs use the same filter.
	 */
	public void applyFilter() {
		subForumToggle.setClickable(true);
		favorButton.setClickable(true);
		filterLayout.startAnimation(AnimationUtil
				.slideOut(getActivity()));
		filterLayout.setVisibility(View.GONE);
		if (needReload) {
			ForumSubjectListDetailAcFragment fragment = ((ForumSubjectListDetailAcFragment) pager
					.getAdapter().instantiateItem(pager, 0));
			if (fragment != null) {
				fragment.setSortAndFilter(filterIndex, categoryId);
			}
			fragment = ((ForumSubjectListDetailAcFragment) pager.getAdapter()
					.instantiateItem(pager, 1));
			if (fragment != null) {
				fragment.setSortAndFilter(filterIndex, categoryId);
			}
		}
		needReload = false;
	}

	/**
	 * The dialog is built once with the current forum name and category list and reused
	 * afterwards. Its dismiss listener clears the post button's selected look however the dialog
	 * closes.
	 */
	public void showPostDialog() {
		if (postDialog == null) {
			postDialog = new ThreadPostDialog(getActivity(), forumId,forumName,
					categories);
			postDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					postButton.setSelected(false);
				}
			});
		}
		postDialog.show();
	}

	public void dismissPostDialog() {
		if (postDialog != null) {
			postDialog.dismiss();
		}
	}

	/**
	 * Shows the tip when the preference check returns false and then records it through the
	 * setter, so later calls skip the tip.
	 */
	public void showFirstUseTip() {
		if (!SPManager.getInstance(getActivity()).isFirstTimeInSubjectListAndShowPop()) {
			showPopupTip();
			SPManager.getInstance(getActivity()).setFirstTimeInSubjectListAndShowPop();
		}
	}

	/**
	 * Nothing is touched once the activity is gone. Otherwise a failed request puts the button
	 * back to the state before the tap: not selected after a failed add, selected after a failed
	 * delete.
	 */
	@Override
	public void notifyFailed(Parsing key, String type, boolean isManual,
			boolean hasCancelled, int errorCode, Object extra) {
		if (!isActivityAlive()) {
			return;
		}
		switch (key) {
		case FORUM_FAVAR_UPLOAD:
			favorButton.setClickable(true);
			favorButton.setSelected(false);
			loadingView.dismiss();
			showToast(getString(R.string.toast_forum_subject_fovar_upload_failed));
			break;
		case FORUM_FAVAR_DELETE:
			favorButton.setClickable(true);
			favorButton.setSelected(true);
			loadingView.dismiss();
			showToast(getString(R.string.toast_forum_subject_fovar_delete_failed));
			break;
		default:
			break;
		}
	}

	/**
	 * View updates and toasts run only while the activity is alive. The button unlock, listBean
	 * flag and the event broadcast to other screens happen either way.
	 */
	@Override
	public void notifySuccess(Parsing key, Object result, String type,
			boolean isManual, boolean hasCancelled, Object extra) {
		switch (key) {
		case FORUM_FAVAR_UPLOAD:
			if (isActivityAlive()) {
				favorButton.setSelected(true);
				showToast(getString(R.string.toast_forum_subject_fovar_upload_success));
			}
			favorButton.setClickable(true);
			loadingView.dismiss();
			if (listBean != null)
				listBean.isCollected = true;
			EventBus.getDefault().post(
					new ActionEvent<ActionType>(
							ActionType.FAVOR_FORUM_UPLOAD));
			break;
		case FORUM_FAVAR_DELETE:
			if (isActivityAlive()) {
				favorButton.setSelected(false);
				showToast(getString(R.string.toast_forum_subject_fovar_delete_success));
			}
			favorButton.setClickable(true);
			loadingView.dismiss();
			if (listBean != null)
				listBean.isCollected = false;
			EventBus.getDefault().post(
					new ActionEvent<ActionType>(
							ActionType.FAVOR_FORUM_DELETE));
			break;
		default:
			break;
		}
	}

	/**
	 * Saved state wins over the arguments, so a recreated fragment keeps the forum it showed.
	 * initPager needs forumId and must run before the listeners are bound.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			forumId = savedInstanceState.getString(FID_TAG_KEY);
			forumName = savedInstanceState.getString(FURUM_NAME_KEY);
		} else {
			forumId = getArguments().getString("MAIN_FID");
			forumName = getArguments().getString(FURUM_NAME_KEY);
		}
		try {
			// A registration failure is logged and setup continues. Registration is undone in
			// onDestroyView.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initPager();
		bindClickListeners();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forum_page_jump:
		case R.id.forum_page_jump_bg:
			resetPageJump();
			break;
		case R.id.forum_page_select_next:
			// The current page itself is asked to load the next page. Its callback then updates
			// currentPage and the indicator.
			if (currentPage < totalPages) {
				((ForumSubjectListDetailAcFragment) pager.getAdapter()
						.instantiateItem(pager, pager.getCurrentItem()))
						.gotoPage(currentPage + 1);
			}
			break;
		case R.id.forum_page_select_prev:
			if (currentPage > 1) {
				((ForumSubjectListDetailAcFragment) pager.getAdapter()
						.instantiateItem(pager, pager.getCurrentItem()))
						.gotoPage(currentPage - 1);
			}
			// falls through to reset the page jump view
		case R.id.forum_page_jump_close:
			resetPageJump();
			break;
		case R.id.forum_page_indicator:
			// The jump box opens only when there is more than one page. The analytics event is
			// sent on every tap.
			if (totalPages > 1) {
				showPageJump();
			}
			UmengAnalyse.onEvent(getActivity(), "POST_DETAIL_TURN_PAGE");
			break;
		case R.id.forum_page_jump_confirm:
			jumpToPage();
			break;
		case R.id.forum_main_title:
			if (this.subForumLayout.getVisibility() == View.VISIBLE) {
				hideSubForumList();
			} else if (subForums.size() > 0) {
				showSubForumList();
			}
			break;
		case R.id.forum_main_back:
			if (!handleBackPressed()) {
				getActivity().onBackPressed();
			}
			break;
		case R.id.forum_main_refresh:
			// Refreshing re-applies the current sort and category to the page on screen only.
			ForumSubjectListDetailAcFragment refreshFragment = ((ForumSubjectListDetailAcFragment) pager
					.getAdapter().instantiateItem(pager, pager.getCurrentItem()));
			if (refreshFragment != null) {
				refreshFragment.setSortAndFilter(filterIndex, categoryId);
			}
			break;
		case R.id.forum_main_post:
			ForumSubjectListDetailAcFragment postFragment = ((ForumSubjectListDetailAcFragment) pager
					.getAdapter().instantiateItem(pager, pager.getCurrentItem()));
			// Taps are ignored while the current page is loading. A second tap while the dialog is
			// open closes it instead of reopening it.
			if (postFragment != null && postFragment.isLoading()) {
				return;
			}
			if (postDialog != null && postDialog.isDialogShowing()) {
				postButton.setSelected(false);
				postDialog.dismiss();
				return;
			}
			postButton.setSelected(true);
			showPostDialog();
			break;
		case R.id.forum_main_subforum_list_layout:
			if (this.subForumLayout.getVisibility() == View.VISIBLE)
				hideSubForumList();
			break;
		case R.id.forum_main_favor:
			if(listBean!=null){
				// The loading view is shown only while the activity is alive. The button stays
				// unclickable until a request callback or the local branch below unlocks it.
				if (isActivityAlive())
					loadingView.show(getActivity(),
							getString(R.string.loading_message_handing));
				favorButton.setClickable(false);
				// Logged in, the button's selected state picks delete or add on the server. Logged
				// out, the favourite is removed from or saved to the local database and the result
				// shows at once.
				if (UserManager.getInstance(getActivity()).isLoggedIn()) {
					if (favorButton.isSelected()) {
						deleteFavor(forumId);
					} else {
						uploadFavorIds(forumId);
					}
				}else{
					if(favorButton.isSelected()){
						DBInstance.getInstance(getActivity()).deleteFavorForum(forumId);
						EventBus.getDefault().post(
								new ActionEvent<ActionType>(ActionType.FAVOR_FORUM_DELETE));
						showToast(getString(R.string.toast_forum_subject_fovar_delete_success));
						favorButton.setSelected(false);
						favorButton.setClickable(true);
					}else{
						Forum forum = new Forum();
						forum.fid = forumId;
						forum.title = listBean.forumName;
						forum.icon = listBean.icon;
						// The current time in milliseconds is stored as the favourite's time line.
						forum.timeLine = String.valueOf(System.currentTimeMillis());
						DBInstance.getInstance(getActivity()).saveFavorForum(forum);
						EventBus.getDefault().post(
								new ActionEvent<ActionType>(ActionType.FAVOR_FORUM_UPLOAD));
						showToast(getString(R.string.toast_forum_subject_fovar_upload_success));
						favorButton.setSelected(true);
						favorButton.setClickable(true);
					}
					loadingView.dismiss();
				}
			}
			break;
		case R.id.forum_main_filter_toggle:
			ForumSubjectListDetailAcFragment filterFragment = ((ForumSubjectListDetailAcFragment) pager
					.getAdapter().instantiateItem(pager, pager.getCurrentItem()));
			// Like the post button, the filter panel cannot be toggled while the current page is
			// loading.
			if (filterFragment != null && filterFragment.isLoading()) {
				return;
			}
			if (filterLayout.getVisibility() == View.VISIBLE) {
				hideFilter();
				filterToggle.setSelected(false);
			} else {
				showFilter();
				filterToggle.setSelected(true);
			}
			UmengAnalyse.onEvent(getActivity(), "POST_LIST_FILTER");
			break;
		// A tap on the panel's own background closes it without applying pending choices.
		// needReload stays set until applyFilter runs.
		case R.id.forum_main_filter:
			if (this.filterLayout.getVisibility() == View.VISIBLE) {
				hideFilter();
				filterToggle.setSelected(false);
			}
			break;
		case R.id.forum_main_filter_type_all:
			filterIndex = TYPE_SORT_DEFAULT;
			needReload = true;
			updateFilterTabs();
			break;
		case R.id.forum_main_filter_type_other:
			filterIndex = TYPE_SORT_OTHER;
			needReload = true;
			updateFilterTabs();
			break;
		case R.id.forum_main_tab_latest:
			pager.setCurrentItem(1);
			break;
		case R.id.forum_main_tab_subject:
			pager.setCurrentItem(0);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The @ViewMapping fields are filled from this inflated view. They are only usable after
		// this runs, which onActivityCreated relies on.
		View view = inflater.inflate(R.layout.frag_fourm_main, container, false);
		ViewMappingUtil.mapViews(this, view);
		return view;
	}

	@SuppressWarnings("rawtypes")
	public void onEventMainThread(ActionEvent actionEvent) {
		switch (actionEvent.getType()) {
		case SUBJECT_LIST_UPDATE_VIEW:
			// A thread was published: the page on screen reloads, so it shows.
			if (pager != null && pager.getAdapter() != null) {
				((ForumSubjectListDetailAcFragment) pager.getAdapter().instantiateItem(pager,
						pager.getCurrentItem())).setSortAndFilter(filterIndex, categoryId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Bundle and argument key for the forum name, used in both saved state and the fragment
	 * arguments.
	 */
	final static String FURUM_NAME_KEY = "FURUM_NAME";
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the forum id and name so onActivityCreated can restore them, since the arguments
		// are read only on first creation.
		outState.putString(FID_TAG_KEY, forumId);
		outState.putString(FURUM_NAME_KEY, forumName);
	}
}
