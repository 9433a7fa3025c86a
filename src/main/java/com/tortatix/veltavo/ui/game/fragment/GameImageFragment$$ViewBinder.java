/*
 * Binds the game image fragment's views by numeric id and casts each one into its field. unbind
 * clears them after the superclass does the same for the base fragment. Two listeners are
 * attached: grid item clicks go to onImageItemClick, and back-button clicks go to onClick.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.tortatix.veltavo.ui.BaseFragment$$ViewBinder;

public class GameImageFragment$$ViewBinder<T extends GameImageFragment>
  extends BaseFragment$$ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    super.bind(finder, target, source);
    // The grid is kept as a plain View long enough to be cast to AdapterView for the item
    // listener.
    View gridView = (View)finder.findRequiredView(source, 2131362140, "field 'mGameImageGridView' and method 'onItemClick'");
    target.imageGrid = ((StaggeredGridView)finder.castView(gridView, 2131362140, "field 'mGameImageGridView'"));
    ((AdapterView)gridView).setOnItemClickListener(new GameImageFragment$$ViewBinder$1(this, target));
    target.titleText = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131362228, "field 'mTitleText'"), 2131362228, "field 'mTitleText'"));
    View backView = (View)finder.findRequiredView(source, 2131362223, "field 'mBackBtn' and method 'onClick'");
    target.backButton = ((ImageView)finder.castView(backView, 2131362223, "field 'mBackBtn'"));
    backView.setOnClickListener(new GameImageFragment$$ViewBinder$2(this, target));
    // The search button is bound without a listener; the fragment only hides it.
    target.searchButton = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131362225, "field 'mSearchBtn'"), 2131362225, "field 'mSearchBtn'"));
    target.titleString = finder.getContext(source).getResources().getString(2131492996);
  }

  @Override
  public void unbind(T target)
  {
    super.unbind(target);
    // Only the four view references are cleared; the string field keeps its value.
    target.imageGrid = null;
    target.titleText = null;
    target.backButton = null;
    target.searchButton = null;
  }
}
