/*
 * Lists game titles in game_for_more_table_row rows and marks one of them as selected with a check
 * icon and a different text color. The selection is kept as an int id parsed from a String.
 * updateGames sets it together with new data, setSelectedId sets it alone, and both redraw.
 * getView compares that id with each game's id to decide which style a row gets.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.game.bean.GameBean;

import java.util.List;

public class ShowMoreAdapter extends BaseAdapter {

    private List<GameBean> games;

    private Context context;

    /**
     * Id of the marked game, or -1 when none is given; no row matches it unless a game has id -1.
     */
    private int selectedId;

    public ShowMoreAdapter(Context context) {
        this.context = context;
    }

    public GameBean getGame(int position) {
        // Unlike getCount, this does not guard the index, so the position must stay below
        // getCount.
        return games == null ? null : games.get(position);
    }

    public void setSelectedId(String id) {
        if (id == null) {
            this.selectedId = -1;
        } else {
            // Integer.parseInt throws NumberFormatException for a non-numeric id such as "abc",
            // which leaves the old selection in place and skips the redraw.
            this.selectedId = Integer.parseInt(id);
        }
        notifyDataSetChanged();
    }

    public void updateGames(List<GameBean> data, String id) {
        // Assigns the list and the selection together, so a single notifyDataSetChanged redraws
        // both.
        this.games = data;

        if (id == null) {
            this.selectedId = -1;
        } else {
            this.selectedId = Integer.parseInt(id);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    @Override
    public long getItemId(int position) {
        return games == null ? 0 : games.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads games directly; the widget only asks for positions below getCount, which is 0
        // while the list is null.
        GameBean game = games.get(position);

        ViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.game_for_more_table_row, null, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.text_content);
            holder.check = (ImageView) convertView
                    .findViewById(R.id.check_selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(game.getTitle());

        // The color changes only when the check icon's visibility flips, which keeps the color and
        // the icon in step on a recycled row. A selected row becomes VISIBLE with the used color,
        // and any other row becomes GONE with the normal color. A freshly inflated row starts with
        // the layout's own visibility and color.
        if (selectedId == game.getId()) {
            if (holder.check.getVisibility() != View.VISIBLE) {
                holder.check.setVisibility(View.VISIBLE);
                holder.title.setTextColor(context.getResources().getColor(
                        R.color.game_select_more_used));
            }
        } else {
            if (holder.check.getVisibility() == View.VISIBLE) {
                holder.check.setVisibility(View.GONE);
                holder.title.setTextColor(context.getResources().getColor(
                        R.color.game_select_more));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView check;
    }

}
