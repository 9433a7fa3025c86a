package com.tortatix.veltavo.common.net;

import com.tortatix.veltavo.ui.NetRequestCallBack;

/**
 * 该接口主要用于监听请求服务器返回的数据，做相应处理
 *
 */
public interface OnNetResponseListener {

	/**
	 * 解析请求数据为实体对象
	 * 
	 * @param parsing			解析类型
	 * @param json				数据
	 * @param id				请求标识
	 * @param isNetCache		是否缓存网络数据
	 * @param isRequestCache	是否为缓存请求
	 * @param isShowErrorMsg	是否提示错误信息
	 * @param flag				附加标志
	 * @param rcb				错误监听
	 * @param tag				标识
	 */
	public <T> void onObjectResponse(final Parsing parsing, final T json, final String id,
			final boolean isNetCache, final boolean isRequestCache, final boolean isShowErrorMsg,
			final boolean flag, final NetRequestCallBack rcb, final Object tag);

	/**
	 * 处理请求返回的字符串数据
	 * 
	 * @param parsing			解析类型
	 * @param json				数据
	 * @param isNetCache		是否缓存网络数据
	 * @param isRequestCache	是否为缓存请求
	 * @param rcb				错误监听
	 * @param tag				标识
	 */
	public void onStringResponse(Parsing parsing, String json,
			boolean isNetCache, boolean isRequestCache, NetRequestCallBack rcb, Object tag);

}
