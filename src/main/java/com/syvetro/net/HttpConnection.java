/*
 * Sends GET, POST, PUT and DELETE requests described by an HttpRequest through one OkHttpClient,
 * and returns the reply as a string, a JSON object, a byte array, a stream or a file. Each method
 * that takes an HttpRequest first calls openConnection, which picks the verb, sets headers and
 * timeouts and writes the form body. It then hands the connection to a reader that checks the
 * status code and decodes the body. Most readers get the body from getResponseStream or
 * getErrorResponseStream, which unzip gzip replies unless an InputStreamWrap supplies the streams
 * instead. A static RequestInterceptor, shared by all instances, may take over writing the request
 * body or reading the response.
 */
package com.syvetro.net;

import android.text.TextUtils;

import com.syvetro.io.IOUtils;
import com.syvetro.util.StringUtil;
import com.squareup.okhttp.HttpResponseCache;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {

    private static final String TAG = "HttpConnection";
    // 仅接受以下类型文档的响应。其它类型非以上几种返回空字符串
    private static String[] contentTypes = new String[] { "text", "json",
            "xml", "octet-stream" };
    /**
     * One client is reused by every request of this instance, so the cache set in the constructor
     * and any proxy set in openConnection stay on it for later requests.
     */
    OkHttpClient client = new OkHttpClient();
    /**
     * This shared zero-length result is what requestBytes returns for non-200 replies, intercepted
     * replies, short bodies and I/O failures.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * When set, supplies both the normal and the error stream in place of the built-in gzip
     * handling; null means the default path is used.
     */
    private InputStreamWrap inputStreamWrap;

    /**
     * Static, so an interceptor set through any instance applies to every instance; null means no
     * interception.
     */
    private static RequestInterceptor requestInterceptor;

    public HttpConnection() {

    }

    /**
     * Attaches an on-disk response cache of at most maxSize bytes under cacheDir; if the cache
     * cannot be created, the error is printed and the client runs without one.
     */
    public HttpConnection(File cacheDir, long maxSize) {
        try {
            client.setResponseCache(new HttpResponseCache(cacheDir, maxSize));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the entries with '&' in the map's key iteration order; a null value leaves a bare key,
     * so {a:"x y", b:null} gives "a=x+y&b". A null map returns null.
     */
    private String encodeParams(Map<String, String> params) {
        if (params != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : params.keySet()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("&");
                }
                stringBuilder.append(key);
                String value = params.get(key);
                if (value != null) {
                    stringBuilder.append("=");
                    // Only values are URL-encoded; keys are appended as given. The one-argument
                    // encode uses the platform default charset.
                    stringBuilder.append(URLEncoder.encode(value));
                }
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * This is a substring test, so "application/json" matches "json" and "text/html" matches
     * "text"; an empty or null value never matches.
     */
    private boolean containsAny(String value, String[] arrays) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (String str : arrays) {
            if (value.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If a wrap is set, it takes full precedence and its stream is used as is, with no gzip
     * decoding here.
     */
    private InputStream getResponseStream(HttpURLConnection connection)
            throws IOException {
        InputStream inputStream = null;
        if (inputStreamWrap != null) {
            inputStream = inputStreamWrap.getInputStream(connection);
        } else {
            String contentEncoding = connection.getContentEncoding();
            // Only an encoding equal to gzip, ignoring case, is unzipped; any other value, such as
            // deflate, is returned raw.
            if (!TextUtils.isEmpty(contentEncoding)
                    && contentEncoding.toLowerCase(Locale.US).equals("gzip")) {
                inputStream = new GZIPInputStream(connection.getInputStream());
            } else {
                inputStream = connection.getInputStream();
            }
        }
        return inputStream;
    }

    private InputStream getErrorResponseStream(HttpURLConnection connection)
            throws IOException {
        InputStream inputStream = null;
        if (inputStreamWrap != null) {
            inputStream = inputStreamWrap.getErrorStream(connection);
        } else {
            String contentEncoding = connection.getContentEncoding();
            // getErrorStream can return null, for example when there is no error body, so the gzip
            // wrapper is applied only to a real stream.
            inputStream = connection.getErrorStream();
            if (inputStream != null && !TextUtils.isEmpty(contentEncoding)
                    && contentEncoding.toLowerCase(Locale.US).equals("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }
        }
        return inputStream;
    }

    /**
     * Returns readResponseString's result, or an empty string for a malformed URL or any I/O
     * failure; the finally disconnects the connection in every case, after the result has been
     * read.
     */
    public String executeString(HttpRequest httpRequest) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(httpRequest);
            return readResponseString(connection);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (connection != null) {
                // The error body is read and discarded; the caller still gets an empty string.
                readErrorString(connection);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * Status 200 yields the decoded body and 401 yields the text "401". Any other status, a
     * missing Content-Type header, or a type matching none of contentTypes yields an empty string.
     */
    public String readResponseString(HttpURLConnection connection)
            throws IOException {
        final String errordata = "";
        String retdata = null;
        if (connection.getResponseCode() == 200) {
            String contentType = connection.getContentType();
            if (contentType != null) {
                contentType = contentType.toLowerCase(Locale.US);
                if (!containsAny(contentType, contentTypes)) {
                    return errordata;
                }
            } else {
                return errordata;
            }
            // The stream is opened before the interceptor runs, so the finally below closes it
            // even when the interceptor takes over.
            InputStream inputStream = getResponseStream(connection);
            try {
                if (requestInterceptor != null) {
                    if (requestInterceptor.interceptResponse(connection)) {
                        // retdata is still null here, so an intercepted reply returns null rather
                        // than an empty string.
                        return retdata;
                    }
                }
                // For a header like "text/plain; charset=iso-8859-1" this gives "iso-8859-1", and
                // the stream is decoded directly with it.
                String charset = StringUtil.extractFirst("(?<=charset=)[\\w-]+",
                        contentType);
                if (!TextUtils.isEmpty(charset)) {
                    retdata = IOUtils.readString(inputStream, charset);
                } else {
                    // Without a header charset, the raw bytes are kept so they can be decoded a
                    // second time once a charset is found inside the document.
                    ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
                    IOUtils.copy(inputStream, bodyStream);
                    byte[] body = bodyStream.toByteArray();
                    retdata = new String(body, "UTF-8");
                    // contentType was lower-cased above, so "TEXT/HTML" also takes this branch;
                    // the meta tag is searched for in the UTF-8 text.
                    if (contentType.contains("html")) {
                        String linkStr = StringUtil.extractFirst(
                                "<meta[^>]*?charset=[a-zA-Z0-9-]+", retdata);
                        if (!TextUtils.isEmpty(linkStr)) {
                            charset = StringUtil.extractFirst(
                                    "(?<=charset=)[\\w-]+", linkStr);
                            if (!TextUtils.isEmpty(charset)) {
                                // With no charset in the header, the body was decoded as UTF-8.
                                // The original bytes are then decoded again with the charset
                                // named in the page's meta tag.
                                retdata = new String(body,
                                        charset);
                            }
                        }
                    } else if (contentType.contains("xml")) {
                        // For XML the prolog's encoding attribute is used; encoding="ISO-8859-1"
                        // gives ISO-8859-1, and the body bytes are decoded again with it.
                        charset = StringUtil.extractFirst(
                                "(?<=encoding=\")[\\w-]+", retdata);
                        if (!TextUtils.isEmpty(charset)) {
                            retdata = new String(body,
                                    charset);
                        }
                    }
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } else if (connection.getResponseCode() == 401) {
            // Callers see "401" for this status, which is distinct from the empty string returned
            // for other failures.
            retdata = Integer.toString(401);
        } else {
            return errordata;
        }

        return retdata;
    }

    /**
     * Restores the default gzip-aware stream handling for later requests.
     */
    public void resetInputStreamWrap() {
        this.inputStreamWrap = null;
    }

    public void setInputStreamWrap(InputStreamWrap inputStreamWrap) {
        this.inputStreamWrap = inputStreamWrap;
    }

    /**
     * Although called on an instance, this replaces the static interceptor for every
     * HttpConnection.
     */
    public void setRequestInterceptor(RequestInterceptor interceptor) {
        requestInterceptor = interceptor;
    }

    /**
     * 写请求参数
     */
    protected void writeBody(HttpURLConnection connection, String data) {
        OutputStream outputStream = null;
        try {
            // If the interceptor reports that it handled the body, nothing is written and the
            // output stream is never opened.
            boolean shouldInterceptBody = false;
            if (requestInterceptor != null) {
                shouldInterceptBody = requestInterceptor.interceptRequestBody(connection, data);
            }
            if (!shouldInterceptBody) {
                outputStream = connection.getOutputStream();
                // Encoded as UTF-8 to match the charset declared in the POST Content-Type header.
                outputStream.write(data.getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // A write failure is only printed, so openConnection still returns the connection.
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载文件
     */
    public boolean downloadToFile(HttpRequest httpRequest, File targetFile) {
        // Returns saveToFile's result, or false for a malformed URL or any I/O error.
        HttpURLConnection connection = null;
        // The buffer is used only to drain the error body below.
        byte[] buffer = new byte[8192];
        try {
            connection = openConnection(httpRequest);
            return saveToFile(connection, targetFile);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (connection != null) {
                try {
                    InputStream errorStream = getErrorResponseStream(connection);
                    // The error body is read to its end and closed; any failure while doing so is
                    // ignored, and the result stays false.
                    if (errorStream != null) {
                        // 读完错误流
                        while (errorStream.read(buffer) > 0) {
                        }
                        errorStream.close();
                    }
                } catch (IOException e1) {
                }
            }
        }
        return false;
    }

    /**
     * 下载文件
     */
    public boolean saveToFile(HttpURLConnection connection, File targetFile)
            throws IOException {
        // Returns false without touching the file when targetFile or connection is null or the
        // status is not 200.
        boolean successful = false;
        if (targetFile != null && connection != null
                && connection.getResponseCode() == 200) { // 判断连接是否成功
            // Missing parent directories are created first so FileOutputStream can open the
            // target.
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            // Holds -1 when the server sent no Content-Length.
            long contentLength = connection.getContentLength();
            InputStream responseStream = getResponseStream(connection);
            BufferedOutputStream bufferOutputStream = null;
            try {
                bufferOutputStream = new BufferedOutputStream(
                        new FileOutputStream(targetFile));
                int bytesCopied = IOUtils.copy(responseStream,
                        bufferOutputStream);
                bufferOutputStream.flush();
                // Success needs the copied count to equal Content-Length, or, when no length was
                // given, at least one byte: 1024 expected and 1000 copied gives false, while an
                // unknown length and 500 copied gives true. A file that fails this check is left
                // on disk.
                if ((contentLength == -1 && bytesCopied > 0)
                        || bytesCopied == contentLength) {
                    successful = true;
                } else {
                    successful = false;
                }
            } finally {
                // Both streams are closed even if the copy throws; the exception still reaches the
                // caller.
                if (bufferOutputStream != null) {
                    bufferOutputStream.close();
                }
                if (responseStream != null) {
                    responseStream.close();
                }
            }

        }

        return successful;
    }

    /**
     * 服务请求
     */
    public JSONObject requestJson(HttpRequest httpRequest) {
        // Returns the parsed object, or null for a non-200 status, an intercepted reply,
        // unparseable JSON, a malformed URL or an I/O error; on an I/O error the error body is
        // read and discarded.
        HttpURLConnection connection = null;
        JSONObject jsonObject = null;
        try {
            connection = openConnection(httpRequest);
            jsonObject = readJson(connection);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            if (connection != null) {
                readErrorString(connection);
            }
        }
        return jsonObject;
    }

    public JSONObject readJson(HttpURLConnection connection)
            throws IOException {
        JSONObject jsonObject = null;
        // Only status 200 is parsed; any other status returns null without reading the body.
        if (connection.getResponseCode() == 200) {
            String contentType = connection.getContentType();
            InputStream inputStream = getResponseStream(connection);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // An intercepted reply closes both streams unread and returns null.
            if (requestInterceptor != null
                    && requestInterceptor.interceptResponse(connection)) {
                inputStream.close();
                outputStream.close();
                return jsonObject;
            }
            // The whole body is buffered before decoding, so the charset can be chosen afterwards.
            IOUtils.copy(inputStream, outputStream);
            byte[] data = outputStream.toByteArray();
            inputStream.close();
            outputStream.close();
            try {
                // The charset comes from the Content-Type header, and UTF-8 is used when the
                // header names none.
                String charset = StringUtil.extractFirst("(?<=charset=)[\\w-]+",
                        contentType);

                if (!TextUtils.isEmpty(charset)) {
                    jsonObject = new JSONObject(new String(data, charset));
                } else {
                    jsonObject = new JSONObject(new String(data, "UTF-8"));
                }
            } catch (JSONException e) {
                // Malformed JSON is printed, and null is returned.
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 读取错误响应内容
     */
    protected String readErrorString(HttpURLConnection connection) {
        // Returns the full error body, null when there is no error stream, or an empty string when
        // reading fails.
        InputStream errorStream = null;
        String result = null;
        try {
            errorStream = getErrorResponseStream(connection);
            if (errorStream != null) {
                result = IOUtils.readFully(errorStream);
            }
        } catch (IOException e) {
            result = "";
        } finally {
            if (errorStream != null) {
                try {
                    errorStream.close();
                } catch (IOException e) {
                    // Ignore exception
                }
            }
        }
        return result;
    }

    public byte[] requestBytes(HttpRequest httpRequest) {
        HttpURLConnection connection = null;
        ByteArrayOutputStream outputStream = null;
        try {
            connection = openConnection(httpRequest);
            if (connection.getResponseCode() == 200) {
                // Reads connection.getInputStream directly, so neither the InputStreamWrap nor
                // gzip decoding applies in this method.
                InputStream inputStream = connection.getInputStream();
                outputStream = new ByteArrayOutputStream();
                long contentLength = connection.getContentLength();

                boolean shouldIntercept = false;
                if (requestInterceptor != null) {
                    shouldIntercept = requestInterceptor.interceptResponse(connection);
                }

                // An intercepted reply closes the stream and falls through to return EMPTY_BYTES.
                if (shouldIntercept) {
                    inputStream.close();
                } else {
                    int bytesRead = IOUtils.copy(inputStream, outputStream);
                    // A body of 2048 bytes with Content-Length 2048, or any body with no length,
                    // is returned; 2000 bytes against 2048 gives EMPTY_BYTES.
                    if ((bytesRead == contentLength) || (contentLength == -1)) {
                        return outputStream.toByteArray();
                    }
                    return EMPTY_BYTES;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (connection != null) {
                readErrorString(connection);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Ignore exception
                }
            }
        }
        return EMPTY_BYTES;
    }

    /**
     * For POST and PUT with parameters, this already sends the request body. It returns null if
     * the verb is rejected and throws IllegalArgumentException for a method code other than 0 to
     * 3.
     */
    public HttpURLConnection openConnection(HttpRequest httpRequest)
            throws MalformedURLException {
        // 设置代理
        Proxy proxy = httpRequest.getProxy();
        if (proxy != null) {
            // The proxy is set on the shared client, so it stays in effect for later requests that
            // give none.
            client.setProxy(proxy);
        }
        HttpURLConnection connection = null;
        try {
            switch (httpRequest.getMethod()) {
                // Method codes: 0 is GET, 1 is POST, 2 is PUT and 3 is DELETE.
                case 0:
                    URL getUrl;
                    if (httpRequest.getParams() != null) { // 根据参数设定 URL
                        // GET carries the parameters in the query: the URL, then '?', then
                        // getParamString().
                        getUrl = new URL(new StringBuilder(String.valueOf(httpRequest
                                .getUrl())).append("?")
                                .append(httpRequest.getParamString()).toString());
                    } else {
                        getUrl = new URL(httpRequest.getUrl());
                    }
                    connection = client.open(getUrl);
                    connection.setRequestMethod("GET");
                    break;
                case 1:
                    connection = client.open(new URL(httpRequest.getUrl()));
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true); // 需要输出
                    connection.setRequestProperty(
                            "Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                    break;
                case 2:
                    // PUT enables output but sets no Content-Type.
                    connection = client.open(new URL(httpRequest.getUrl()));
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true); // 需要输出
                    break;
                case 3:
                    // DELETE never sends a body, because output is not enabled.
                    connection = client.open(new URL(httpRequest.getUrl()));
                    connection.setRequestMethod("DELETE");
                    break;
                default:
                    throw new IllegalArgumentException("Unknown HTTP method");
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            return null;
        }

        connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; .NET4.0C; .NET4.0E)");
        // 设置超时时间
        connection.setConnectTimeout(httpRequest.getConnectTimeout());
        connection.setReadTimeout(httpRequest.getReadTimeout());

        // 设置用户自定义的 Header
        Map<String, String> headers = httpRequest.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                // addRequestProperty appends, so a key that is already set, such as User-Agent,
                // gets a second value instead of being replaced.
                connection.addRequestProperty(key, headers.get(key));
            }
        }
        if (!TextUtils.isEmpty(httpRequest.getReferer())) {
            connection.setRequestProperty("referer", httpRequest.getReferer());
        }

        // 发送请求参数
        if (connection.getDoOutput() && httpRequest.getParams() != null
                && !httpRequest.getParams().isEmpty()) {
            // The body is written only after all headers and timeouts, because opening the output
            // stream starts the request and later header changes are rejected. Only POST and PUT
            // reach here, and only with a non-empty parameter map.
            writeBody(connection, httpRequest.getParamString());
        }
        return connection;
    }

    /**
     * Returns the live body stream with the connection left open, so the caller must read and
     * close it. The stream is neither gzip-decoded nor wrapped, and null is returned on failure,
     * including a non-200 reply that makes getInputStream throw.
     */
    public InputStream requestStream(HttpRequest httpRequest) {
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = openConnection(httpRequest);
            is = connection.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (connection != null) {
                readErrorString(connection);
            }
        }
        return is;
    }

    /**
     * Both hooks return true to mean they handled the step themselves: interceptResponse makes the
     * readers skip the body, and interceptRequestBody makes writeBody skip writing.
     */
    public interface RequestInterceptor {

        public abstract boolean interceptResponse(HttpURLConnection connection);

        public abstract boolean interceptRequestBody(HttpURLConnection connection, String str);

    }

    /**
     * @category 在网络访问前和过程中实现业务逻辑扩展
     */
    public static abstract class InputStreamWrap {
        /**
         * By default the stream is passed through undecoded, so a subclass that is set as the wrap
         * replaces the gzip handling of getResponseStream.
         */
        public InputStream getInputStream(HttpURLConnection connection) throws IOException {
            return connection.getInputStream();
        }

        /**
         * By default the error stream is returned as is, which may be null.
         */
        public InputStream getErrorStream(HttpURLConnection connection) {
            return connection.getErrorStream();
        }
    }
}
