/* Stand-in backend: the upgrade check (version.json, from the store's upgrade row) and the APK file it names (see StubServer). */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class UpgradeApi {
    static void register(StubServer server) {
        server.register("version.json", call -> {
            JsonObject upgrade = call.table("upgrade").get(0).deepCopy();
            String url = upgrade.get("apkUrl").getAsString();
            upgrade.addProperty("md5", md5(StubServer.file(url.substring(url.lastIndexOf('/') + 1))));
            return new StubServer.Raw("application/json", upgrade.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.register("veltavo.apk", call -> new StubServer.Raw("application/vnd.android.package-archive", StubServer.file("veltavo.apk")));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
