/*
 * onCreateView wires the views and starts the hot keyword request once per view. onResume reloads
 * the history each time the screen shows. The typed text, a hot keyword and a history row all lead
 * to search(). hotKeywords is the list behind hotKeywordAdapter, so the request callback changes
 * it in place and then notifies the adapter. Search history lives in SPManager and is never cached
 * in this class, so showHistory always reads the stored copy.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.HotKeyWordRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.game.GameListActivity;
import com.tortatix.veltavo.ui.game.adapter.GameHistorySearchAdapter;
import com.tortatix.veltavo.ui.game.bean.HotKeyWordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen of the game section, opened by GameFragment's search button. It shows the hot
 * keywords from the server and the user's past searches; a typed, hot or past keyword opens
 * GameListActivity in search mode and joins the history.
 */
public class GameHotKeywordHistoryFragment extends BaseFragment {
    EditText keywordEditText;
    GridView hotKeywordGrid;
    View historyLayout;
    ListView historyListView;

    /**
     * Passed to hotKeywordAdapter as its data, so it must be cleared and refilled rather than
     * replaced by a new list.
     */
    List<String> hotKeywords = new ArrayList<String>();
    ArrayAdapter<String> hotKeywordAdapter;
    GameHistorySearchAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_hotkeyword_history, container, false);
        keywordEditText = (EditText) view.findViewById(R.id.search_keyword);
        hotKeywordGrid = (GridView) view.findViewById(R.id.hot_search_keywords);
        historyLayout = view.findViewById(R.id.layout_history_search);
        historyListView = (ListView) view.findViewById(R.id.history_listview);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns input made only of spaces into an empty string, which search
                // ignores.
                search(keywordEditText.getText().toString().trim());
            }
        });
        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both IME actions and a hardware Enter key trigger a search. event is null for
                // IME actions. Enter is matched only on ACTION_DOWN, so its key-up does not search
                // a second time. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(keywordEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        hotKeywordAdapter = new ArrayAdapter<String>(activity, R.layout.item_game_hot_search, R.id.text, hotKeywords);
        hotKeywordGrid.setAdapter(hotKeywordAdapter);
        hotKeywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header rows, so the position indexes hotKeywords directly.
                search(hotKeywords.get(position));
            }
        });

        // The last row clears the history.
        View clearView = inflater.inflate(R.layout.layout_game_search_history_clear_item, historyListView, false);
        // The footer is added before setAdapter, as older ListView versions require.
        historyListView.addFooterView(clearView);
        // Starts with no items; onResume fills it through showHistory.
        historyAdapter = new GameHistorySearchAdapter(activity, null);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the adapter count are history rows and the next one is the
                // footer. For example, with 3 entries, positions 0 to 2 search and position 3
                // clears.
                if (position < historyAdapter.getCount()) {
                    search(historyAdapter.getItemAt(position));
                } else {
                    SPManager.getInstance(activity).clearGameSearchHistory();
                    // Reading the history again empties the list and, since it is now empty, hides
                    // the history section.
                    showHistory();
                }
            }
        });
        requestHotKeywords();
        return view;
    }

    /**
     * The history is read again each time the screen shows, so a search made from the list screen
     * appears on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        showHistory();
    }

    final void showHistory() {
        List<String> history = SPManager.getInstance(activity).getGameSearchHistory();
        historyAdapter.setItems(history);
        // The whole section, including the clear footer, is hidden when there is no history.
        historyLayout.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    final void requestHotKeywords() {
        BaseRequest request = new HotKeyWordRequest(activity, null).setListener(new RequestManager.ResponseListener<HotKeyWordBean>() {
            @Override
            public void onSuccess(ResultBean<HotKeyWordBean> result, String url, boolean fromCache, boolean isCached) {
                // Clearing first makes a repeat response replace the grid rather than add to it,
                // and a response without data leaves the grid empty.
                hotKeywords.clear();
                if (result.getResult() != null && result.getResult().getData() != null) {
                    hotKeywords.addAll(result.getResult().getData());
                }
                hotKeywordAdapter.notifyDataSetChanged();
            }

            // A failure leaves the grid as it was, which is empty on the first load.
            @Override
            public void onFailure(ResultBean<HotKeyWordBean> result) {
            }
        });
        // The headers are built from the request's own query before it executes.
        request.setHeaders(request.buildHeaders(request.getQuery())).execute();
    }

    /**
     * An empty keyword does nothing. Otherwise it joins the history and GameListActivity searches
     * for it.
     */
    final void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The keyword is stored before GameListActivity starts, so showHistory shows it when
        // onResume runs on return.
        SPManager.getInstance(activity).addGameSearchHistory(activity, keyword);
        Intent intent = GameListActivity.createIntent(activity);
        // These extras put the list screen into search mode and pass it the keyword.
        intent.putExtra("type", "search");
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
    }
}
