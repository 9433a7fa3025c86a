/*
 * ButterKnife binder that wires the evaluation fragment's views. bind looks up each required view
 * in the source by id, casts it to the field's widget type, stores it on the target, and attaches
 * debounced click listeners to the back and commit buttons. unbind clears the same nine fields
 * after the base binder runs, so the fragment keeps no view references once its view is gone. In
 * both methods the base binder's work runs first.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortatix.veltavo.ui.BaseFragment$$ViewBinder;

public class GameEvaluateAddFragment$$ViewBinder<T extends GameEvaluateAddFragment>
		extends BaseFragment$$ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		// Run the base fragment's binding first so its own fields are set before this fragment's.
		super.bind(finder, target, source);
		// findRequiredView fails with the given description if the id is absent from the layout,
		// so a missing view surfaces at bind time rather than as a later null field.
		View view = (View) finder.findRequiredView(source,
				2131362223, "field 'mBackBtn' and method 'onClick'");
		target.backBtn = (ImageView) finder.castView(view, 2131362223, "field 'mBackBtn'");
		// One lookup serves both the field assignment and the click listener for the back button.
		view.setOnClickListener(new GameEvaluateAddFragment$$ViewBinder$BackClickListener(this, target));
		target.titleText = ((TextView) finder
				.castView((View) finder.findRequiredView(source,
						2131362228, "field 'mTitleText'"), 2131362228, "field 'mTitleText'"));
		target.strongEditText = ((EditText) finder.castView(
				(View) finder.findRequiredView(source,
						2131362130, "field 'mStrongEditText'"), 2131362130, "field 'mStrongEditText'"));
		target.weakEditText = ((EditText) finder
				.castView((View) finder.findRequiredView(source,
						2131362133, "field 'mWeakEditText'"), 2131362133, "field 'mWeakEditText'"));
		target.summaryEditText = ((EditText) finder
				.castView((View) finder.findRequiredView(source,
						2131362136, "field 'mSummaryEditText'"), 2131362136, "field 'mSummaryEditText'"));
		// The view variable is reused for the commit button, which, like the back button, is both
		// stored and given a click listener.
		view = (View) finder.findRequiredView(
				source, 2131361834, "field 'mCommit' and method 'onClick'");
		target.commitBtn = ((TextView) finder.castView(view, 2131361834, "field 'mCommit'"));
		view.setOnClickListener(new GameEvaluateAddFragment$$ViewBinder$CommitClickListener(this, target));
		target.searchBtn = ((ImageView) finder.castView(
				(View) finder.findRequiredView(source,
						2131362225, "field 'mSearchBtn'"), 2131362225, "field 'mSearchBtn'"));
		target.pointTextView = ((TextView) finder.castView(
				(View) finder.findRequiredView(source,
						2131362125, "field 'mPointTextView'"), 2131362125, "field 'mPointTextView'"));
		target.pointSeekBar = ((SeekBar) finder.castView(
				(View) finder.findRequiredView(source,
						2131362127, "field 'mPointSeekBar'"), 2131362127, "field 'mPointSeekBar'"));
	}

	@Override
	public void unbind(T target) {
		super.unbind(target);

		// Nulling every bound field lets the views be collected. Any access through these fields
		// before the next bind would throw a NullPointerException.
		target.backBtn = null;
		target.titleText = null;
		target.strongEditText = null;
		target.weakEditText = null;
		target.summaryEditText = null;
		target.commitBtn = null;
		target.searchBtn = null;
		target.pointTextView = null;
		target.pointSeekBar = null;
	}
}
