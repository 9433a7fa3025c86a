/*
 * Checks the game screens, each opened from the activity and intent its caller builds. The tests
 * cover the game tab's grids and hot list, keyword search with history, the developer and date
 * filters, the detail page with sharing, and evaluations with votes, writing, editing, refusal and
 * drafts. They also cover the image grid and the news list. Fragments run inside BaseActivity
 * through host(), and activities through open(), which also makes them visible and focused.
 * Results are read from the server's tables and from server.log, where lastCall() finds the newest
 * request to an endpoint. Before each test the user is logged out and two static tap guards are
 * reset.
 */
package com.tortatix.veltavo.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.ui.BaseActivity;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.fullimage.FullImageActivity;
import com.tortatix.veltavo.ui.game.fragment.GameDetailFragment;
import com.tortatix.veltavo.ui.game.fragment.GameEvaluateAddFragment;
import com.tortatix.veltavo.ui.game.fragment.GameEvaluateFragment;
import com.tortatix.veltavo.ui.game.fragment.GameHotKeywordHistoryFragment;
import com.tortatix.veltavo.ui.game.fragment.GameImageFragment;
import com.tortatix.veltavo.ui.game.fragment.GameNewsDetailFragment;
import com.tortatix.veltavo.ui.game.fragment.GameNewsFragment;
import com.tortatix.veltavo.ui.recommend.ui.NewsDetailActivity;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewUtil;
import com.umeng.socialize.controller.UMSocialService;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/** The game tab's jobs, each from the screen and intent its caller uses, against the stand-in backend. */
public class GameScreensTest extends BackendTest {

