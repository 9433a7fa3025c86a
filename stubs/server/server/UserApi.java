/*
 * Stand-in backend: the endpoints of the user screens (see StubServer). Users live in the shared
 * table "users" (seeded from data/user.json; the password is stored as the app sends it, already
 * transformed). Verification codes go into "user_codes" and are printed on the console. Login,
 * register and a password reset give the user a new token; requireUser checks it for the
 * requests that carry one (access_uid/access_token, or app_token in the Authorization header).
 * Each user's avatar URL (http://avatar.portal.example/<uid>/avatar.png) is served from
 * files/avatar.png.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class UserApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        server.register("login", UserApi::login);
        server.register("profile", call -> view(requireUser(call), false));
        server.register("code", UserApi::code);
        server.register("verification_username", call -> {
            checkName(call, call.need("username"));
            return null;
        });
        server.register("register", UserApi::registerUser);
        server.register("found_password", UserApi::foundPassword);
        server.register("avatar.png", call -> new StubServer.Raw("image/png", StubServer.file("avatar.png")));
    }

    static Object login(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = find(call, call.need("name"));
        if (user == null) {
            throw new StubServer.ApiError(2001, "No such account");
        }
        if (!text(user, "password").equals(call.need("password"))) {
            throw new StubServer.ApiError(2005, "Wrong password");
        }
        return view(newToken(user), true);
    }

    /** Sends a code to a phone number that has no account yet. */
    static Object code(StubServer.Call call) throws StubServer.ApiError {
        String phone = call.need("phone_num");
        if (find(call, phone) != null) {
            throw new StubServer.ApiError(2010, "This phone number is already registered");
        }
        issueCode(call, phone);
        return null;
    }

    static Object registerUser(StubServer.Call call) throws StubServer.ApiError {
        String phone = call.need("phone_num");
        String name = call.need("username");
        checkCode(call, phone, call.need("verification_code"));
        checkName(call, name);
        if (find(call, phone) != null) {
            throw new StubServer.ApiError(2010, "This phone number is already registered");
        }
        JsonObject user = new JsonObject();
        synchronized (call.table("users")) {
            String uid = String.valueOf(1001 + call.table("users").size());
            user.addProperty("uid", uid);
            user.addProperty("name", name);
            user.addProperty("phone", phone);
            user.addProperty("email", "");
            user.addProperty("password", call.need("password"));
            user.addProperty("avatar", "http://avatar.portal.example/" + uid + "/avatar.png");
            user.addProperty("group", "Member");
            user.addProperty("threadhide", false);
            call.table("users").add(user);
        }
        call.table("user_codes").removeIf(row -> row.get("target").getAsString().equals(phone));
        return view(newToken(user), true);
    }

    /** Without a code: sends one to the account (found_type 1 phone, 2 e-mail). With one: sets the new password. */
    static Object foundPassword(StubServer.Call call) throws StubServer.ApiError {
        String name = call.need("name");
        String field = "2".equals(call.get("found_type")) ? "email" : "phone";
        JsonObject user = null;
        for (JsonObject row : call.table("users")) {
            if (text(row, field).equals(name)) {
                user = row;
            }
        }
        if (user == null) {
            throw new StubServer.ApiError(2001, "No such account");
        }
        String code = call.get("verification_code");
        if (code == null) {
            issueCode(call, name);
            return null;
        }
        checkCode(call, name, code);
        user.addProperty("password", call.need("password"));
        call.table("user_codes").removeIf(row -> row.get("target").getAsString().equals(name));
        return view(newToken(user), true);
    }

    /** The user whose token the request carries; code 3 (log in again) when there is none or it is stale. */
    static JsonObject requireUser(StubServer.Call call) throws StubServer.ApiError {
        String token = call.get("access_token");
        String auth = call.headers.containsKey("Authorization") ? call.headers.get("Authorization").get(0) : "";
        if (token == null && auth.contains("app_token=")) {
            token = auth.substring(auth.indexOf("app_token=") + 10).split("&")[0];
        }
        for (JsonObject row : call.table("users")) {
            if (token != null && !token.isEmpty() && token.equals(text(row, "token"))
                    && (call.get("access_uid") == null || call.get("access_uid").equals(text(row, "uid")))) {
                return row;
            }
        }
        throw new StubServer.ApiError(3, "Please log in again");
    }

    /** A user by name, phone or e-mail. */
    private static JsonObject find(StubServer.Call call, String account) {
        for (JsonObject row : call.table("users")) {
            for (String field : new String[]{"name", "phone", "email"}) {
                if (text(row, field).equalsIgnoreCase(account)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** 2002 wrong length (6 to 15 bytes in GBK), 2003 other than letters, digits and CJK, 2013 taken. */
    private static void checkName(StubServer.Call call, String name) throws StubServer.ApiError {
        int length = name.getBytes(Charset.forName("GBK")).length;
        if (length < 6 || length > 15) {
            throw new StubServer.ApiError(2002, "The user name must be 6 to 15 characters");
        }
        if (!name.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+")) {
            throw new StubServer.ApiError(2003, "The user name may hold only letters and digits");
        }
        for (JsonObject row : call.table("users")) {
            if (text(row, "name").equalsIgnoreCase(name)) {
                throw new StubServer.ApiError(2013, "This user name is taken");
            }
        }
    }

    private static void issueCode(StubServer.Call call, String target) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        call.table("user_codes").removeIf(row -> row.get("target").getAsString().equals(target));
        JsonObject row = new JsonObject();
        row.addProperty("target", target);
        row.addProperty("code", code);
        call.table("user_codes").add(row);
        System.out.println("verification code for " + target + ": " + code);
    }

    private static void checkCode(StubServer.Call call, String target, String code) throws StubServer.ApiError {
        for (JsonObject row : call.table("user_codes")) {
            if (row.get("target").getAsString().equals(target) && row.get("code").getAsString().equals(code)) {
                return;
            }
        }
        throw new StubServer.ApiError(2004, "Wrong verification code");
    }

    private static JsonObject newToken(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return user;
    }

    /** What the app sees of a user: never the password, the token only to its owner at login. */
    static Map<String, Object> view(JsonObject user, boolean withToken) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uid", text(user, "uid"));
        if (withToken) {
            out.put("token", text(user, "token"));
        }
        for (String field : new String[]{"name", "avatar", "phone", "group"}) {
            out.put(field, text(user, field));
        }
        out.put("threadhide", user.has("threadhide") && user.get("threadhide").getAsBoolean());
        return out;
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
