/*
 * Forwards the outcome of a news-favourites page request to the fragment's notifySuccess and
 * notifyFailed, labelled NEWS_FAV_LIST, so it shares the list handling with the thread path.
 * Neither callback passes a tag.
 */
package com.tortatix.veltavo.ui.collection;

import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.net.RequestManager;

class NewsFavListListener implements RequestManager.ResponseListener
{
	final CollectionListFragment fragment;

	NewsFavListListener(CollectionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onFailure(ResultBean result) {
		fragment.notifyFailed(Parsing.NEWS_FAV_LIST, result.getMessage(), true, false, result.getCode(), null);
	}

	@Override
	public void onSuccess(ResultBean result, String message, boolean dataFromCache, boolean isFinish) {
		// dataFromCache goes into the hasLocalData slot and isFinish into dataFromNet.
		fragment.notifySuccess(Parsing.NEWS_FAV_LIST, result.getResult(), message, dataFromCache, isFinish, null);
	}
}