    @Before
    public void loggedOut() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // The app's double-tap guard keeps its last tap across tests; each test starts with it long
        // ago (the test clock starts near 0).
        ReflectionHelpers.setStaticField(ViewUtil.class, "lastClickTime", -60000L);
        // So does ButterKnife's, re-enabled by a post that a test may end before.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The activity in front, its window focused (a list takes a tap only then). */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().windowFocusChanged(true).get();
    }

    /** A BaseActivity hosting the fragment, as BaseActivity.createIntent builds it, plus extras. */
    private static BaseActivity host(Class<? extends android.support.v4.app.Fragment> fragment, Object... extras) {
        Intent intent = BaseActivity.createIntent(RuntimeEnvironment.getApplication(), fragment);
        // The extras alternate key and value, so an even count is expected. An Integer value
        // becomes an int extra and anything else is cast to String. For example, host(F,
        // "game_id", 1, "game_name", "Star Harbor") puts int 1 and the string Star Harbor.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return open(BaseActivity.class, intent);
    }

    /** A tap, then the main looper runs (ButterKnife takes no second tap before that). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int rows(ListView list) {
        // With no adapter yet this returns 0, so waitFor can poll it.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private JsonObject evaluation(String field, String value) {
        // Returns the first row whose field, read as a string, equals value, or null when none
        // does. Every row must carry the field.
        for (JsonObject row : server.table("game_evaluates")) {
            if (row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * last is overwritten on each match, so the final match is the newest call; null means no call
     * matched. The trailing space keeps an endpoint such as search from matching a longer name
     * that begins the same way.
     */
    private String lastCall(String endpoint) {
        String last = null;
        for (String call : server.log) {
            if (call.startsWith(endpoint + " ")) {
                last = call;
            }
        }
        return last;
    }

    @Test
    public void gameTabFillsItsGridsAndTheHotListPagesWithoutRepeating() {
        MainTabActivity tabs = open(MainTabActivity.class, MainTabActivity.createIntent(RuntimeEnvironment.getApplication()));
        tabs.findViewById(R.id.game_tab).performClick();
        AdapterView<?> platforms = (AdapterView<?>) tabs.findViewById(R.id.platformGridView);
        // Five platforms must be loaded; the six-cell type grid is then checked without waiting.
        waitFor(() -> platforms.getAdapter() != null && platforms.getAdapter().getCount() == 5);
        assertEquals(6, ((AdapterView<?>) tabs.findViewById(R.id.typeGridView)).getAdapter().getCount());

        tabs.findViewById(R.id.hotgame).performClick();
        Intent intent = next(tabs);
        assertEquals("hot", intent.getStringExtra("type"));
        GameListActivity list = open(GameListActivity.class, intent);
        PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(R.id.refresh_listview);
        waitFor(() -> rows(refresh.getRefreshableView()) == 10);
        // A pull-up loads the next page, so 10 rows become 15, and an id set of size 15 proves no
        // game repeats across the two pages.
        pullUp(refresh);
        waitFor(() -> rows(refresh.getRefreshableView()) == 15);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < list.gameList.size(); i++) {
            ids.add(list.gameList.get(i).getId());
        }
        assertEquals(15, ids.size());
        assertEquals("Star Harbor", list.gameList.get(0).getTitle());

        // A grid tap opens the list of that platform.
        platforms.performItemClick(null, 4, 4);
        Intent mobile = next(tabs);
        assertEquals("5", mobile.getStringExtra("platform_id"));
        GameListActivity mobileList = open(GameListActivity.class, mobile);
        waitFor(() -> mobileList.gameList != null && mobileList.gameList.size() == 4);
    }

    @Test
    public void aKeywordOpensTheSearchListAndJoinsTheHistory() {
        BaseActivity search = host(GameHotKeywordHistoryFragment.class);
        AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.hot_search_keywords);
        waitFor(() -> hot.getAdapter().getCount() == 6);
        // Position 0 is the first hot keyword, Harbor, which both starts the search and becomes
        // the newest history entry.
        hot.performItemClick(null, 0, 0);

        Intent intent = next(search);
        assertEquals("search", intent.getStringExtra("type"));
        assertEquals("Harbor", intent.getStringExtra("keyword"));
        assertEquals("Harbor", SPManager.getInstance(search).getGameSearchHistory().get(0));
        GameListActivity list = open(GameListActivity.class, intent);
        waitFor(() -> list.gameList != null && list.gameList.size() == 2);
        assertEquals("2 games found", ((TextView) list.findViewById(R.id.gameactivity_top_message)).getText().toString());
    }

    @Test
    public void theDeveloperFilterNarrowsTheListAndACancelledDeveloperIsNotSent() {
        Intent intent = GameListActivity.createIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("type", "search");
        // An empty keyword searches all games and gives a first page of 10.
        intent.putExtra("keyword", "");
        GameListActivity list = open(GameListActivity.class, intent);
        waitFor(() -> list.gameList != null && list.gameList.size() == 10);

        list.findViewById(R.id.filter_tv).performClick();
        EditText developer = (EditText) list.findViewById(R.id.developer_keyword_et);
        developer.setText("northwind");
        // IME_ACTION_DONE on the developer field sends the developer lookup, and for northwind the
        // list holds one developer plus the cancel row.
        developer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView developers = (ListView) list.findViewById(R.id.developer_listview);
        waitFor(() -> developers.getAdapter() != null && developers.getAdapter().getCount() == 2);
        developers.performItemClick(null, 0, 0);
        list.findViewById(R.id.confirm_tv).performClick();
        // Choosing row 0 and confirming sends developid=1 and narrows the list to 4 games.
        waitFor(() -> lastCall("search").contains("developid=1"));
        waitFor(() -> list.gameList.size() == 4);

        // The cancel row is the last; after it the search goes out without a developer.
        list.findViewById(R.id.filter_tv).performClick();
        developer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> developers.getAdapter().getCount() == 2 && developers.getVisibility() == View.VISIBLE);
        SystemClock.sleep(600);
        developers.performItemClick(null, 1, 1);
        // The log is cleared so that lastCall sees only the search this confirm sends.
        server.log.clear();
        list.findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> lastCall("search") != null && list.gameList.size() == 10);
        // Without a developer the parameter is left out of the request altogether.
        assertFalse(lastCall("search").contains("developid"));

        // The date picker's confirm, with the wheels left where they open, takes what they show,
        // reads in English and goes out as that month's first day.
        tap(list.findViewById(R.id.filter_tv));
        // tap() idles the looper after each press, so the date picker opens and its confirm is
        // handled before the next step.
        tap(list.findViewById(R.id.starttime_tv));
        tap(list.findViewById(R.id.confirm_tv));
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // The wheels open at the current year and month 1, so the label is that year followed by
        // yr 1 mo.
        assertEquals(year + " yr 1 mo", ((TextView) list.findViewById(R.id.starttime_tv)).getText().toString());
        tap(list.findViewById(R.id.confirm_tv));
        // The second confirm closes the filter, and the search carries startdate as that year's
        // first of January.
        waitFor(() -> lastCall("search").contains("startdate=" + year + "-01-01"));
    }

    @Test
    public void theDetailShowsTheGameAndSharesIt() {
        BaseActivity detail = host(GameDetailFragment.class, "game_id", 1);
        TextView title = (TextView) detail.findViewById(R.id.txt_mtitle);
        // The title fills in from game 1's detail once it loads, so it is polled.
        waitFor(() -> "Star Harbor".equals(title.getText().toString()));
        assertEquals("Harbor of Stars", ((TextView) detail.findViewById(R.id.txt_entitle)).getText().toString());
        assertEquals("Northwind Studio", ((TextView) detail.findViewById(R.id.txt_developname)).getText().toString());
        assertEquals("12", ((TextView) detail.findViewById(R.id.txt_evaluate_count)).getText().toString());
        assertEquals("5", ((TextView) detail.findViewById(R.id.txt_image_count)).getText().toString());

        // The share text recorded in lastShare must carry the game's title and the link to game
        // 1's page.
        tap(detail.findViewById(R.id.iv_show_more));
        tap(detail.findViewById(R.id.txt_wx_share));
        assertTrue(UMSocialService.lastShare, UMSocialService.lastShare.contains("Star Harbor"));
        assertTrue(UMSocialService.lastShare.contains("http://gf.portal.example/game/1.html"));

        // Logged out, "I evaluate" opens the login screen.
        detail.findViewById(R.id.txt_i_evaluate).performClick();
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void evaluationsPageAndAVoteCountsOnceLoggedIn() {
        login();
        BaseActivity screen = host(GameEvaluateFragment.class, "game_id", 1, "game_name", "Star Harbor");
        PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.game_evaluate_listview);
        waitFor(() -> rows(refresh.getRefreshableView()) == 10);
        pullUp(refresh);
        waitFor(() -> rows(refresh.getRefreshableView()) == 12);

        ListView list = refresh.getRefreshableView();
        // getView builds the first evaluation row outside the list; its up view carries that
        // evaluation's id as its tag.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        TextView up = (TextView) row.findViewById(R.id.up_user);
        int evaluateId = (Integer) up.getTag();
        int before = evaluation("evaluateid", String.valueOf(evaluateId)).get("up").getAsInt();
        up.performClick();
        // The server's up count for that id must rise by exactly one from the value read before
        // the click.
        waitFor(() -> evaluation("evaluateid", String.valueOf(evaluateId)).get("up").getAsInt() == before + 1);
    }

    @Test
    public void votingLoggedOutOpensTheLoginScreen() {
        BaseActivity screen = host(GameEvaluateFragment.class, "game_id", 1, "game_name", "Star Harbor");
        PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.game_evaluate_listview);
        waitFor(() -> rows(refresh.getRefreshableView()) == 10);
        ListView list = refresh.getRefreshableView();
        // Logged out, a down vote opens the login screen, and no evaluate_point request goes out.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.down_user).performClick();
        assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
        assertNull(lastCall("evaluate_point"));
    }

    @Test
    public void anEvaluationIsWrittenThenEditedAndTheListShowsItFirst() {
        login();
        BaseActivity add = host(GameEvaluateAddFragment.class, "game_id", 2);
        ((SeekBar) add.findViewById(R.id.pointSeekBar)).setProgress(50);
        ((EditText) add.findViewById(R.id.strong)).setText("Sharp controls");
        ((EditText) add.findViewById(R.id.weak)).setText("Short");
        ((EditText) add.findViewById(R.id.summary)).setText("Worth a weekend");
        add.findViewById(R.id.commit).performClick();
        waitFor(add::isFinishing);
        JsonObject stored = evaluation("userid", "1001");
        assertEquals(15, stored.get("point").getAsInt());
        assertEquals("Worth a weekend", stored.get("summary").getAsString());

        BaseActivity list = host(GameEvaluateFragment.class, "game_id", 2, "game_name", "Iron Vale");
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.game_evaluate_listview)).getRefreshableView();
        // Game 2 lists four evaluations, and the user's own comes first.
        waitFor(() -> rows(rows) == 4);
        View own = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("Worth a weekend", ((TextView) own.findViewById(R.id.summary)).getText().toString());

        own.findViewById(R.id.edit).performClick();
        Intent editIntent = next(list);
        // The edit intent carries evaluate_type 2; 0 is only the default used when the extra is
        // missing.
        assertEquals(2, editIntent.getIntExtra("evaluate_type", 0));
        BaseActivity edit = open(BaseActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.summary)).setText("Worth a month");
        edit.findViewById(R.id.commit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Worth a month", evaluation("userid", "1001").get("summary").getAsString());
        // Editing only the summary leaves the point at 15.
        assertEquals(15, evaluation("userid", "1001").get("point").getAsInt());
    }

    @Test
    public void anEvaluationWithAnEmptyFieldIsRefusedWithoutARequest() {
        login();
        BaseActivity add = host(GameEvaluateAddFragment.class, "game_id", 2);
        ((EditText) add.findViewById(R.id.strong)).setText("Sharp controls");
        // Only strong is filled, so the commit must neither finish the screen nor send
        // evaluate_add.
        add.findViewById(R.id.commit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertNull(lastCall("evaluate_add"));
    }

    @Test
    public void backingOutOfTheEditorKeepsADraftThatReopens() {
        login();
        BaseActivity add = host(GameEvaluateAddFragment.class, "game_id", 3);
        ((SeekBar) add.findViewById(R.id.pointSeekBar)).setProgress(50);
        ((EditText) add.findViewById(R.id.strong)).setText("Tight puzzles");
        tap(add.findViewById(R.id.back_btn));
        // The back button asks through a dialog, and its positive button keeps the draft and
        // closes the editor.
        ShadowDialog.getLatestDialog().findViewById(veltavo.tortatix.com.customview.R.id.positiveButton).performClick();
        assertTrue(add.isFinishing());

        BaseActivity again = host(GameEvaluateAddFragment.class, "game_id", 3);
        assertEquals("Tight puzzles", ((EditText) again.findViewById(R.id.strong)).getText().toString());
        // Reopening the editor for game 3 refills strong and the point from the draft, and no
        // request is made.
        assertEquals("15", ((TextView) again.findViewById(R.id.point)).getText().toString());
        assertNull(lastCall("evaluate_add"));
    }

    @Test
    public void anImageTapOpensThatPicture() {
        BaseActivity images = host(GameImageFragment.class, "game_id", 1);
        AdapterView<?> grid = (AdapterView<?>) images.findViewById(R.id.game_image_grid_view);
        // The grid lays out its header and cells; a tap on the header (position 0) opens nothing,
        // a tap on the third cell (position 2) opens that picture.
        waitFor(() -> grid.getChildCount() > 2);
        for (int position : new int[]{0, 2}) {
            // Children cover only laid-out cells, so the child index is the position minus the
            // first visible position.
            View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // A down and an up at the cell's centre, with the same time, form a tap that the
                // grid turns into an item click. The tap at position 0, on the header, opens
                // nothing.
                MotionEvent event = MotionEvent.obtain(t, t, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
                grid.dispatchTouchEvent(event);
                event.recycle();
            }
            aSecondLater();
        }
        // Only the tap on position 2 started an activity, so next() returns the picture from that
        // cell.
        Intent intent = next(images);
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://gf.portal.example/img/game_1_shot_2.png", intent.getStringExtra("url"));
        FullImageActivity full = open(FullImageActivity.class, intent);
        // The third cell is the second picture of five.
        assertEquals("2/5", ((TextView) full.findViewById(R.id.tv_Index)).getText().toString());
    }

    @Test
    public void newsListOpensTheArticleAndItsLinkOpensTheNewsScreen() {
        BaseActivity news = host(GameNewsFragment.class, "game_id", 1);
        PullToRefreshListView refresh = (PullToRefreshListView) news.findViewById(R.id.game_news_listview);
        waitFor(() -> rows(refresh.getRefreshableView()) == 10);
        pullUp(refresh);
        waitFor(() -> rows(refresh.getRefreshableView()) == 12);

        ListView list = refresh.getRefreshableView();
        // A click on the first item after the headers; the news_id it puts on the intent is kept
        // to match against the detail request.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent intent = next(news);
        int newsId = intent.getIntExtra("news_id", -1);
        BaseActivity article = open(BaseActivity.class, intent);
        ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.game_news_detail_webview));
        // The article goes through loadData, not loadDataWithBaseURL, so that is the shadow call
        // read here.
        waitFor(() -> web.getLastLoadData() != null);
        assertTrue(web.getLastLoadData().data.contains("Related news"));
        assertTrue(lastCall("game_news_detail").contains("newsid=" + newsId));

        // The related id is the text between goToNewsDetail(' and the next quote in the page.
        String related = web.getLastLoadData().data.split("goToNewsDetail\\('")[1].split("'")[0];
        ((GameNewsDetailFragment.WebAppInterface) web.getJavascriptInterface("veltaVoObj")).openNewsDetail(related);
        Intent open = next(article);
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        ShadowWebView page = shadowOf(((PullToRefreshWebView) open(NewsDetailActivity.class, open).findViewById(R.id.pull_refresh_view)).getRefreshableView());
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        // row() looks up the news_news row whose news_id is the related id, and the news page must
        // contain that row's title.
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains(row("news_news", "news_id", related).get("title").getAsString()));
    }
}
