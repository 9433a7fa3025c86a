/*
 * Base FragmentActivity offering the same request helpers and empty result callbacks as the
 * fragment base. Here this activity is both the context and the callback. It also reports resume
 * and pause to MobclickAgent. Unlike the swipe-back base activity it has no loading overlay, toast
 * or status-bar handling.
 */
package com.tortatix.veltavo.ui;

import android.support.v4.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.veltavo.common.net.Parsing;

import java.util.Map;

public class NetRequestWarpFragmentActivity extends FragmentActivity implements NetRequestCallBack {
  /**
   * Empty callbacks; override the ones needed. notifyFirstPageSuccessAndShuldRequestNet handles
   * first-page data that is local from a cache-first request. All other first-page successes come
   * through notifyFirstPageSuccess.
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
  public void notifyFailed(Parsing nTaskPageID, String nCacheHitID, boolean fromCache, boolean firstPage, int nErrorCode,
                           Object o) {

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
    // Cache-first, first page and signed, with should-request-net off.
    NetRequestWarpper.getInstance(this).requestCacheFirstPage(nTaskPageID, nParameters, token, nTaskTimeOut, this, nTaskAddObject, ext);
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
    // Same flags as addOnlyCacheRequest, with should-request-net switched on.
    NetRequestWarpper.getInstance(this)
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
    // All wrapper flags are false, and the request is built by the plain createRequest factory.
    NetRequestWarpper.getInstance(this)
            .requestNoCache(nTaskPageID, nParameters, token, nTaskTimeOut, this,  nTaskAddObject, ext);
  }

  /**
   * 取消基于传进去tag的request
   * @param tag
   */
  public void cancelAllRequest(Object tag){
    // Cancels queued requests tagged with this object. Null is ignored and exceptions are only
    // logged.
    NetRequestWarpper.getInstance(this).cancelRequests(tag);
  }

  /**
   * Each resume report pairs with the pause report below. Both follow the super call, which keeps
   * the analytics session calls balanced.
   */
  @Override protected void onResume() {
    super.onResume();
    //umeng
    MobclickAgent.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    //umeng
    MobclickAgent.onPause(this);
  }
}
