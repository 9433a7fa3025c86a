/*
 * Shows a staggered grid of images for one game and opens a tapped image full-screen. onCreateView
 * binds the views, then setupViews reads the game id from the host activity's intent, adds a
 * header row, attaches the loading helper and starts the image request. The success callback
 * stores the returned URL list and builds a new adapter on it. The click handler reads from that
 * same list, offset by the header count.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.syvetro.ui.ToastManager;
import com.etsy.android.grid.StaggeredGridView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.GameImageRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.fullimage.FullImageActivity;
import com.tortatix.veltavo.ui.game.adapter.GameImageAdapter;
import com.tortatix.veltavo.ui.game.bean.GameImageBean;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameImageFragment extends BaseFragment {
    /**
     * Null until the first successful load; the click handler checks for this before indexing.
     */
    List<String> imageUrls;

    @Bind(R.id.title_text)
    TextView titleText;
    @BindString(R.string.game_image)
    String titleString;
    @Bind(R.id.game_image_grid_view)
    StaggeredGridView imageGrid;
    @Bind(R.id.back_btn)
    ImageView backButton;
    @Bind(R.id.search_btn)
    ImageView searchButton;
    /**
     * Set to -1 when the intent carries no game_id, and in that case nothing is requested.
     */
    int gameId;
    LoadingHelper loadingHelper;

    GameImageAdapter adapter;

    private void setupViews(LayoutInflater inflater) {
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        gameId = activity.getIntent().getIntExtra("game_id", -1);
        titleText.setText(titleString);
        View header = inflater.inflate(R.layout.layout_game_image_header, null);
        // The header takes the grid's first positions, which is why item clicks subtract
        // getHeaderViewsCount.
        imageGrid.addHeaderView(header);
        // The helper must be attached before loadImages runs, because loadImages passes it into
        // the request.
        initLoadingHelper();
        if (gameId != -1) {
            loadImages(gameId);
        }
    }

    final void loadImages(int id) {
        // The request is built with the gameId field, so retries from the loading helper ask for
        // the same game.
        BaseRequest request = new GameImageRequest(activity, loadingHelper, gameId).setListener(new RequestManager.ResponseListener<GameImageBean>() {
            @Override
            public void onFailure(ResultBean<GameImageBean> bean) {
                // Any failure shows the same fixed load-error text, whatever the server sent.
                ToastManager.getInstance(activity).show(activity.getString(R.string.load_image_error), true);
            }

            @Override
            public void onSuccess(ResultBean<GameImageBean> bean, String nowPage, boolean isfinish, boolean temp) {
                imageUrls = bean.getResult().getData();
                // A new adapter is created on every success and replaces any earlier one on the
                // grid.
                adapter = new GameImageAdapter(activity, imageUrls);
                imageGrid.setAdapter(adapter);
            }

        });
        // The headers are built from the query before execute.
        String url = request.getQuery();
        request.setHeaders(request.buildHeaders(url));
        request.execute();
    }

    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImages(gameId);
                loadingHelper.setLoading(false);
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), imageGrid);
    }

    @OnItemClick(R.id.game_image_grid_view)
    public void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header, tapping position 3 gives index 2. Tapping the header itself gives -1,
        // which the check below ignores.
        int index = position - imageGrid.getHeaderViewsCount();
        // Fast double taps are dropped, as are taps made before any images have loaded.
        if (!ViewUtil.isFastDoubleClick() && imageUrls != null && index >= 0) {
            String clickUrl = imageUrls.get(index);
            startActivity(FullImageActivity.createIntentForUrl(activity, clickUrl, imageUrls, imageUrls));
        }
    }

    @OnClick(R.id.back_btn)
    public void onClick() {
        activity.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_image, container, false);
        ButterKnife.bind(this, view);
        setupViews(inflater);
        return view;
    }
}
