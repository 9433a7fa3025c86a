/*
 * Singleton that turns screen-level request calls into Request objects from Downloader, queues
 * them, and turns the responses back into NetRequestCallBack calls. The public request methods
 * differ only in the flags they pass (cache-first, first page, should-request-net, signed) and in
 * which Downloader factory builds the request. Each send method applies the flags and an optional
 * cancel tag, then queues the request. Downloader gets this object as its response listener, so
 * onObjectResponse and onStringResponse receive the caller's callback and ext along with the
 * result. handleResult maps a ResultBean to success, cache miss or failure, and opens the login
 * screen for some server codes.
 */
package com.tortatix.veltavo.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvetro.net.NetworkUtil;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.OnNetResponseListener;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.Request;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;

import java.util.List;
import java.util.Map;

/**
 * 网络请求管理类
 *
 */
public class NetRequestWarpper implements OnNetResponseListener  {

    private static final String TAG = NetRequestWarpper.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static NetRequestWarpper instance;

    /**
     * Holds the application context, so the singleton keeps no activity alive. This is also why
     * the login launch below needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    private NetRequestWarpper(Context context) {
        // Only the first caller's context is used; later getInstance calls ignore the context they
        // pass.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the single instance, creating it under the class lock on first use. The second null
     * check stops two threads that both saw null from each building one. The passed context is
     * only dereferenced during that first creation.
     */
    public static NetRequestWarpper getInstance(Context context) {
        if (instance == null) {
            synchronized (NetRequestWarpper.class) {
                if (instance == null) {
                    instance = new NetRequestWarpper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Picks the success callback. curentPageNum carries handleResult's firstPageFlag and
     * isCacheFirst carries its isUpadteNet. When the flag is false, notifySuccess runs. When it is
     * true and the data is local from a cache-first request,
     * notifyFirstPageSuccessAndShuldRequestNet runs; every other first-page case runs
     * notifyFirstPageSuccess. For example, first page, cache-first, network data gives
     * notifyFirstPageSuccess. A null callback makes this a no-op.
     */
    private void notifyUnTaskPageSuccess(Parsing pTackPageID,
                                                 Object pData,
                                                 String nCacheHitID,
                                                 boolean pinnedHeader,
                                                 boolean isLocalData,
                                                 boolean curentPageNum,
                                                 boolean isCacheFirst,
                                                 NetRequestCallBack pDataManagerHelper,
                                                 Object ext){
        Log.e("devlog", "notifyUnTaskPageSuccess:firstpage:" + curentPageNum + ",nParsingType:" + pTackPageID);
        if(pDataManagerHelper != null){
            if(!curentPageNum){
                pDataManagerHelper.notifySuccess(pTackPageID, pData, nCacheHitID, pinnedHeader, isLocalData, ext);
            } else{
                // Both remaining branches make the same call with the same arguments, so only this
                // first test changes the outcome.
                if(isCacheFirst && isLocalData){
                    pDataManagerHelper.notifyFirstPageSuccessAndShuldRequestNet(pTackPageID, pData,
                            nCacheHitID, pinnedHeader, isLocalData, isCacheFirst, ext);
                } else if(!isLocalData){
                    pDataManagerHelper.notifyFirstPageSuccess(pTackPageID, pData,
                            nCacheHitID, pinnedHeader, isLocalData, isCacheFirst, ext);
                } else {
                    pDataManagerHelper.notifyFirstPageSuccess(pTackPageID, pData,
                            nCacheHitID, pinnedHeader, isLocalData, isCacheFirst, ext);
                }
            }
        }
    }

    /**
     * Success path from Downloader. The serverTime argument becomes handleResult's isUpadteNet,
     * which chooses the empty-result branch and is passed on as the cache-first flag.
     */
    @Override
    public <T> void onObjectResponse(Parsing nTaskPageID, T result, String nCacheHitID, boolean pinnedHeader,
                                             boolean isLocalData, boolean firstPage, boolean serverTime,
                                             NetRequestCallBack pDataManagerHelper, Object ext) {
        handleResult(nTaskPageID, result, nCacheHitID, pinnedHeader, isLocalData, firstPage, serverTime,
                pDataManagerHelper, ext);
    }

    /**
     * Failure path with an error string. The code is -4 when the device has no network at the
     * moment of the response and -3 otherwise, so screens can tell offline from other failures.
     * The callback must be non-null here.
     */
    @Override
    public void onStringResponse(Parsing nTaskPageID, String nErrorStr, boolean pinnedHeader,
                                         boolean firstPage, NetRequestCallBack pDataManagerHelper, Object ext) {
        if(!NetworkUtil.getInstance(context).isNetworkAvailable()){
            pDataManagerHelper.notifyFailed(nTaskPageID, nErrorStr, pinnedHeader, firstPage, -4, ext);
        } else{
            pDataManagerHelper.notifyFailed(nTaskPageID, nErrorStr, pinnedHeader, firstPage, -3, ext);
        }
    }

    /**
     * 加载缓存数据
     * @param nTaskPageID 请求数据ID
     * @param nParameters 请求参数
     */
    public void requestCacheFirstPage(Parsing nTaskPageID,
                                                    Map<String, String> nParameters,
                                                    TypeToken token,
                                                    int nTaskTimeOut,
                                                    NetRequestCallBack pDataManagerHelper,
                                                    Object nTaskAddObject,
                                                    Object ext){
        // Flags in order: cache-first on, server time off, first page on, should-request-net off,
        // signed on.
        sendRequest(nTaskPageID, nParameters, token, true, nTaskTimeOut, false,
                true, false, true, pDataManagerHelper, nTaskAddObject, ext);
    }

    /**
     * 加载网络数据
     * @param nTaskPageID 请求数据ID
     * @param nParameters 请求参数
     */
    public void requestNetFirstPage(Parsing nTaskPageID,
                                                  Map<String, String> nParameters,
                                                  TypeToken token,
                                                  int nTaskTimeOut,
                                                  NetRequestCallBack pDataManagerHelper,
                                                  Object nTaskAddObject,
                                                  Object ext){
        // Same as requestCacheFirstPage except shouldRequestNet true.
        sendRequest(nTaskPageID, nParameters, token, true, nTaskTimeOut, false,
                true, true, true, pDataManagerHelper, nTaskAddObject, ext);
    }

    /**
     * 无缓存传感器的普通数据请求
     * @param nTaskPageID
     * @param nParameters
     * @param token
     * @param nTaskTimeOut
     * @param pDataManagerHelper
     * @param nTaskAddObject
     * @param ext
     */
    public void requestNoCache(Parsing nTaskPageID, Map<String, String> nParameters, TypeToken token,
                                      int nTaskTimeOut, NetRequestCallBack pDataManagerHelper, Object nTaskAddObject,Object ext){
        // Every boolean is false: no cache-first, server time, first page, should-request-net or
        // signing.
        sendRequest(nTaskPageID, nParameters, token, false, nTaskTimeOut, false,
                false, false, false, pDataManagerHelper, nTaskAddObject, ext);
    }

    /**
     * 可过滤掉不必要字段的请求
     * @param nTaskPageID
     * @param nParameters
     * @param token
     * @param nTaskTimeOut
     * @param pDataManagerHelper
     * @param nTaskAddObject
     * @param ext
     * @param paramsFilter 需要过滤掉的字段
     */
    public void requestWithFilter(Parsing nTaskPageID,
                                             Map<String, String> nParameters,
                                             TypeToken token,
                                             int nTaskTimeOut,
                                             NetRequestCallBack pDataManagerHelper,
                                             Object nTaskAddObject,
                                             Object ext, List<String> paramsFilter){
        // Same flags as requestNetFirstPage; only the factory differs, because the filter list has
        // to reach it.
        sendRequestWithFilter(nTaskPageID, nParameters, token, true, nTaskTimeOut, false,
                true, true, true, pDataManagerHelper, nTaskAddObject, ext, paramsFilter);
    }

    /**
     *可带自定义参数的http请求
     * @param nTaskPageID       请求唯一标示id
     * @param nParameters       业务id,及请求参数id
     * @param token             gson解析用
     * @param nTaskTimeOut      服务器超时时间
     * @param pDataManagerHelper 回调用
     * @param nTaskAddObject    回调用
     * @param ext               回调用
     * @param extraParams 自定义参数
     */
    public void requestWithParams(Parsing nTaskPageID,
                                             Map<String, String> nParameters,
                                             TypeToken token,
                                             int nTaskTimeOut,
                                             NetRequestCallBack pDataManagerHelper,
                                             Object nTaskAddObject,
                                             Object ext, Map<String, String> extraParams){
        // All flags are off, as in requestNoCache. sendRequestWithParams chooses the factory from
        // whether extraParams has entries.
        sendRequestWithParams(nTaskPageID, nParameters, token, false, nTaskTimeOut, false,
                false, false, false, pDataManagerHelper, nTaskAddObject, ext, extraParams);
    }

    /**
     * Builds the request through createRequest, passing this wrapper as the listener plus the
     * callback and ext, so they come back with the response. firstPageFlag and setSignedRequest
     * reach the factory, and firstPageFlag is also set again on the request.
     */
    protected void sendRequest(Parsing nTaskPageID,
                                         Map<String, String> nParameters,
                                         TypeToken type,
                                         boolean cacheFirst,
                                         int nTaskTimeOut,
                                         boolean serverTimeEnabled,
                                         boolean firstPageFlag,
                                         boolean setupNet,
                                         boolean setSignedRequest,
                                         NetRequestCallBack pDataManagerHelper,
                                         Object nTaskAddObject,
                                         Object ext){
        Request request = Downloader.getInstance(context)
                .createRequest(nTaskPageID, nParameters, type, this,
                        nTaskTimeOut, setSignedRequest, firstPageFlag, pDataManagerHelper, ext);
        // The settings are applied before addToRequestQueue, so they are in place when the queue
        // receives the request.
        request.setCacheFirst(cacheFirst);
        request.setServerTimeEnabled(serverTimeEnabled);
        request.setFirstPage(firstPageFlag);
        request.setShouldRequestNet(setupNet);
        // Only a non-null nTaskAddObject becomes the tag that cancelRequests later matches.
        if(nTaskAddObject != null){
            request.setTag(nTaskAddObject);
        }
        Downloader.getInstance(context).addToRequestQueue(request);
    }

    /**
     * 带filter 的网络请求
     * @param nTaskPageID
     * @param nParameters
     * @param type
     * @param cacheFirst
     * @param nTaskTimeOut
     * @param serverTimeEnabled
     * @param firstPageFlag
     * @param setupNet
     * @param setSignedRequest
     * @param pDataManagerHelper
     * @param nTaskAddObject
     * @param ext
     * @param paramFilter 需要过滤的字段
     */
    protected void sendRequestWithFilter(Parsing nTaskPageID,
                                                   Map<String, String> nParameters,
                                                   TypeToken type,
                                                   boolean cacheFirst,
                                                   int nTaskTimeOut,
                                                   boolean serverTimeEnabled,
                                                   boolean firstPageFlag,
                                                   boolean setupNet,
                                                   boolean setSignedRequest,
                                                   NetRequestCallBack pDataManagerHelper,
                                                   Object nTaskAddObject,
                                                   Object ext, List<String> paramFilter){
        // Same as sendRequest except that createListSignedRequest builds the request and receives
        // paramFilter.
        Request request = Downloader.getInstance(context)
                .createListSignedRequest(nTaskPageID, nParameters, type, this,
                        nTaskTimeOut, setSignedRequest, firstPageFlag, pDataManagerHelper, ext, paramFilter);
        request.setCacheFirst(cacheFirst);
        request.setServerTimeEnabled(serverTimeEnabled);
        request.setFirstPage(firstPageFlag);
        request.setShouldRequestNet(setupNet);
        if(nTaskAddObject != null){
            request.setTag(nTaskAddObject);
        }
        Downloader.getInstance(context).addToRequestQueue(request);
    }

    /**
     * 带自定义参数的http访问
     * @param nTaskPageID
     * @param nParameters
     * @param type
     * @param cacheFirst
     * @param nTaskTimeOut
     * @param serverTimeEnabled
     * @param firstPageFlag
     * @param setupNet
     * @param setSignedRequest
     * @param pDataManagerHelper
     * @param nTaskAddObject
     * @param ext
     * @param extra 需要添加的自定义参数
     */
    protected void sendRequestWithParams(Parsing nTaskPageID,
                                         Map<String, String> nParameters,
                                         TypeToken type,
                                         boolean cacheFirst,
                                         int nTaskTimeOut,
                                         boolean serverTimeEnabled,
                                         boolean firstPageFlag,
                                         boolean setupNet,
                                         boolean setSignedRequest,
                                         NetRequestCallBack pDataManagerHelper,
                                         Object nTaskAddObject,
                                         Object ext, Map<String, String> extra){
        Request request;
        // Non-empty extras select createUnsignedRequest, while null or empty extras fall back to
        // createRequest. setSignedRequest is passed to both factories unchanged.
        if (extra != null && !extra.isEmpty()){
            request = Downloader.getInstance(context)
                    .createUnsignedRequest(nTaskPageID, nParameters, type, this,
                            nTaskTimeOut, setSignedRequest, firstPageFlag, pDataManagerHelper, ext);
        } else {
            request = Downloader.getInstance(context)
                    .createRequest(nTaskPageID, nParameters, type, this,
                            nTaskTimeOut, setSignedRequest, firstPageFlag, pDataManagerHelper, ext);
        }

        request.setCacheFirst(cacheFirst);
        request.setServerTimeEnabled(serverTimeEnabled);
        request.setFirstPage(firstPageFlag);
        request.setShouldRequestNet(setupNet);
        // Called on both paths, so null or empty maps are passed to the request too.
        request.setExtraParams(extra);
        if(nTaskAddObject != null){
            request.setTag(nTaskAddObject);
        }
        Downloader.getInstance(context).addToRequestQueue(request);
    }

    /**
     * A null tag returns without touching the queue. Any exception from Downloader or its queue is
     * caught and logged, so cancelling never throws to the calling screen.
     */
    public void cancelRequests(Object tag){
        if(tag != null)
           try {
            Downloader.getInstance(context).getRequestQueue().cancelAll(tag);
        } catch (Exception e) {
            Log.e("devlog", "cancelAllRequest errir:" + e.getMessage());
        }
    }

    /**
     * A null result means no data. It is reported as a first-page cache miss when isUpadteNet and
     * firstPageFlag are both true. Otherwise it is a failure coded -4 if offline or -3 if online,
     * each with a retry message from resources. result must be a ResultBean or null, otherwise the
     * cast throws ClassCastException, and the callback must be non-null.
     */
    public void handleResult(Parsing task,
                             Object result, String nCacheHitID,
                             boolean pinnedHeader,
                             boolean isLocalData,
                             boolean firstPageFlag,
                             boolean isUpadteNet,
                             NetRequestCallBack pDataManagerHelper,
                             Object ext){

        ResultBean resultBean = (ResultBean) result;
        if(resultBean == null){
            if(isUpadteNet && firstPageFlag){ //网络数据为为空，且加载的第一页列表
                pDataManagerHelper.notifyFirstPageCacheMissHit(task, pinnedHeader, isLocalData, isUpadteNet, ext);
            }else if(!NetworkUtil.getInstance(context).isNetworkAvailable()){
                pDataManagerHelper.notifyFailed(task, context.getString(R.string.net_error_retry_tips),
                        pinnedHeader, firstPageFlag, -4, ext);
            } else {
                pDataManagerHelper.notifyFailed(task, context.getString(R.string.result_error_default_retry_tips),
                        pinnedHeader, firstPageFlag, -3, ext);
            }
        } else {
            // 网络请求成功
            if(resultBean.getCode() == 0){
                // Code 0 counts as success; getResult() is unwrapped here, so the callback
                // receives the payload, not the ResultBean.
                notifyUnTaskPageSuccess(task, resultBean.getResult(), nCacheHitID,
                        pinnedHeader, isLocalData, firstPageFlag, isUpadteNet, pDataManagerHelper, ext);
            } else {
                // Codes 3, 3000 and 3005 open the login screen before the failure is reported,
                // except for Parsing.PROFILE requests. For example, code 3000 on another task
                // starts login and then calls notifyFailed with 3000.
                switch (resultBean.getCode())
                {
                    case 3:
                    case 3000:
                    case 3005:
                        if (task != Parsing.PROFILE)
                        {
                            // FLAG_ACTIVITY_NEW_TASK is required because context is the
                            // application context, not an activity. A null intent skips the
                            // launch.
                            final Intent loginIntent = LoginActivity.createIntent(context);
                            if(loginIntent != null){
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(loginIntent);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every nonzero code, including the ones that opened login, so the screen
                // always gets notifyFailed with the server's message and code.
                pDataManagerHelper.notifyFailed(task, resultBean.getMessage(), pinnedHeader,
                        firstPageFlag, resultBean.getCode(), ext);
            }
        }
    }
}
