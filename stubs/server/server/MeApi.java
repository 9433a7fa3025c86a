/*
 * Stand-in backend: the endpoints of the me screens (see StubServer). Friendships, friend
 * requests, private messages, reminds, received news replies and feedback live in the me_ tables
 * (seeded from data/me.json); the user's threads, replies and favourite threads are read from the
 * forum's tables and the favourite news from the news tables. Times are in seconds.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MeApi {
    /** The relations subject_list and my_reply give: none, friends, request sent, request received. */
    private static final int NONE = 0, FRIEND = 1, REQUESTED = 2, INVITED = 3;

    static void register(StubServer server) {
        server.register("setting_stat", MeApi::settingStat);
        server.register("friend_list", call -> friends(call, false));
        server.register("friend_request", call -> friends(call, true));
        server.register("task_friend_add", MeApi::answerRequest);
        server.register("add_friend", MeApi::addFriend);
        server.register("delete_friend", MeApi::deleteFriend);
        server.register("subject_list", call -> subjects(call, false));
        server.register("my_reply", call -> subjects(call, true));
        server.register("pri_msg_detail", MeApi::conversation);
        server.register("push_msg", MeApi::send);
        server.register("delete_msg", MeApi::deleteMessage);
        server.register("posts_hide", MeApi::hideThreads);
        server.register("notify_list", MeApi::reminds);
        server.register("received_replies", MeApi::receivedReplies);
        server.register("fav_thread_list", MeApi::favouriteThreads);
        server.register("feedback", MeApi::feedback);
    }

    static String uid(JsonObject user) {
        return UserApi.text(user, "uid");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long number(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsLong() : 0;
    }

    static JsonObject user(StubServer.Call call, String uid) throws StubServer.ApiError {
        for (JsonObject row : call.table("users")) {
            if (uid(row).equals(uid)) {
                return row;
            }
        }
        throw new StubServer.ApiError(2001, "No such user");
    }

    static boolean friends(StubServer.Call call, String a, String b) {
        return call.table("me_friends").stream().anyMatch(f -> UserApi.text(f, "uid").equals(a) && UserApi.text(f, "fuid").equals(b));
    }

    static JsonObject request(StubServer.Call call, String from, String to) {
        for (JsonObject r : call.table("me_friend_requests")) {
            if (UserApi.text(r, "from").equals(from) && UserApi.text(r, "to").equals(to)) {
                return r;
            }
        }
        return null;
    }

    static int relation(StubServer.Call call, String me, String other) {
        if (friends(call, me, other)) {
            return FRIEND;
        }
        if (request(call, me, other) != null) {
            return REQUESTED;
        }
        return request(call, other, me) != null ? INVITED : NONE;
    }

    /** Threads the user wrote (forum_threads by authorid). */
    static List<JsonObject> threadsOf(StubServer.Call call, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : call.table("forum_threads")) {
            if (UserApi.text(t, "authorid").equals(uid)) {
                out.add(t);
            }
        }
        return out;
    }

    static JsonObject thread(StubServer.Call call, String tid) {
        for (JsonObject t : call.table("forum_threads")) {
            if (UserApi.text(t, "tid").equals(tid)) {
                return t;
            }
        }
        return null;
    }

    /** A thread row as the app's profile Subject reads it. */
    static Map<String, Object> subject(StubServer.Call call, JsonObject t) {
        Map<String, Object> out = new LinkedHashMap<>();
        String tid = UserApi.text(t, "tid");
        out.put("tid", tid);
        out.put("subject", UserApi.text(t, "subject"));
        out.put("author", UserApi.text(t, "author"));
        out.put("timeline", number(t, "dateline"));
        out.put("views", UserApi.text(t, "views"));
        out.put("replies", String.valueOf(Math.max(0, call.table("forum_posts").stream().filter(p -> UserApi.text(p, "tid").equals(tid)).count() - 1)));
        out.put("has_image", t.has("hasimage") && t.get("hasimage").getAsBoolean());
        out.put("has_video", t.has("hasvideo") && t.get("hasvideo").getAsBoolean());
        return out;
    }

    static Object settingStat(StubServer.Call call) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        long apply = 0;
        int requests = 0;
        for (JsonObject r : call.table("me_friend_requests")) {
            if (UserApi.text(r, "to").equals(me)) {
                requests++;
                apply = Math.max(apply, number(r, "timeline"));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("has_unread", call.table("me_messages").stream().anyMatch(m -> UserApi.text(m, "to").equals(me) && !m.get("read").getAsBoolean()));
        out.put("attention_num", requests);
        out.put("collection_num", call.table("forum_fav_threads").stream().filter(f -> UserApi.text(f, "uid").equals(me)).count()
                + call.table("news_favs").stream().filter(f -> UserApi.text(f, "uid").equals(me)).count());
        out.put("my_thread_num", threadsOf(call, me).size());
        out.put("apply", apply);
        return out;
    }

    /** The friends (or the requests received), newest first, from before the timeline cursor. */
    static Object friends(StubServer.Call call, boolean requests) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        long before = Long.parseLong(call.get("timeline") == null ? "0" : call.get("timeline"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : call.table(requests ? "me_friend_requests" : "me_friends")) {
            if (UserApi.text(r, requests ? "to" : "uid").equals(me) && (before <= 0 || number(r, "timeline") < before)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> number(r, "timeline")).reversed());
        rows = StubServer.page(rows, 0, call.getInt("count", 50));
        List<Object> list = new ArrayList<>();
        for (JsonObject r : rows) {
            list.add(UserApi.view(user(call, UserApi.text(r, requests ? "from" : "fuid")), false));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("friends", list);
        out.put("timeline", rows.isEmpty() ? before : number(rows.get(rows.size() - 1), "timeline"));
        return out;
    }

    static void befriend(StubServer.Call call, String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", pair[0]);
            f.addProperty("fuid", pair[1]);
            f.addProperty("timeline", now());
            call.table("me_friends").add(f);
        }
    }

    /** ac "0" agrees to user_id's request, "1" refuses it. */
    static Object answerRequest(StubServer.Call call) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        String from = call.need("user_id");
        JsonObject r = request(call, from, me);
        if (r == null) {
            throw new StubServer.ApiError(4001, "There is no such friend request");
        }
        call.table("me_friend_requests").remove(r);
        if ("0".equals(call.need("ac"))) {
            befriend(call, me, from);
        }
        return null;
    }

    /** Sends a request to uid; when uid has already asked, the two become friends. */
    static Object addFriend(StubServer.Call call) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        String other = uid(user(call, call.need("uid")));
        switch (relation(call, me, other)) {
            case FRIEND:
                throw new StubServer.ApiError(4002, "You are friends already");
            case INVITED:
                call.table("me_friend_requests").remove(request(call, other, me));
                befriend(call, me, other);
                return null;
            case NONE:
                if (!me.equals(other)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("from", me);
                    r.addProperty("to", other);
                    r.addProperty("timeline", now());
                    call.table("me_friend_requests").add(r);
                }
        }
        return null;
    }

    static Object deleteFriend(StubServer.Call call) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        String other = call.need("uid");
        if (!call.table("me_friends").removeIf(f -> UserApi.text(f, "uid").equals(me) && UserApi.text(f, "fuid").equals(other)
                || UserApi.text(f, "uid").equals(other) && UserApi.text(f, "fuid").equals(me))) {
            throw new StubServer.ApiError(4003, "You are not friends");
        }
        return null;
    }

    /** The user's threads, or the threads the user replied in, with the relation to the caller. */
    static Object subjects(StubServer.Call call, boolean replies) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        String uid = uid(user(call, call.need("uid")));
        List<JsonObject> threads = new ArrayList<>();
        if (replies) {
            for (JsonObject p : call.table("forum_posts")) {
                JsonObject t = thread(call, UserApi.text(p, "tid"));
                if (UserApi.text(p, "authorid").equals(uid) && t != null && number(p, "dateline") > number(t, "dateline") && !threads.contains(t)) {
                    threads.add(t);
                }
            }
        } else {
            threads = threadsOf(call, uid);
        }
        threads.sort(Comparator.comparingLong((JsonObject t) -> number(t, "dateline")).reversed());
        List<Object> list = new ArrayList<>();
        for (JsonObject t : StubServer.page(threads, 0, call.getInt("count", 20))) {
            list.add(subject(call, t));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("relation", me.equals(uid) ? NONE : relation(call, me, uid));
        out.put("subjects", list);
        return out;
    }

    static boolean between(JsonObject m, String a, String b) {
        return UserApi.text(m, "from").equals(a) && UserApi.text(m, "to").equals(b)
                || UserApi.text(m, "from").equals(b) && UserApi.text(m, "to").equals(a);
    }

    /** The count messages before submsg_id (0: the latest), oldest first; those to the caller are read now. */
    static Object conversation(StubServer.Call call) throws StubServer.ApiError {
        JsonObject meRow = UserApi.requireUser(call);
        String me = uid(meRow);
        JsonObject other = user(call, call.need("other_uid"));
        long before = call.getInt("submsg_id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : call.table("me_messages")) {
            if (between(m, me, uid(other)) && (before <= 0 || number(m, "id") < before)) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingLong(m -> number(m, "id")));
        rows = StubServer.page(rows, rows.size() - call.getInt("count", 5), call.getInt("count", 5));
        List<Object> list = new ArrayList<>();
        for (JsonObject m : rows) {
            if (UserApi.text(m, "to").equals(me)) {
                m.addProperty("read", true);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("submsg_id", number(m, "id"));
            row.put("uid", Long.parseLong(UserApi.text(m, "from")));
            row.put("content", UserApi.text(m, "content"));
            list.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("avatar", UserApi.text(meRow, "avatar"));
        out.put("to_avatar", UserApi.text(other, "avatar"));
        out.put("list", list);
        return out;
    }

    static Object send(StubServer.Call call) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        String to = uid(user(call, call.need("other_uid")));
        String text = call.need("msg");
        synchronized (call.table("me_messages")) {
            long id = 1 + call.table("me_messages").stream().mapToLong(m -> number(m, "id")).max().orElse(0);
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("from", me);
            m.addProperty("to", to);
            m.addProperty("content", text);
            m.addProperty("timeline", now());
            m.addProperty("read", false);
            call.table("me_messages").add(m);
        }
        return null;
    }

    static Object deleteMessage(StubServer.Call call) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        String other = call.need("other_uid");
        String id = call.need("msg_id");
        if (!call.table("me_messages").removeIf(m -> between(m, me, other) && UserApi.text(m, "id").equals(id))) {
            throw new StubServer.ApiError(4004, "There is no such message");
        }
        return null;
    }

    /** type "1" hides the user's threads from others, "0" shows them. */
    static Object hideThreads(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        user.addProperty("threadhide", "1".equals(call.need("type")));
        return UserApi.view(user, false);
    }

    /** The caller's forum reminds, newest first, pageIndex from 1. */
    static Object reminds(StubServer.Call call) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : call.table("me_reminds")) {
            if (UserApi.text(r, "uid").equals(me)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> number(r, "timeline")).reversed());
        int count = call.getInt("count", 10);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("subject_list", StubServer.page(rows, (Math.max(1, call.getInt("pageIndex", 1)) - 1) * count, count));
        return out;
    }

    /** Replies to the user's news comments, newest first, from offset; the next offset is -1 after the last. */
    static Object receivedReplies(StubServer.Call call) throws StubServer.ApiError {
        String uid = call.need("uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : call.table("me_received_replies")) {
            if (UserApi.text(r, "uid").equals(uid)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> number(r, "timeline")).reversed());
        int offset = call.getInt("offset", 0);
        List<JsonObject> page = StubServer.page(rows, offset, 10);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total_count", rows.size());
        out.put("offset", offset + page.size() < rows.size() ? offset + page.size() : -1);
        out.put("replies", page);
        return out;
    }

    /** The caller's favourite threads, newest first, page from 1. */
    static Object favouriteThreads(StubServer.Call call) throws StubServer.ApiError {
        String me = uid(UserApi.requireUser(call));
        List<JsonObject> favs = new ArrayList<>();
        for (JsonObject f : call.table("forum_fav_threads")) {
            if (UserApi.text(f, "uid").equals(me) && thread(call, UserApi.text(f, "tid")) != null) {
                favs.add(f);
            }
        }
        favs.sort(Comparator.comparingLong((JsonObject f) -> number(f, "time")).reversed());
        int count = call.getInt("count", 10);
        List<Object> list = new ArrayList<>();
        for (JsonObject f : StubServer.page(favs, (Math.max(1, call.getInt("page", 1)) - 1) * count, count)) {
            list.add(subject(call, thread(call, UserApi.text(f, "tid"))));
        }
        return list;
    }

    static Object feedback(StubServer.Call call) throws StubServer.ApiError {
        JsonObject row = new JsonObject();
        row.addProperty("contact", call.need("contact"));
        row.addProperty("content", call.need("content"));
        row.addProperty("user_id", call.get("user_id") == null ? "" : call.get("user_id"));
        row.addProperty("username", call.get("username") == null ? "" : call.get("username"));
        row.addProperty("timeline", now());
        call.table("me_feedback").add(row);
        return null;
    }
}
