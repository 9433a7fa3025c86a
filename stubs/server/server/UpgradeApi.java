/* Stand-in backend: the endpoints of the upgrade screens (see StubServer). */
package server;

import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonObject;

class UpgradeApi {
    static void register(StubServer server) {
        // version.json (customview Downloader.getUpgrade): the bare Upgrade bean, no envelope; the
        // last row of the "upgrade_versions" table is the newest release.
        server.register("version.json", call -> {
            List<JsonObject> rows = call.table("upgrade_versions");
            if (rows.isEmpty()) {
                throw new StubServer.ApiError(404, "no release");
            }
            JsonObject latest = rows.get(rows.size() - 1);
            return new StubServer.Raw("application/json; charset=utf-8",
                    latest.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
