/*
 * Captures ResultBean<Object> as a Gson type for the thread-removal reply, and keeps a reference
 * to its listener.
 */
package com.tortatix.veltavo.ui.collection;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;

class ForumThreadFavRemoveType extends TypeToken<ResultBean<Object>>
{
    final ForumRemoveConfirmListener listener;

    ForumThreadFavRemoveType(ForumRemoveConfirmListener listener)
    {
        this.listener = listener;
    }
}
