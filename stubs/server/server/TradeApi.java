/*
 * Stand-in backend: the endpoints of the trade screens (see StubServer). Deals live in the table
 * "trade_deals" (the first post of a deal thread is the deal itself), replies in "trade_posts",
 * reports in "trade_reports" and the thread types in "trade_thread_types", seeded from
 * data/trade.json. Authors are rows of the shared "users" table.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class TradeApi {
    static final int PAGE_SIZE = 10;
    static final String FID = "50";

    static void register(StubServer server) {
        server.register("deal_list", call -> dealPage(call, deal -> true));
        server.register("deal_history", call -> {
            String uid = call.need("other_uid");
            return dealPage(call, deal -> uid.equals(text(deal, "authorid")));
        });
        server.register("search_tradethreads", TradeApi::search);
        server.register("trade_thread_detail", TradeApi::detail);
        server.claim("post_reply", call -> isDeal(call, call.get("tid")), TradeApi::reply);
        server.register("report", TradeApi::report);
        server.register("publish_trade_post", TradeApi::publish);
    }

    /** One page of deals, newest first, with the total and the thread types (deal_list, deal_history). */
    static Object dealPage(StubServer.Call call, Predicate<JsonObject> filter) {
        List<JsonObject> deals = deals(call, filter);
        int page = Math.max(1, call.getInt("pageIndex", 1));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("fid", Integer.parseInt(FID));
        result.put("forum_name", "Trade");
        result.put("sum", deals.size());
        result.put("current_page", page);
        result.put("total_page", pages(deals.size()));
        result.put("subject_list", rows(call, StubServer.page(deals, (page - 1) * PAGE_SIZE, PAGE_SIZE)));
        result.put("thread_types", call.table("trade_thread_types"));
        return result;
    }

    /** Deals whose subject holds the keyword, of one type ("0" is every type) and one kind (sortid). */
    static Object search(StubServer.Call call) {
        String keyword = call.get("keyword") == null ? "" : call.get("keyword").toLowerCase(Locale.ROOT);
        String type = call.get("typeid");
        String sort = call.get("sortid");
        List<JsonObject> deals = deals(call, deal -> text(deal, "subject").toLowerCase(Locale.ROOT).contains(keyword)
                && (type == null || type.isEmpty() || "0".equals(type) || type.equals(text(deal, "typeid")))
                && (sort == null || sort.isEmpty() || "null".equals(sort) || sort.equals(text(deal, "sortid"))));
        int page = Math.max(1, call.getInt("pageIndex", 1));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sum", deals.size());
        result.put("current_page", page);
        result.put("total_page", pages(deals.size()));
        result.put("thread_list", rows(call, StubServer.page(deals, (page - 1) * PAGE_SIZE, PAGE_SIZE)));
        return result;
    }

    /** A deal thread: its first post (the deal, on every page) and one page of replies. */
    static Object detail(StubServer.Call call) throws StubServer.ApiError {
        JsonObject deal = deal(call, call.need("tid"));
        deal.addProperty("views", deal.get("views").getAsInt() + 1);
        List<JsonObject> replies = replies(call, deal);
        for (int i = 0; i < replies.size(); i++) {
            replies.get(i).addProperty("lou", i + 2);
        }
        if ("1".equals(call.get("only_author"))) {
            replies.removeIf(post -> !text(post, "authorid").equals(text(deal, "authorid")));
        }
        if ("1".equals(call.get("order"))) {
            Collections.reverse(replies);
        }
        int page = Math.max(1, call.getInt("pageIndex", 1));
        List<Object> posts = new ArrayList<>();
        posts.add(firstPost(call, deal));
        for (JsonObject reply : StubServer.page(replies, (page - 1) * PAGE_SIZE, PAGE_SIZE)) {
            posts.add(post(call, reply, reply.get("lou").getAsInt()));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("tid", text(deal, "tid"));
        result.put("fid", FID);
        result.put("is_favorite", false);
        result.put("thread_name", text(deal, "subject"));
        result.put("thread_url", "http://bbs.example/viewthread?tid=" + text(deal, "tid"));
        result.put("maxpage", pages(replies.size()));
        result.put("currentpage", page);
        result.put("views", String.valueOf(deal.get("views").getAsInt()));
        result.put("replies", String.valueOf(replies(call, deal).size()));
        result.put("postlist", posts);
        return result;
    }

    /** Stores a reply to a deal (pid, when given, is the post it quotes). */
    static Object reply(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        JsonObject deal = deal(call, call.need("tid"));
        String content = call.need("content");
        JsonObject post = new JsonObject();
        synchronized (call.table("trade_posts")) {
            post.addProperty("pid", String.valueOf(9001 + call.table("trade_posts").size()));
            post.addProperty("tid", text(deal, "tid"));
            post.addProperty("authorid", text(user, "uid"));
            post.addProperty("content", content);
            post.addProperty("timeline", now());
            post.addProperty("quote", call.get("pid") == null ? "" : call.get("pid"));
            call.table("trade_posts").add(post);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("extmsg", "Reply posted");
        result.put("pid", text(post, "pid"));
        return result;
    }

    /** Records a report of a deal; each user reports a deal once. */
    static Object report(StubServer.Call call) throws StubServer.ApiError {
        JsonObject deal = deal(call, call.need("tid"));
        String type = call.need("report_type");
        if (!type.matches("[1-4]")) {
            throw new StubServer.ApiError(1, "Unknown report reason");
        }
        String uid = call.get("access_uid") == null ? "" : call.get("access_uid");
        synchronized (call.table("trade_reports")) {
            for (JsonObject row : call.table("trade_reports")) {
                if (text(row, "tid").equals(text(deal, "tid")) && !uid.isEmpty() && text(row, "uid").equals(uid)) {
                    throw new StubServer.ApiError(1, "You have reported this deal already");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("tid", text(deal, "tid"));
            row.addProperty("report_type", type);
            row.addProperty("uid", uid);
            call.table("trade_reports").add(row);
        }
        return new LinkedHashMap<String, Object>();
    }

    /** Stores a new deal from the publish form; it then heads the deal list. */
    static Object publish(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        String sort = call.need("sortid");
        String type = call.need("typeid");
        boolean known = false;
        for (JsonObject row : call.table("trade_thread_types")) {
            known |= text(row, "id").equals(type);
        }
        if (!known) {
            throw new StubServer.ApiError(1, "Choose a classification");
        }
        JsonObject deal = new JsonObject();
        deal.addProperty("authorid", text(user, "uid"));
        deal.addProperty("sortid", sort);
        deal.addProperty("typeid", type);
        deal.addProperty("subject", call.need("subject"));
        deal.addProperty("content", call.need("content"));
        deal.addProperty("timeline", now());
        deal.addProperty("views", 0);
        for (String field : new String[]{"itemname", "tradeprice", "tradenum", "quality", "bartername", "barterquality", "QQ", "WW", "attachs"}) {
            deal.addProperty(field, call.get(field) == null ? "" : call.get(field));
        }
        synchronized (call.table("trade_deals")) {
            deal.addProperty("tid", String.valueOf(5001 + call.table("trade_deals").size()));
            call.table("trade_deals").add(deal);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("extmsg", "Your deal is published");
        result.put("tid", text(deal, "tid"));
        return result;
    }

    static List<JsonObject> deals(StubServer.Call call, Predicate<JsonObject> filter) {
        List<JsonObject> deals = new ArrayList<>();
        synchronized (call.table("trade_deals")) {
            for (JsonObject deal : call.table("trade_deals")) {
                if (filter.test(deal)) {
                    deals.add(deal);
                }
            }
        }
        deals.sort(Comparator.comparingLong((JsonObject deal) -> deal.get("timeline").getAsLong()).reversed());
        return deals;
    }

    static JsonObject deal(StubServer.Call call, String tid) throws StubServer.ApiError {
        for (JsonObject deal : deals(call, deal -> tid.equals(text(deal, "tid")))) {
            return deal;
        }
        throw new StubServer.ApiError(1, "This deal does not exist");
    }

    static boolean isDeal(StubServer.Call call, String tid) {
        return tid != null && !deals(call, deal -> tid.equals(text(deal, "tid"))).isEmpty();
    }

    static List<JsonObject> replies(StubServer.Call call, JsonObject deal) {
        List<JsonObject> replies = new ArrayList<>();
        synchronized (call.table("trade_posts")) {
            for (JsonObject post : call.table("trade_posts")) {
                if (text(post, "tid").equals(text(deal, "tid"))) {
                    replies.add(post.deepCopy());
                }
            }
        }
        replies.sort(Comparator.comparingLong(post -> post.get("timeline").getAsLong()));
        return replies;
    }

    /** The list row of a deal, as the app's SearchThread reads it. */
    static List<Object> rows(StubServer.Call call, List<JsonObject> deals) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject deal : deals) {
            List<JsonObject> replies = replies(call, deal);
            JsonObject last = replies.isEmpty() ? deal : replies.get(replies.size() - 1);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("tid", text(deal, "tid"));
            row.put("author", text(user(call, text(deal, "authorid")), "name"));
            row.put("subject", text(deal, "subject"));
            row.put("views", text(deal, "views"));
            row.put("replies", String.valueOf(replies.size()));
            row.put("timeline", text(deal, "timeline"));
            row.put("lastpost", text(last, "timeline"));
            row.put("lastposter", text(user(call, text(last, "authorid")), "name"));
            row.put("hasimage", !text(deal, "attachs").isEmpty() && !"[]".equals(text(deal, "attachs")));
            row.put("type", text(deal, "typeid"));
            row.put("hasvideo", false);
            row.put("tonow", tonow(deal.get("timeline").getAsLong()));
            row.put("sortid", text(deal, "sortid"));
            rows.add(row);
        }
        return rows;
    }

    /** The deal as the thread's first post, with its trade fields and its photos as slides. */
    static Object firstPost(StubServer.Call call, JsonObject deal) {
        Map<String, Object> post = basePost(call, text(deal, "tid"), text(deal, "tid"), deal, 1);
        StringBuilder picture = new StringBuilder();
        String attachs = text(deal, "attachs");
        if (!attachs.isEmpty()) {
            for (JsonElement attach : JsonParser.parseString(attachs).getAsJsonArray()) {
                picture.append("<div class=\"swiper-slide\"><img src=\"http://bbs.example/attach/")
                        .append(attach.getAsJsonObject().get("id").getAsString()).append("\"></div>");
            }
        }
        post.put("picture", picture.toString());
        Map<String, Object> sortinfo = new LinkedHashMap<>();
        sortinfo.put("item_name", text(deal, "itemname"));
        sortinfo.put("trade_num", text(deal, "tradenum"));
        sortinfo.put("quality", text(deal, "quality"));
        sortinfo.put("trade_price", text(deal, "tradeprice"));
        sortinfo.put("QQ", text(deal, "QQ"));
        sortinfo.put("WW", text(deal, "WW"));
        post.put("sortinfo", sortinfo);
        return post;
    }

    /** A reply; one that quotes a post carries the quoted text in a blockquote. */
    static Object post(StubServer.Call call, JsonObject reply, int lou) {
        Map<String, Object> post = basePost(call, text(reply, "tid"), text(reply, "pid"), reply, lou);
        for (JsonObject quoted : call.table("trade_posts")) {
            if (!text(reply, "quote").isEmpty() && text(quoted, "pid").equals(text(reply, "quote"))) {
                post.put("content", "<blockquote>" + text(user(call, text(quoted, "authorid")), "name") + ": "
                        + text(quoted, "content") + "</blockquote>" + text(reply, "content"));
            }
        }
        return post;
    }

    static Map<String, Object> basePost(StubServer.Call call, String tid, String pid, JsonObject row, int lou) {
        JsonObject author = user(call, text(row, "authorid"));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", text(author, "uid"));
        user.put("name", text(author, "name"));
        user.put("avatar", text(author, "avatar"));
        user.put("group", text(author, "group"));
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("pid", pid);
        post.put("tid", tid);
        post.put("lou", lou);
        post.put("timeline", row.get("timeline").getAsLong());
        post.put("tonow", tonow(row.get("timeline").getAsLong()));
        post.put("content", text(row, "content"));
        post.put("source", "android");
        post.put("user", user);
        return post;
    }

    static JsonObject user(StubServer.Call call, String uid) {
        synchronized (call.table("users")) {
            for (JsonObject row : call.table("users")) {
                if (uid.equals(text(row, "uid"))) {
                    return row;
                }
            }
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("uid", uid);
        return unknown;
    }

    static int pages(int count) {
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** How long ago a time (in seconds) was, as the lists show it. */
    static String tonow(long time) {
        long minutes = Math.max(0, now() - time) / 60;
        if (minutes < 60) {
            return minutes + " min ago";
        }
        if (minutes < 60 * 24) {
            return minutes / 60 + " h ago";
        }
        return minutes / (60 * 24) + " days ago";
    }

    static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
