/*
 * Fetches one news article page as a NewsDetail. The constructor always sends the fixed version
 * along with the news id, page index and image size. It then picks between the two build overloads
 * depending on whether isMobile has text.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.recommend.bean.NewsDetail;

public class NewsDetailRequest extends BaseRequest<NewsDetail> {

    public NewsDetailRequest(Context context, String newsId, String pageIndex, String imgSize, String isMobile) {
        super(context);
        params.put("version", new Param("6.0", true));
        // news_id, pageIndex and image_size are put even when null or empty. Only isMobile is
        // checked here.
        params.put("news_id", new Param(newsId, true));
        params.put("pageIndex", new Param(pageIndex, true));
        params.put("image_size", new Param(imgSize, true));
        // A non-empty isMobile is passed as the token argument of build. When it is null
        // or empty, the query is built with build(1) and no token.
        if (!StringUtil.isEmpty(isMobile)) {
            query = params.build(1, isMobile);
        } else {
            query = params.build(1);
        }

    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.NEWS_DETAIL);
    }


    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<NewsDetail>> getTypeToken() {
        return new TypeToken<ResultBean<NewsDetail>>() {
        };
    }
}
