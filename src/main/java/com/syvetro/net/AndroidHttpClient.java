/*
 * Wraps a DefaultHttpClient behind the HttpClient interface and adds default settings, gzip
 * handling, and helpers that return text, JSON, bytes or a downloaded file. Every factory goes
 * through one constructor, which calls configure once. configure fills in any missing User-Agent
 * and timeout parameters and may set a proxy. It also installs a request interceptor that asks for
 * gzip and a response interceptor that inflates gzip bodies before any ResponseHandler reads them.
 * The synchronous execute overloads, getters and setters delegate straight to the wrapped client.
 * The async variants run the same execute calls in a PriorityAsyncTask on its THREAD_POOL_EXECUTOR
 * and hand the result, or null after an IOException, to an optional AsyncCallback.
 */
package com.syvetro.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syvetro.io.IOUtils;
import com.syvetro.os.AsyncCallback;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthSchemeRegistry;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.CookieSpecRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpClient by delegation, so code that accepts an HttpClient can use this one with
 * its defaults and gzip handling applied.
 */
public class AndroidHttpClient implements HttpClient {

	private final static String TAG = "AndroidHttpClient";

	/**
	 * Used when a text response names no charset (JSON is read as UTF-8).
	 */
	private final static String DEFAULT_CHARSET = "gbk";

	/**
	 * Sent as the User-Agent header only when the params do not already carry one.
	 */
	private final static String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.10 (KHTML, like Gecko) Chrome/23.0.1262.0 Safari/537.10";

	/**
	 * Held from getApplicationContext; configureProxy passes it to NetworkUtil to read network
	 * state.
	 */
	private final Context appContext;

	/**
	 * All HTTP work is delegated to this client; each setter below changes it for every later
	 * request, including async tasks that are queued but have not started yet.
	 */
	private final DefaultHttpClient httpClient;

	/**
	 * Shared zero-length result that BYTES_HANDLER and executeAsBytes return instead of null.
	 */
	static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * Substrings that mark a Content-Type as text for STRING_HANDLER; they match anywhere, so
	 * "application/octet-stream" counts as text.
	 */
	static String[] TEXT_CONTENT_TYPES = { "text", "json", "xml", "octet-stream" };

	/**
	 * interceptor to set gzip setting
	 */
	private final static HttpRequestInterceptor REQUEST_INTERCEPTOR = new HttpRequestInterceptor() {

		// configure adds this at index 0 so it runs before other request interceptors; a caller's
		// own Accept-Encoding header, such as "identity", is left untouched.
		public void process(HttpRequest request, HttpContext context) {
			if (!request.containsHeader("Accept-Encoding")) {
				request.addHeader("Accept-Encoding", "gzip");
			}
		}
	};

