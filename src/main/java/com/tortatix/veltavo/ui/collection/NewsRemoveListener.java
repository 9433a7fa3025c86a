/*
 * Forwards the result of the news-removal request to the fragment, labelled NEWS_FAV_REMOVE.
 */
package com.tortatix.veltavo.ui.collection;

import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.net.RequestManager;

class NewsRemoveListener implements RequestManager.ResponseListener
{
	final CollectionListFragment fragment;

	NewsRemoveListener(CollectionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onFailure(ResultBean result)
	{
		fragment.notifyFailed(Parsing.NEWS_FAV_REMOVE, result.getMessage(), true, false, result.getCode(), null);
	}

	@Override
	public void onSuccess(ResultBean result, String message, boolean dataFromCache, boolean isFinish)
	{
		// The current selectedNews travels as the tag, so notifySuccess knows which row to remove
		// from the list.
		fragment.notifySuccess(Parsing.NEWS_FAV_REMOVE, result.getResult(), message, dataFromCache, isFinish, fragment.selectedNews);
	}
}
