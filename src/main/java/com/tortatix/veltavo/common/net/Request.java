/*
 * Request subclass that decodes each response body as UTF-8 text and returns either that text or a
 * Gson-parsed object, chosen by the TypeToken given at construction. Server time is recorded only
 * after setServerTimeEnabled(true), because c() gates it. a() appends the map from getSignParams
 * to the URL, and d() supplies the fields set through setExtraParams.
 */
package com.tortatix.veltavo.common.net;

import android.text.TextUtils;

import com.syvetro.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.volley.AuthFailureError;
import com.tortatix.volley.NetworkResponse;
import com.tortatix.volley.ParseError;
import com.tortatix.volley.Response;
import com.tortatix.volley.Response.ErrorListener;
import com.tortatix.volley.Response.Listener;
import com.tortatix.volley.VolleyError;
import com.tortatix.volley.plus.RequestPro;
import com.tortatix.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装了成功处理和错误处理的网络请求
 */
public class Request<T> extends RequestPro<T> {
	/**
	 * Set in a(NetworkResponse) from the "Date" value, or from System.currentTimeMillis() when
	 * there is none; stays 0 until a response is parsed while c() returns true.
	 */
	private long serverTime;
	/** json字符串 */
    private String jsonString;
    /**	额外添加到表单数据的字段和值 */
    private Map<String, String> extraParams = new HashMap<String, String>();
	private final String tag = Request.class.getSimpleName();
    private boolean serverTimeEnabled = false;

    private TypeToken typeToken;

	/**
	 * Creates a new request with the given method.
	 *
	 * @param method 请求方式
	 * @param url URL
	 * @param params 请求参数
	 * @param listener Listener to receive the response
	 * @param errorListener Error listener
     */
    public Request(int method, String url, Map<String, String> params, Listener<T> listener,
            ErrorListener errorListener, TypeToken typeToken) {
    	super(method, url, params, listener, errorListener);
        this.typeToken = typeToken;
    }

    /**
     * 解析网络响应
     * 
     * @param response
     * @return
     */
	@Override
	protected Response<T> a(NetworkResponse response) {
    	try {
    		// Stays empty when the body is null, so a String target then yields "" rather than
    		// null.
    		String json = "";
    		// 服务器时间
    		String serverTimeStr = response.c.get("Date");
    		// c() returns serverTimeEnabled, so by default the Date lookup above is read but not
    		// stored.
    		if (c()) {
    			if (null != serverTimeStr) {
    				serverTime = HttpHeaderParser.a(serverTimeStr);
    			} else {
    				serverTime = System.currentTimeMillis();
    			}
    		}
    		if (response.b != null) {
    			json = new String(response.b, "UTF-8");
    		}
    		LogUtils.log(tag, "JSONstring:" + json);
    		// jsonString keeps the last non-empty body; an empty response leaves the earlier value
    		// in place.
    		if (!TextUtils.isEmpty(json)) {
    			this.jsonString = json;
    		}

            // 普通请求直接返回String，不需要Gson解析
            Object result = json;
            // typeToken must be non-null. A String target returns the raw body. Any other type is
            // parsed from this response's body with Gson.
            if (!typeToken.getRawType().equals(String.class)) {
                // Only UnsupportedEncodingException is caught below, so an exception thrown by
                // this Gson call is not turned into a ParseError.
                result = GsonUtil.fromJsonToken(json, typeToken);
            }

            // 带上响应的header信息
            return Response.a((T) result, HttpHeaderParser.a(response));
        } catch (UnsupportedEncodingException e) {
            return Response.a(new ParseError(e));
        }
    }

	/**
	 * response返回状态解析
	 * 
	 * @param error
	 * @return
	 */
	@Override
	protected VolleyError a(VolleyError error) {
		// A message of exactly "empty" is swapped for a blank VolleyError; a null message or any
		// other text goes to super.
		if (error.getMessage() != null && error.getMessage().equals("empty")) {
			return new VolleyError();
		}
		return super.a(error);
	}

	@Override
	public String a() {
		String url = null;
		try {
            // Joins with "&" when i() already contains "?", otherwise opens a query with "?", so
            // text already after the "?" is kept.
            url = i() + (i().contains("?") ? "&" : "?") + a(getSignParams(), r());
        } catch (AuthFailureError e) {
            e.printStackTrace();
		// On AuthFailureError the result is i() with nothing appended.
		url = i();
		}
		
		return url;
	}
	
	/**
	 * 设置额外的参数
	 * 
	 * @param params
	 */
	public void setExtraParams(Map<String, String> params) {
		this.extraParams = params;
	}
	
	public long getServerTime() {
		return serverTime;
	}

	public void setServerTimeEnabled(boolean enabled) {
		serverTimeEnabled = enabled;
	}

    public Map<String, String> getSignParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Copying into a fresh map means the removals below leave the map returned by q()
        // unchanged.
        params.putAll(q());

        // 移除时间和签名参数
        params.remove("t");
        params.remove("sign");

        return params;
    }

    @Override
	public boolean c() {
		return serverTimeEnabled;
	}

    @Override
	public Map<String, String> d() {
        // Returns the stored map itself, so callers that change it change extraParams; after
        // setExtraParams(null) each call returns a new empty map.
        return extraParams == null ? new HashMap<String, String>() : extraParams;
    }
}
