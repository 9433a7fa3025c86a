/*
 * Handles the "delete" button of the news-removal dialog. Logged in, it defers to the fragment's
 * server request; logged out, it deletes from the local database and the list straight away.
 */
package com.tortatix.veltavo.ui.collection;

import android.content.DialogInterface;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;

class NewsRemoveConfirmListener implements DialogInterface.OnClickListener
{
	final CollectionListFragment fragment;

	NewsRemoveConfirmListener(CollectionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		if (fragment.loggedIn)
		{
			fragment.removeNews();
		}
		else
		{
			// Logged out, nothing is sent to the server: the row goes from the database and the
			// list, and the empty view appears once none remain.
			DBInstance.getInstance(fragment.activity).deleteNews(fragment.selectedNews.news_id);
			fragment.newsList.remove(fragment.selectedNews);
			fragment.newsAdapter.notifyDataSetChanged();
			if (fragment.newsList.isEmpty())
			{
				fragment.loadingHelper.showRetry(fragment.getString(R.string.no_collect));
			}
		}
		fragment.dismissRemoveNewsDialog();
	}
}
