/*
 * Drives the game activity through the calls Unity makes and checks what comes back: the callbacks
 * the game receives (`d.last`), the log lines under each SDK's tag, toasts, and values saved
 * through `StoreUtils`. Each test gets a freshly started `UnityDriver`, which `tearDown` closes.
 * Ad revenue is the one path that needs extra wiring. Once per JVM, `setUp` installs a recording
 * proxy as Adjust's activity handler, and it must do so before the first game start. Every
 * `trackAdRevenue` call then adds its argument to the shared `adRevenues` list, which
 * `adRevenueGoesToAdjustInUnits` clears before it reads.
 */
package com.ug.sdk;

import static com.ug.sdk.UnityDriver.ROLE;
import static com.ug.sdk.UnityDriver.field;
import static com.ug.sdk.UnityDriver.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.Settings;

import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.adjust.AdjustSDK;
import com.ug.sdk.service.attribution.adjust.OceanSDK;
import com.ug.sdk.service.attribution.adjust.ReyunSDK;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Unity's other calls on the game activity: session errors, support, push token, queries, analytics, ad revenue. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /** Ad revenues that reach Adjust: its activity handler, swapped through Adjust's own factory hook. */
    private static final List<Object> adRevenues = Collections.synchronizedList(new ArrayList<>());
    /**
     * Static, so the proxy is built and registered only once per JVM; null means it has not been
     * installed yet.
     */
    private static IActivityHandler adjust;
    /**
     * A new driver per test, with a game already started; `tearDown` closes it.
     */
    private UnityDriver d;

    @Before
    public void setUp() throws Exception {
        if (adjust == null) {   // before the first Adjust.onCreate of this JVM
            // A dynamic proxy implements every `IActivityHandler` method with the one handler
            // below, so no real Adjust handler is needed.
            adjust = (IActivityHandler) Proxy.newProxyInstance(IActivityHandler.class.getClassLoader(),
                    new Class<?>[] {IActivityHandler.class}, (proxy, m, args) -> {
                        // Only `trackAdRevenue` is recorded; `args[0]` is the `AdjustAdRevenue`
                        // that the ad-revenue test later casts back.
                        if (m.getName().equals("trackAdRevenue")) {
                            adRevenues.add(args[0]);
                        }
                        // A proxy that returns null for a primitive return type throws
                        // `NullPointerException`, so boolean methods answer false and int methods
                        // answer 0; methods returning objects or nothing get null.
                        Class<?> r = m.getReturnType();
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
                    });
            // This has to run before `startGame` on the next line, because the handler is read
            // when Adjust is created.
            AdjustFactory.setActivityHandler(adjust);
        }
        d = new UnityDriver().startGame();
    }

    @After
    public void tearDown() {
        d.close();
    }

    @Test
    public void sessionErrorClearsTokensClosesDialogsAndNotifiesGame() throws Exception {
        String uid = d.visitorLogin().getString("uid");
        assertTrue(StoreUtils.contains(d.game, "access_token"));
        // Expiring the access token on the server makes the next authenticated request fail.
        d.server.expireAccessToken(uid);
        d.run("account");
        // Keeps the open account dialog so the test can check later that it was removed, not just
        // hidden.
        BaseDialogFragment account = SDKManager.dialogFragmentStack.peek();
        // Nothing is notified yet: opening the dialog alone does not reach the server with the
        // expired token.
        assertNull(d.last("OnSDKNotify"));

        // The `ROLE` arguments are role type 1, role id "r1" and level "1", which triggers the
        // role upload.
        d.run(String.format(ROLE, 1, "r1", "1"));   // /role/upload answers 803
        JSONObject notify = d.last("OnSDKNotify");
        // One refused request is enough: the game gets code 10001, both stored tokens are deleted,
        // both dialog stacks are emptied, and the account fragment is detached.
        assertEquals(10001, notify.getInt("code"));
        assertEquals("登录已失效，请重新登录", notify.getJSONObject("what").getString("msg"));
        assertFalse(StoreUtils.contains(d.game, "access_token"));
        assertFalse(StoreUtils.contains(d.game, "refresh_token"));
        assertTrue(SDKManager.dialogFragmentStack.isEmpty());
        assertTrue(SDKManager.dialogStack.isEmpty());
        assertFalse(account.isAdded());
    }

    @Test
    public void supportScreenOpensForThePlayer() throws Exception {
        // Unity calls the bridge's private aiHelpEnter by name
        d.run("aiHelpEnter {\"userID\":\"u1\",\"userName\":\"Hero\",\"userTag\":\"vip\",\"serverID\":\"s1\"}");
        // The JSON keys userID, userName, serverID and userTag arrive in the log as userId,
        // userName, serverId and userTags.
        assertTrue(logged("AIHelp", "show entrance E001 for userId=u1 userName=Hero serverId=s1 userTags=vip"));
    }

    @Test
    public void firebaseTokenReachesServer() throws Exception {
        // A login comes first so the server has a user record to store the token on.
        String uid = d.visitorLogin().getString("uid");
        SDKManager.getInstance().sendFirebaseToken(d.game, "fcm-token-1");
        // The token is sent in the background; waiting for the success log means the server's
        // `users` map has been updated before it is read.
        d.until(() -> logged("UGSDK", "send firebase token success"));
        // The server's `users` map is private to the test server, so it is read by reflection
        // through `field`, keyed by uid.
        Object user = ((Map<?, ?>) field(d.server, "users")).get(uid);
        assertEquals("fcm-token-1", field(user, "cloudToken"));
    }

    @Test
    public void queriesAnswerUnity() throws Exception {
        // Every query answers Unity with a string, including "true" and "false".
        assertEquals("1", d.run("getChannelId"));
        assertEquals("true", d.run("apiAvailable login"));
        assertEquals("false", d.run("apiAvailable findPlugin"));     // private
        assertEquals("true", d.run("pluginAvailable WeChatLogin"));  // registered at init
        assertEquals("false", d.run("pluginAvailable GoogleLogin"));
    }

    @Test
    public void deviceIdIsAndroidIdElseAStoredUuid() throws Exception {
        // With `ANDROID_ID` set, the id comes back unchanged.
        Settings.Secure.putString(d.game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", d.run("getDeviceidID"));
        Settings.Secure.putString(d.game.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // With no `ANDROID_ID`, the id has 36 characters (32 hex digits and 4 hyphens), stays the
        // same on the next call, and is kept under `ug.device.id`.
        String id = (String) d.run("getDeviceidID");
        assertEquals(36, id.length());
        assertEquals(id, d.run("getDeviceidID"));
        assertEquals(id, StoreUtils.getString(d.game, "ug.device.id"));
    }

    @Test
    public void channelExtendCallsPluginMethod() throws Exception {
        // The arguments are the plugin name, then the method to call on it; the toast proves the
        // WeChat plugin's login ran.
        d.run("channelExtend WeChatLogin login");   // WeChat is not installed
        assertEquals("wechat auth request failed", ShadowToast.getTextOfLatestToast());

        // An unregistered plugin and a method the plugin lacks both end in a log line only, with
        // no exception reaching the test.
        d.run("channelExtend GoogleLogin login");
        assertTrue(logged("UGSDK", "channelExtend failed. plugin not registered: GoogleLogin"));
        d.run("channelExtend WeChatLogin share");
        assertTrue(logged("UGSDK", "channelExtend failed. WeChatLogin.share"));
    }

    @Test
    public void analyticsEventsReachAttribution() throws Exception {
        // The last argument is an empty quoted string; JSON values are passed on as text, so 3
        // becomes "3".
        d.run("analyEvent level_up {\"level\":3} \"\"");
        assertTrue(logged("SolarEngine", "event custom level_up preset=null properties={\"level\":\"3\"}"));

        d.run("analyEventOcean tutorial_done {\"step\":2} \"\"");    // Ocean only, not SolarEngine
        assertTrue(logged("AppLog", "event tutorial_done") && logged("AppLog", "{\"step\":\"2\"}"));
        assertFalse(logged("SolarEngine", "tutorial_done"));

        Bundle number = new Bundle();                                  // a value that is no text
        number.putInt("level", 4);
        // Bundles passed straight to the attribution singletons keep their int type, so the logged
        // properties show 4 without quotes.
        ReyunSDK.getInstance().trackEvent("level_up", number, "");
        OceanSDK.getInstance().trackEvent("level_up", number, "");
        AdjustSDK.getInstance().trackEvent("level_up", number, "");
        assertTrue(logged("SolarEngine", "event custom level_up preset=null properties={\"level\":4}"));
        assertTrue(logged("AppLog", "event level_up") && logged("AppLog", "{\"level\":4}"));
        assertTrue(logged("Adjust", "Adjust event name: level_up"));
    }

    /** analyEvent's routes by name (purchase, registration, the rest custom) and properties that are no JSON. */
    @Test
    public void analyticsRoutingAndBadProperties() throws Exception {
        // Revenue "6" becomes payAmount 6.0 for SolarEngine and currency_amount 6 for AppLog.
        d.run("analyEvent purchase {\"product_name\":\"gem60\",\"orderid\":\"o1\",\"revenue\":\"6\"} \"\"");
        assertTrue(logged("SolarEngine", "event purchase orderId=o1 productName=gem60 payAmount=6.0 currencyType=CNY payStatus=1"));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("event purchase")
                && l.msg.contains("\"content_name\":\"gem60\"") && l.msg.contains("\"currency_amount\":6")));
        // a decimal revenue counts in whole units, a missing one as 0: both purchases are still tracked
        d.run("analyEvent purchase {\"product_name\":\"gem60\",\"orderid\":\"o2\",\"revenue\":\"6.99\"} \"\"");
        d.run("analyEvent purchase {\"product_name\":\"gem60\",\"orderid\":\"o3\"} \"\"");
        // Order o2 ("6.99") logs 6 and order o3 (no revenue) logs 0, each in a full purchase
        // record.
        assertTrue(logged("AppLog", "\"content_id\":\"o2\",\"content_num\":1,\"payment_channel\":\"Android\",\"currency\":\"¥\",\"is_success\":true,\"currency_amount\":6}"));
        assertTrue(logged("AppLog", "\"content_id\":\"o3\",\"content_num\":1,\"payment_channel\":\"Android\",\"currency\":\"¥\",\"is_success\":true,\"currency_amount\":0}"));
        // The name complete_registration is sent to SolarEngine as a register event, not a custom
        // one.
        d.run("analyEvent complete_registration {} \"\"");
        assertTrue(logged("SolarEngine", "event register regType=lmdPassAndroid"));
        d.run("analyEvent level_up not-json \"\"");     // still tracked, without properties
        assertTrue(logged("SolarEngine", "event custom level_up preset=null properties={}"));
    }

    @Test
    public void adRevenueGoesToAdjustInUnits() throws Exception {
        // The list is static and survives earlier tests, so it is cleared first.
        adRevenues.clear();
        // Worked example: 2500000 arrives as 2.5 in `revenue`, that is, divided by 1,000,000; the
        // source is set to "admob_sdk" and the network keeps the third argument.
        d.run("sendADRevenue 2500000 USD admob");
        assertEquals(1, adRevenues.size());
        AdjustAdRevenue revenue = (AdjustAdRevenue) adRevenues.get(0);
        assertEquals("admob_sdk", revenue.source);
        assertEquals(2.5, revenue.revenue, 1e-9);
        assertEquals("USD", revenue.currency);
        assertEquals("admob", revenue.adRevenueNetwork);
    }
}
