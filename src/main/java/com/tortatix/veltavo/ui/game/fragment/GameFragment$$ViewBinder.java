/*
 * Wires up the game home fragment's views. bind looks up each view in the source by numeric id,
 * casts it into the matching fragment field and attaches listeners, and unbind clears those fields
 * again. Both methods call the superclass first, so the base fragment's own bindings are set and
 * cleared alongside these. The listeners hold the fragment, so taps on the bound views reach its
 * handlers.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortatix.veltavo.common.ui.ScrollGridView;
import com.tortatix.veltavo.ui.BaseFragment$$ViewBinder;

public class GameFragment$$ViewBinder<T extends GameFragment>
  extends BaseFragment$$ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    super.bind(finder, target, source);
    // findRequiredView throws with the given description if the id is absent, so every view looked
    // up here must exist in the inflated layout.
    View searchView = (View)finder.findRequiredView(source, 2131362225, "field 'mGameSearch' and method 'onClick'");
    target.searchButton = ((ImageView)finder.castView(searchView, 2131362225, "field 'mGameSearch'"));
    // Each of the four image buttons gets its own listener instance, but all of them route to the
    // same onClick(View), which tells them apart by id.
    searchView.setOnClickListener(new GameFragment$$ViewBinder$1(this, target));
    View hotGameView = (View)finder.findRequiredView(source, 2131362143, "field 'mHotgame' and method 'onClick'");
    target.hotGameButton = ((ImageView)finder.castView(hotGameView, 2131362143, "field 'mHotgame'"));
    hotGameView.setOnClickListener(new GameFragment$$ViewBinder$2(this, target));
    View newGameView = (View)finder.findRequiredView(source, 2131362144, "field 'mNewgame' and method 'onClick'");
    target.newGameButton = ((ImageView)finder.castView(newGameView, 2131362144, "field 'mNewgame'"));
    newGameView.setOnClickListener(new GameFragment$$ViewBinder$3(this, target));
    View toSellView = (View)finder.findRequiredView(source, 2131362145, "field 'mTosell' and method 'onClick'");
    target.toSellButton = ((ImageView)finder.castView(toSellView, 2131362145, "field 'mTosell'"));
    toSellView.setOnClickListener(new GameFragment$$ViewBinder$4(this, target));
    // Both grids are cast to AdapterView so they can take item-click listeners. One sends
    // positions to onPlatformItemClick, the other to onTypeItemClick.
    View platformView = (View)finder.findRequiredView(source, 2131362147, "field 'mPlatformGridView' and method 'onPlatformItemClick'");
    target.platformGridView = ((ScrollGridView)finder.castView(platformView, 2131362147, "field 'mPlatformGridView'"));
    ((AdapterView)platformView).setOnItemClickListener(new GameFragment$$ViewBinder$5(this, target));
    View typeView = (View)finder.findRequiredView(source, 2131362148, "field 'mTypeGridView' and method 'onTypeItemClick'");
    target.typeGridView = ((ScrollGridView)finder.castView(typeView, 2131362148, "field 'mTypeGridView'"));
    ((AdapterView)typeView).setOnItemClickListener(new GameFragment$$ViewBinder$6(this, target));
    target.rootView = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, 2131362142, "field 'mRootView'"), 2131362142, "field 'mRootView'"));
    target.titleText = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131362228, "field 'mTitleText'"), 2131362228, "field 'mTitleText'"));
    target.scrollView = ((ScrollView)finder.castView((View)finder.findRequiredView(source, 2131362146, "field 'mScrollView'"), 2131362146, "field 'mScrollView'"));
    // The title string is read from resources through the source's context rather than taken from
    // a view.
    target.titleString = finder.getContext(source).getResources().getString(2131492994);
  }

  @Override
  public void unbind(T target)
  {
    super.unbind(target);
    // Only the nine view fields are nulled; titleString keeps its value after unbind.
    target.searchButton = null;
    target.hotGameButton = null;
    target.newGameButton = null;
    target.toSellButton = null;
    target.platformGridView = null;
    target.typeGridView = null;
    target.rootView = null;
    target.titleText = null;
    target.scrollView = null;
  }
}
