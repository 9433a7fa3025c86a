/*
 * Item-click listener for the second grid that forwards only the position to onTypeItemClick. The
 * fragment resolves the position against its stored type list, because the view and row id are not
 * passed on.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;
import android.widget.AdapterView;

class GameFragment$$ViewBinder$6 implements AdapterView.OnItemClickListener {
  final GameFragment$$ViewBinder binder;

  final GameFragment fragment;

  GameFragment$$ViewBinder$6(GameFragment$$ViewBinder binder, GameFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.fragment.onTypeItemClick(position);
  }
}
