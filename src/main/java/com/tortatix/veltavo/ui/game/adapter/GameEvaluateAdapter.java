/*
 * Lists game reviews in two row layouts: one for the signed-in user's own review, with edit, up
 * and down controls, and one for other users' reviews, which shows reply and action areas only at
 * highlightPosition. All taps go through one shared click listener that reads ids from view tags
 * and forwards them to the IDealWithEvaluate dealer. The host then calls addUp or addDown to bump
 * a count locally. setEvaluates, which both of those use, recomputes the highlight row before
 * redrawing. Avatars load asynchronously through the shared ImageLoader, and each request is tied
 * to its view.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.common.ui.AvatarImageView;
import com.tortatix.veltavo.ui.game.IDealWithEvaluate;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateBean;
import com.tortatix.volley.VolleyError;
import com.tortatix.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameEvaluateAdapter extends BaseAdapter {
    /**
     * View-type codes returned by getItemViewType; typeMy applies only at position 0.
     */
    private final int typeMy = 0;
    private final int typeUser = 1;

    private Context context;
    private List<GameEvaluateBean> evaluates;
    /**
     * Compared with each review's getUserid to spot the user's own review at position 0.
     */
    private int currentUserId = -1;
    /**
     * Row index where a typeUser row shows its reply and action areas; recomputed by
     * updateHighlightPosition.
     */
    private int highlightPosition = 1;
    /**
     * When false, no row is ever typeMy and highlightPosition is 0.
     */
    private boolean canOperate;
    /**
     * Stored as a string and parsed back to int when edit is tapped, so it must hold a decimal
     * integer.
     */
    private String gameId;
    /**
     * Receives the edit, up and down taps, and must be non-null whenever those controls can be
     * tapped.
     */
    IDealWithEvaluate dealer;

    public GameEvaluateAdapter(Context context, List<GameEvaluateBean> evaluates,
                               IDealWithEvaluate callback, String gameId, boolean canOperate, int currentUserId) {
        this.context = context;
        this.evaluates = evaluates;
        this.dealer = callback;
        this.gameId = gameId;
        this.canOperate = canOperate;
        this.currentUserId = currentUserId;
        // Runs here because getView compares positions with highlightPosition from the very first
        // bind.
        updateHighlightPosition();
    }

    /**
     * Points at the first row that is not the user's own review. Example: canOperate true, first
     * review by user 7 and currentUserId 7 makes position 0 the typeMy row, so the highlight is 1.
     * If the first review is by anyone else, the highlight is 0. With canOperate true and an empty
     * list or a null first entry, it falls back to 1.
     */
    private void updateHighlightPosition() {
        if (!canOperate) {
            highlightPosition = 0;
        } else if (canOperate && evaluates != null && !evaluates.isEmpty() && evaluates.get(0) != null) {
            if (currentUserId != evaluates.get(0).getUserid()) {
                highlightPosition = 0;
            } else {
                highlightPosition = 1;
            }
        } else {
            highlightPosition = 1;
        }
    }

    /**
     * Cancels any request still pending for this view before starting another; otherwise a
     * recycled row would receive the avatar of the review it showed before. A null URL, or one
     * containing "noavatar", skips the network and shows the fallback.
     */
    private void loadAvatar(String url, final AvatarImageView view) {
        Object previous = view.getTag();
        if (previous instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) previous).cancelRequest();
        }
        if (url != null && !url.contains("noavatar")) {
            // 显示loading头像
            view.showPlaceholder();

            // 异步下载头像
            ImageWorkerManager workerManager = ImageWorkerManager.getInstance(context);
            // The returned container becomes the view's tag so the next bind of this view can
            // cancel it.
            ImageLoader.ImageContainer container = workerManager.getImageLoader().get(url,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            view.showFallback();
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean immediate) {
                            // A callback without a bitmap changes nothing, so the placeholder
                            // stays.
                            if (imageContainer.getBitmap() != null) {
                                view.setImage(imageContainer.getBitmap(), immediate ? null : imageContainer.getRequestUrl());
                            }
                        }
                    });
            view.setTag(container);
        } else {
            view.showFallback();
        }
    }

    /**
     * Increments the up count of the first review whose id matches, then refreshes through
     * setEvaluates. With no list or no match, nothing changes and no redraw happens. The change
     * stays in the local bean; nothing here sends it anywhere.
     */
    public void addUp(int evaluateId) {
        if (evaluates == null || evaluates.size() <= 0) {
            return;
        }
        Iterator<GameEvaluateBean> it = evaluates.iterator();
        while (it.hasNext()) {
            GameEvaluateBean bean = it.next();
            if (bean.getEvaluateid() != evaluateId) {
                continue;
            }
            bean.setUp(bean.getUp() + 1);
            // Passing the same list reruns the highlight check and notifies the list view, so the
            // new count is drawn.
            setEvaluates(evaluates);
            return;
        }
    }

    /**
     * Stores the reference without copying; addUp and addDown mutate the beans inside it.
     */
    public void setEvaluates(List<GameEvaluateBean> evaluates) {
        this.evaluates = evaluates;
        updateHighlightPosition();
        notifyDataSetChanged();
    }

    /**
     * Mirror of addUp for the down count, with the same first-match and no-match behaviour.
     */
    public void addDown(int evaluateId) {
        if (evaluates == null || evaluates.size() <= 0) {
            return;
        }
        Iterator<GameEvaluateBean> it = evaluates.iterator();
        while (it.hasNext()) {
            GameEvaluateBean bean = it.next();
            if (bean.getEvaluateid() != evaluateId) {
                continue;
            }
            bean.setDown(bean.getDown() + 1);
            setEvaluates(evaluates);
            return;
        }
    }

    public GameEvaluateBean getEvaluate(int position) {
        // Null only when no list is set; an out-of-range position throws from the list.
        return evaluates == null ? null : evaluates.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Short-circuit order matters: getUserid is read only at position 0 with canOperate true.
        // Example: currentUserId 7 with a first review by 7 gives 0; the same review with
        // canOperate false gives 1.
        return (position == 0 && canOperate && currentUserId == getEvaluate(position).getUserid()) ? 0 : 1;
    }

    @Override
    public int getCount() {
        return evaluates == null ? 0 : evaluates.size();
    }

    @Override
    public Object getItem(int position) {
        return getEvaluate(position);
    }

    @Override
    public long getItemId(int position) {
        return evaluates == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        GameEvaluateUserViewHolder userViewHolder = null;
        GameEvaluateMyViewHolder myViewHolder = null;

        // Fetched before the branch because the tags set at inflation need its id.
        GameEvaluateBean bean = getEvaluate(position);

        // The list view recycles per view type, so a non-null convertView holds that type's holder
        // in its tag.
        if (convertView == null) {
            switch (type) {
                case typeMy:
                    convertView = LayoutInflater.from(context).inflate(R.layout.game_item_evaluate_my, null, false);
                    myViewHolder = new GameEvaluateMyViewHolder(this);
                    myViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                    myViewHolder.actionsLayout = convertView.findViewById(R.id.layout_actions);
                    myViewHolder.avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
                    myViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                    myViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
                    myViewHolder.pointView = (TextView) convertView.findViewById(R.id.point);
                    myViewHolder.strongView = (TextView) convertView.findViewById(R.id.strong);
                    myViewHolder.weakView = (TextView) convertView.findViewById(R.id.weak);
                    myViewHolder.summaryView = (TextView) convertView.findViewById(R.id.summary);
                    myViewHolder.editView = (TextView) convertView.findViewById(R.id.edit);
                    myViewHolder.upView = (TextView) convertView.findViewById(R.id.up);
                    // These tags are set again during binding below, since a recycled view still
                    // carries the id of its earlier review.
                    myViewHolder.upView.setTag(bean.getEvaluateid());
                    myViewHolder.downView = (TextView) convertView.findViewById(R.id.down);
                    myViewHolder.downView.setTag(bean.getEvaluateid());

                    convertView.setTag(myViewHolder);
                    break;
                case typeUser:
                    convertView = LayoutInflater.from(context).inflate(R.layout.game_item_evaluate_user, null, false);
                    userViewHolder = new GameEvaluateUserViewHolder(this);

                    userViewHolder.replyLayout = convertView.findViewById(R.id.layout_reply);
                    userViewHolder.replyView = (TextView) convertView.findViewById(R.id.tv_reply);
                    userViewHolder.actionsLayout = convertView.findViewById(R.id.layout_actions);
                    userViewHolder.avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
                    userViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                    userViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
                    userViewHolder.pointView = (TextView) convertView.findViewById(R.id.point);
                    userViewHolder.summaryView = (TextView) convertView.findViewById(R.id.summary);
                    userViewHolder.upView = (TextView) convertView.findViewById(R.id.up_user);
                    userViewHolder.upView.setTag(bean.getEvaluateid());
                    userViewHolder.downView = (TextView) convertView.findViewById(R.id.down_user);
                    userViewHolder.downView.setTag(bean.getEvaluateid());

                    convertView.setTag(userViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case typeMy:
                    myViewHolder = (GameEvaluateMyViewHolder) convertView.getTag();
                    break;
                case typeUser:
                    userViewHolder = (GameEvaluateUserViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case typeMy:
                loadAvatar(bean.getAvatar(), myViewHolder.avatar);
                myViewHolder.nameView.setText(bean.getUserName());
                myViewHolder.timeView.setText(bean.getTime());
                myViewHolder.pointView.setText(String.valueOf(bean.getPoint()));
                myViewHolder.strongView.setText(bean.getStrong());
                myViewHolder.weakView.setText(bean.getWeak());
                myViewHolder.summaryView.setText(bean.getSummary());
                myViewHolder.upView.setText(String.valueOf(bean.getUp()));
                myViewHolder.downView.setText(String.valueOf(bean.getDown()));
                // Refreshes the up and down tags for this bean; the click listener reads them back
                // as Integer.
                myViewHolder.upView.setTag(bean.getEvaluateid());
                myViewHolder.downView.setTag(bean.getEvaluateid());

                //编辑按钮
                Map<String, String> tag = new HashMap<String, String>();
                tag.put("id", gameId);
                tag.put("evaluateid", String.valueOf(bean.getEvaluateid()));
                tag.put("point", String.valueOf(bean.getPoint()));
                tag.put("strong", bean.getStrong());
                tag.put("weak", bean.getWeak());
                tag.put("summary", bean.getSummary());
                myViewHolder.editView.setTag(tag);

                // clickListener is a field initialized during construction, so it is set by now.
                // One instance serves every row and tells controls apart by view id.
                if (clickListener != null) {
                    myViewHolder.editView.setOnClickListener(clickListener);
                    myViewHolder.upView.setOnClickListener(clickListener);
                    myViewHolder.downView.setOnClickListener(clickListener);
                }
                break;
            case typeUser:
                loadAvatar(bean.getAvatar(), userViewHolder.avatar);
                userViewHolder.nameView.setText(bean.getUserName());
                userViewHolder.timeView.setText(bean.getTime());
                userViewHolder.pointView.setText(String.valueOf(bean.getPoint()));
                userViewHolder.summaryView.setText(bean.getSummary());
                userViewHolder.upView.setText(String.valueOf(bean.getUp()));
                userViewHolder.downView.setText(String.valueOf(bean.getDown()));
                userViewHolder.upView.setTag(bean.getEvaluateid());
                userViewHolder.downView.setTag(bean.getEvaluateid());

                // Only the row at highlightPosition shows the reply and action areas; every other
                // typeUser row hides them, which also resets recycled rows.
                if (position == highlightPosition) {
                    userViewHolder.replyLayout.setVisibility(View.VISIBLE);
                } else {
                    userViewHolder.replyLayout.setVisibility(View.GONE);
                }

                if (position == highlightPosition) {
                    userViewHolder.replyView.setVisibility(View.VISIBLE);
                    userViewHolder.actionsLayout.setVisibility(View.VISIBLE);
                } else {
                    userViewHolder.replyView.setVisibility(View.GONE);
                    userViewHolder.actionsLayout.setVisibility(View.GONE);
                }

                if (clickListener != null) {
                    userViewHolder.upView.setOnClickListener(clickListener);
                    userViewHolder.downView.setOnClickListener(clickListener);
                }
                break;
        }
        return convertView;
    }

    /**
     * Dispatches on the tapped view's id. The edit tag must be the map built in getView and the up
     * and down tags must be Integer ids, or the casts throw.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit:
                    Map<String, String> tag = (HashMap<String, String>) view.getTag();
                    // parseInt throws NumberFormatException unless each stored value is a decimal
                    // integer; for example gameId "42" becomes 42.
                    int id = Integer.parseInt(tag.get("id"));
                    int evaluateId = Integer.parseInt(tag.get("evaluateid"));
                    int point = Integer.parseInt(tag.get("point"));
                    String strong = tag.get("strong");
                    String weak = tag.get("weak");
                    String summary = tag.get("summary");
                    dealer.onEditClicked(id, evaluateId, point, strong, weak, summary);
                    break;
                case R.id.up:
                case R.id.up_user:
                    int evaluateId1 = (Integer) ((TextView) view).getTag();
                    dealer.onUpClicked(evaluateId1);
                    break;
                case R.id.down:
                case R.id.down_user:
                    int evaluateId2 = (Integer) ((TextView) view).getTag();
                    dealer.onDownClicked(evaluateId2);
                    break;
            }
        }
    };
}
