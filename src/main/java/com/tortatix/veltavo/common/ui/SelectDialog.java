/*
 * Shows a centred dialog listing strings; tapping a row stores its index, calls the
 * LibOnItemSelectedListener with the position and dismisses the dialog. The list is built once in
 * the constructor through initList, while show resizes the window each time before displaying it.
 */
package com.tortatix.veltavo.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.util.LayoutUtil;
import com.tortatix.veltavo.R;

import java.util.ArrayList;

public class SelectDialog extends Dialog {
  Context context;
  /**
   * Rows are read from this list on every adapter call; the ArrayList constructor keeps the
   * caller's list, while the array constructor copies the entries into this one.
   */
  ArrayList<String> items = new ArrayList<String>();
  int selectedIndex;
  /**
   * Must be set before any row is tapped, since onItemClick calls it without a null check.
   */
  LibOnItemSelectedListener itemListener;

  public static interface LibOnItemSelectedListener {
    public void onItemSelected(int position);
  }

  public SelectDialog(Context context, ArrayList<String> items) {
    super(context, R.style.custom_dialog);
    this.items = items;
    this.context = context;
    initList();
  }

  public SelectDialog(Context context, String[] items) {
    super(context, R.style.custom_dialog);
    this.context = context;
    for (String str : items) {
      this.items.add(str);
    }
    initList();
  }


  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setItemListener(LibOnItemSelectedListener itemListener) {
    this.itemListener = itemListener;
  }

  /**
   * Inflates the list layout, binds SelectListAdapter over items and installs the view as the
   * dialog content.
   */
  public void initList() {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_selector_list, null);
    ListView listView = (ListView) view.findViewById(R.id.dialog_selector_list);
    SelectListAdapter adapter = new SelectListAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        itemListener.onItemSelected(position);
        dismiss();
      }
    });
    setContentView(view);
  }

  @Override
  public void show() {
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();

    lp.gravity = Gravity.CENTER;
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // The width is 80% of the shorter screen side, so portrait 1080x1920 and landscape 1920x1080
    // both give 864 px; the height wraps the list.
    if (dm.widthPixels < dm.heightPixels) {
      lp.width = (int) (dm.widthPixels * 0.8); // 宽度
    } else {
      lp.width = (int) (dm.heightPixels * 0.8);
    }
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(lp);
    super.show();
  }

  class SelectListAdapter extends BaseAdapter {
    SelectDialog outer;

    SelectListAdapter(SelectDialog outer) {
      this.outer = outer;
    }

    @Override
    public int getCount() {
      return outer.items.size();
    }

    @Override
    public Object getItem(int position) {
      return outer.items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows keep their style and only get new text; new rows are white 15sp text with
      // 15dp padding on a selector background.
      TextView textView = null;
      if (convertView == null) {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = LayoutUtil.dpToPx(context, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundResource(R.drawable.cell_selector);
      } else {
        textView = (TextView) convertView;
      }
      textView.setText(outer.items.get(position));
      return textView;
    }
  }
}
