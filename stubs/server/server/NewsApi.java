/*
 * Stand-in backend: the endpoints of the news screens (see StubServer). Tables: news_news (the
 * articles, each with its pages), news_tags, news_user_tags (a user's subscribed tag ids, in
 * order), news_favs, news_comments (with their replies) and news_videos (video pages the transfer
 * can play).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NewsApi {
    static final int PAGE = 10;

    static void register(StubServer server) {
        server.register("news_toppic", NewsApi::toppic);
        server.register("news_detail", NewsApi::detail);
        server.register("fav_news_collect", NewsApi::favCollect);
        server.register("fav_news_cancel", NewsApi::favCancel);
        server.register("fav_news_list", NewsApi::favList);
        server.register("get_comments", NewsApi::comments);
        server.register("post", NewsApi::post);
        server.register("reply", NewsApi::reply);
        server.register("news_all_tags", call -> tags(call.table("news_tags")));
        server.register("news_my_tags", NewsApi::myTags);
        server.register("news_save_tags", NewsApi::saveTags);
        server.register("news_list", NewsApi::newsList);
        server.register("index.php", NewsApi::videoTransfer);
        // The articles' pictures: every .png their rows name is served from one picture file.
        Matcher m = Pattern.compile("([\\w.-]+\\.png)").matcher(server.table("news_news").toString());
        while (m.find()) {
            server.register(m.group(1), NewsApi::picture);
        }
    }

    static Object picture(StubServer.Call call) {
        return new StubServer.Raw("image/png", StubServer.file("news_picture.png"));
    }

    /** The user the request's token names, or null when it names none. */
    static JsonObject user(StubServer.Call call) {
        try {
            return UserApi.requireUser(call);
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    static JsonObject needUser(StubServer.Call call) throws StubServer.ApiError {
        return UserApi.requireUser(call);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String uid(JsonObject user) {
        return str(user, "uid");
    }

    static String name(JsonObject user) {
        return str(user, "name");
    }

    /** Articles newest first. */
    static List<JsonObject> news(StubServer.Call call) {
        List<JsonObject> rows = new ArrayList<>(call.table("news_news"));
        rows.sort(Comparator.comparingLong((JsonObject n) -> n.get("time").getAsLong()).reversed());
        return rows;
    }

    static JsonObject article(StubServer.Call call, String newsId) throws StubServer.ApiError {
        for (JsonObject n : call.table("news_news")) {
            if (str(n, "news_id").equals(newsId)) {
                return n;
            }
        }
        throw new StubServer.ApiError(404, "The article does not exist");
    }

    static List<JsonObject> commentsOf(StubServer.Call call, String url) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : call.table("news_comments")) {
            if (str(c, "url").equals(url)) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject c) -> c.get("comment_id").getAsInt()).reversed());
        return rows;
    }

    /** A row of a news list (NewsBean). */
    static JsonObject bean(StubServer.Call call, JsonObject n) {
        JsonObject b = new JsonObject();
        for (String key : new String[]{"news_id", "tagid", "title", "news_icon", "news_big_icon", "time", "has_image", "has_vedio"}) {
            b.add(key, n.get(key));
        }
        b.addProperty("timeline", str(n, "time"));
        b.addProperty("commentcount", commentsOf(call, str(n, "url")).size());
        return b;
    }

    static JsonArray beans(StubServer.Call call, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject n : rows) {
            a.add(bean(call, n));
        }
        return a;
    }

    /** The first page: focus, recommended and latest news; with a time cursor, the news before it. */
    static Object toppic(StubServer.Call call) {
        String time = call.get("time");
        List<JsonObject> focus = new ArrayList<>(), recommend = new ArrayList<>(), latest = new ArrayList<>();
        for (JsonObject n : news(call)) {
            if (time != null && !time.isEmpty()) {
                if (n.get("time").getAsLong() < Long.parseLong(time)) {
                    latest.add(n);
                }
            } else if (n.has("focus") && n.get("focus").getAsBoolean()) {
                focus.add(n);
            } else if (n.has("recommend") && n.get("recommend").getAsBoolean()) {
                recommend.add(n);
            } else {
                latest.add(n);
            }
        }
        JsonObject r = new JsonObject();
        r.add("focus_list", beans(call, focus));
        r.add("recommend_list", beans(call, recommend));
        r.add("news_list", beans(call, StubServer.page(latest, 0, PAGE)));
        return r;
    }

    /** One page (pageIndex, from 1) of an article. */
    static Object detail(StubServer.Call call) throws StubServer.ApiError {
        JsonObject n = article(call, call.need("news_id"));
        JsonArray pages = n.getAsJsonArray("pages");
        int page = call.getInt("pageIndex", 1);
        if (page < 1 || page > pages.size()) {
            throw new StubServer.ApiError(404, "The article has no page " + page);
        }
        JsonObject user = user(call);
        JsonObject r = new JsonObject();
        r.add("title", n.get("title"));
        r.add("source", n.get("source"));
        r.add("create_time", n.get("time"));
        r.add("url", n.get("url"));
        r.add("news_icon", n.get("news_icon"));
        r.addProperty("is_fav", user != null && fav(call, uid(user), str(n, "news_id")) != null);
        r.addProperty("commentcount", commentsOf(call, str(n, "url")).size());
        r.add("content", pages.get(page - 1).getAsJsonObject().get("content"));
        JsonArray titles = new JsonArray();
        for (JsonElement p : pages) {
            titles.add(p.getAsJsonObject().get("sub_title"));
        }
        r.add("sub_titles", titles);
        return r;
    }

    static JsonObject fav(StubServer.Call call, String uid, String newsId) {
        for (JsonObject f : call.table("news_favs")) {
            if (str(f, "uid").equals(uid) && str(f, "news_id").equals(newsId)) {
                return f;
            }
        }
        return null;
    }

    /** The ids of the request: news_id, or the comma-separated news_ids. */
    static List<String> ids(StubServer.Call call) throws StubServer.ApiError {
        String ids = call.get("news_id");
        if (ids == null || ids.isEmpty()) {
            ids = call.need("news_ids");
        }
        return Arrays.asList(ids.split(","));
    }

    static Object favCollect(StubServer.Call call) throws StubServer.ApiError {
        String uid = uid(needUser(call));
        for (String id : ids(call)) {
            article(call, id);
            if (fav(call, uid, id) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", uid);
                f.addProperty("news_id", id);
                f.addProperty("timeline", System.currentTimeMillis());
                call.table("news_favs").add(f);
            }
        }
        return new JsonObject();
    }

    static Object favCancel(StubServer.Call call) throws StubServer.ApiError {
        String uid = uid(needUser(call));
        for (String id : ids(call)) {
            call.table("news_favs").remove(fav(call, uid, id));
        }
        return new JsonObject();
    }

    /** The user's favourites, newest first; a timeline cursor gives the ones saved before it. */
    static Object favList(StubServer.Call call) throws StubServer.ApiError {
        String uid = uid(needUser(call));
        long before = 0;
        try {
            before = Long.parseLong(call.get("timeline"));
        } catch (RuntimeException ignored) {
        }
        List<JsonObject> favs = new ArrayList<>();
        for (JsonObject f : call.table("news_favs")) {
            if (str(f, "uid").equals(uid) && (before <= 0 || f.get("timeline").getAsLong() < before)) {
                favs.add(f);
            }
        }
        favs.sort(Comparator.comparingLong((JsonObject f) -> f.get("timeline").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject f : StubServer.page(favs, 0, call.getInt("count", PAGE))) {
            JsonObject b = bean(call, article(call, str(f, "news_id")));
            b.addProperty("timeline", str(f, "timeline"));
            list.add(b);
        }
        JsonObject r = new JsonObject();
        r.add("news_list", list);
        return r;
    }

    /** A page of an article's comments, newest first, from the offset the last page gave. */
    static Object comments(StubServer.Call call) throws StubServer.ApiError {
        List<JsonObject> all = commentsOf(call, call.need("url"));
        int offset = call.getInt("offset", 0);
        List<JsonObject> page = StubServer.page(all, offset, PAGE);
        JsonObject r = new JsonObject();
        r.addProperty("total_count", all.size());
        r.addProperty("total", all.size());
        r.addProperty("total_page", (all.size() + PAGE - 1) / PAGE);
        r.addProperty("cur_page", offset / PAGE + 1);
        r.addProperty("offset", offset + page.size());
        JsonArray list = new JsonArray();
        page.forEach(list::add);
        r.add("comments", list);
        return r;
    }

    static JsonObject written(StubServer.Call call, JsonObject user) throws StubServer.ApiError {
        String content = call.need("content").trim();
        if (content.isEmpty()) {
            throw new StubServer.ApiError(1, "The comment is empty");
        }
        JsonObject c = new JsonObject();
        c.addProperty("user_id", Integer.parseInt(uid(user)));
        c.addProperty("nickname", name(user));
        c.addProperty("avatar", str(user, "avatar"));
        c.addProperty("content", content);
        c.addProperty("supports", 0);
        c.addProperty("timeline", System.currentTimeMillis() / 1000);
        c.addProperty("district", "");
        c.addProperty("supported", false);
        return c;
    }

    static synchronized Object post(StubServer.Call call) throws StubServer.ApiError {
        JsonObject c = written(call, needUser(call));
        int id = 1;
        for (JsonObject o : call.table("news_comments")) {
            id = Math.max(id, o.get("comment_id").getAsInt() + 1);
        }
        c.addProperty("comment_id", id);
        c.addProperty("url", call.need("url"));
        c.addProperty("title", call.get("title"));
        c.addProperty("reply_count", 0);
        c.add("reply_list", new JsonArray());
        c.addProperty("reply_offset", 0);
        call.table("news_comments").add(c);
        return c;
    }

    static synchronized Object reply(StubServer.Call call) throws StubServer.ApiError {
        JsonObject r = written(call, needUser(call));
        String commentId = call.need("comment_id");
        for (JsonObject c : commentsOf(call, call.need("url"))) {
            if (str(c, "comment_id").equals(commentId)) {
                JsonArray replies = c.getAsJsonArray("reply_list");
                r.addProperty("reply_id", replies.size() + 1);
                r.addProperty("comment_id", Integer.parseInt(commentId));
                r.addProperty("reply_to", call.getInt("reply_to", 0));
                replies.add(r);
                c.addProperty("reply_count", replies.size());
                return r;
            }
        }
        throw new StubServer.ApiError(3045, "The comment was deleted");
    }

    static JsonObject tags(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        JsonObject r = new JsonObject();
        r.add("tags", a);
        return r;
    }

    /** The user's subscribed tags in their order; none until the user saves some. */
    static Object myTags(StubServer.Call call) throws StubServer.ApiError {
        String uid = uid(needUser(call));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : call.table("news_user_tags")) {
            if (str(t, "uid").equals(uid)) {
                for (String id : str(t, "tags").split(",")) {
                    for (JsonObject tag : call.table("news_tags")) {
                        if (str(tag, "tagid").equals(id)) {
                            mine.add(tag);
                        }
                    }
                }
            }
        }
        return tags(mine);
    }

    static synchronized Object saveTags(StubServer.Call call) throws StubServer.ApiError {
        String uid = uid(needUser(call));
        String tags = call.need("tags");
        call.table("news_user_tags").removeIf(t -> str(t, "uid").equals(uid));
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("tags", tags);
        call.table("news_user_tags").add(row);
        return myTags(call);
    }

    /** A tag's news of one type (0 news, 1 guides, 2 reviews), after the news_id cursor. */
    static Object newsList(StubServer.Call call) throws StubServer.ApiError {
        String tag = call.need("tagid");
        String type = call.get("type");
        String after = call.get("news_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : news(call)) {
            if (str(n, "tagid").equals(tag) && (type == null || str(n, "type").equals(type))) {
                rows.add(n);
            }
        }
        int from = 0;
        for (int i = 0; after != null && i < rows.size(); i++) {
            if (str(rows.get(i), "news_id").equals(after)) {
                from = i + 1;
            }
        }
        JsonObject r = new JsonObject();
        r.add("news_list", beans(call, StubServer.page(rows, from, call.getInt("count", 15))));
        return r;
    }

    /** A known video page gives its playable source; any other url is handed back to be opened as it is. */
    static Object videoTransfer(StubServer.Call call) throws StubServer.ApiError {
        String url = call.need("url");
        JsonObject r = new JsonObject();
        for (JsonObject v : call.table("news_videos")) {
            if (str(v, "page_url").equals(url)) {
                for (Map.Entry<String, JsonElement> e : v.entrySet()) {
                    r.add(e.getKey(), e.getValue());
                }
                r.addProperty("parsed", 1);
                return r;
            }
        }
        r.addProperty("parsed", 0);
        r.addProperty("html", url);
        r.addProperty("url", url);
        r.addProperty("videoType", "");
        return r;
    }
}
