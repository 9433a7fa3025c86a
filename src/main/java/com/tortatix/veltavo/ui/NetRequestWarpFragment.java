/*
 * Fragment counterpart of the base request activity. It implements the same empty callbacks and
 * forwards cache, net and plain requests, plus cancellation, to the NetRequestWarpper singleton.
 * It uses its host activity as the context and itself as the callback, so results arrive on this
 * fragment's overrides.
 */
package com.tortatix.veltavo.ui;

import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.net.Parsing;

import java.util.Map;

/**
 * 封装基class Fragment
 */
public class NetRequestWarpFragment extends Fragment implements NetRequestCallBack{
    /**
     * All five callbacks are empty, so subclasses override only what they handle. Failure codes
     * follow the wrapper's convention: -4 offline, -3 other failure, otherwise the server's code.
     */
    @Override
    public void notifySuccess(Parsing nTaskPageID, Object pData, String nCacheHitID, boolean pinnedHeader,
            boolean firstPage, Object o) {

    }

    @Override
    public void notifyFirstPageCacheMissHit(Parsing nTaskPageID, boolean pinnedHeader, boolean serverTimeEnabled,
            final boolean firstPage, Object o) {

    }

    @Override
    public void notifyFirstPageSuccess(Parsing nTaskPageID, Object pData, String nCacheHitID, boolean isLocalData,
            boolean firstPage, final boolean serverTimeEnabled, Object o) {

    }

    @Override
    public void notifyFirstPageSuccessAndShuldRequestNet(Parsing nTaskPageID, Object pData, String nCacheHitID,
            boolean isLocalData, boolean firstPage, boolean serverTimeEnabled, Object o) {

    }

    @Override
    public void notifyFailed(Parsing nTaskPageID, String nCacheHitID, boolean fromCache, boolean firstPage, int nErrorCode, Object o) {

    }


    /**
     * 加载缓存数据
     * @param nTaskPageID 请求数据ID
     * @param nParameters 请求参数
     */
    public void addOnlyCacheRequest(Parsing nTaskPageID,
                                                    Map<String, String> nParameters,
                                                    TypeToken token,
                                                    int nTaskTimeOut,
                                                    Object nTaskAddObject,
                                                    Object ext){
        // getActivity() is null while the fragment is not attached. If the wrapper singleton does
        // not exist yet, that null reaches its constructor and throws, so request only while
        // attached.
        NetRequestWarpper.getInstance(getActivity())
                .requestCacheFirstPage(nTaskPageID, nParameters, token, nTaskTimeOut, this, nTaskAddObject, ext);
    }

    /**
     * 加载网络数据
     * @param nTaskPageID 请求数据ID
     * @param nParameters 请求参数
     */
    public void addOnlyNetRequest(Parsing nTaskPageID,
                                                  Map<String, String> nParameters,
                                                  TypeToken token,
                                                  int nTaskTimeOut,
                                                  Object nTaskAddObject,
                                                  Object ext){
        // Differs from addOnlyCacheRequest only in that the wrapper sets should-request-net to
        // true.
        NetRequestWarpper.getInstance(getActivity())
        .requestNetFirstPage(nTaskPageID, nParameters, token, nTaskTimeOut, this, nTaskAddObject, ext);
    }

    /**
     * 无缓存的普通数据请求
     * @param nTaskPageID
     * @param nParameters
     * @param token
     * @param nTaskTimeOut
     * @param nTaskAddObject
     */
    public void addRequest(Parsing nTaskPageID, Map<String, String> nParameters, TypeToken token,
                                      int nTaskTimeOut, Object nTaskAddObject,Object ext){
        // A plain request: the wrapper sets none of the cache-first, first-page,
        // should-request-net or signing flags.
        NetRequestWarpper.getInstance(getActivity())
                .requestNoCache(nTaskPageID, nParameters, token, nTaskTimeOut, this,  nTaskAddObject, ext);
    }

    /**
     * 取消基于传进去tag的request
     * @param tag
     */
    public void cancelAllRequest(Object tag){
        // Pass the same object given as nTaskAddObject when queuing. A null tag cancels nothing,
        // and errors are only logged.
        NetRequestWarpper.getInstance(getActivity()).cancelRequests(tag);
    }
}
