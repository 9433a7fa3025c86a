/*
 * Stand-in backend: the endpoints of the game screens (see StubServer). Tables: game_platforms,
 * game_types, game_versions and game_companies (id and title), game_hot_keywords, game_games (the
 * catalogue; platforms, versions, type, developer and publisher by id, and the game's pictures),
 * game_evaluates (evaluations, with their up and down counts), game_votes (who voted on which
 * evaluation) and game_news. Lists page by pageno (from 1) and count.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers named endpoint handlers on a StubServer, each reading request parameters through its
 * Call and answering from in-memory JSON tables, usually wrapped in a map under "data". List
 * endpoints filter the games by platform, type and version, sort them by release date or
 * popularity, map ids to titles, and return one page chosen by pageno and count. Evaluation
 * adding, editing and voting change the table rows in place, and adding and voting run inside
 * synchronized blocks. Failures are reported as ApiError codes. Every .png name found in the game
 * and news tables is served from the same picture file.
 */
class GameApi {
    static void register(StubServer server) {
        server.register("home_list", call -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("platform_list", call.table("game_platforms"));
            out.put("type_list", call.table("game_types"));
            return out;
        });
        server.register("searchtype_list", call -> {
            Map<String, Object> lists = new LinkedHashMap<>();
            lists.put("platform_list", call.table("game_platforms"));
            lists.put("type_list", call.table("game_types"));
            lists.put("version_list", call.table("game_versions"));
            return data(lists);
        });
        server.register("hot_keyword", call -> {
            List<String> words = new ArrayList<>();
            for (JsonObject row : call.table("game_hot_keywords")) {
                words.add(row.get("keyword").getAsString());
            }
            return data(words);
        });
        server.register("game_list", GameApi::gameList);
        server.register("search", GameApi::search);
        server.register("company_list", GameApi::companyList);
        server.register("game_detail", call -> data(detail(call, game(call, call.need("id")))));
        server.register("game_evaluate", GameApi::evaluates);
        server.register("evaluate_add", GameApi::evaluateAdd);
        server.register("evaluate_edit", GameApi::evaluateEdit);
        server.register("evaluate_point", GameApi::evaluatePoint);
        server.register("game_image", call -> data(game(call, call.need("id")).get("images")));
        server.register("game_news", GameApi::news);
        server.register("game_news_detail", GameApi::newsDetail);
        // The catalogue's pictures: every .png its rows name is served from one picture file.
        Matcher m = Pattern.compile("([\\w.-]+\\.png)").matcher(server.table("game_games").toString()
                + server.table("game_news"));
        while (m.find()) {
            server.register(m.group(1), GameApi::picture);
        }
    }

    static Object picture(StubServer.Call call) {
        return new StubServer.Raw("image/png", StubServer.file("game_picture.png"));
    }

    static Map<String, Object> data(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", data);
        return out;
    }

    /** One page of rows and the total, as GameListBean reads it. */
    static Map<String, Object> page(StubServer.Call call, List<?> rows) {
        int count = call.getInt("count", 10);
        Map<String, Object> out = data(StubServer.page(rows, (Math.max(1, call.getInt("pageno", 1)) - 1) * count, count));
        out.put("count", rows.size());
        return out;
    }

    static JsonObject game(StubServer.Call call, String id) throws StubServer.ApiError {
        for (JsonObject row : call.table("game_games")) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        throw new StubServer.ApiError(4004, "No such game");
    }

    static String title(StubServer.Call call, String table, JsonElement id) {
        for (JsonObject row : call.table(table)) {
            if (row.get("id").equals(id)) {
                return row.get("title").getAsString();
            }
        }
        return "";
    }

    static boolean has(JsonElement ids, String id) {
        for (JsonElement e : ids.getAsJsonArray()) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** A list row (GameBean): platforms joined, version names, release date and type name. */
    static Map<String, Object> row(StubServer.Call call, JsonObject game) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", game.get("id").getAsInt());
        out.put("title", game.get("title").getAsString());
        out.put("box", game.get("box").getAsString());
        out.put("platform", platforms(call, game));
        out.put("version", names(call, "game_versions", game.get("versionids")));
        out.put("time", game.get("releasesdate").getAsString());
        out.put("typename", title(call, "game_types", game.get("typeid")));
        return out;
    }

    static String platforms(StubServer.Call call, JsonObject game) {
        return String.join(" / ", names(call, "game_platforms", game.get("platformids")));
    }

    static List<String> names(StubServer.Call call, String table, JsonElement ids) {
        List<String> out = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            out.add(title(call, table, id));
        }
        return out;
    }

    /** Applies the filters the request carries (an id of 0 or none means all). */
    static List<JsonObject> filter(StubServer.Call call, List<JsonObject> games) {
        List<JsonObject> out = new ArrayList<>();
        String platform = call.get("platformid");
        String type = call.get("typeid");
        String version = call.get("versionid");
        for (JsonObject game : games) {
            if (set(platform) && !has(game.get("platformids"), platform)
                    || set(type) && !game.get("typeid").getAsString().equals(type)
                    || set(version) && !has(game.get("versionids"), version)) {
                continue;
            }
            out.add(game);
        }
        return out;
    }

    static boolean set(String id) {
        return id != null && !id.isEmpty() && !id.equals("0");
    }

    static List<Map<String, Object>> rows(StubServer.Call call, List<JsonObject> games) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject game : games) {
            out.add(row(call, game));
        }
        return out;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** hot: by popularity; new: released games, newest first; release: games still to come, soonest first. */
    static Object gameList(StubServer.Call call) throws StubServer.ApiError {
        String type = call.need("type");
        String today = today();
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject game : filter(call, call.table("game_games"))) {
            boolean released = game.get("releasesdate").getAsString().compareTo(today) <= 0;
            if (type.equals("hot") || type.equals("new") && released || type.equals("release") && !released) {
                games.add(game);
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(g -> g.get("releasesdate").getAsString());
        if (type.equals("hot")) {
            games.sort(Comparator.comparing((JsonObject g) -> g.get("hot").getAsInt()).reversed());
        } else if (type.equals("new")) {
            games.sort(byDate.reversed());
        } else if (type.equals("release")) {
            games.sort(byDate);
        } else {
            throw new StubServer.ApiError(1, "unknown list " + type);
        }
        return page(call, rows(call, games));
    }

    /** Keyword in any of the titles, the filters, the developer and the release dates; order 1 oldest first. */
    static Object search(StubServer.Call call) {
        String keyword = call.get("keyword") == null ? "" : call.get("keyword").toLowerCase();
        String developer = call.get("developid");
        String start = call.get("startdate");
        String end = call.get("enddate");
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject game : filter(call, call.table("game_games"))) {
            String titles = (game.get("title").getAsString() + "\n" + game.get("entitle").getAsString() + "\n"
                    + game.get("altitle").getAsString()).toLowerCase();
            String date = game.get("releasesdate").getAsString();
            if (!titles.contains(keyword) || set(developer) && !game.get("developid").getAsString().equals(developer)
                    || start != null && date.compareTo(start) < 0 || end != null && date.compareTo(end) > 0) {
                continue;
            }
            games.add(game);
        }
        Comparator<JsonObject> byDate = Comparator.comparing(g -> g.get("releasesdate").getAsString());
        games.sort("1".equals(call.get("order")) ? byDate : byDate.reversed());
        return page(call, rows(call, games));
    }

    static Object companyList(StubServer.Call call) throws StubServer.ApiError {
        String keyword = call.need("keyword").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : call.table("game_companies")) {
            if (row.get("title").getAsString().toLowerCase().contains(keyword)) {
                found.add(row);
            }
        }
        return page(call, found);
    }

    static List<JsonObject> evaluatesOf(StubServer.Call call, String gameId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : call.table("game_evaluates")) {
            if (row.get("gameid").getAsString().equals(gameId)) {
                out.add(row);
            }
        }
        return out;
    }

    static List<JsonObject> newsOf(StubServer.Call call, String gameId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : call.table("game_news")) {
            if (row.get("gameid").getAsString().equals(gameId)) {
                out.add(row);
            }
        }
        out.sort(Comparator.comparing((JsonObject n) -> n.get("createtime").getAsString()).reversed());
        return out;
    }

    /** The detail, with the user score and the counts taken from the evaluations, pictures and news. */
    static Map<String, Object> detail(StubServer.Call call, JsonObject game) {
        String id = game.get("id").getAsString();
        List<JsonObject> evaluates = evaluatesOf(call, id);
        int points = 0;
        for (JsonObject e : evaluates) {
            points += e.get("point").getAsInt();
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", game.get("id").getAsInt());
        for (String field : new String[]{"box", "title", "entitle", "altitle", "series"}) {
            out.put(field, game.get(field).getAsString());
        }
        out.put("platform", platforms(call, game));
        out.put("version", names(call, "game_versions", game.get("versionids")));
        out.put("typename", title(call, "game_types", game.get("typeid")));
        out.put("developname", title(call, "game_companies", game.get("developid")));
        out.put("officialscore", game.get("officialscore").getAsInt());
        out.put("userscore", evaluates.isEmpty() ? 0 : points / evaluates.size());
        out.put("releasesdate", game.get("releasesdate").getAsString());
        out.put("companyname", title(call, "game_companies", game.get("companyid")));
        out.put("evaluatecount", evaluates.size());
        out.put("imagecount", game.get("images").getAsJsonArray().size());
        out.put("newscount", newsOf(call, id).size());
        out.put("url", game.get("url").getAsString());
        out.put("share_content", game.get("share_content").getAsString());
        return out;
    }

    /** The asking user's own evaluation comes first (isown 1), then the others, newest first. */
    static Object evaluates(StubServer.Call call) throws StubServer.ApiError {
        String gameId = game(call, call.need("id")).get("id").getAsString();
        JsonObject user = NewsApi.user(call);
        String uid = user == null ? "" : UserApi.text(user, "uid");
        List<JsonObject> rows = evaluatesOf(call, gameId);
        rows.sort(Comparator.comparing((JsonObject e) -> !e.get("userid").getAsString().equals(uid))
                .thenComparing(Comparator.comparing((JsonObject e) -> e.get("evaluateid").getAsInt()).reversed()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject view = row.deepCopy();
            view.addProperty("isown", row.get("userid").getAsString().equals(uid) ? 1 : 0);
            out.add(view);
        }
        int count = call.getInt("count", 10);
        return data(StubServer.page(out, (Math.max(1, call.getInt("pageno", 1)) - 1) * count, count));
    }

    static void fill(StubServer.Call call, JsonObject evaluate) throws StubServer.ApiError {
        int point = call.getInt("point", -1);
        if (point < 0 || point > 30) {
            throw new StubServer.ApiError(4005, "The score runs from 0 to 30");
        }
        evaluate.addProperty("point", point);
        for (String field : new String[]{"strong", "weak", "summary"}) {
            evaluate.addProperty(field, call.need(field));
        }
        evaluate.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    static Object evaluateAdd(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        String gameId = game(call, call.need("id")).get("id").getAsString();
        List<JsonObject> table = call.table("game_evaluates");
        synchronized (table) {
            for (JsonObject row : evaluatesOf(call, gameId)) {
                if (row.get("userid").getAsString().equals(UserApi.text(user, "uid"))) {
                    throw new StubServer.ApiError(4006, "You have evaluated this game already");
                }
            }
            JsonObject evaluate = new JsonObject();
            int id = 1;
            for (JsonObject row : table) {
                id = Math.max(id, row.get("evaluateid").getAsInt() + 1);
            }
            evaluate.addProperty("evaluateid", id);
            evaluate.addProperty("gameid", Integer.parseInt(gameId));
            evaluate.addProperty("userid", Integer.parseInt(UserApi.text(user, "uid")));
            evaluate.addProperty("username", UserApi.text(user, "name"));
            evaluate.addProperty("avatar", UserApi.text(user, "avatar"));
            evaluate.addProperty("up", 0);
            evaluate.addProperty("down", 0);
            fill(call, evaluate);
            table.add(evaluate);
        }
        return null;
    }

    static Object evaluateEdit(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        for (JsonObject row : evaluatesOf(call, call.need("id"))) {
            if (row.get("evaluateid").getAsString().equals(call.need("evaluateid"))) {
                if (!row.get("userid").getAsString().equals(UserApi.text(user, "uid"))) {
                    throw new StubServer.ApiError(4007, "This is not your evaluation");
                }
                fill(call, row);
                return null;
            }
        }
        throw new StubServer.ApiError(4004, "No such evaluation");
    }

    /** mark 1 counts up, 0 counts down; each user votes once on an evaluation. */
    static Object evaluatePoint(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = UserApi.requireUser(call);
        String id = call.need("id");
        String field = "1".equals(call.need("mark")) ? "up" : "down";
        for (JsonObject row : call.table("game_evaluates")) {
            if (row.get("evaluateid").getAsString().equals(id)) {
                synchronized (row) {
                    for (JsonObject vote : call.table("game_votes")) {
                        if (vote.get("evaluateid").getAsString().equals(id)
                                && vote.get("userid").getAsString().equals(UserApi.text(user, "uid"))) {
                            throw new StubServer.ApiError(4008, "You have voted on this evaluation already");
                        }
                    }
                    JsonObject vote = new JsonObject();
                    vote.addProperty("evaluateid", id);
                    vote.addProperty("userid", UserApi.text(user, "uid"));
                    vote.addProperty("mark", field);
                    call.table("game_votes").add(vote);
                    row.addProperty(field, row.get(field).getAsInt() + 1);
                }
                return null;
            }
        }
        throw new StubServer.ApiError(4004, "No such evaluation");
    }

    static JsonObject newsView(JsonObject news) {
        JsonObject view = news.deepCopy();
        view.remove("gameid");
        return view;
    }

    static Object news(StubServer.Call call) throws StubServer.ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject news : newsOf(call, game(call, call.need("id")).get("id").getAsString())) {
            out.add(newsView(news));
        }
        int count = call.getInt("count", 10);
        return data(StubServer.page(out, (Math.max(1, call.getInt("pageno", 1)) - 1) * count, count));
    }

    /** The article, and the game's other news as related articles. */
    static Object newsDetail(StubServer.Call call) throws StubServer.ApiError {
        String newsId = call.need("newsid");
        JsonObject article = null;
        JsonArray related = new JsonArray();
        for (JsonObject news : newsOf(call, game(call, call.need("id")).get("id").getAsString())) {
            if (news.get("newsid").getAsString().equals(newsId)) {
                article = newsView(news);
            } else if (related.size() < 5) {
                related.add(newsView(news));
            }
        }
        if (article == null) {
            throw new StubServer.ApiError(4004, "No such article");
        }
        Map<String, Object> out = data(article);
        out.put("datalist", related);
        return out;
    }
}
