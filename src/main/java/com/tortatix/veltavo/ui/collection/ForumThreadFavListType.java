/*
 * Gives Gson the full generic type ResultBean<List<Subject>> for parsing a forum favourites page,
 * and keeps a reference to the fragment.
 */
package com.tortatix.veltavo.ui.collection;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.ui.user.profile.bean.Subject;

import java.util.List;

class ForumThreadFavListType extends TypeToken<ResultBean<List<Subject>>>
{
    final CollectionListFragment fragment;

    ForumThreadFavListType(CollectionListFragment fragment)
    {
        this.fragment = fragment;
    }
}
