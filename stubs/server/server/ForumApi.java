/* Stand-in backend: the endpoints of the forum screens (see StubServer). Categories and forums,
 * threads and their posts, favourite forums and threads, daily sign-in, search, replies,
 * attachments and new threads, all kept in the forum_* tables seeded from data/forum.json. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ForumApi {
    private static final int SIGN_DAYS = 30;

    static void register(StubServer server) {
        server.register("category", ForumApi::categories);
        server.register("favor_categorys", ForumApi::favouriteForums);
        server.register("search_category", ForumApi::searchForums);
        server.register("forum_fav_list", ForumApi::addFavouriteForums);
        server.register("forum_fav_cancel", ForumApi::removeFavouriteForum);
        server.register("post_list", ForumApi::threads);
        server.register("thread_detail", ForumApi::threadDetail);
        server.register("collect_fav_thread", ForumApi::addFavouriteThreads);
        server.register("remove_fav_thread", ForumApi::removeFavouriteThreads);
        server.register("signin_info", ForumApi::signInInfo);
        server.register("signin_confirm", ForumApi::signIn);
        server.register("search_threads", ForumApi::searchThreads);
        server.register("post_reply", ForumApi::reply);
        server.register("upload_attach", ForumApi::upload);
        server.register("post_context", ForumApi::postContext);
        server.register("publish_post", ForumApi::publish);
    }

    /* ---------- forums ---------- */

    static Object categories(StubServer.Call call) {
        List<Object> out = new ArrayList<>();
        for (JsonObject category : call.table("forum_categories")) {
            List<Object> forums = new ArrayList<>();
            for (JsonObject forum : call.table("forum_forums")) {
                if (text(forum, "cid").equals(text(category, "cid")) && text(forum, "parent").isEmpty()) {
                    forums.add(forumView(call, forum, ""));
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("fid", text(category, "cid"));
            row.put("title", text(category, "title"));
            row.put("forums", forums);
            out.add(row);
        }
        return map("categorys", out);
    }

    /** The user's favourite forums, newest first, 20 a page; timeline= gives those older than it. */
    static Object favouriteForums(StubServer.Call call) throws StubServer.ApiError {
        String uid = text(UserApi.requireUser(call), "uid");
        List<JsonObject> favs = new ArrayList<>();
        for (JsonObject fav : call.table("forum_fav_forums")) {
            if (text(fav, "uid").equals(uid)) {
                favs.add(fav);
            }
        }
        favs.sort(Comparator.comparingLong((JsonObject f) -> f.get("timeline").getAsLong()).reversed());
        String before = call.get("timeline");
        List<Object> out = new ArrayList<>();
        for (JsonObject fav : favs) {
            if (before != null && !before.isEmpty() && fav.get("timeline").getAsLong() >= Long.parseLong(before)) {
                continue;
            }
            JsonObject forum = forum(call, text(fav, "fid"));
            if (forum != null && out.size() < 20) {
                out.add(forumView(call, forum, text(fav, "timeline")));
            }
        }
        return map("forums", out);
    }

    static Object searchForums(StubServer.Call call) throws StubServer.ApiError {
        String keyword = call.need("keyword").toLowerCase();
        List<Object> out = new ArrayList<>();
        for (JsonObject forum : call.table("forum_forums")) {
            if (text(forum, "title").toLowerCase().contains(keyword)) {
                out.add(forumView(call, forum, ""));
            }
        }
        return map("forums", out);
    }

    /** id_list: the fids to add, separated by commas. */
    static Object addFavouriteForums(StubServer.Call call) throws StubServer.ApiError {
        String uid = text(UserApi.requireUser(call), "uid");
        long now = System.currentTimeMillis();
        for (String fid : call.need("id_list").split(",")) {
            if (forum(call, fid.trim()) == null) {
                throw new StubServer.ApiError(404, "The forum does not exist");
            }
            call.table("forum_fav_forums").removeIf(f -> text(f, "uid").equals(uid) && text(f, "fid").equals(fid.trim()));
            JsonObject fav = new JsonObject();
            fav.addProperty("uid", uid);
            fav.addProperty("fid", fid.trim());
            fav.addProperty("timeline", now++);
            call.table("forum_fav_forums").add(fav);
        }
        return map();
    }

    static Object removeFavouriteForum(StubServer.Call call) throws StubServer.ApiError {
        String uid = text(UserApi.requireUser(call), "uid");
        String fid = call.need("fid");
        if (!call.table("forum_fav_forums").removeIf(f -> text(f, "uid").equals(uid) && text(f, "fid").equals(fid))) {
            throw new StubServer.ApiError(404, "This forum is not among your favourites");
        }
        return map();
    }

    /* ---------- threads ---------- */

    /**
     * One page of a forum's threads. type 0 orders by last reply, 1 by creation; sort 1 keeps only
     * digest threads; typeid (-1 for all) keeps one thread type. pageIndex counts from 1.
     */
    static Object threads(StubServer.Call call) throws StubServer.ApiError {
        JsonObject forum = forum(call, call.need("fid"));
        if (forum == null) {
            throw new StubServer.ApiError(404, "The forum does not exist");
        }
        String fid = text(forum, "fid");
        String typeId = call.get("typeid");
        boolean digestOnly = "1".equals(call.get("sort"));
        String order = "1".equals(call.get("type")) ? "dateline" : "lastpost";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject thread : call.table("forum_threads")) {
            if (text(thread, "fid").equals(fid)
                    && (typeId == null || typeId.isEmpty() || "-1".equals(typeId) || typeId.equals(text(thread, "typeid")))
                    && (!digestOnly || thread.get("digest").getAsBoolean())) {
                rows.add(thread);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject t) -> t.get(order).getAsLong()).reversed());
        int count = Math.max(1, call.getInt("count", 20));
        int totalPage = Math.max(1, (rows.size() + count - 1) / count);
        int page = Math.min(Math.max(1, call.getInt("pageIndex", 1)), totalPage);
        List<Object> list = new ArrayList<>();
        for (JsonObject thread : StubServer.page(rows, (page - 1) * count, count)) {
            list.add(threadView(call, thread, forum));
        }
        List<Object> subForums = new ArrayList<>();
        for (JsonObject sub : call.table("forum_forums")) {
            if (text(sub, "parent").equals(fid)) {
                subForums.add(forumView(call, sub, ""));
            }
        }
        JsonObject user = optionalUser(call);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("current_page", page);
        out.put("total_page", totalPage);
        out.put("fid", fid);
        out.put("forum_name", text(forum, "title"));
        out.put("icon", text(forum, "icon"));
        out.put("is_collected", user != null && call.table("forum_fav_forums").stream()
                .anyMatch(f -> text(f, "uid").equals(text(user, "uid")) && text(f, "fid").equals(fid)));
        out.put("subject_list", list);
        out.put("thread_types", forum.get("types"));
        out.put("sub_forum_list", subForums);
        return out;
    }

    /**
     * One page of a thread's posts (10 by default). only_author 1 keeps the first poster's posts;
     * order 1 gives the newest first; pid= opens the page that holds that post. Page 1 counts a view.
     */
    static Object threadDetail(StubServer.Call call) throws StubServer.ApiError {
        JsonObject thread = thread(call, call.need("tid"));
        String tid = text(thread, "tid");
        List<JsonObject> posts = posts(call, tid);
        for (int i = 0; i < posts.size(); i++) {
            posts.get(i).addProperty("lou", i + 1);
        }
        if ("1".equals(call.get("only_author"))) {
            posts.removeIf(p -> !text(p, "authorid").equals(text(thread, "authorid")));
        }
        if ("1".equals(call.get("order"))) {
            JsonObject first = posts.isEmpty() ? null : posts.remove(0);
            java.util.Collections.reverse(posts);
            if (first != null) {
                posts.add(0, first);
            }
        }
        int count = Math.max(1, call.getInt("count", 10));
        int maxPage = Math.max(1, (posts.size() + count - 1) / count);
        int page = call.getInt("pageIndex", 1);
        String pid = call.get("pid");
        for (int i = 0; pid != null && i < posts.size(); i++) {
            if (text(posts.get(i), "pid").equals(pid)) {
                page = i / count + 1;
            }
        }
        page = Math.min(Math.max(1, page), maxPage);
        if (page == 1) {
            thread.addProperty("views", thread.get("views").getAsInt() + 1);
        }
        List<Object> list = new ArrayList<>();
        for (JsonObject post : StubServer.page(posts, (page - 1) * count, count)) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", text(post, "authorid"));
            user.put("name", text(post, "author"));
            user.put("avatar", text(TradeApi.user(call, text(post, "authorid")), "avatar"));
            user.put("group", "Member");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", text(post, "pid"));
            row.put("tid", tid);
            row.put("lou", post.get("lou").getAsInt());
            row.put("content", text(post, "message"));
            row.put("timeline", post.get("dateline").getAsLong());
            row.put("source", "Android");
            row.put("user", user);
            list.add(row);
        }
        JsonObject user = optionalUser(call);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("is_favorite", user != null && call.table("forum_fav_threads").stream()
                .anyMatch(f -> text(f, "uid").equals(text(user, "uid")) && text(f, "tid").equals(tid)));
        out.put("icon_url", "");
        out.put("thread_url", "http://bbs.example/thread-" + tid + ".html");
        out.put("tid", tid);
        out.put("maxpage", maxPage);
        out.put("fid", text(thread, "fid"));
        out.put("thread_name", text(thread, "subject"));
        out.put("views", String.valueOf(thread.get("views").getAsInt()));
        out.put("replies", String.valueOf(posts(call, tid).size() - 1));
        out.put("currentpage", page);
        out.put("postlist", list);
        return out;
    }

    /** tids: one or more thread ids separated by commas. */
    static Object addFavouriteThreads(StubServer.Call call) throws StubServer.ApiError {
        String uid = text(UserApi.requireUser(call), "uid");
        for (String tid : call.need("tids").split(",")) {
            thread(call, tid.trim());
            call.table("forum_fav_threads").removeIf(f -> text(f, "uid").equals(uid) && text(f, "tid").equals(tid.trim()));
            JsonObject fav = new JsonObject();
            fav.addProperty("uid", uid);
            fav.addProperty("tid", tid.trim());
            fav.addProperty("time", System.currentTimeMillis());
            call.table("forum_fav_threads").add(fav);
        }
        return map();
    }

    static Object removeFavouriteThreads(StubServer.Call call) throws StubServer.ApiError {
        String uid = text(UserApi.requireUser(call), "uid");
        for (String tid : call.need("tids").split(",")) {
            call.table("forum_fav_threads").removeIf(f -> text(f, "uid").equals(uid) && text(f, "tid").equals(tid.trim()));
        }
        return map();
    }

    /** keyword in the subject; pageIndex counts from 1 (0 is the first page too). */
    static Object searchThreads(StubServer.Call call) throws StubServer.ApiError {
        String keyword = call.need("keyword").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject thread : call.table("forum_threads")) {
            if (text(thread, "subject").toLowerCase().contains(keyword)) {
                rows.add(thread);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject t) -> t.get("lastpost").getAsLong()).reversed());
        int count = Math.max(1, call.getInt("count", 20));
        int totalPage = Math.max(1, (rows.size() + count - 1) / count);
        int page = Math.min(Math.max(1, call.getInt("pageIndex", 1)), totalPage);
        List<Object> list = new ArrayList<>();
        for (JsonObject thread : StubServer.page(rows, (page - 1) * count, count)) {
            Map<String, Object> row = threadView(call, thread, forum(call, text(thread, "fid")));
            row.put("type", text(thread, "typeid"));
            row.put("tonow", "");
            row.put("sortid", "");
            list.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sum", rows.size());
        out.put("current_page", page);
        out.put("total_page", totalPage);
        out.put("thread_list", list);
        return out;
    }

    /* ---------- sign-in ---------- */

    static Object signInInfo(StubServer.Call call) throws StubServer.ApiError {
        String uid = text(UserApi.requireUser(call), "uid");
        List<Integer> coins = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            coins.add(day);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("has_sign", signedOn(call, uid, today()));
        out.put("current_days", streak(call, uid));
        out.put("max_days", SIGN_DAYS);
        out.put("coins", coins);
        out.put("signin_perm", 1);
        out.put("perm_msg", "");
        return out;
    }

    /** 1101 when this user already signed in today. */
    static Object signIn(StubServer.Call call) throws StubServer.ApiError {
        String uid = text(UserApi.requireUser(call), "uid");
        if (signedOn(call, uid, today())) {
            throw new StubServer.ApiError(1101, "You already signed in today");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("day", today().toString());
        call.table("forum_signins").add(row);
        return map("current_days", streak(call, uid));
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    private static boolean signedOn(StubServer.Call call, String uid, LocalDate day) {
        return call.table("forum_signins").stream().anyMatch(s -> text(s, "uid").equals(uid) && text(s, "day").equals(day.toString()));
    }

    /** Days signed in a row, up to today (or yesterday, while today is still open). */
    private static int streak(StubServer.Call call, String uid) {
        LocalDate day = signedOn(call, uid, today()) ? today() : today().minusDays(1);
        int days = 0;
        while (days < SIGN_DAYS && signedOn(call, uid, day)) {
            days++;
            day = day.minusDays(1);
        }
        return days;
    }

    /* ---------- posting ---------- */

    /** The forum's posting context: its thread types, or 1001 when this user may not post there. */
    static Object postContext(StubServer.Call call) throws StubServer.ApiError {
        UserApi.requireUser(call);
        JsonObject forum = forum(call, call.need("fid"));
        if (forum == null) {
            throw new StubServer.ApiError(404, "The forum does not exist");
        }
        if (!forum.get("post_perm").getAsBoolean()) {
            throw new StubServer.ApiError(1001, "You may not post in this forum");
        }
        return map("types", forum.get("types"));
    }

    static Object upload(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        List<JsonObject> attachments = call.table("forum_attachments");
        synchronized (attachments) {
            long aid = 1;
            for (JsonObject a : attachments) {
                aid = Math.max(aid, a.get("aid").getAsLong() + 1);
            }
            JsonObject row = new JsonObject();
            row.addProperty("aid", aid);
            row.addProperty("uid", text(user, "uid"));
            row.addProperty("fid", call.get("fid") == null ? "" : call.get("fid"));
            attachments.add(row);
            return map("aid", aid);
        }
    }

    /** content and tid, pid when it quotes a post, attachs as [{"id":aid,"desc":..}]. */
    static Object reply(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        JsonObject thread = thread(call, call.need("tid"));
        String content = call.need("content");
        String quote = call.get("pid");
        if (quote != null && !quote.isEmpty()) {
            for (JsonObject post : posts(call, text(thread, "tid"))) {
                if (text(post, "pid").equals(quote)) {
                    content = "<blockquote>" + text(post, "author") + ": " + text(post, "message") + "</blockquote>" + content;
                }
            }
        }
        addPost(call, thread, user, content + attachments(call, user));
        return map("extmsg", "");
    }

    /** A new thread in fid: subject, content, typeid, attachs. It heads that forum's list. */
    static Object publish(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        postContext(call);
        String subject = call.need("subject").trim();
        String content = call.need("content");
        List<JsonObject> threads = call.table("forum_threads");
        JsonObject thread = new JsonObject();
        synchronized (threads) {
            long tid = 1;
            for (JsonObject t : threads) {
                tid = Math.max(tid, Long.parseLong(text(t, "tid")) + 1);
            }
            thread.addProperty("tid", String.valueOf(tid));
            thread.addProperty("fid", call.need("fid"));
            thread.addProperty("typeid", call.get("typeid") == null ? "" : call.get("typeid"));
            thread.addProperty("subject", subject);
            thread.addProperty("author", text(user, "name"));
            thread.addProperty("authorid", text(user, "uid"));
            thread.addProperty("views", 0);
            thread.addProperty("digest", false);
            thread.addProperty("hasimage", call.get("attachs") != null);
            thread.addProperty("hasvideo", false);
            threads.add(thread);
        }
        addPost(call, thread, user, content + attachments(call, user));
        return map("extmsg", "", "tid", text(thread, "tid"));
    }

    private static void addPost(StubServer.Call call, JsonObject thread, JsonObject user, String message) {
        List<JsonObject> posts = call.table("forum_posts");
        long now = System.currentTimeMillis() / 1000;
        synchronized (posts) {
            long pid = 1;
            for (JsonObject p : posts) {
                pid = Math.max(pid, Long.parseLong(text(p, "pid")) + 1);
            }
            JsonObject post = new JsonObject();
            post.addProperty("pid", String.valueOf(pid));
            post.addProperty("tid", text(thread, "tid"));
            post.addProperty("author", text(user, "name"));
            post.addProperty("authorid", text(user, "uid"));
            post.addProperty("dateline", now);
            post.addProperty("message", message);
            posts.add(post);
        }
        if (!thread.has("dateline")) {
            thread.addProperty("dateline", now);
        }
        thread.addProperty("lastpost", now);
        thread.addProperty("lastposter", text(user, "name"));
    }

    /** The attachs parameter as images in the post; each id must be an upload of this user. */
    private static String attachments(StubServer.Call call, JsonObject user) throws StubServer.ApiError {
        String attachs = call.get("attachs");
        if (attachs == null || attachs.isEmpty()) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        for (JsonElement item : JsonParser.parseString(attachs).getAsJsonArray()) {
            String aid = item.getAsJsonObject().get("id").getAsString();
            boolean mine = call.table("forum_attachments").stream()
                    .anyMatch(a -> text(a, "aid").equals(aid) && text(a, "uid").equals(text(user, "uid")));
            if (!mine) {
                throw new StubServer.ApiError(813, "The attachment was not uploaded");
            }
            html.append("<img src=\"http://bbs.example/attachment/").append(aid).append(".jpg\" />");
        }
        return html.toString();
    }

    /* ---------- helpers ---------- */

    private static JsonObject optionalUser(StubServer.Call call) {
        try {
            return UserApi.requireUser(call);
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    private static JsonObject forum(StubServer.Call call, String fid) {
        for (JsonObject forum : call.table("forum_forums")) {
            if (text(forum, "fid").equals(fid)) {
                return forum;
            }
        }
        return null;
    }

    private static JsonObject thread(StubServer.Call call, String tid) throws StubServer.ApiError {
        for (JsonObject thread : call.table("forum_threads")) {
            if (text(thread, "tid").equals(tid)) {
                return thread;
            }
        }
        throw new StubServer.ApiError(404, "The thread does not exist");
    }

    /** A thread's posts, oldest first. */
    private static List<JsonObject> posts(StubServer.Call call, String tid) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : call.table("forum_posts")) {
            if (text(post, "tid").equals(tid)) {
                posts.add(post);
            }
        }
        posts.sort(Comparator.comparingLong((JsonObject p) -> Long.parseLong(text(p, "pid"))));
        return posts;
    }

    /** A forum as the lists show it; today_post counts today's posts in its threads. */
    private static Map<String, Object> forumView(StubServer.Call call, JsonObject forum, String timeline) {
        long dayStart = today().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int today = 0;
        for (JsonObject thread : call.table("forum_threads")) {
            if (text(thread, "fid").equals(text(forum, "fid"))) {
                for (JsonObject post : posts(call, text(thread, "tid"))) {
                    if (post.get("dateline").getAsLong() >= dayStart) {
                        today++;
                    }
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("fid", text(forum, "fid"));
        out.put("icon", text(forum, "icon"));
        out.put("timeline", timeline);
        out.put("title", text(forum, "title"));
        out.put("today_post", today);
        return out;
    }

    private static Map<String, Object> threadView(StubServer.Call call, JsonObject thread, JsonObject forum) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("tid", text(thread, "tid"));
        out.put("author", text(thread, "author"));
        out.put("subject", text(thread, "subject"));
        out.put("views", String.valueOf(thread.get("views").getAsInt()));
        out.put("replies", String.valueOf(Math.max(0, posts(call, text(thread, "tid")).size() - 1)));
        out.put("timeline", String.valueOf(thread.get("dateline").getAsLong()));
        out.put("lastpost", thread.get("lastpost").getAsLong());
        out.put("lastposter", text(thread, "lastposter"));
        out.put("hasimage", thread.get("hasimage").getAsBoolean());
        out.put("hasvideo", thread.get("hasvideo").getAsBoolean());
        String typeId = text(thread, "typeid");
        if (forum != null && forum.get("types").isJsonArray()) {
            for (JsonElement type : (JsonArray) forum.get("types")) {
                if (text(type.getAsJsonObject(), "id").equals(typeId)) {
                    out.put("category", type);
                }
            }
        }
        return out;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            out.put((String) pairs[i], pairs[i + 1]);
        }
        return out;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
