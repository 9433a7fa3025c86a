/*
 * Grid item-click listener that forwards the parent, tapped view, raw position and row id
 * unchanged to onImageItemClick. That handler subtracts the header rows from the position itself.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;
import android.widget.AdapterView;

class GameImageFragment$$ViewBinder$1 implements AdapterView.OnItemClickListener {
  final GameImageFragment$$ViewBinder binder;

  final GameImageFragment fragment;

  GameImageFragment$$ViewBinder$1(GameImageFragment$$ViewBinder binder, GameImageFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.fragment.onImageItemClick(parent, view, position, id);
  }
}
