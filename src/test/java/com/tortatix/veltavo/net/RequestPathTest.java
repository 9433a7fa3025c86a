/*
 * Checks NetRequestWarpper's request methods and its handleResult against the test server. Every
 * callback is recorded in told as one label, and every delivered result is recorded in data.
 * loggedIn sets the server's token for user 1001 to "good" and logs UserManager in with the given
 * token, so "stale" leads to a failure and "good" leads to data. One test checks which result
 * codes open LoginActivity. The other checks that a cache-first request misses, a net request
 * fills the cache, and a second cache-first request is then served from it.
 */
package com.tortatix.veltavo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.ui.NetRequestCallBack;
import com.tortatix.veltavo.ui.NetRequestWarpper;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules of NetRequestWarpper's path (through Downloader) that the screens rest on, against the stand-in. */
public class RequestPathTest extends BackendTest {
    /**
     * This activity is created anew before each test and serves as the Context for the singletons.
     */
    private Activity activity;
    /** What the NetRequestWarpper path told the callback, one line a call. */
    private final List<String> told = new ArrayList<>();
    /**
     * Results are kept in callback order; the cache-miss callback adds nothing here.
     */
    private final List<Object> data = new ArrayList<>();

    private final NetRequestCallBack callBack = new NetRequestCallBack() {
        @Override
        public void notifyFailed(Parsing parsing, String message, boolean isFirstPage, boolean isRefresh, int errorCode, Object tag) {
            // The error code and message are what the assertions compare, as in "failed 3 Please
            // log in again".
            told.add("failed " + errorCode + " " + message);
        }

        @Override
        public void notifyFirstPageCacheMissHit(Parsing parsing, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag) {
            told.add("cache miss");
        }

        @Override
        public void notifyFirstPageSuccess(Parsing parsing, Object result, String response, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag) {
            told.add("first page");
            data.add(result);
        }

        @Override
        public void notifyFirstPageSuccessAndShuldRequestNet(Parsing parsing, Object result, String response, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag) {
            told.add("first page from cache");
            data.add(result);
        }

        @Override
        public void notifySuccess(Parsing parsing, Object result, String response, boolean isFirstPage, boolean isRefresh, Object tag) {
            told.add("success");
            data.add(result);
        }
    };

    @Before
    public void setUp() {
        // Only create() runs; the tests need a Context, not a started screen.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /** The tester as UserManager keeps him after a login, with the token the server knows or another. */
    private void loggedIn(String token) {
        // The server row is edited in place, so the known token is "good" whatever an earlier test
        // left there.
        for (JsonObject row : server.table("users")) {
            if (row.get("uid").getAsString().equals("1001")) {
                row.addProperty("token", "good");
            }
        }
        User user = new User();
        user.setUid("1001");
        user.setToken(token);
        // The server always holds "good", so passing "stale" makes the stored token differ from
        // it.
        UserManager.getInstance(activity).login(user);
    }

    @Test
    public void codesThreeAndThreeThousandOpenTheLoginScreenExceptForTheProfile() {
        loggedIn("stale");
        HashMap<String, String> params = new HashMap<>();
        // The common parameters are merged into this map before the request is made.
        Downloader.getInstance(activity).addCommonParams(params);
        NetRequestWarpper.getInstance(activity).requestNoCache(Parsing.PROFILE, params,
                new TypeToken<ResultBean<User>>() {}, 1, callBack, "info", "info");
        // The answer arrives asynchronously, so the test waits until the callback has recorded
        // something.
        waitFor(() -> !told.isEmpty());
        assertEquals("[failed 3 Please log in again]", told.toString());
        // A code 3 on the PROFILE request reports the failure but starts no activity.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Each code is passed straight to handleResult with SETTING_STAT, with no network
        // involved. Every one of them must open LoginActivity and also reach notifyFailed; code
        // 3000, for example, adds "failed 3000 log in".
        for (int code : new int[]{3, 3000, 3005}) {
            ResultBean<Object> bean = new ResultBean<>();
            bean.setCode(code);
            bean.setMessage("log in");
            NetRequestWarpper.getInstance(activity).handleResult(Parsing.SETTING_STAT, bean, "0", false, false,
                    false, false, callBack, null);
            // getNextStartedActivity takes the intent off the queue, so each pass only sees the
            // activity its own code started.
            Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }
        // told builds up across both parts, so the profile failure stays first.
        assertEquals("[failed 3 Please log in again, failed 3 log in, failed 3000 log in, failed 3005 log in]", told.toString());
    }

    @Test
    public void aCacheFirstPageMissesThenTheNetFillsTheCache() {
        loggedIn("good");
        HashMap<String, String> params = new HashMap<>();
        // The changing check value makes these parameters differ from any earlier request's.
        params.put("check", String.valueOf(System.nanoTime()));
        Downloader.getInstance(activity).addCommonParams(params);
        TypeToken<ResultBean<User>> type = new TypeToken<ResultBean<User>>() {};

        NetRequestWarpper.getInstance(activity).requestCacheFirstPage(Parsing.PROFILE, params, type, 1, callBack, null, null);
        // The first cache-first call only reports the miss, so told holds one line.
        waitFor(() -> told.size() == 1);
        // The net request delivers the first page and stores it.
        NetRequestWarpper.getInstance(activity).requestNetFirstPage(Parsing.PROFILE, params, type, 1, callBack, null, null);
        waitFor(() -> told.size() == 2);
        // The same parameters now hit the cache, and the callback used is
        // notifyFirstPageSuccessAndShuldRequestNet.
        NetRequestWarpper.getInstance(activity).requestCacheFirstPage(Parsing.PROFILE, params, type, 1, callBack, null, null);
        waitFor(() -> told.size() == 3);
        assertEquals("[cache miss, first page, first page from cache]", told.toString());
        // data.get(1) is the copy read from the cache, because the miss added nothing to data. Its
        // name shows that the cached user is the one the server returned.
        assertEquals("tester", ((User) data.get(1)).getName());
    }
}
