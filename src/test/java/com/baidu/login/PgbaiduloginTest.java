/*
 * Robolectric tests for the Pgbaidulogin Cordova plugin, run against FrontiaStub instead of a live
 * service. Each test calls execute with an action name and a callback that records every
 * PluginResult into results. Sign-in answers arrive asynchronously, so tests poll
 * FrontiaStub.await until a result or toast shows up. The tests check the returned user profile
 * JSON, Frontia's current account, the toast and error on a refused sign-in, and that logout drops
 * every authorization.
 */
package com.baidu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaStub;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorizationListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PgbaiduloginTest {

    private Pgbaidulogin plugin;
    private final List<PluginResult> results = new ArrayList<PluginResult>();
    /**
     * Overrides sendPluginResult so nothing reaches a webview; results keeps results in arrival
     * order, and tests read index 0.
     */
    private final CallbackContext callback = new CallbackContext("Pgbaidulogin0", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    };

    @Before
    public void setUp() throws Exception {
        FrontiaStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new Pgbaidulogin();
        // Only the CordovaInterface wrapping a real Robolectric activity is supplied; the other
        // two arguments are null.
        plugin.privateInitialize("Pgbaidulogin", new CordovaInterfaceImpl(activity), null, null);
        // Logging out first keeps an account from an earlier test from carrying over, and clearing
        // drops its "ok" result so index 0 belongs to the test.
        plugin.execute("logout", new JSONArray(), callback);
        results.clear();
    }

    /**
     * Asserts the action is accepted, waits for the first result, requires status OK and parses
     * its message as JSON; callers must clear results between sign-ins because this always reads
     * index 0.
     */
    private JSONObject signIn(String action) throws Exception {
        assertTrue(plugin.execute(action, new JSONArray(), callback));
        FrontiaStub.await(() -> !results.isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        return new JSONObject(results.get(0).getStrMessage());
    }

    @Test
    public void signsInWithTheMediaTypesAccount() throws Exception {
        // Compared as a string, so key order matters, and JSONObject escapes the slashes in
        // tinyurl.
        assertEquals("{\"username\":\"bai_lin\",\"tinyurl\":\"http:\\/\\/localhost\\/head\\/u1001.png\",\"sex\":\"MAN\","
                + "\"city\":\"北京\",\"province\":\"北京\",\"media_type\":\"BAIDU\",\"social_uid\":\"u1001\"}",
                signIn("baidu").toString());
        assertEquals("u1001", Frontia.getCurrentAccount().getId());
        // Clearing here makes the qq sign-in's result land at index 0 instead of the baidu one.
        results.clear();

        JSONObject qq = signIn("qq");
        assertEquals("qq_mei WOMAN 深圳 QZONE u1002", qq.getString("username") + " " + qq.getString("sex") + " "
                + qq.getString("city") + " " + qq.getString("media_type") + " " + qq.getString("social_uid"));
        assertEquals("u1002", Frontia.getCurrentAccount().getId());
    }

    @Test
    public void refusedSignInShowsToastAndAnswersError() throws Exception {
        assertTrue(plugin.execute("kaixin", new JSONArray(), callback));
        // Waits on the toast rather than on results; the toast shows a prefix followed by the same
        // message sent to the callback.
        FrontiaStub.await(() -> null != ShadowToast.getTextOfLatestToast());
        assertEquals("登陆请求出错：no account for media type: KAIXIN", ShadowToast.getTextOfLatestToast());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("no account for media type: KAIXIN", results.get(0).getStrMessage());
        assertNull(Frontia.getCurrentAccount());
    }

    @Test
    public void logoutClearsEveryAuthorization() throws Exception {
        signIn("sina");
        results.clear();
        assertTrue(plugin.execute("logout", new JSONArray(), callback));
        assertEquals("ok", results.get(0).getStrMessage());
        assertNull(Frontia.getCurrentAccount());

        final List<String> failures = new ArrayList<String>();
        // No await follows, so this relies on the listener being called before getUserInfo
        // returns, with onFailure because logout removed the SINAWEIBO authorization.
        Frontia.getAuthorization().getUserInfo("SINAWEIBO", new FrontiaAuthorizationListener.UserInfoListener() {
            @Override
            public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                failures.add(errMsg);
            }
        });
        assertEquals(1, failures.size());
    }

    @Test
    public void unknownActionIsAnError() {
        // An unknown action makes execute return false and still sends an ERROR result.
        assertFalse(plugin.execute("nope", new JSONArray(), callback));
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("Invalid Action", results.get(0).getStrMessage());
    }
}