	/**
	 * interceptor to unwrap gzip encoded bodies
	 */
	private final static HttpResponseInterceptor RESPONSE_INTERCEPTOR = new HttpResponseInterceptor() {

		// Runs before any ResponseHandler sees the response, so all three handlers below read
		// inflated bytes; the "gzip" match ignores case, and other encodings pass through
		// unchanged.
		public void process(HttpResponse response, HttpContext context) {
			HttpEntity entity = response.getEntity();
			Header encoding = entity == null ? null : entity.getContentEncoding();
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				response.setEntity(new HttpEntityWrapper(entity) {

					@Override
					public InputStream getContent() throws IOException {
						return new GZIPInputStream(wrappedEntity.getContent());
					}

					@Override
					public long getContentLength() {
						// The inflated size is unknown, so -1 is reported, and BYTES_HANDLER then
						// accepts however many bytes were read.
						return -1;
					}
				});
			}
		}
	};

	/**
	 * Decodes a 200 text body to a String, taking the charset from the Content-Type header, else
	 * from an HTML meta tag or an XML declaration, else DEFAULT_CHARSET.
	 */
	public final static ResponseHandler<String> STRING_HANDLER = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			// A non-200 status, a missing Content-Type or a non-text type all yield this empty
			// string rather than null.
			String result = "";
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Header ctHeader = response.getEntity().getContentType();
				String contentType = ctHeader == null ? null : ctHeader.getValue();
				// containsAny matches substrings, so "text/html" and "application/json" pass while
				// "image/png" does not.
				if (contentType != null && containsAny(contentType, TEXT_CONTENT_TYPES)) {
					InputStream ins = response.getEntity().getContent();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					IOUtils.copy(ins, out);
					byte[] raw = out.toByteArray();
					// For "text/html; charset=UTF-8" the lookbehind yields "UTF-8" and the bytes
					// are decoded once; with no charset the bytes are first decoded with
					// DEFAULT_CHARSET so the markup can be searched.
					String charset = StringUtil.extractFirst("(?<=charset=)[\\w-]+", contentType);
					if (!TextUtils.isEmpty(charset)) {
						// An unsupported charset name makes this constructor throw
						// UnsupportedEncodingException, an IOException, which propagates out of
						// the handler.
						result = new String(raw, charset);
					} else {
						result = new String(raw, DEFAULT_CHARSET);
						if (contentType.contains("html")) {// 获得html内容类型
							// For `<meta content="text/html; charset=utf-8">` this matches up to
							// "charset=utf-8", and the next extraction pulls out "utf-8"; a quoted
							// value such as `charset="utf-8"` does not match, so the first
							// decoding stands.
							String meta = StringUtil.extractFirst("<meta[^>]*?charset=[a-zA-Z0-9-]+", result);
							if (!TextUtils.isEmpty(meta)) {
								charset = StringUtil.extractFirst("(?<=charset=)[\\w-]+", meta);
								if (!TextUtils.isEmpty(charset)) {
									// The original bytes are decoded again with the charset
									// named in the meta tag.
									result = new String(raw, charset);
								}
							}
						} else if (contentType.contains("xml")) {
							// The charset comes from a declaration such as `<?xml version="1.0"
							// encoding="UTF-8"?>`, giving "UTF-8"; without one, the
							// DEFAULT_CHARSET decoding stands.
							charset = StringUtil.extractFirst("(?<=encoding=\")[\\w-]+", result);
							if (!TextUtils.isEmpty(charset)) {
								result = new String(raw, charset);
							}
						}
					}
				}
			}
			return result;
		}
	};

	public final static ResponseHandler<JSONObject> JSON_HANDLER = new ResponseHandler<JSONObject>() {

		@Override
		public JSONObject handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			// Stays null for a non-200 status, a Content-Type without "json", or a body that fails
			// to parse, so callers must check for null.
			JSONObject json = null;
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Header ctHeader = response.getEntity().getContentType();
				String contentType = ctHeader == null ? null : ctHeader.getValue();
				if (contentType != null && contentType.contains("json")) {
					InputStream ins = response.getEntity().getContent();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					IOUtils.copy(ins, out);
					byte[] raw = out.toByteArray();
					try {
						String charset = StringUtil.extractFirst("(?<=charset=)[\\w-]+", contentType);
						if (!TextUtils.isEmpty(charset)) {
							json = new JSONObject(new String(raw, charset));
						} else {
							// JSON that names no charset is UTF-8.
							json = new JSONObject(new String(raw, "UTF-8"));
						}
					} catch (JSONException e) {
						// Parse errors are printed rather than thrown, so a malformed body reaches
						// the caller only as null.
						e.printStackTrace();
					}
				}
			}
			return json;
		}
	};

	/**
	 * Buffers the whole body in memory and returns EMPTY_BYTES, never null, for a non-200 status
	 * or an incomplete read.
	 */
	public final static ResponseHandler<byte[]> BYTES_HANDLER = new ResponseHandler<byte[]>() {

		@Override
		public byte[] handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte buffer[] = new byte[8192];
				long nRead = 0;
				long contentLength = entity.getContentLength();
				InputStream in = response.getEntity().getContent();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Thread.interrupted clears the interrupt flag as it checks it, so an interrupt
				// stops the copy between 8192-byte reads and leaves the thread no longer marked as
				// interrupted.
				while (!Thread.interrupted()) {
					int len = in.read(buffer);
					if (len == -1) break;
					out.write(buffer, 0, len);
					nRead += len;
				}
				// With Content-Length 10000 and an interrupt after 8192 bytes, 8192 != 10000 and
				// EMPTY_BYTES is returned; a gzip body reports -1 through the wrapper, so whatever
				// was read is returned.
				if (nRead == contentLength || contentLength == -1) return out.toByteArray();
			}
			return EMPTY_BYTES;
		}
	};

	/**
	 * Every factory ends here; configure must run after the DefaultHttpClient exists because it
	 * reads and changes that client's params and interceptors.
	 */
	private AndroidHttpClient(Context context, ClientConnectionManager ccm, HttpParams params) {
		appContext = context.getApplicationContext();
		httpClient = new DefaultHttpClient(ccm, params);
		configure();
	}

	public static AndroidHttpClient create(Context c) {
		// Passes null for both the manager and the params, so neither is chosen here and configure
		// only adds the defaults it finds missing.
		return new AndroidHttpClient(c, null, null);
	}

	public static AndroidHttpClient createWithManager(Context c, ClientConnectionManager ccm, HttpParams params) {
		return new AndroidHttpClient(c, ccm, params);
	}

	/**
	 * Changes the given params in place (at most 100 total connections, HTTP/1.1) and shares them
	 * with a ThreadSafeClientConnManager, which lets one client serve the async tasks' pool
	 * threads at the same time.
	 */
	public static AndroidHttpClient createWithParams(Context ctx, HttpParams params) {
		HttpParams httpParams = params;
		if (params == null) {
			httpParams = new BasicHttpParams();
		}
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only plain http on port 80 is registered in this manager's scheme registry.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		return new AndroidHttpClient(ctx, manager, httpParams);
	}

	public static AndroidHttpClient createDefault(Context ctx) {
		return createWithParams(ctx, null);
	}

	/**
	 * Case-sensitive substring test; a null or empty src returns false, while
	 * containsAny("text/plain", TEXT_CONTENT_TYPES) is true through "text".
	 */
	static boolean containsAny(String src, String[] ss) {
		if (!TextUtils.isEmpty(src)) {
			for (String s : ss) {
				if (src.contains(s)) { return true; }
			}
		}
		return false;
	}

	/**
	 * Only fills gaps, so values already in the params, such as a caller's own timeout, win over
	 * the 5000 ms defaults.
	 */
	private void configure() {
		HttpParams httpParams = httpClient.getParams();
		if (httpParams.getParameter(CoreProtocolPNames.USER_AGENT) == null) {
			httpParams.setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);
		}
		if (httpParams.getParameter(CoreConnectionPNames.SO_TIMEOUT) == null) {
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		}
		if (httpParams.getParameter(CoreConnectionPNames.CONNECTION_TIMEOUT) == null) {
			httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		}
		// Runs once here; configureProxy is public, so callers can run it again to re-read the
		// proxy.
		configureProxy();
		httpClient.addRequestInterceptor(REQUEST_INTERCEPTOR, 0);
		httpClient.addResponseInterceptor(RESPONSE_INTERCEPTOR);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler)
			throws ClientProtocolException, IOException {
		// This and the following overloads pass their arguments, including a null context,
		// straight to the wrapped client.
		return httpClient.execute(target, request, responseHandler, null);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler,
			HttpContext context) throws ClientProtocolException, IOException {
		return httpClient.execute(target, request, responseHandler, context);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler)
			throws ClientProtocolException, IOException {
		return httpClient.execute(request, responseHandler, null);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws ClientProtocolException, IOException {
		return httpClient.execute(request, responseHandler, context);

	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		return httpClient.execute(target, request, (HttpContext) null);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
		return httpClient.execute(target, request, context);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return httpClient.execute(request, (HttpContext) null);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return httpClient.execute(request, context);
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return httpClient.getConnectionManager();
	}

	@Override
	public HttpParams getParams() {
		return httpClient.getParams();
	}

	/**
	 * Appends after the existing interceptors, so it runs after the gzip Accept-Encoding
	 * interceptor.
	 */
	public void addRequestInterceptor(HttpRequestInterceptor itcp) {
		httpClient.addRequestInterceptor(itcp);
	}

	/**
	 * Index 0 would put it ahead of the gzip interceptor that configure installed.
	 */
	public void addRequestInterceptorAt(HttpRequestInterceptor itcp, int index) {
		httpClient.addRequestInterceptor(itcp, index);
	}

	public void addResponseInterceptor(HttpResponseInterceptor itcp) {
		httpClient.addResponseInterceptor(itcp);
	}

	public void addResponseInterceptorAt(HttpResponseInterceptor itcp, int index) {
		httpClient.addResponseInterceptor(itcp, index);
	}

	public void setAuthSchemes(AuthSchemeRegistry authRegistry) {
		httpClient.setAuthSchemes(authRegistry);
	}

	public void setTargetAuthenticationHandler(AuthenticationHandler authHandler) {
		httpClient.setTargetAuthenticationHandler(authHandler);
	}

	public void setCookieStore(CookieStore stroe) {
		httpClient.setCookieStore(stroe);
	}

	public void setCredentialsProvider(CredentialsProvider credsProvider) {
		httpClient.setCredentialsProvider(credsProvider);
	}

	public void setHttpRequestRetryHandler(HttpRequestRetryHandler hrrh) {
		httpClient.setHttpRequestRetryHandler(hrrh);
	}

	public void setRedirectHandler(RedirectHandler redirectHandler) {
		httpClient.setRedirectHandler(redirectHandler);
	}

	public void setUserTokenHandler(UserTokenHandler utHandler) {
		httpClient.setUserTokenHandler(utHandler);
	}

	/**
	 * Executes the request on a background thread and ignores the response.
	 * 
	 * @param request
	 *            HttpUriRequest
	 */
	public final void executeInBackground(HttpUriRequest request) {
		// No handler and no callback, so the outcome, including any failure, is never reported.
		executeInBackgroundWithContext(request, (HttpContext) null);
	}

	public final <T> void executeInBackgroundWithHandler(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler, AsyncCallback<T> callback) {
		executeInBackgroundWithHandlerAndContext(request, responseHandler, (HttpContext) null, callback);
	}

	/**
	 * The handler runs on the background thread; a non-null callback gets its result in
	 * onPostExecute, or null if execute threw an IOException, and other exceptions are not caught
	 * here.
	 */
	public <T> void executeInBackgroundWithHandlerAndContext(final HttpUriRequest request,
			final ResponseHandler<? extends T> responseHandler, final HttpContext context,
			final AsyncCallback<T> callback) {
		new PriorityAsyncTask<Void, Void, T>() {

			@Override
			protected T doInBackground(Void... params) {
				T t = null;
				try {
					t = AndroidHttpClient.this.execute(request, responseHandler, context);
				} catch (IOException e) {
				}
				return t;
			}

			@Override
			protected void onPostExecute(T result) {
				if (callback != null) callback.onResult(result);
			}

		}.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final void executeInBackgroundWithContext(final HttpUriRequest request, final HttpContext context) {
		new PriorityAsyncTask<Void, Void, HttpResponse>() {

			@Override
			protected HttpResponse doInBackground(Void... params) {
				HttpResponse response = null;
				try {
					response = AndroidHttpClient.this.execute(request, context);
					HttpEntity entity = response.getEntity();
					// Consuming the body releases its connection back to the manager; the response
					// itself is not passed on to anyone.
					if (entity != null) entity.consumeContent();
				} catch (IOException e) {
				}
				return response;
			}

		}.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setKeepAliveStrategy(ConnectionKeepAliveStrategy strategy) {
		httpClient.setKeepAliveStrategy(strategy);
	}

	public HttpResponseInterceptor getResponseInterceptor(int index) {
		return httpClient.getResponseInterceptor(index);
	}

	public void setReuseStrategy(ConnectionReuseStrategy reuseStrategy) {
		httpClient.setReuseStrategy(reuseStrategy);
	}

	public void setRoutePlanner(HttpRoutePlanner routePlanner) {
		httpClient.setRoutePlanner(routePlanner);
	}

	/**
	 * Encodes the form as UTF-8.
	 */
	public HttpPost buildPost(String url, List<NameValuePair> params) {
		return buildPostWithCharset(url, params, "utf-8");
	}

	/**
	 * If the charset name is unsupported, the failure is only logged and the returned post carries
	 * no entity.
	 */
	public HttpPost buildPostWithCharset(String url, List<NameValuePair> params, String charset) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, charset));
		} catch (UnsupportedEncodingException e) {
			Log.d(TAG, e.getMessage() + "");
		}
		return post;
	}

	public void configureProxy() {
		// The proxy lookup runs only on API level 16 and below and only when NetworkUtil reports
		// network type 0; otherwise any existing DEFAULT_PROXY parameter is left as it is.
		if (Build.VERSION.SDK_INT <= 16) {
			HttpParams params = httpClient.getParams();
			NetworkUtil helper = NetworkUtil.getInstance(appContext);
			if (helper.getNetworkType() == 0) {
				InetSocketAddress proxySocketAddress = helper.getProxyAddress();
				if (proxySocketAddress != null) {
					// The proxy host is the resolved IP address string, and the port comes from
					// the same socket address.
					HttpHost proxy = new HttpHost(proxySocketAddress.getAddress().getHostAddress(),
							proxySocketAddress.getPort());
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
		}
	}

	/**
	 * Replaces the params object that configure filled, so the User-Agent, timeouts and proxy it
	 * set are gone unless the new params carry them.
	 */
	public void setParams(HttpParams params) {
		httpClient.setParams(params);
	}

	public void setCookieSpecs(CookieSpecRegistry cookieSpecRegistry) {
		httpClient.setCookieSpecs(cookieSpecRegistry);
	}

	public void setProxyAuthenticationHandler(AuthenticationHandler proxyAuthHandler) {
		httpClient.setProxyAuthenticationHandler(proxyAuthHandler);
	}

	/**
	 * Returns false when an IOException escapes; otherwise it returns whatever
	 * DownloadResponseHandler reports for the file.
	 */
	public boolean downloadTo(HttpUriRequest request, File file) {
		DownloadResponseHandler downloadHandler = new DownloadResponseHandler(file);
		boolean result = false;
		try {
			result = httpClient.execute(request, downloadHandler);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage() + "");
		}
		return result;
	}

	/**
	 * The gzip interceptors from configure are anonymous classes, so removing one requires its
	 * getClass().
	 */
	public void removeResponseInterceptor(Class<? extends HttpResponseInterceptor> interceptorClass) {
		httpClient.removeResponseInterceptorByClass(interceptorClass);
	}

	public void removeRequestInterceptor(Class<? extends HttpRequestInterceptor> interceptorClass) {
		httpClient.removeRequestInterceptorByClass(interceptorClass);
	}

	public <T> void executeAsyncWithHandler(HttpHost host, HttpRequest request,
			ResponseHandler<? extends T> responseHandler, AsyncCallback<T> callback) {
		executeAsyncWithHandlerAndContext(host, request, responseHandler, null, callback);
	}

	/**
	 * Follows the same flow as executeInBackgroundWithHandlerAndContext but sends the request to
	 * an explicit target host.
	 */
	public <T> void executeAsyncWithHandlerAndContext(final HttpHost host, final HttpRequest request,
			final ResponseHandler<? extends T> responseHandler, final HttpContext context,
			final AsyncCallback<T> callback) {
		new PriorityAsyncTask<Void, Void, T>() {

			@Override
			protected T doInBackground(Void... params) {
				T t = null;
				try {
					t = AndroidHttpClient.this.execute(host, request, responseHandler, context);
				} catch (IOException e) {
				}
				return t;
			}

			@Override
			protected void onPostExecute(T result) {
				if (callback != null) callback.onResult(result);
			}

		}.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final void executeAsync(HttpHost host, HttpRequest request, AsyncCallback<HttpResponse> callback) {
		executeAsyncWithContext(host, request, (HttpContext) null, callback);
	}

	/**
	 * The callback receives the raw response with its entity unread, or null after an IOException,
	 * so reading or consuming the entity is left to the callback.
	 */
	public final void executeAsyncWithContext(final HttpHost host, final HttpRequest request, final HttpContext context,
			final AsyncCallback<HttpResponse> callback) {
		new PriorityAsyncTask<Void, Void, HttpResponse>() {

			@Override
			protected HttpResponse doInBackground(Void... params) {
				HttpResponse response = null;
				try {
					response = AndroidHttpClient.this.execute(host, request, context);
				} catch (IOException e) {
				}
				return response;
			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				if (callback != null) callback.onResult(result);
			}

		}.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Every exception collapses to "", the same value STRING_HANDLER returns for a non-200 or
	 * non-text response.
	 */
	public String executeAsString(HttpUriRequest request) {
		String content = "";
		try {
			content = execute(request, STRING_HANDLER);
		} catch (Exception e) {
		}
		return content;
	}

	/**
	 * A null result covers transport failures as well as non-200, non-JSON or unparseable
	 * responses.
	 */
	public JSONObject executeAsJson(HttpUriRequest request) {
		JSONObject json = null;
		try {
			json = execute(request, JSON_HANDLER);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Never returns null, because exceptions map to EMPTY_BYTES and BYTES_HANDLER itself returns
	 * EMPTY_BYTES on failure.
	 */
	public byte[] executeAsBytes(HttpUriRequest request) {
		byte[] result = null;
		try {
			result = execute(request, BYTES_HANDLER);
		} catch (Exception e) {
			result = EMPTY_BYTES;
		}
		return result;
	}

	public final ConnectionKeepAliveStrategy getConnectionKeepAliveStrategy() {
		return httpClient.getConnectionKeepAliveStrategy();
	}

	public final ConnectionReuseStrategy getConnectionReuseStrategy() {
		return httpClient.getConnectionReuseStrategy();
	}

	public final AuthSchemeRegistry getAuthSchemes() {
		return httpClient.getAuthSchemes();
	}

	public final CookieSpecRegistry getCookieSpecs() {
		return httpClient.getCookieSpecs();
	}

	/**
	 * Same result as getTargetAuthenticationHandler.
	 */
	public final AuthenticationHandler getAuthenticationHandler() {
		return getTargetAuthenticationHandler();
	}

	public final AuthenticationHandler getTargetAuthenticationHandler() {
		return httpClient.getTargetAuthenticationHandler();
	}

	public final CookieStore getCookieStore() {
		return httpClient.getCookieStore();
	}

	public final CredentialsProvider getCredentialsProvider() {
		return httpClient.getCredentialsProvider();
	}

	public final HttpRequestExecutor getRequestExecutor() {
		return httpClient.getRequestExecutor();
	}

	public final HttpRequestRetryHandler getHttpRequestRetryHandler() {
		return httpClient.getHttpRequestRetryHandler();
	}

	public final HttpRoutePlanner getRoutePlanner() {
		return httpClient.getRoutePlanner();
	}

	public final RedirectHandler getRedirectHandler() {
		return httpClient.getRedirectHandler();
	}

	public final UserTokenHandler getUserTokenHandler() {
		return httpClient.getUserTokenHandler();
	}

	public int getResponseInterceptorCount() {
		return httpClient.getResponseInterceptorCount();
	}

	/**
	 * This also drops the gzip-inflating interceptor, while the request interceptor still asks for
	 * gzip, so bodies would then reach the handlers compressed.
	 */
	public void clearResponseInterceptors() {
		httpClient.clearResponseInterceptors();
	}

	public int getRequestInterceptorCount() {
		return httpClient.getRequestInterceptorCount();
	}

	/**
	 * This also drops the interceptor that adds Accept-Encoding: gzip.
	 */
	public void clearRequestInterceptors() {
		httpClient.clearRequestInterceptors();
	}

	/**
	 * Index 0 holds the gzip interceptor unless another interceptor has since been inserted at 0.
	 */
	public HttpRequestInterceptor getRequestInterceptor(int index) {
		return httpClient.getRequestInterceptor(index);
	}
}
