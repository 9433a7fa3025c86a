/*
 * One test: getUpgrade returns the parsed Upgrade straight to the caller, and the fake server's
 * request log shows what was sent.
 */
package veltavo.tortatix.com.customview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.tortatix.veltavo.BackendTest;

import org.junit.Test;

import veltavo.tortatix.com.customview.upgrade.Upgrade;

/** The upgrade check's fetch: GET version.json through HttpConnection, parsed into Upgrade. */
public class DownloaderTest extends BackendTest {

    @Test
    public void fetchesTheNewestReleaseFromVersionJson() {
        Upgrade upgrade = Downloader.getInstance(RuntimeEnvironment.getApplication())
                .getUpgrade("http://apkdownload.download.example/tmp/app_update/app/version.json");
        assertEquals(31, upgrade.getNewVersionCode());
        assertEquals(1, upgrade.getMinVersionCode());
        assertEquals("3.1", upgrade.getNewVersionName());
        // The last log entry is this fetch's request; it must name version.json and carry
        // version=30, the installed version code.
        String request = server.log.get(server.log.size() - 1);
        assertTrue(request, request.startsWith("version.json") && request.contains("version=30"));
    }
}
