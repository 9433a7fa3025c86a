/*
 * Drives two page pickers that share one class. Built with a click listener, it sets up a bottom
 * popup dialog with a year wheel and a month wheel. Once buildYearItems and buildMonthItems have
 * filled the lists, showPicker positions the wheels and opens the dialog, and a click on either
 * wheel reports both row indices to the registered listener. Built with a list and a container
 * view, it instead shows a page-number ListView that animates in through showAtPage and out
 * through hide, with a Handler changing visibility 400 ms after each animation starts. Picking a
 * list row posts a PAGE_SELECT event on the default EventBus.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Context;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.LayoutUtil;
import com.syvetro.util.LogUtils;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.ui.CustomOvershootInterpolator;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.common.ui.wheel.ArrayWheelAdapter;
import com.tortatix.veltavo.common.ui.wheel.IWheelClickedListener;
import com.tortatix.veltavo.common.ui.wheel.IWheelScrollListener;
import com.tortatix.veltavo.common.ui.wheel.WheelView;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import veltavo.tortatix.com.customview.CustomDialog;

public class PageHelper {

    private static final String TAG = "PageHelper";

    /**
     * Year of wheel row 0 in showPicker's row math; rows line up with years only when
     * buildYearItems starts at this value.
     */
    public static final int START_YEAR = 1990;

    public static final int MIN_MONTH = 1;

    public static final int MAX_MONTH = 12;

    /**
     * Handler message codes: MSG_SHOW makes the list visible, and MSG_DISMISS hides both list and
     * container and posts PAGE_HELPER_DISMISS.
     */
    private static final int MSG_SHOW = 2;

    private static final int MSG_DISMISS = 4;

    private Activity activity;

    /**
     * Pixel values converted from dp in the list constructor; they stay 0 in dialog mode.
     */
    private int topMargin;

    private int itemHeight;

    /**
     * The adapter is built on this same list object, but it draws from titles and contents parsed
     * out of it, so edits here show only after parseItems runs.
     */
    private List<String> pageItems = new ArrayList<String>();

    /**
     * The wheels get fresh adapters over these lists in showPicker, so the lists must be filled
     * before it is called.
     */
    private List<String> yearItems = new ArrayList<String>();

    private List<String> monthItems = new ArrayList<String>();

    PageNumberAdapter pageAdapter;

    /**
     * Assigned directly in initViews. It stays null in dialog mode, which hide uses to tell the
     * two modes apart.
     */
    @ViewMapping(value = R.id.lvPageList)
    private ListView listView;

    /**
     * Holds the list. Its visibility is what isContainerVisible reports, and a tap on it hides the
     * list.
     */
    View containerView;

    private Animation showAnimation, hideAnimation;

    private IPageSelectedListener listener;

    private CustomDialog dialog;

    private MyHandler handler;

    private WheelView yearWheel;
    private WheelView monthWheel;

    /**
     * Wheel rows currently chosen; onPageSelected receives these row indices, not year or month
     * values.
     */
    int yearIndex;
    int monthIndex;

    View.OnClickListener outsideClickListener;

    /**
     * Dialog mode: pageAdapter, listView and containerView stay null, so list-only methods such as
     * setPageItems depend on fields this path never sets.
     */
    public PageHelper(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.outsideClickListener = listener;
        initDialog();
    }

    /**
     * List mode: converts the dp sizes to pixels and copies data into pageItems before initViews
     * sizes the list from them.
     */
    public PageHelper(Activity activity, List<String> data, int topMarginDpValue, int itemHeightDpValue, View containerView) {
        this.activity = activity;
        this.topMargin = LayoutUtil.dpToPx(activity, topMarginDpValue);
        this.itemHeight = LayoutUtil.dpToPx(activity, itemHeightDpValue);
        pageItems.addAll(data);
        this.containerView = containerView;
        initViews();
    }

    public PageHelper(Activity activity, List<String> data, View containerView) {
        // Defaults to a 50 dp top margin and 46 dp rows.
        this(activity, data, 50, 46, containerView);
    }

    /**
     * Passes position + 1 because setSelectedIndex subtracts one, so position 3 highlights row 3;
     * the posted event carries the 0-based position.
     */
    final void selectPage(int position) {
        pageAdapter.setSelectedIndex(position + 1);
        ActionEvent actionEvent = new ActionEvent(ActionType.PAGE_SELECT);
        actionEvent.setValue(position);
        EventBus.getDefault().post(actionEvent);
    }

    public void onPageChanged(int pageNum) {
    }

    /**
     * Forwards the indices and closes the dialog only when a listener is set; without one, a wheel
     * click leaves the dialog open.
     */
    public void onPageSelected(int year, int month) {
        if (listener != null) {
            listener.onPageSelected(year, month);
            dialog.dismiss();
        }
    }

    public void setPageSelectedListener(IPageSelectedListener pageSelectedListener) {
        this.listener = pageSelectedListener;
    }


    private void initDialog() {
        // Tapping outside cancels the dialog; the window is placed at the bottom at full width.
        dialog = new CustomDialog(activity).createPopupDialog();
        dialog.setCanceledOnTouchOutside(true);
        final View view = LayoutInflater.from(activity).inflate(R.layout.choose_date, null);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.bottomPopupDialogStyle;
        // Taps on the dialog's own background go to the listener given to the constructor, with
        // the inflated view as the argument.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outsideClickListener != null) {
                    outsideClickListener.onClick(view);
                }
            }
        });
        dialog.setContentView(view);

        yearWheel = (WheelView) view.findViewById(R.id.yearWheelView);
        // These first adapters wrap the lists as they are now, possibly empty; showPicker replaces
        // them.
        yearWheel.setViewAdapter(new YearOrMonthAdapter(this, activity, yearItems, R.layout.item_wheel_year));
        yearWheel.setVisibleItems(5);
        yearWheel.setCurrentItem(0);
        yearWheel.setShadowColors(Color.BLACK, 0x88000000, 0);
        yearWheel.setItemPadding(20, 4);
        // A click commits both wheels. monthIndex is whatever the month wheel last stopped on, or
        // the row showPicker showed if it was never scrolled.
        yearWheel.addClickingListener(new IWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                yearIndex = itemIndex;
                onPageSelected(yearIndex, monthIndex);
            }
        });
        yearWheel.addScrollingListener(new IWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Keeps yearIndex in step with a wheel that was scrolled rather than clicked.
                yearIndex = wheel.getCurrentItem();
            }
        });

        monthWheel = (WheelView) view.findViewById(R.id.monthWheelView);
        monthWheel.setViewAdapter(new YearOrMonthAdapter(this, activity, monthItems, R.layout.item_wheel_month));
        monthWheel.setVisibleItems(5);
        monthWheel.setCurrentItem(0);
        monthWheel.setShadowColors(Color.BLACK, 0x88000000, 0);
        monthWheel.setItemPadding(20, 4);
        monthWheel.addClickingListener(new IWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                monthIndex = itemIndex;
                onPageSelected(yearIndex, monthIndex);
            }
        });
        monthWheel.addScrollingListener(new IWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                monthIndex = wheel.getCurrentItem();
            }
        });
    }

    private void initViews() {
        listView = (ListView) containerView.findViewById(R.id.lvPageList);
        // The adapter starts with row 0 highlighted and parses pageItems once here.
        pageAdapter = new PageNumberAdapter(this, activity, pageItems, 0);
        listView.setAdapter(pageAdapter);
        handler = new MyHandler(listView);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int windowHeight;
        // Display.getSize exists from API 13; older releases use the deprecated getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            Point screenSize = new Point();
            wm.getDefaultDisplay().getSize(screenSize);
            windowHeight = screenSize.y;
        } else {
            windowHeight = wm.getDefaultDisplay().getHeight();
        }
        // the list takes at most half the screen height minus the top margin
        windowHeight = (windowHeight >> 1) - topMargin;
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        ViewGroup.LayoutParams containerLp = containerView.getLayoutParams();
        // Example: a 1920 px screen with a 150 px top margin leaves 810 px. Twenty rows of 138 px
        // (2760 px) are capped at 810, while five rows (690 px) get exactly 690. The container
        // always gets the same height as the list.
        if (windowHeight < pageItems.size() * itemHeight) {
            lp.height = windowHeight;
            containerLp.height = windowHeight;
        } else {
            lp.height = pageItems.size() * itemHeight;
            containerLp.height = pageItems.size() * itemHeight;
        }
        listView.setLayoutParams(lp);
        containerView.setLayoutParams(containerLp);
        // A tap on the container outside the rows hides the list.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repeated taps in quick succession are dropped, so one tap posts one PAGE_SELECT.
                if (!ViewUtil.isFastDoubleClick()) {
                    selectPage(position);
                }
            }
        });
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.page_number_show);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.page_number_hide);
        // Only the show animation overshoots; hide keeps the interpolator from its animation
        // resource.
        showAnimation.setInterpolator(new CustomOvershootInterpolator(0.6f));
    }

    /**
     * Parses the argument rather than the field; after addAll both hold the same items, and
     * notifyDataSetChanged redraws from the rebuilt titles and contents.
     */
    public void setPageItems(List<String> pageItems) {
        this.pageItems.clear();
        this.pageItems.addAll(pageItems);
        pageAdapter.parseItems(pageItems);
        pageAdapter.notifyDataSetChanged();
    }

    public boolean isContainerVisible() {
        return containerView != null && containerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Each item is page_num_text formatted with 1 to pageCount, so 3 gives the strings for pages
     * 1, 2 and 3; zero or a negative count leaves the list empty. The adapter is not reparsed
     * here, so the list shows these items only after parseItems runs. Because these items equal
     * the default titles, their parsed content is empty.
     */
    public void buildPageItems(int pageCount) {
        this.pageItems.clear();
        String appext = "";
        for (int j = 0; j < pageCount; j++) {
            appext = activity.getString(R.string.page_num_text);
            appext = String.format(appext, j + 1);
            this.pageItems.add(appext);
        }
    }

    /**
     * Inclusive range. A start greater than end leaves the list empty, which makes showPicker do
     * nothing.
     */
    public void buildYearItems(int start, int end) {
        yearItems.clear();
        for (int i = start; i <= end; i++) {
            String item = activity.getString(R.string.year_format, i);
            yearItems.add(item);
        }
    }

    public boolean isDialogShowing() {
        // False in list mode, where no dialog is created.
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        // Picker mode has no list: hiding closes the dialog.
        if (listView == null) {
            dialog.dismiss();
            return;
        }
        // The views are hidden only when MSG_DISMISS arrives 400 ms later, so the hide animation
        // plays on a visible list. The container travels in the message because the handler holds
        // only the list.
        listView.startAnimation(hideAnimation);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_DISMISS, containerView), 400);
    }

    public void showAtPage(final int currentPageNum) {
        LogUtils.debug(TAG, "currentPageNum: " + currentPageNum);
        // With no network it returns before touching the list, so neither the highlight nor the
        // visibility changes.
        if (!NetworkUtil.getInstance(activity).isNetworkAvailable()) {
            return;
        }
        if (pageItems.size() > 0) {
            // currentPageNum is 1-based, so page 3 highlights row 2. The highlight updates even
            // when the list is already visible.
            pageAdapter.setSelectedIndex(currentPageNum);

            if (activity == null || activity.isFinishing() || isContainerVisible()) {
                return;
            }
            //进入此处说明页码选择没有显示，需要先执行显示动画
            containerView.setVisibility(View.VISIBLE);
            listView.startAnimation(showAnimation);
            EventBus.getDefault().post(new ActionEvent(ActionType.PAGE_HELPER_SHOW));
            handler.sendEmptyMessageDelayed(MSG_SHOW, 400);
        }
    }

    /**
     * Inclusive range: MIN_MONTH to MAX_MONTH gives 12 rows, with row 0 holding month 1.
     */
    public void buildMonthItems(int start, int end) {
        monthItems.clear();
        for (int i = start; i <= end; i++) {
            String item = activity.getString(R.string.month_format, i);
            monthItems.add(item);
        }
    }

    public int getYearIndex() {
        return yearIndex;
    }

    public int getMonthIndex() {
        return monthIndex;
    }

    /**
     * Does nothing unless both lists are non-empty. Year 2015 selects row 2015 − 1990 = 25.
     * yearIndex and monthIndex start at the rows shown; they change when a wheel stops or is
     * clicked.
     */
    public void showPicker(int currentYear, int currentMonth) {
        if (yearItems.size() > 0 && monthItems.size() > 0) {
            // New adapters on every call, so the wheels pick up lists rebuilt since the last call.
            yearWheel.setViewAdapter(new YearOrMonthAdapter(this, activity, yearItems, R.layout.item_wheel_year));
            yearWheel.setWheelBackground(R.drawable.main_bg);
            yearWheel.setWheelForeground(R.drawable.wheel_val);
            yearWheel.setDrawShadows(false);
            yearIndex = currentYear - START_YEAR;
            yearWheel.setCurrentItem(yearIndex);
            monthWheel.setViewAdapter(new YearOrMonthAdapter(this, activity, monthItems, R.layout.item_wheel_month));
            monthWheel.setWheelBackground(R.drawable.main_bg);
            monthWheel.setWheelForeground(R.drawable.wheel_val);
            monthWheel.setDrawShadows(false);
            // currentMonth is used directly as the row index, so with months built from MIN_MONTH,
            // passing 0 selects the first month.
            monthIndex = currentMonth;
            monthWheel.setCurrentItem(monthIndex);
            dialog.show();
        }
    }

    /**
     * Static, and it holds the list only through a WeakReference, so a pending delayed message
     * does not keep the list view strongly reachable.
     */
    static class MyHandler extends Handler {

        private WeakReference<View> viewRef;

        MyHandler(View view) {
            this.viewRef = new WeakReference<View>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the container only for MSG_DISMISS; MSG_SHOW is sent empty, so obj
            // is null there.
            View containerView = (View) msg.obj;
            View view = viewRef.get();
            switch (msg.what) {
                case MSG_SHOW:
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_DISMISS:
                    EventBus.getDefault().post(new ActionEvent(ActionType.PAGE_HELPER_DISMISS));
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (containerView != null) {
                        containerView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onPageSelected gets wheel row indices. PageHelper's own onPageChanged body is empty and
     * calls nothing.
     */
    public interface IPageSelectedListener {
        public void onPageChanged(int pageNum);

        public void onPageSelected(int year, int month);
    }

    /**
     * Splits each page item into a title and a subtitle and highlights one row; it reads only the
     * titles and contents lists built by parseItems.
     */
    public static class PageNumberAdapter extends BaseAdapter {

        final PageHelper pageHelper;

        private Context context;

        private List<String> items;

        private List<String> titles;

        private List<String> contents;

        private int selectedIndex;

        /**
         * The constructor's selectedIndex is a 0-based row, while setSelectedIndex takes a 1-based
         * value.
         */
        public PageNumberAdapter(PageHelper pageHelper, Context context, List<String> items, int selectedIndex) {
            this.pageHelper = pageHelper;
            this.context = context;
            this.items = items;
            parseItems(this.items);
            this.selectedIndex = selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex - 1;
            notifyDataSetChanged();
        }

        /**
         * Rebuilds both lists from scratch. "A:B" gives title A and content B, and split keeps
         * only the text before the second colon, so "A:B:C" also gives content B. Without a colon,
         * the title is the page text for i + 1, and the item becomes the content unless it equals
         * that title, in which case the content is empty.
         */
        public void parseItems(List<String> items) {
            int size = items.size();
            titles = new ArrayList<String>(size);
            contents = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                String item = items.get(i);
                if (item.contains(":")) {
                    String[] tmp = item.split(":", -1);
                    titles.add(tmp[0]);
                    contents.add(tmp[1]);
                } else {
                    String title = context.getString(R.string.page_num_text);
                    title = String.format(title, i + 1);
                    titles.add(title);
                    if (!title.equals(item)) {
                        contents.add(item);
                    } else {
                        contents.add("");
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // The row count follows the parsed contents, not the items list.
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < contents.size()) {
                return contents.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder(pageHelper);
                convertView = LayoutInflater.from(context).inflate(R.layout.item_page_number, null);
                // The holder's text views are filled once per inflated row; recycled rows reuse
                // the holder stored in the tag.
                ViewMappingUtil.mapViews(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.titleView.setText(titles.get(position));
            // The content is rendered as HTML.
            vh.subtitleView.setText(Html.fromHtml(contents.get(position)));
            // The selected state is reset on every bind, so a recycled row does not keep an old
            // highlight.
            if (position == selectedIndex) {
                vh.titleView.setSelected(true);
                vh.subtitleView.setSelected(true);
            } else {
                vh.titleView.setSelected(false);
                vh.subtitleView.setSelected(false);
            }
            return convertView;
        }
    }

    static class ViewHolder {

        final PageHelper pageHelper;

        @ViewMapping(value = R.id.tvPageNum)
        TextView titleView;

        @ViewMapping(value = R.id.tvStartDate)
        TextView subtitleView;

        ViewHolder(PageHelper pageHelper) {
            this.pageHelper = pageHelper;
        }
    }

    public static class YearOrMonthAdapter extends ArrayWheelAdapter<String> {
        final PageHelper pageHelper;

        public YearOrMonthAdapter(PageHelper pageHelper, Context context, List<String> list, int resId) {
            super(context, list, resId);
            this.pageHelper = pageHelper;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }
}
