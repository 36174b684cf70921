package com.ug.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.quadania.jielan.GiantSDKActivityEX;
import com.quadania.jielan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.store.UserStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Login, logout and change of account, as Unity asks for them and the player answers on the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private UnityDriver d;

    @Before
    public void start() throws Exception {
        d = new UnityDriver();
        d.launch();
        d.run("tap ug_protocol_ok");
        d.openGame();
    }

    @After
    public void stop() {
        d.close();
    }

    @Test
    public void visitorLoginAndLogout() throws Exception {
        d.run("logout");                                      // nobody signed in: no answer
        assertNull(d.last("OnLogoutResult"));
        JSONObject data = ok(login("ug_btn_visitor_login"));
        assertEquals(user().getUid(), data.getString("uid"));
        assertEquals(1, user().getAccountType());
        // the game gets the raw access token, the one later requests send
        assertEquals(StoreUtils.getString(d.game, "access_token"), data.getString("token"));
        assertEquals(data.getString("uid"), UserStore.getInstance().getLoginedUser().getUid());

        assertEquals(0, await("logout", "OnLogoutResult").getInt("code"));
        assertNull(SDKManager.getInstance().getLoginedUser());
        assertNull(StoreUtils.getString(d.game, "access_token"));
        assertNull(StoreUtils.getString(d.game, "refresh_token"));
    }

    @Test
    public void phoneCodeLoginRegisters() throws Exception {
        openPhoneLogin();
        type("ug_phone_num_11", "13800000001");
        d.run("tap ug_btn_phone_verifycode");
        type("ug_edit_phone_verifycode", code("13800000001"));
        ok(await("tap ug_btn_sendlogin", "OnLoginResult"));
        assertEquals("13800000001", user().getPhone());
        assertEquals(7, user().getAccountType());
        assertEquals(1, user().getNewAccount());
    }

    @Test
    public void phonePasswordLogin() throws Exception {
        String uid = official("phone", "13800000002", "secret99");
        openPhoneLogin();
        d.run("tap ug_txt_btn_right");                        // code ↔ password
        type("ug_phone_num_10", "13800000002");
        type("ug_phone_password_10", "secret99");
        assertEquals(uid, ok(await("tap ug_btn_sendlogin", "OnLoginResult")).getString("uid"));
    }

    /** changeLogin opens the login screen again; an e-mail sign-in there is a change of account. */
    @Test
    public void changeLoginWithEmail() throws Exception {
        String visitor = ok(login("ug_btn_visitor_login")).getString("uid");
        String uid = official("email", "a@b.cn", "secret99");
        d.run("changeLogin");
        d.run("tap ug_btn_phone_code_login");
        d.run("tap ug_btn_email_login");                      // e-mail tab: the dialog hides its tab strip, its listener still works
        type("ug_edit_email_20", "a@b.cn");
        type("ug_edit_email_password", "secret99");
        JSONObject data = ok(await("tap ug_btn_sendlogin", "OnChangeLoginResult"));
        assertEquals(uid, data.getString("uid"));
        assertNotEquals(visitor, uid);
        assertEquals(uid, UserStore.getInstance().getLoginedUser().getUid());
    }

    /** A ZT account has no phone yet: the SDK asks to move it to an official one (bind a phone) first. */
    @Test
    public void ztLogin() throws Exception {
        d.run("login");
        d.run("tap ug_btn_giant_login");
        until(() -> user() != null);
        assertNull(d.last("OnLoginResult"));
        assertEquals(11, user().getAccountType());
        assertFalse(user().zt_open_id.isEmpty());
        String uid = user().getUid();
        d.run("tap ug_tips_btn_left");                        // 前往迁移
        type("ug_phone_num_11", "13800000004");
        d.run("tap ug_btn_phone_verifycode");
        type("ug_edit_phone_verifycode", code("13800000004"));
        assertEquals(uid, ok(await("tap ug_btn_sendlogin", "OnLoginResult")).getString("uid"));
        assertEquals("13800000004", UserStore.getInstance().getLoginedUser().getPhone());
    }

    @Test
    public void qqLogin() throws Exception {
        ok(login("ug_btn_qq_login"));
        assertEquals(9, user().getAccountType());
        assertTrue(user().GetBindAccountType(9));
    }

    @Test
    public void wechatLogin() throws Exception {
        // WeChat missing: a tip, and the login screen stays for another choice
        d.run("login");
        toast("tap ug_btn_wechat_login", "需要安装微信应用");
        assertNull(d.last("OnLoginResult"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        shadowOf(d.game.getPackageManager()).installPackage(wechat);
        d.run("tap ug_btn_wechat_login");
        Intent toWechat = shadowOf(d.game).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());

        // WeChat answers with the auth code through <package>.wxapi.WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "authcode1";
        resp.state = "ug_wechat_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = d.game.getPackageName();
        args.bundle = extras;
        args.content = "weixin://sendresp?appid=wx0000000000000001";
        assertTrue(MMessageActV2.send(d.game, args));
        Intent fromWechat = shadowOf(d.game).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup().get();
        ok(awaitAfter(0, "OnLoginResult"));
        assertTrue(entry.isFinishing());
        assertEquals(10, user().getAccountType());
    }

    /** A stored user signs in again by its tokens, without the login screen, until the server refuses them. */
    @Test
    public void storedUserTokenLogin() throws Exception {
        String uid = ok(login("ug_btn_visitor_login")).getString("uid");
        String oldToken = StoreUtils.getString(d.game, "access_token");
        restart();
        JSONObject data = ok(await("login", "OnLoginResult"));
        assertEquals(uid, data.getString("uid"));
        assertNotEquals(oldToken, data.getString("token"));

        d.server.expireRefreshToken(uid);
        restart();
        JSONObject r = await("login", "OnLoginResult");
        assertEquals(1, r.getInt("code"));
        assertEquals("refresh_token 已失效", r.getJSONObject("what").getString("msg"));

        // a stored refresh token past its expired_time: the official login screen takes over
        UGUser stored = UserStore.getInstance().getLoginedUser();
        stored.setRefreshToken(new JSONObject().put("token", "old").put("expired_time", 1000).toString());
        UserStore.getInstance().saveLoginedUser(stored);
        restart();
        d.run("login");
        assertTrue(d.find("ug_btn_sendlogin").isShown());
    }

    @Test
    public void closeButtonFailsLogin() throws Exception {
        JSONObject r = login("ug_btn_off");
        assertEquals(1, r.getInt("code"));
        assertEquals("User cancel login.", r.getJSONObject("what").getString("msg"));
        assertNull(SDKManager.getInstance().getLoginedUser());
    }

    /** What the official login screen checks itself, and what the server refuses. */
    @Test
    public void officialInputRules() throws Exception {
        official("phone", "13800000003", "secret99");
        openPhoneLogin();
        type("ug_phone_num_11", "2380000000");
        toast("tap ug_btn_sendlogin", "手机号格式不正确");
        type("ug_phone_num_11", "13800000003");
        toast("tap ug_btn_sendlogin", "请输入验证码");
        d.run("tap ug_btn_phone_verifycode");
        String code = code("13800000003");
        type("ug_edit_phone_verifycode", (code.equals("000000") ? "111111" : "000000"));
        toast("tap ug_btn_sendlogin", "验证码错误");

        d.run("tap ug_txt_btn_right");
        type("ug_phone_num_10", "13800000003");
        type("ug_phone_password_10", "abc");
        toast("tap ug_btn_sendlogin", "密码格式不正确（6-20位字母或数字）");
        type("ug_phone_password_10", "wrong999");
        toast("tap ug_btn_sendlogin", "密码错误");

        d.run("tap ug_btn_email_login");
        type("ug_edit_email_20", "a@b");
        toast("tap ug_btn_sendlogin", "邮箱格式不正确");
        assertNull(d.last("OnLoginResult"));                  // the screen stays for another try
        assertNull(SDKManager.getInstance().getLoginedUser());
    }

    // ---- helpers ----

    private JSONObject login(String button) throws Exception {
        d.run("login");
        return await("tap " + button, "OnLoginResult");
    }

    /** Runs the line, then waits (up to 10 s) for a new callback of the method: the newest one, or null. */
    private JSONObject await(String line, String method) throws Exception {
        int before = count(method);
        d.run(line);
        return awaitAfter(before, method);
    }

    private JSONObject awaitAfter(int before, String method) throws Exception {
        until(() -> count(method) > before);
        return count(method) > before ? d.last(method) : null;
    }

    /** Runs the line, then waits (up to 10 s) for this toast. */
    private void toast(String line, String text) throws Exception {
        d.run(line);
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Lets replies from the server come in until the condition holds (at most 10 s). */
    private void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            d.settle();
        }
    }

    private int count(String method) {
        synchronized (d.messages) {
            return (int) d.messages.stream().filter(m -> m.split(" ", 4)[2].equals(method)).count();
        }
    }

    private void openPhoneLogin() throws Exception {
        d.run("login");
        d.run("tap ug_btn_phone_code_login");
    }

    /** The player types into a field of the front screen (nothing to wait for). */
    private void type(String id, String text) {
        ((TextView) d.find(id)).setText(text);
    }

    /** The code the server sent to this phone or address (once the request has arrived). */
    private String code(String target) {
        until(() -> d.server.lastCode(target) != null);
        return d.server.lastCode(target);
    }

    /** The "data" of a successful callback payload. */
    private static JSONObject ok(JSONObject result) throws Exception {
        assertNotNull("no callback", result);
        assertEquals(result.toString(), 0, result.getInt("code"));
        return result.getJSONObject("what").getJSONObject("data");
    }

    private static UGUser user() {
        return SDKManager.getInstance().getLoginedUser();
    }

    /** A new start of the game activity (the SDK's singletons gone), with what the app stored kept. */
    private void restart() throws Exception {
        UnityDriver.resetSdk();
        d.gameController = Robolectric.buildActivity(GiantSDKActivityEX.class).setup();
        d.game = d.gameController.get();
        d.settle();
    }

    /** Makes an official account with a password straight on the server (sign up by code, then set it). */
    private String official(String kind, String target, String password) throws Exception {
        post("/code/" + kind, new JSONObject().put(kind, target), "");
        JSONObject user = post("/auth/" + kind + "Code", new JSONObject().put(kind, target).put("area_code", "86")
                .put("register", 1).put("code", d.server.lastCode(target)), "");
        String token = user.getJSONObject("token").getString("token");
        post("/user/bindOfficial", new JSONObject().put(kind, target).put("area_code", "86").put("password", password), token);
        return user.getString("uid");
    }

    private JSONObject post(String path, JSONObject body, String bearer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(d.server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + bearer);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.put("app_id", "10001").toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(buf);
        }
        JSONObject reply = new JSONObject(buf.toString("UTF-8"));
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        return reply.getJSONObject("data");
    }

    /** The WeChat app's signing certificate, as the OpenSDK checks it before it hands WeChat a request. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9"
            + "310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e"
            + "31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69"
            + "746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f70"
            + "6d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130"
            + "3131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f06"
            + "0355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e"
            + "2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f75205265736561"
            + "72636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d0609"
            + "2a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad1"
            + "2a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e93020301"
            + "0001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f5"
            + "20aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6a"
            + "ce57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
