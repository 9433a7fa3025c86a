/*
 * Shows a paged, pull-to-refresh list of evaluates for one game whose id and name come from the
 * host activity's intent. onCreateView binds views, sets up the list and loading helper, then
 * requests the first page. Pulling down restarts at page 1, pulling up asks for the next page, and
 * EvaluateListListener merges each reply into evaluates and the adapter. The helper classes share
 * the package-visible fields (currentPage, evaluates, adapter, footerView, pendingPosition) as
 * common state. Votes and edits go through EvaluateActionHandler and need a logged-in user;
 * returning from the edit screen reloads the list.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.ui.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.net.RequestManager.ResponseListener;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.GameEvaluateRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.game.IDealWithEvaluate;
import com.tortatix.veltavo.ui.game.adapter.GameEvaluateAdapter;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateBean;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;

import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameEvaluateFragment extends BaseFragment {
    @Bind(R.id.back_btn)
    ImageView backBtn;

    @Bind(R.id.search_btn)
    ImageView searchBtn;

    @Bind(R.id.title_text)
    TextView titleText;

    @Bind(R.id.game_evaluate_listview)
    PullToRefreshListView gameEvaluateListview;

    /**
     * The plain ListView inside the pull-to-refresh widget, set in initViews and used to add and
     * remove the footer.
     */
    ListView listView;

    /**
     * Answers vote value 0 from onDownClicked and calls adapter.addDown with pendingPosition on
     * success.
     */
    ResponseListener<Object> praiseListener;

    /**
     * Answers vote value 1 from onUpClicked and calls adapter.addUp with pendingPosition on
     * success.
     */
    ResponseListener<Object> opposeListener;

    IDealWithEvaluate evaluateActionHandler;

    private String gameName;

    /**
     * -1 when the intent carries no game_id.
     */
    int gameId;

    // evaluate adapter
    GameEvaluateAdapter adapter;

    // current selected position
    int pendingPosition;

    // evaluate list data
    List<GameEvaluateBean> evaluates;

    LoadingHelper loadingHelper;

    /**
     * Non-null while the end-of-list footer is attached; RefreshListener removes it and resets the
     * field on pull-down.
     */
    View footerView;

    private final int firstPage = 1;

    /**
     * The page last requested, starting at 1; pull-up raises it and a failed reply lowers it
     * again.
     */
    int currentPage = firstPage;

    public GameEvaluateFragment() {
        // Created in the constructor so they exist before any view or request uses them.
        opposeListener = new OpposeListener(this);
        praiseListener = new PraiseListener(this);
        evaluateActionHandler = new EvaluateActionHandler(this);
    }

    final void requestEvaluates(int page) {
        // The refresh header shows for every request, including first load and retries, and
        // EvaluateListListener ends it.
        gameEvaluateListview.setHeaderRefreshing(true);
        // adapter is non-null whenever evaluates is, since both are set together on the first
        // successful page, so page 1 can clear and notify safely.
        if (evaluates != null && page == firstPage) {
            evaluates.clear();
            adapter.notifyDataSetChanged();
        }

        BaseRequest request = new GameEvaluateRequest(activity, loadingHelper, gameId, page)
                .setListener(new EvaluateListListener(this));
        String params = request.getQuery();
        // Logged-in users get headers signed with their token, and others get plain headers over
        // the same query.
        if (UserManager.getInstance(activity).isLoggedIn()) {
            request.setHeaders(request.buildSignedHeaders(params, UserManager.getInstance(activity).getUser().getToken())).execute();
        } else {
            request.setHeaders(request.buildHeaders(params)).execute();
        }
    }

    /**
     * Shows a toast and opens the login screen when nobody is logged in, and returns whether
     * someone is, so the caller stops when nobody is.
     */
    final boolean checkLogin() {
        if (!UserManager.getInstance(activity).isLoggedIn()) {
            ToastManager.getInstance(activity).show(getString(R.string.please_login_first), true);
            Intent intent  = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.modal_in, R.anim.modal_out);
            return false;
        }
        return true;
    }

    private void initLoadingHelper() {
        // A retry tap re-requests currentPage, so a failed load retries the same page.
        loadingHelper = new LoadingHelper(new LoadingRetryListener(this));
        // Needs gameEvaluateListview already bound, so it runs after ButterKnife.bind.
        loadingHelper.attachTo(LayoutInflater.from(activity), gameEvaluateListview);
    }

    private void initViews() {
        // Uses bound views, so it must run after ButterKnife.bind.
        listView = gameEvaluateListview.getRefreshableView();

        searchBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.game_evaluate_tittle, gameName));
        // BOTH turns on pull-down to reload and pull-up for the next page, both handled by
        // RefreshListener.
        gameEvaluateListview.setMode(Mode.BOTH);
        gameEvaluateListview.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, the edit screen from EvaluateActionHandler, is handled; resultCode
        // and data are ignored, so a cancelled edit also reloads page 1.
        switch (requestCode) {
            case 2:
                currentPage = firstPage;
                if (evaluates != null) {
                    evaluates.clear();
                }
                currentPage = firstPage;
                // requestEvaluates clears the list again for page 1 and notifies the adapter.
                requestEvaluates(currentPage);
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                activity.finish();
                // Replaces the default close animation with the modal leave animation.
                activity.overridePendingTransition(R.anim.modal_no_change, R.anim.modal_leave);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView uses gameName for the title and gameId for the
        // first request.
        gameName = activity.getIntent().getStringExtra("game_name");
        gameId = activity.getIntent().getIntExtra("game_id", -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_evaluate_fragment, container, false);
        // Binding comes before initViews and initLoadingHelper because both use the bound views.
        ButterKnife.bind(this, view);

        initViews();
        initLoadingHelper();
        // On a new fragment currentPage is 1, so this loads the first page.
        requestEvaluates(currentPage);
        return view;
    }
}
