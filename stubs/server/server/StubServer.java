/*
 * Stand-in for the app's backend (the hosts UrlCenter names cannot be had). One program on the
 * JDK's HTTP server: an in-memory store seeded from the data files beside it (data/*.json), and
 * every answer computed from that store and the request. The app reaches it as an HTTP proxy
 * (http.proxyHost/http.proxyPort), so a request arrives with the full URL; the endpoint is the
 * url's module= or api= parameter, else the last path segment. Answers are wrapped as
 * {"code":0,"msg":"","result":...}; an ApiError gives its code and message.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Where data/ and files/ are; the tests and the start run from the project root. */
    public static final File HOME = new File("stubs/server");

    /** The bytes of a file under files/. */
    static byte[] file(String name) {
        try {
            return Files.readAllBytes(new File(HOME, "files/" + name).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public interface Api {
        Object handle(Call call) throws ApiError;
    }

    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** One request: the URL's query and the form body, merged. */
    public static class Call {
        public final String endpoint;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final StubServer server;

        Call(String endpoint, Map<String, String> params, Map<String, List<String>> headers, StubServer server) {
            this.endpoint = endpoint;
            this.params = params;
            this.headers = headers;
            this.server = server;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String need(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError(1, "missing " + name);
            }
            return v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public List<JsonObject> table(String name) {
            return server.table(name);
        }
    }

    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Api> claims = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public StubServer(int port) throws IOException {
        seed();
        UserApi.register(this);
        TradeApi.register(this);
        GameApi.register(this);
        ForumApi.register(this);
        NewsApi.register(this);
        MeApi.register(this);
        UpgradeApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String endpoint, Api api) {
        apis.put(endpoint, api);
    }

    /**
     * An endpoint two areas share (post_reply answers forum threads and deals): the calls that
     * mine accepts go to api, the others to the endpoint's registered handler.
     */
    public void claim(String endpoint, Predicate<Call> mine, Api api) {
        claims.put(endpoint, call -> mine.test(call) || !apis.containsKey(endpoint) ? api.handle(call)
                : apis.get(endpoint).handle(call));
    }

    /** A table of the store: rows seeded from data/*.json under that name, changed by the calls. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = Collections.synchronizedList(new ArrayList<JsonObject>());
            tables.put(name, rows);
        }
        return rows;
    }

    private void seed() throws IOException {
        File[] files = new File(HOME, "data").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".json")) {
                continue;
            }
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    table(e.getKey()).add(row.getAsJsonObject());
                }
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9), body, params);
        }
        String endpoint = params.containsKey("module") ? params.get("module") : params.get("api");
        if (endpoint == null) {
            String path = uri.getPath();
            endpoint = path.substring(path.lastIndexOf('/') + 1);
        }
        log.add(endpoint + " " + params);
        Api api = claims.containsKey(endpoint) ? claims.get(endpoint) : apis.get(endpoint);
        int status = 200;
        byte[] answer;
        String answerType = "application/json; charset=utf-8";
        if (api == null) {
            status = 404;
            answer = ("no endpoint " + endpoint).getBytes(StandardCharsets.UTF_8);
            answerType = "text/plain";
        } else {
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object result = api.handle(new Call(endpoint, params, ex.getRequestHeaders(), this));
                if (result instanceof Raw) {
                    answerType = ((Raw) result).type;
                    answer = ((Raw) result).body;
                    send(ex, status, answerType, answer);
                    return;
                }
                envelope.put("code", 0);
                envelope.put("msg", "");
                envelope.put("result", result);
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
                envelope.put("result", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope.put("code", 500);
                envelope.put("msg", String.valueOf(e));
                envelope.put("result", null);
            }
            answer = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, status, answerType, answer);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] answer) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The text fields of a multipart form (uploads carry the common parameters this way). */
    static void parseMultipart(String boundary, byte[] body, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split || part.substring(0, split).contains("filename=")) {
                continue;
            }
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            into.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Rows from..from+count of a list, for the paged endpoints. */
    public static <T> List<T> page(List<T> rows, int from, int count) {
        from = Math.max(0, Math.min(from, rows.size()));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(0, count))));
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in backend on 127.0.0.1:" + server.port());
    }
}
