/*
 * Shows the user's subscribed categories as ViewPager pages in groups of three, and offers an
 * editing overlay with two grids where categories move between subscribed and unsubscribed. Data
 * comes from three signed requests: the subscription list, all category tags and an upload of the
 * chosen ids. Their results return through the notify callbacks, which branch on the Parsing
 * value. After loading, those callbacks rebuild the pager and select a tab. Static flags carry
 * reload and popup state across instances and onResume. EventBus events link an upload's outcome
 * back to a list reload or a toast.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TwoLayerTabPageIndicator;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.net.GsonUtil;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.CustomOvershootInterpolator;
import com.tortatix.veltavo.common.ui.NoScrollGridView;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.net.RequestManager.ResponseListener;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.CategoryRequest;
import com.tortatix.veltavo.net.api.SubscribeListRequest;
import com.tortatix.veltavo.net.api.UploadSubScribeListRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeBean;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeWrapperBean;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.UmengAnalyse;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class SubScribeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * The three TAB_ values are the page offsets inside a group of PAGES_PER_GROUP pages. Page 4,
	 * for example, is offset 1 of the group starting at page 3.
	 */
	public static final String TAG = SubScribeFragment.class.getSimpleName();
	public static final int TAB_INFORMATION = 0;
	public static final int TAB_RAIDER = 1;
	public static final int TAB_EVALUATION = 2;
	public static final int PAGES_PER_GROUP = 3;
	/**
	 * Static, so it is shared by every instance. A logged-in server load clears it and a local
	 * load sets it. onResume therefore reloads only when the login state no longer matches the
	 * source of the last load.
	 */
	public static boolean needReload = true;
	/**
	 * When true, a successful subscription-list load also fetches all category tags. A successful
	 * tag fetch clears it.
	 */
	public static boolean shouldLoadOnSuccess = false;
	/**
	 * Passed as the request object of the tag fetch when the add button starts it. The callbacks
	 * compare against it to decide whether to open the editor or show a failure toast.
	 */
	public static String ADD_OR_REMOVE_TAG = "IN_ADD_OR_REMOVE_SUBSCRIBE";
	/**
	 * Set when the first-time popup is due while another tab of MainTabActivity is showing.
	 * onResume shows the popup later.
	 */
	public static boolean showPopupPending = false;

	@ViewMapping(R.id.tab_evaluation)
	private TextView evaluationTab;
	@ViewMapping(R.id.tab_raider)
	private TextView raiderTab;
	@ViewMapping(R.id.tab_information)
	private TextView infoTab;
	@ViewMapping(R.id.ll_subscribe_mask)
	LinearLayout maskLayout;
	@ViewMapping(R.id.ll_content_panel)
	LinearLayout contentPanel;
	@ViewMapping(R.id.ll_subscribe_bottom)
	LinearLayout bottomLayout;
	@ViewMapping(R.id.rl_subscribe_toolbar)
	private RelativeLayout headerLayout;
	@ViewMapping(R.id.addButton)
	private ImageView addButton;
	@ViewMapping(R.id.done_button)
	private ImageView doneButton;
	@ViewMapping(R.id.ll_tab_indicator)
	private LinearLayout tabsLayout;
	@ViewMapping(R.id.tip_message)
	TextView tipView;
	@ViewMapping(R.id.sv_subscribe)
	private ScrollView scrollView;
	@ViewMapping(R.id.subscribed_grid)
	SubscrbeDragGridView subscribedGrid;
	@ViewMapping(R.id.unsubscribed_grid)
	NoScrollGridView unsubscribedGrid;
	@ViewMapping(R.id.back_button)
	private ImageView backButton;
	@ViewMapping(R.id.anchor_view)
	private View anchorView;
	@ViewMapping(R.id.subscribe_viewpage)
	ViewPager viewPager;
	@ViewMapping(R.id.subscribe_tab_indicator)
	private TwoLayerTabPageIndicator tabIndicator;

	private SubScribeViewPageAdapter pageAdapter;
	private LoadingHelper loadingHelper;

	SubScribeDragViewAdapter subscribedAdapter;
	/**
	 * Backs the pager. It is replaced or refilled on each load, and resetPager gives the current
	 * list to a new adapter.
	 */
	ArrayList<SubScribeBean> subscribeList = new ArrayList<SubScribeBean>();
	/**
	 * Backs the subscribed grid. savedList is only scratch space for working out unsubscribedList,
	 * which backs the other grid.
	 */
	private ArrayList<SubScribeBean> subscribedList = new ArrayList<SubScribeBean>();
	UnSubScribeAdapter unsubscribedAdapter;
	private ArrayList<SubScribeBean> unsubscribedList = new ArrayList<SubScribeBean>();
	private ArrayList<SubScribeBean> savedList = new ArrayList<SubScribeBean>();
	PopupWindow popupWindow;

	/**
	 * True from an item click until its snapshot lands. Item clicks are ignored until then, so a
	 * second move cannot start before the adapters are updated.
	 */
	boolean animating = false;

	/**
	 * Adds view to the overlay and places it by turning location into left and top margins. The
	 * margins work because the overlay is a LinearLayout.
	 */
	private View addAtPosition(ViewGroup group, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		group.addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Copies the drawing cache into a new bitmap so the image stays valid after the cache is
	 * switched off again. Destroying the cache first stops a stale image from being reused.
	 */
	private ImageView snapshotView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(activity);
		iv.setImageBitmap(bitmap);
		return iv;
	}

	/**
	 * Flies itemView, a snapshot, from fromLocation to toLocation over 300 ms in a new overlay
	 * above the whole window. targetGrid receives the grid the item left, and it picks which
	 * adapter reveals its hidden last item and which one drops the source item.
	 */
	final void animateItemMove(View itemView, int[] fromLocation, int[] toLocation,
			SubScribeBean tag, final GridView targetGrid) {
		int[] originLocation = new int[2];
		itemView.getLocationInWindow(originLocation);
		final ViewGroup group = createOverlayLayout();
		View view = addAtPosition(group, itemView, originLocation);
		TranslateAnimation translateAnimation = new TranslateAnimation(fromLocation[0],
				toLocation[0], fromLocation[1], toLocation[1]);

		translateAnimation.setDuration(300);
		AnimationSet animationSet = new AnimationSet(true);
		// fillAfter false lets the snapshot jump back at the end, but it is removed from the
		// overlay at that moment anyway.
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		final View moveView = view;
		moveView.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				group.removeView(moveView);
				// The item left the subscribed grid. Show its copy at the end of the unsubscribed
				// grid, then remove the marked source.
				if (targetGrid instanceof SubscrbeDragGridView) {
					unsubscribedAdapter.setLastItemVisible(true);
					unsubscribedAdapter.notifyDataSetChanged();
					subscribedAdapter.removeSelected();
				} else {
					// The item left the unsubscribed grid. Show its copy in the subscribed grid,
					// then remove the pending source item.
					subscribedAdapter.setLastItemVisible(true);
					subscribedAdapter.notifyDataSetChanged();
					unsubscribedAdapter.removePendingItem();
				}
				animating = false;
			}
		});
	}

	/**
	 * Stores the full category list as JSON in SPManager. The add button and refreshSubscribeLists
	 * read it back.
	 */
	private void saveSubscribeList(ArrayList<SubScribeBean> dataList) {
		String ftagsStr = GsonUtil.toJsonBuilder(dataList,
				new TypeToken<ArrayList<SubScribeBean>>() {
				}.getType());
		SPManager.getInstance(activity).setAllCategory(ftagsStr);
	}

	/**
	 * Fetches all category tags. object is handed through unchanged to notifySuccess or
	 * notifyFailed, so ADD_OR_REMOVE_TAG there means the add button started the request.
	 */
	private void requestCategoryTags(final Object object) {
		BaseRequest request = new CategoryRequest(activity)
				.setListener(new ResponseListener() {

					@Override
					public void onFailure(ResultBean result) {
						notifyFailed(Parsing.NEWS_ALL_TAGS, result.getMessage(),
								true, false, result.getCode(), object);
					}

					@Override
					public void onSuccess(ResultBean result, String warnCode,
							boolean isCache, boolean isShortCache) {
						notifySuccess(Parsing.NEWS_ALL_TAGS,
								result.getResult(), warnCode, isCache,
								isShortCache, object);
					}
				});
		request.setHeaders(request.buildSignedHeaders(
				request.getQuery(),
				UserManager.getInstance(activity).getUser().getToken()))
				.execute();
	}

	/**
	 * Rebuilds both editor lists. subscribed becomes all, and unsubscribed becomes every stored
	 * category not in all, compared with SubScribeBean equality. For example, stored A,B,C,D with
	 * subscribed A,C gives unsubscribed B,D.
	 */
	private void refreshSubscribeLists(ArrayList<SubScribeBean> all) {
		clearLists();
		resetUploading();
		subscribedList.addAll(all);
		savedList.addAll(SPManager.getInstance(activity).getAllCategory());
		savedList.removeAll(subscribedList);
		unsubscribedList.addAll(savedList);
		if (subscribeList.size() > 0) {
			SubScribeDetailFragment fragment = (SubScribeDetailFragment) viewPager
					.getAdapter().instantiateItem(viewPager,
							viewPager.getCurrentItem());
			// Marks the category of the visible page in the subscribed grid, matched by its fid.
			if (fragment != null) {
				subscribedAdapter.selectByFid(fragment.getFid());
			}
		}
		// Also clears both dataChanged flags, so only edits made after opening count as changes.
		notifyAdaptersChanged();
	}

	/**
	 * Joins the fids with commas and no trailing separator. For example, fids 3, 8 and 12 give
	 * "3,8,12", and an empty list gives "".
	 */
	private String joinIds(ArrayList<SubScribeBean> all) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < all.size(); i++) {
			if (i != 0) {
				builder.append(",");
			}
			builder.append(all.get(i).fid);
		}
		return builder.toString();
	}

	/**
	 * Moves to the same group at the tapped tab's offset. Clicks are ignored while the loading
	 * view is showing or there are no pages, but the analytics event is still sent.
	 */
	private void onTabViewClicked(int id) {
		if (viewPager != null && isNotLoading()) {
			if (subscribeList.size() > 0) {
				Object fragment = viewPager
						.getAdapter().instantiateItem(viewPager,
								viewPager.getCurrentItem());
				if (fragment != null) {
					int pageOffset = 0;
					switch (id) {
					case R.id.tab_information:
						pageOffset = 0;
						break;
					case R.id.tab_raider:
						pageOffset = 1;
						break;
					case R.id.tab_evaluation:
						pageOffset = 2;
						break;
					}
					// Rounds the current item down to the start of its group, then adds the
					// offset. From page 4, the raider tab gives 1 + 4 / 3 * 3 = 4, and evaluation
					// gives 5.
					tabIndicator.onPageSelected(pageOffset + viewPager.getCurrentItem() / 3 * 3);
				}
			}
		}
		trackTabClick(id);
	}

	/**
	 * Sends the comma-joined fids. Nothing is sent while uploading is true, and both success and
	 * failure reset it.
	 */
	private void uploadSubscribeList(String fids) {
		if (!uploading) {
			BaseRequest request = new UploadSubScribeListRequest(activity, fids)
					.setListener(new ResponseListener() {

						@Override
						public void onFailure(ResultBean result) {
							notifyFailed(Parsing.UPLOAD_SUBCRIBE_LIST,
									result.getMessage(), true, false,
									result.getCode(), null);
						}

						@Override
						public void onSuccess(ResultBean result, String warnCode,
								boolean isCache, boolean isShortCache) {
							notifySuccess(Parsing.UPLOAD_SUBCRIBE_LIST,
									result.getResult(), warnCode, isCache,
									isShortCache, null);
						}
					});
			request.setHeaders(request.buildSignedHeaders(
					request.getQuery(),
					UserManager.getInstance(activity).getUser().getToken()))
					.execute();
		}

	}

	/**
	 * Sends one analytics event per tab. Any other id sends nothing.
	 */
	private void trackTabClick(int id) {
		switch (id) {
		case R.id.tab_information:
			UmengAnalyse.onEvent(activity, "SUBSCRIBE_INFORMATION");
			break;
		case R.id.tab_raider:
			UmengAnalyse.onEvent(activity, "SUBSCRIBE_RAIDER");
			break;
		case R.id.tab_evaluation:
			UmengAnalyse.onEvent(activity, "SUBSCRIBE_EVALUATION");
			break;
		default:
			break;
		}
	}

	/**
	 * Selects the tab whose index equals i and deselects the other two. An i outside 0 to 2 leaves
	 * all three deselected.
	 */
	final void selectTab(int i) {
		if (i == 0) {
			infoTab.setSelected(true);
		} else {
			infoTab.setSelected(false);
		}
		if (i == 1) {
			raiderTab.setSelected(true);
		} else {
			raiderTab.setSelected(false);
		}
		if (i == 2) {
			evaluationTab.setSelected(true);
		} else {
			evaluationTab.setSelected(false);
		}
	}

	/**
	 * Builds the pager from local data for a logged-out user. It uses the stored initial list, or
	 * else the bundled default, which it then stores. needReload is set true so onResume knows the
	 * last load was local.
	 */
	private void loadLocalSubscribeList() {
		needReload = true;
		ArrayList<SubScribeBean> list = SPManager.getInstance(activity)
				.getInitSubscribeCategory();
		if (list.size() == 0) {
			try {
				String string = StringUtil.readStream(activity.getResources()
						.openRawResource(R.raw.default_subscribe_categorys));
				list = (ArrayList<SubScribeBean>) GsonUtil.fromJsonBuilder(
						string, new TypeToken<ArrayList<SubScribeBean>>() {
						}.getType());
				SPManager.getInstance(activity).setInitSubscribeCategory(
						GsonUtil.toJsonBuilder(list,
								new TypeToken<ArrayList<SubScribeBean>>() {
								}.getType()));
			} catch (Exception e) {
				// A failed default read leaves subscribeList as it was. notifyFailed then shows
				// retry only if that list is empty.
				notifyFailed(Parsing.SUBSCRIBE_LIST, null, false, false, 0, null);
				return;
			}
		}
		subscribeList.clear();
		subscribeList.addAll(list);
		resetPager();
		if (subscribeList.size() > 0) {
			SubScribeDetailFragment fragment = (SubScribeDetailFragment) viewPager
					.getAdapter().instantiateItem(viewPager,
							viewPager.getCurrentItem());
			if (fragment != null) {
				selectTab(viewPager.getCurrentItem() / 3);
			}
		}
		showPopupIfNeeded();
	}

	/**
	 * The retry view is laid over the pager, and its retry button requests the list again.
	 */
	private void initLoadingHelper() {
		loadingHelper = new LoadingHelper(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestSubscribeList();
			}
		});
		loadingHelper.attachTo(LayoutInflater.from(activity), viewPager);
	}

	/**
	 * Sets up the click listeners, then creates the grid adapters.
	 */
	private void bindListeners() {

		infoTab.setOnClickListener(this);
		evaluationTab.setOnClickListener(this);
		raiderTab.setOnClickListener(this);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		setItemClickListeners();
		initAdapters();
	}

	/**
	 * Requests the user's subscription list with headers signed from the query and the user's
	 * token. Results arrive in notifySuccess or notifyFailed under SUBSCRIBE_LIST.
	 */
	final void requestSubscribeList() {
		BaseRequest request = new SubscribeListRequest(activity)
				.setListener(new ResponseListener() {

					@Override
					public void onFailure(ResultBean result) {
						notifyFailed(Parsing.SUBSCRIBE_LIST,
								result.getMessage(), true, false,
								result.getCode(), null);
					}

					@Override
					public void onSuccess(ResultBean result, String warnCode,
							boolean isCache, boolean isShortCache) {
						notifySuccess(Parsing.SUBSCRIBE_LIST,
								result.getResult(), warnCode, isCache,
								isShortCache, null);
					}
				});
		request.setHeaders(request.buildSignedHeaders(
				request.getQuery(),
				UserManager.getInstance(activity).getUser().getToken()))
				.execute();
	}

	/**
	 * Falls back to the stored or bundled default list when the server returns no tags. It also
	 * uploads that list's fids so the server gets the same subscription. If reading or parsing the
	 * default fails, it returns an empty list and uploads nothing.
	 */
	private ArrayList<SubScribeBean> loadSubscribeListOrDefault() {
		ArrayList<SubScribeBean> list = SPManager.getInstance(activity)
				.getInitSubscribeCategory();
		if (list.size() == 0) {
			try {
				String string = StringUtil.readStream(activity.getResources()
						.openRawResource(R.raw.default_subscribe_categorys));
				list = (ArrayList<SubScribeBean>) GsonUtil.fromJsonBuilder(
						string, new TypeToken<ArrayList<SubScribeBean>>() {
						}.getType());
				SPManager.getInstance(activity).setInitSubscribeCategory(
						GsonUtil.toJsonBuilder(list,
								new TypeToken<ArrayList<SubScribeBean>>() {
								}.getType()));
			} catch (Exception e) {
				return new ArrayList<SubScribeBean>();
			}
		}
		if (list.size() != 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					builder.append(",");
				}
				builder.append(list.get(i).fid);
			}
			uploadSubscribeList(builder.toString());
		}
		return list;
	}

	private void setItemClickListeners() {
		subscribedGrid.setOnItemClickListener(this);
		unsubscribedGrid.setOnItemClickListener(this);
		doneButton.setOnClickListener(this);
		// Any touch on the scroll area hides the tip. Returning false lets scrolling and item
		// clicks still receive the event.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				tipView.setVisibility(View.GONE);
				return false;
			}
		});
	}

	/**
	 * Both flags are cleared before the grids redraw, so the done and back handlers treat the
	 * lists as unedited until the user moves an item.
	 */
	private void notifyAdaptersChanged() {
		subscribedAdapter.dataChanged = false;
		subscribedAdapter.notifyDataSetChanged();
		unsubscribedAdapter.dataChanged = false;
		unsubscribedAdapter.notifyDataSetChanged();
	}

	private void initAdapters() {
		subscribedAdapter = new SubScribeDragViewAdapter(activity,
				subscribedList);
		subscribedGrid.setAdapter(subscribedAdapter);

		unsubscribedAdapter = new UnSubScribeAdapter(activity, unsubscribedList);
		unsubscribedGrid.setAdapter(unsubscribedAdapter);
	}

	/**
	 * Each call adds a new full-size LinearLayout to the window's decor view. A snapshot placed in
	 * it draws above the mask and both grids.
	 */
	private ViewGroup createOverlayLayout() {
		ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		viewGroup.addView(layout);
		return layout;
	}

	/**
	 * Shows the editor. The content panel slides in with an overshoot of 0.6, and the bottom bar
	 * follows 400 ms later. The bar becomes visible only when its animation ends. MASK_VIEW is
	 * posted so other listeners can react to the overlay.
	 */
	private void showMaskLayout() {
		maskLayout.setVisibility(View.VISIBLE);
		EventBus.getDefault().post(new ActionEvent<Object>(ActionType.MASK_VIEW));
		contentPanel.setVisibility(View.VISIBLE);
		Animation contentEnter = AnimationUtils.loadAnimation(activity,
				R.anim.subscribe_content_enter);
		contentEnter.setInterpolator(new CustomOvershootInterpolator(.6f));
		contentPanel.startAnimation(contentEnter);

		Animation bottomEnter = AnimationUtils.loadAnimation(activity,
				R.anim.subscribe_bottom_enter);
		bottomEnter.setStartOffset(400);
		bottomLayout.startAnimation(bottomEnter);
		bottomEnter.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Reverses showMaskLayout. The content panel is hidden 200 ms after its exit starts, and the
	 * bottom exit also starts 200 ms late. The mask is removed and UN_MASK_VIEW is posted only
	 * when the bottom exit ends.
	 */
	private void hideMaskLayout() {
		Animation contentExit = AnimationUtils.loadAnimation(activity,
				R.anim.subscribe_content_exit);
		contentPanel.startAnimation(contentExit);

		Animation bottomExit = AnimationUtils.loadAnimation(activity,
				R.anim.subscribe_bottom_exit);
		bottomExit.setStartOffset(200);
		bottomLayout.startAnimation(bottomExit);
		Handler handler = new Handler();
		Runnable contentRunnable = new Runnable() {
			@Override
			public void run() {
				contentPanel.setVisibility(View.INVISIBLE);
			}
		};
		handler.postDelayed(contentRunnable, 200);
		bottomExit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomLayout.setVisibility(View.INVISIBLE);
				maskLayout.setVisibility(View.GONE);
				EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UN_MASK_VIEW));
			}
		});
	}

	/**
	 * Records in SPManager that the popup was shown and clears the pending flag before showing it.
	 * Any exception from showAtLocation is swallowed, so the popup is simply not shown.
	 */
	private void showAddPopup() {
		SPManager.getInstance(activity).setFirstTimeInSubscribeAndShowPop();
		showPopupPending = false;
		if (popupWindow == null) {
			createPopupWindow();
		}
		try {
			popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Tapping anywhere on the popup dismisses it and drops the reference, so the next show builds
	 * a new one. The message is pushed down by 45 dp plus the status bar height, and in from the
	 * right by 10 dp.
	 */
	private void createPopupWindow() {
		popupWindow = new PopupWindow(activity);
		View popupView = View.inflate(activity, R.layout.subscribe_arrow_pop,
				null);
		RelativeLayout popRoot = (RelativeLayout) popupView
				.findViewById(R.id.pop_root);
		popRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		TextView textView = (TextView) popupView
				.findViewById(R.id.pop_message);
		textView.setText(getString(R.string.pop_tip_message));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		lp.setMargins(0, ViewUtil.dipToPx(activity, 45)
				+ ViewUtil.getStatusBarHeight(activity),
				ViewUtil.dipToPx(activity, 10), 0);
		popupWindow.setContentView(popupView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.pop_bg);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Looks up the fragment for the current page through the adapter's instantiateItem and ends
	 * its refresh animation. Nothing happens when there are no pages.
	 */
	@Override
	public void refresh() {
		super.refresh();
		if (subscribeList.size() > 0) {
			SubScribeDetailFragment fragment = (SubScribeDetailFragment) viewPager
					.getAdapter().instantiateItem(viewPager,
							viewPager.getCurrentItem());
			if (fragment != null) {
				fragment.finishRefreshAnimation();
			}
		}
	}

	/**
	 * Back while the editor is open closes it and returns true. An edited list with no
	 * subscriptions instead shows the tip and keeps the editor open, and an edited non-empty list
	 * is uploaded first. With the editor closed, it finishes the activity and returns false.
	 */
	@Override
	public boolean handleBackPressed() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (maskLayout.getVisibility() == View.VISIBLE) {
			if (subscribedAdapter.dataChanged || unsubscribedAdapter.dataChanged) {
				if (subscribedList.size() == 0) {
					if (tipView != null) {
						tipView.setVisibility(View.VISIBLE);
					}
					return true;
				}
				uploadSubscribeList(joinIds(subscribedList));
			}
			hideMaskLayout();
			return true;
		}
		activity.finish();
		return false;
	}

	/**
	 * Sets up the pager with the tab indicator. The indicator receives the page-change listener,
	 * so tab highlighting follows swipes.
	 */
	public void initViewPager() {
		pageAdapter = new SubScribeViewPageAdapter(getChildFragmentManager());
		pageAdapter.setSubscribes(subscribeList);
		viewPager.setAdapter(pageAdapter);
		tabIndicator.setViewPager(viewPager);
		// Keeps up to two pages alive on each side, which covers every page of a three-page group
		// from any of its members.
		viewPager.setOffscreenPageLimit(PAGES_PER_GROUP - 1);
		tabIndicator.setVisibility(View.VISIBLE);

		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (subscribeList.size() > 0) {
					SubScribeDetailFragment fragment = (SubScribeDetailFragment) viewPager
							.getAdapter().instantiateItem(viewPager, position);
					if (fragment != null) {
						// The tab is the page's offset within its group. For example, page 5 gives
						// 5 % 3 = 2, the evaluation tab.
						selectTab(position % PAGES_PER_GROUP);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		if (subscribeList.size() > 0) {
			Object fragment = viewPager
					.getAdapter().instantiateItem(viewPager,
							viewPager.getCurrentItem());
			if (fragment != null) {
				selectTab(viewPager.getCurrentItem() / 3);
			}
		}
	}

	/**
	 * Detaches the old adapter before attaching a new one built on the current subscribeList. This
	 * step is needed whenever subscribeList is reassigned, because the old adapter still holds the
	 * previous list. ViewPager raises an offscreen limit below 1 to 1.
	 */
	public void resetPager() {
		pageAdapter = null;
		viewPager.setAdapter(null);
		pageAdapter = new SubScribeViewPageAdapter(getChildFragmentManager());
		pageAdapter.setSubscribes(subscribeList);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOffscreenPageLimit(0);
		viewPager.getAdapter().notifyDataSetChanged();
		pageAdapter.notifyDataSetChanged();
		if (tabIndicator != null) {
			tabIndicator.notifyDataSetChanged();
		}
	}

	/**
	 * True when there is no loading helper yet, or when it is not showing its loading state.
	 */
	public boolean isNotLoading() {
		return !(loadingHelper != null && loadingHelper.isLoadingShowing());
	}

	public void clearLists() {
		subscribedList.clear();
		savedList.clear();
		unsubscribedList.clear();
	}

	private boolean uploading = false;

	public void resetUploading() {
		uploading = false;
	}

	/**
	 * Shows the first-time add popup only while the SPManager check returns false. Under
	 * MainTabActivity with another tab current, the popup is deferred to onResume through
	 * showPopupPending.
	 */
	public void showPopupIfNeeded() {
		if (!SPManager.getInstance(activity).isFirstTimeInSubscribeAndShowPop()) {
			if ((activity instanceof MainTabActivity)
					&& !((MainTabActivity) activity).currentTag
							.equals("Fragment_Subscribe")) {
				showPopupPending = true;
			} else {
				showAddPopup();
			}
		}
	}

	/**
	 * SUBSCRIBE_LIST shows retry only when no pages are loaded; otherwise the existing pages stay
	 * in view. A failed upload toasts its message and posts SUBSCRIBE_FAILD, and onEventMainThread
	 * answers that with a second toast.
	 */
	@Override
	public void notifyFailed(Parsing parsing, String warnCode,
			boolean isCache, boolean isShortCache, int returnCode, Object object) {
		Log.e(TAG, "notifyFailed");
		boolean allDataLoaded = false;
		switch (parsing) {
		case NEWS_ALL_TAGS:
			if (object != null
					&& String.valueOf(object).equals(ADD_OR_REMOVE_TAG))
				showToast(getString(R.string.subscribe_list_fail_load_toast));
			break;
		case SUBSCRIBE_LIST:
			if (subscribeList.size() == 0) {
				loadingHelper.showRetryWithCode(warnCode, returnCode);
			} else {
				allDataLoaded = true;
			}
			if (allDataLoaded) {
				loadingHelper.showContent();
			}
			break;
		case UPLOAD_SUBCRIBE_LIST:
			uploading = false;
			showToast(warnCode);
			EventBus.getDefault().post(
					new ActionEvent<Object>(ActionType.SUBSCRIBE_FAILD));
			break;

		default:
			break;
		}
	}

	/**
	 * With no first-page cache for the list, the fragment requests it when online. Offline, it
	 * passes -4 to the loading helper's error view.
	 */
	@Override
	public void notifyFirstPageCacheMissHit(Parsing parsing, boolean isCache,
			boolean isShortCache, boolean isNeedRequsetNet, Object object) {

		switch (parsing) {
		case SUBSCRIBE_LIST:
			if (isActivityAlive()) {
				if (NetworkUtil.getInstance(activity).isNetworkAvailable()) {
					loadingHelper.setLoading(false);
					requestSubscribeList();
				} else {
					loadingHelper.showError(activity, -4);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reassigns subscribeList and then calls resetPager to give the new list to a fresh adapter.
	 * If shouldLoadOnSuccess is set, it then fetches all category tags.
	 */
	@Override
	public void notifyFirstPageSuccess(Parsing parsing, Object result,
			String warnCode, boolean isCache, boolean isShortCache,
			boolean isCacheMissHit, Object object) {
		switch (parsing) {
		case SUBSCRIBE_LIST:
			Log.e(TAG, "notifyFirstPageSuccess");
			if (isActivityAlive()) {
				SubScribeWrapperBean list = (SubScribeWrapperBean) result;
				loadingHelper.showContent();
				if (list.tags != null && list.tags.size() > 0)
					subscribeList = list.tags;
				else
					subscribeList = loadSubscribeListOrDefault();
				resetPager();

				if (subscribeList.size() > 0) {
					Object fragment = viewPager
							.getAdapter().instantiateItem(viewPager,
									viewPager.getCurrentItem());
					if (fragment != null) {
						selectTab(viewPager.getCurrentItem() / 3);
					}
				}
				if (shouldLoadOnSuccess) {
					requestCategoryTags(null);
				}
				needReload = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the cached list right away, then calls requestSubscribeList so network data replaces
	 * it. This handler refills the existing list object instead of reassigning it.
	 */
	@Override
	public void notifyFirstPageSuccessAndShuldRequestNet(Parsing parsing,
			Object result, String warnCode, boolean isCache,
			boolean isShortCache, boolean isCacheMissHit, Object object) {
		switch (parsing) {
		case SUBSCRIBE_LIST:
			if (isActivityAlive()) {
				loadingHelper.setLoading(false);
				subscribeList.clear();
				SubScribeWrapperBean list = (SubScribeWrapperBean) result;
				if (list.tags != null && list.tags.size() > 0)
					subscribeList.addAll(list.tags);
				else
					subscribeList.addAll(loadSubscribeListOrDefault());
				showPopupIfNeeded();
				resetPager();
				if (subscribeList.size() > 0) {
					if (pageAdapter != null) {
						pageAdapter.finishUpdate(viewPager);
					}
					Object fragment = viewPager
							.getAdapter().instantiateItem(viewPager,
									viewPager.getCurrentItem());
					if (fragment != null) {
						selectTab(viewPager.getCurrentItem() / 3);
					}
				}
				if (shouldLoadOnSuccess) {
					requestCategoryTags(null);
				}
				needReload = false;
				requestSubscribeList();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * NEWS_ALL_TAGS stores the tags, and opens the editor only when the add button started the
	 * fetch and stored categories now exist. UPLOAD_SUBCRIBE_LIST posts SUBSCRIBE_SUCCESS, and
	 * onEventMainThread answers that by reloading the list.
	 */
	@Override
	public void notifySuccess(Parsing parsing, Object result, String warnCode,
			boolean isCache, boolean isShortCache, Object object) {

		switch (parsing) {
		case NEWS_ALL_TAGS:
			if (isActivityAlive()) {
				shouldLoadOnSuccess = false;
				SubScribeWrapperBean list = (SubScribeWrapperBean) result;
				if (list.tags != null && list.tags.size() > 0)
					saveSubscribeList(list.tags);
				if (object != null
						&& String.valueOf(object).equals(ADD_OR_REMOVE_TAG)) {

					if (SPManager.getInstance(activity).getAllCategory()
							.size() == 0) {
						showToast(getString(R.string.subscribe_list_fail_load_toast));
						// Leaves the switch at once, so the editor is not opened without
						// categories to offer.
						break;
					}
					if (isActivityAlive()) {
						refreshSubscribeLists(subscribeList);
						showMaskLayout();
					}
				}
			}
			break;
		case SUBSCRIBE_LIST:
			Log.e(TAG, "notifyFirstPageSuccess");
			if (isActivityAlive()) {
				SubScribeWrapperBean list = (SubScribeWrapperBean) result;
				loadingHelper.showContent();

				if (list.tags != null && list.tags.size() > 0)
					subscribeList = list.tags;
				else
					subscribeList = loadSubscribeListOrDefault();
				resetPager();

				if (subscribeList.size() > 0) {
					Object fragment = viewPager
							.getAdapter().instantiateItem(viewPager,
									viewPager.getCurrentItem());
					if (fragment != null) {
						selectTab(viewPager.getCurrentItem() / 3);
					}
				}

				if (shouldLoadOnSuccess) {
					requestCategoryTags(null);
				}
				needReload = false;
			}
			break;

		case UPLOAD_SUBCRIBE_LIST:
			resetUploading();
			EventBus.getDefault().post(
					new ActionEvent<Object>(ActionType.SUBSCRIBE_SUCCESS));
			break;

		default:
			break;
		}

	}

	/**
	 * The loading helper and pager are built before any request, because the callbacks use both.
	 * Logged-in users load from the server with the tag fetch armed, and others load locally. Any
	 * exception from EventBus registration is printed and ignored.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initLoadingHelper();
		initViewPager();
		if (UserManager.getInstance(activity).isLoggedIn()) {
			shouldLoadOnSuccess = true;
			requestSubscribeList();
		} else {
			loadLocalSubscribeList();
		}
		bindListeners();
	}

	/**
	 * The done button follows the same rules as back in the editor: edited lists are uploaded
	 * before closing, and an edited empty list only shows the tip. The add button opens the editor
	 * if categories are stored, or fetches them first. A logged-out user is sent to login with
	 * request code 0.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.done_button:
			if (subscribedAdapter.dataChanged
					|| unsubscribedAdapter.dataChanged) {
				if (subscribedList.size() == 0) {
					if (tipView != null) {
						tipView.setVisibility(View.VISIBLE);
					}
				} else {
					uploadSubscribeList(joinIds(subscribedList));
					hideMaskLayout();
				}
			} else {
				hideMaskLayout();
			}
			break;
		case R.id.addButton:
			if (isNotLoading()) {
				if (UserManager.getInstance(activity).isLoggedIn()) {
					if (SPManager.getInstance(activity).getAllCategory()
							.size() == 0) {
						requestCategoryTags(ADD_OR_REMOVE_TAG);
					} else {
						refreshSubscribeLists(subscribeList);
						showMaskLayout();
					}
				} else {
					startActivityForResult(
							LoginActivity.createIntent(activity
									.getApplicationContext()), 0);
				}
				UmengAnalyse.onEvent(activity, "SUBSCRIBE_ADD_BUTTON");
			}
			break;
		case R.id.back_button:
			handleBackPressed();
			break;
		case R.id.tab_evaluation:
		case R.id.tab_information:
		case R.id.tab_raider:
			onTabViewClicked(view.getId());
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_subcibe, container,
				false);
		ViewMappingUtil.mapViews(this, view);
		return view;
	}

	/**
	 * EventBus calls this on the main thread for posted ActionEvents. DISMISS_POP closes the popup
	 * only when MainTabActivity is showing a different tab.
	 */
	@SuppressWarnings("rawtypes")
	public void onEventMainThread(ActionEvent event) {
		switch (event.getType()) {
		case SUBSCRIBE_SUCCESS:
			if (isActivityAlive()
					&& UserManager.getInstance(activity).isLoggedIn()) {
				requestSubscribeList();
			}
			break;
		case SUBSCRIBE_FAILD:
			showToast(getString(R.string.subscribe_faild));
			break;
		case DISMISS_POP:
			if ((activity instanceof MainTabActivity)
					&& !((MainTabActivity) activity).currentTag
							.equals("Fragment_Subscribe")
					&& popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the bean to the other grid with its last cell hidden, then waits 50 ms so that grid can
	 * lay out the new cell. Only then does it read the cell's window position as the flight's end
	 * point.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view,
			final int position, long id) {
		if (animating)
			return;
		tipView.setVisibility(View.GONE);
		switch (parent.getId()) {
		case R.id.subscribed_grid:
			final ImageView subscirbed = snapshotView(view);
			if (subscirbed != null) {
				final TextView subscribedView = (TextView) view
						.findViewById(R.id.item_title);
				final int[] from = new int[2];
				subscribedView.getLocationInWindow(from);
				final SubScribeBean bean = ((SubScribeDragViewAdapter) parent
						.getAdapter()).getBean(position);
				// The new cell stays hidden until the snapshot lands on it, which keeps two copies
				// from showing at once.
				unsubscribedAdapter.setLastItemVisible(false);
				unsubscribedAdapter.addSubscribe(bean);
				animating = true;
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try {
							int[] targetPosition = new int[2];
							final int targetIndex = unsubscribedGrid
									.getLastVisiblePosition();
							unsubscribedGrid.getChildAt(targetIndex)
									.getLocationInWindow(targetPosition);
							animateItemMove(subscirbed, from, targetPosition,
									bean, subscribedGrid);
							// The source item is only marked here and is removed when the flight
							// ends. Any exception in this runnable only clears the flag.
							subscribedAdapter.setSelectedPosition(position);
						} catch (Exception e) {
							animating = false;
						}
					}
				};
				handler.postDelayed(runnable, 50);
			}
			break;
		case R.id.unsubscribed_grid:
			final ImageView unsubscirbed = snapshotView(view);
			if (unsubscirbed != null) {
				final TextView unsubView = (TextView) view
						.findViewById(R.id.item_title);
				final int[] from = new int[2];
				unsubView.getLocationInWindow(from);
				final SubScribeBean bean = ((UnSubScribeAdapter) parent
						.getAdapter()).getSubscribe(position);
				subscribedAdapter.setLastItemVisible(false);
				subscribedAdapter.addItem(bean);
				animating = true;
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try {
							int[] targetPosition = new int[2];
							final int targetIndex = subscribedGrid
									.getLastVisiblePosition();
							View targetView = subscribedGrid
									.getChildAt(targetIndex);
							targetView.getLocationInWindow(targetPosition);
							animateItemMove(unsubscirbed, from, targetPosition,
									bean, unsubscribedGrid);
							// The source item is only marked as pending here. It is removed when
							// the flight ends.
							unsubscribedAdapter.setPendingRemovePosition(position);
						} catch (Exception e) {
							animating = false;
						}
					}
				};
				handler.postDelayed(runnable, 50);
			}
			break;
		}
	}

	/**
	 * Unregisters from EventBus to match the registration in onActivityCreated.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Dismisses and drops the popup so it does not stay on screen after the fragment pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Posts DISMISS_POP first to close any popup showing under another tab. It then reloads if the
	 * login state changed since the last load, clearing the pages before the new load. Otherwise
	 * it shows a deferred popup.
	 */
	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(new ActionEvent<Object>(ActionType.DISMISS_POP));
		if (UserManager.getInstance(activity).isLoggedIn()) {
			if (needReload) {
				if (pageAdapter != null) {
					subscribeList.clear();
					pageAdapter.notifyDataSetChanged();
				}
				shouldLoadOnSuccess = true;
				requestSubscribeList();
			} else {
				if (showPopupPending) {
					showAddPopup();
				}
			}
		} else {
			if (!needReload) {
				if (pageAdapter != null) {
					subscribeList.clear();
					pageAdapter.notifyDataSetChanged();
				}
				loadLocalSubscribeList();
			} else {
				if (showPopupPending) {
					showAddPopup();
				}
			}
		}
	}
}
