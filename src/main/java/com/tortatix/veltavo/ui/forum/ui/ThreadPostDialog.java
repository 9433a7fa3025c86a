/*
 * Picks a type for a new thread, then launches the composer. show() either filters the list it was
 * given or first fetches the forum's types and comes back to show() from notifySuccess. The grid
 * reads the filtered types list, which is rebuilt on every show(). A tap on a cell dismisses the
 * dialog and starts ForumPostActivity with that type.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.ui.NetRequestCallBack;
import com.tortatix.veltavo.ui.NetRequestWarpper;
import com.tortatix.veltavo.ui.forum.bean.SubjectCategory;
import com.tortatix.veltavo.ui.forum.ui.post.ForumPostActivity;
import com.tortatix.veltavo.ui.forum.ui.post.ThreadTypeAdapter;
import com.tortatix.veltavo.ui.settings.CategoryWrapBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks for the type of a new thread in a forum, then opens ForumPostActivity. The types come from
 * the thread list (the "all" entry, id -1, is skipped) or, when loadTypes is set, from the
 * forum's posting context (FORUM_PERMISSION). A forum without types opens the post screen at once.
 */
public class ThreadPostDialog implements AdapterView.OnItemClickListener, NetRequestCallBack {
    private Activity activity;
    private String fid;
    private String forumName;
    /**
     * The source list, which may include the "all" entry. In load mode it is refilled from the
     * server answer.
     */
    private ArrayList<SubjectCategory> categories;
    /**
     * What the grid actually displays: categories minus the "-1" entry.
     */
    private ArrayList<SubjectCategory> types = new ArrayList<SubjectCategory>();
    private boolean loadTypes;
    private Dialog dialog;
    private ThreadTypeAdapter adapter;

    public ThreadPostDialog(Activity activity, String fid, String forumName, ArrayList<SubjectCategory> categories) {
        this.activity = activity;
        this.fid = fid;
        this.forumName = forumName;
        this.categories = categories;
        init();
    }

    /**
     * The title argument is used as the forum name. The empty list gives notifySuccess somewhere
     * to put the fetched types. loadTypes is set after init, which does not read it.
     */
    public ThreadPostDialog(Activity activity, String fid, String title, boolean loadTypes) {
        this(activity, fid, title, new ArrayList<SubjectCategory>());
        this.loadTypes = loadTypes;
    }

    private void init() {
        dialog = new Dialog(activity, R.style.custom_dialog);
        View view = View.inflate(activity, R.layout.dialog_post_thread, null);
        ((TextView) view.findViewById(R.id.title)).setText(forumName);
        GridView grid = (GridView) view.findViewById(R.id.post_type_gridView);
        adapter = new ThreadTypeAdapter(activity, types);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        // In load mode show() only sends the request. notifySuccess clears loadTypes and calls
        // show() again, which then takes the filtering path below. A failed request only shows a
        // toast, and no dialog appears.
        if (loadTypes) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fid", fid);
            NetRequestWarpper.getInstance(activity).requestNoCache(Parsing.FORUM_PERMISSION, params,
                    new TypeToken<ResultBean<CategoryWrapBean>>() {
                    }, 1, this, null, null);
            return;
        }
        types.clear();
        for (SubjectCategory category : categories) {
            // The "all" entry cannot be posted under, so it is never offered.
            if (!"-1".equals(category.id)) {
                types.add(category);
            }
        }
        // A forum with no types skips the dialog and opens the composer with no type id.
        if (types.isEmpty()) {
            openPost(null);
        } else if (!activity.isFinishing()) {
            adapter.notifyDataSetChanged();
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    private void openPost(SubjectCategory type) {
        // Null tid and pid make ForumPostActivity treat this as a new thread, not a reply.
        Intent intent = ForumPostActivity.createIntent(activity, fid, null, null);
        intent.putExtra(ForumPostActivity.EXTRA_FORUM_NAME, forumName);
        if (type != null) {
            intent.putExtra(ForumPostActivity.EXTRA_TYPE_ID, type.id);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Expects each grid cell's tag to be its SubjectCategory, set by the grid's adapter.
        SubjectCategory type = (SubjectCategory) view.getTag();
        dismiss();
        openPost(type);
    }

    @Override
    public void notifySuccess(Parsing parsing, Object data, String response, boolean isFirstPage, boolean isRefresh, Object tag) {
        CategoryWrapBean bean = (CategoryWrapBean) data;
        // A null bean or null type list leaves categories empty, so the next show() opens the
        // composer straight away.
        categories.clear();
        if (bean != null && bean.getTypes() != null) {
            categories.addAll(bean.getTypes());
        }
        loadTypes = false;
        show();
    }

    @Override
    public void notifyFailed(Parsing parsing, String message, boolean isFirstPage, boolean isRefresh, int errorCode, Object tag) {
        if (message != null && message.length() > 0) {
            android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These cache-related callbacks are left empty; this dialog only handles final success and
     * failure.
     */
    @Override
    public void notifyFirstPageCacheMissHit(Parsing parsing, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag) {
    }

    @Override
    public void notifyFirstPageSuccess(Parsing parsing, Object data, String response, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag) {
    }

    @Override
    public void notifyFirstPageSuccessAndShuldRequestNet(Parsing parsing, Object data, String response, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag) {
    }
}
