/*
 * Shows a list of thread types passed in the launching intent, or a built-in default list when
 * none came, with the previously chosen entry highlighted. createIntent packs the list and index
 * under the same keys that loadThreadTypes reads back. onCreate binds the views, loads the list
 * and then builds the adapter from it. finishWithResult returns the chosen index as an OK result,
 * plus the entry's id and name when the index is non-negative. onBackPressed goes through
 * finishWithResult, so leaving by back still returns that result.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.trade.adapter.ClassifyAdapter;
import com.tortatix.veltavo.ui.trade.bean.ThreadType;

import java.util.ArrayList;

public class ClassifyActivity extends NetRequestWarpActivity {
    /**
     * These keys are shared by createIntent and loadThreadTypes; the position key also names the
     * index in the result intent.
     */
    private static final String threadTypesKey = "threadTypes";
    private static final String threadTypePositionKey = "thread_type_position";
    @Bind(R.id.back_btn)
    ImageView mBackButton;// 返回按钮
    @Bind(R.id.title_text)
    TextView mTitleText;// 标题
    @Bind(R.id.search_btn)
    ImageView mGameSearchButton;// 游戏搜索按钮
    @Bind(R.id.classify_list)
    ListView mClassifyList;// 帖子分类列表

    /**
     * Set only by loadThreadTypes, which leaves it non-null and non-empty, and handed to
     * ClassifyAdapter in initView.
     */
    private ArrayList<ThreadType> threadTypes;
    /**
     * Must be a valid index into threadTypes, or negative for no selection, whenever
     * finishWithResult runs, since that method reads the entry at a non-negative index.
     */
    int threadTypePosition = 0;// 选中的帖子分类下标

    /**
     * 创建活动启动意图
     * @param context
     * @return intent
     */
    public static Intent createIntent(Context context, ArrayList<ThreadType> threadTypes, int currentPosition) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.putParcelableArrayListExtra(threadTypesKey, threadTypes);
        intent.putExtra(threadTypePositionKey, currentPosition);
        return intent;
    }

    /**
     * 加载传递进来的帖子分类列表
     */
    private void loadThreadTypes() {
        // 读取传递进来的帖子分类列表跟上一个页面选中的帖子分类下标
        threadTypes = getIntent().getParcelableArrayListExtra(threadTypesKey);
        // A missing index falls back to 0, the first entry.
        threadTypePosition = getIntent().getIntExtra(threadTypePositionKey, 0);
        // 若是没有从交易界面传递进来,则构造一个默认的
        if (threadTypes == null || threadTypes.isEmpty()) {
            // An empty list is treated like a missing one: the default list has nine entries, and
            // the first is the main page.
            threadTypes = new ArrayList<>();
            // 交易列表为首页，默认的
            threadTypes.add(new ThreadType("113857", getString(R.string.type_main_page)));
            // 第一页展示的6个游戏板块
            threadTypes.add(new ThreadType("4248", getString(R.string.type_cf)));
            threadTypes.add(new ThreadType("61676", getString(R.string.type_dhh)));
            threadTypes.add(new ThreadType("676", getString(R.string.type_dnf)));
            threadTypes.add(new ThreadType("20579", getString(R.string.type_lol)));
            threadTypes.add(new ThreadType("281", getString(R.string.type_ll)));
            threadTypes.add(new ThreadType("7754", getString(R.string.type_dz)));
            threadTypes.add(new ThreadType("10517", getString(R.string.type_other)));
            threadTypes.add(new ThreadType("10517", getString(R.string.type_yht)));
        }
    }

    /**
     * 初始化游戏帖子分类列表
     */
    private void initView() {
        // 显示返回按钮, 设置监听器
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(new ClassifyActivity$BackClickListener(this));
        // 不显示查询按钮
        mGameSearchButton.setVisibility(View.GONE);
        // 设置标题
        mTitleText.setText(R.string.select_thread_type);
        // 设置帖子分类列表数据来源
        final ClassifyAdapter classifyAdapter = new ClassifyAdapter(this, threadTypes);
        mClassifyList.setAdapter(classifyAdapter);
        // A negative index leaves the adapter with no selection set; a non-negative one is marked
        // and the list is redrawn.
        if (threadTypePosition >= 0) {
            classifyAdapter.setSelectedPosition(threadTypePosition);
            classifyAdapter.notifyDataSetChanged();
        }
        // 设置帖子分类列表监听器
        mClassifyList.setOnItemClickListener(new ClassifyActivity$ThreadTypeClickListener(this));
    }

    /**
     * 选择完帖子分类后结束本窗口
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        // The result carries the id and name of the entry at threadTypePosition when one is
        // selected, plus the index itself.
        if (threadTypePosition >= 0) {
            intent.putExtra("thread_type_id", threadTypes.get(threadTypePosition).getId());
            intent.putExtra("thread_type_name", threadTypes.get(threadTypePosition).getName());
        }
        // The index is added even when negative, under the same key that createIntent used.
        intent.putExtra(threadTypePositionKey, threadTypePosition);

        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the base class finishes, or back would return CANCELED.
        finishWithResult();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is called before super.onCreate, ahead of setting any content view.
        useSwipeLayout();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_trade_game_classify);

        // Binding must follow setContentView so the ids resolve, and must come before initView,
        // which dereferences the bound fields.
        ButterKnife.bind(this);

        // The list must be loaded before initView builds the adapter from it and reads
        // threadTypePosition.
        loadThreadTypes();

        initView();
    }
}
