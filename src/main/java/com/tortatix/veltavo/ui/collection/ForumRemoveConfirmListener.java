package com.tortatix.veltavo.ui.collection;

import android.content.DialogInterface;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.db.DBInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Positive button of the forum thread removal dialog.
 */
class ForumRemoveConfirmListener implements DialogInterface.OnClickListener
{
    final CollectionListFragment fragment;

    ForumRemoveConfirmListener(CollectionListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if (fragment.loggedIn)
        {
            Map<String, String> params = new HashMap<String, String>();
            // The account goes along as in every other request, or the server cannot tell whose
            // favourite it is.
            Downloader.getInstance(fragment.activity).addCommonParams(params);
            // The thread id identifies which favourite the server removes; the key is the one the
            // thread screen's removal sends, tids.
            params.put("tids", String.valueOf(fragment.selectedSubject.getTid()));
            fragment.showLoading(fragment.getString(R.string.in_progress));
            // The subject goes along as the tag, so notifySuccess removes exactly that row.
            // REMOVE_TAG lets onDestroyView cancel the request.
            fragment.addRequest(Parsing.FORUM_THREAD_FAV_REMOVE, params, new ForumThreadFavRemoveType(this), 1, CollectionListFragment.REMOVE_TAG, fragment.selectedSubject);
        }
        else
        {
            // Logged out: the stored row is deleted by tid as a string, and the list updates at
            // once. An emptied list shows the empty message.
            DBInstance.getInstance(fragment.activity).deleteSubject("" + fragment.selectedSubject.getTid());
            fragment.forumList.remove(fragment.selectedSubject);
            fragment.threadAdapter.notifyDataSetChanged();
            if (fragment.forumList.isEmpty())
            {
                fragment.loadingHelper.showRetry(fragment.getString(R.string.no_collect));
            }
        }
        fragment.dismissRemoveForumDialog();
    }
}
