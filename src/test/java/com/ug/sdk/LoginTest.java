/*
 * Walks through login, logout and change of account, each started by a Unity call and finished on
 * the SDK's own screens. `type` and `toast` act on the front screen. `official` creates an account
 * directly through the server's HTTP routes, using `post`, which fails the test on any non-zero
 * code. `restart` rebuilds the game activity after resetting the SDK's singletons while keeping
 * the stored values. `visitorComponentLogin` calls `SDKManager.login` directly and hands back the
 * `OnLoginResult` it produces. Several tests change stored tokens or server routes mid-test to
 * reach failure paths.
 */
package com.ug.sdk;

import static com.ug.sdk.UnityDriver.ok;
import static com.ug.sdk.UnityDriver.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadania.jielan.GiantSDKActivityEX;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.ILoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.login.ZT.ZTLogin;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.dialog.OrderQuery.LMDPassOrderQueryDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Login, logout and change of account, as Unity asks for them and the player answers on the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new driver per test, with the game already started in `start`.
     */
    private UnityDriver d;

    @Before
    public void start() throws Exception {
        d = new UnityDriver().startGame();
    }

    @After
    public void stop() {
        d.close();
    }

    @Test
    public void visitorLoginAndLogout() throws Exception {
        d.run("logout");                                      // nobody signed in: no answer
        assertNull(d.last("OnLogoutResult"));
        JSONObject data = d.visitorLogin();
        assertEquals(user().getUid(), data.getString("uid"));
        // A visitor sign-in gives account type 1.
        assertEquals(1, user().getAccountType());
        // the game gets the raw access token, the one later requests send
        assertEquals(StoreUtils.getString(d.game, "access_token"), data.getString("token"));
        // The signed-in user is also saved in `UserStore`, which is what a later restart reads.
        assertEquals(data.getString("uid"), UserStore.getInstance().getLoginedUser().getUid());

        // Logout answers code 0 and clears both the current user and the two stored tokens.
        assertEquals(0, d.runFor("logout", "OnLogoutResult").getInt("code"));
        assertNull(user());
        assertNull(StoreUtils.getString(d.game, "access_token"));
        assertNull(StoreUtils.getString(d.game, "refresh_token"));
    }

    @Test
    public void phoneCodeLoginRegisters() throws Exception {
        openPhoneLogin();
        type("ug_phone_num_11", "13800000001");
        d.run("tap ug_btn_phone_verifycode");
        // Enters the code the server sent to that number.
        d.run("typecode ug_edit_phone_verifycode 13800000001");
        ok(d.runFor("tap ug_btn_sendlogin", "OnLoginResult"));
        // A number the server has not seen is registered on the spot: account type 7, with
        // `newAccount` set to 1.
        assertEquals("13800000001", user().getPhone());
        assertEquals(7, user().getAccountType());
        assertEquals(1, user().getNewAccount());
    }

    @Test
    public void phonePasswordLogin() throws Exception {
        // The account and its password exist on the server before the screen is opened.
        String uid = official("phone", "13800000002", "secret99");
        openPhoneLogin();
        d.run("tap ug_txt_btn_right");                        // code ↔ password
        type("ug_phone_num_10", "13800000002");
        type("ug_phone_password_10", "secret99");
        assertEquals(uid, ok(d.runFor("tap ug_btn_sendlogin", "OnLoginResult")).getString("uid"));
    }

    /** changeLogin opens the login screen again; an e-mail sign-in there is a change of account. */
    @Test
    public void changeLoginWithEmail() throws Exception {
        String visitor = d.visitorLogin().getString("uid");
        String uid = official("email", "a@b.cn", "secret99");
        // Opens the login screen again while the visitor stays signed in.
        d.run("changeLogin");
        d.run("tap ug_btn_phone_code_login");
        d.run("tap ug_btn_email_login");                      // e-mail tab: the dialog hides its tab strip, its listener still works
        type("ug_edit_email_20", "a@b.cn");
        type("ug_edit_email_password", "secret99");
        // A login started by `changeLogin` answers through `OnChangeLoginResult`, with a new uid
        // that replaces the visitor in `UserStore`.
        JSONObject data = ok(d.runFor("tap ug_btn_sendlogin", "OnChangeLoginResult"));
        assertEquals(uid, data.getString("uid"));
        assertNotEquals(visitor, uid);
        assertEquals(uid, UserStore.getInstance().getLoginedUser().getUid());
    }

    /** A ZT account has no phone yet: the SDK asks to move it to an official one (bind a phone) first. */
    @Test
    public void ztLogin() throws Exception {
        d.run("login");
        d.run("tap ug_btn_giant_login");
        // The ZT user is set in the background; the game gets no login result while the account
        // still has to be moved.
        d.until(() -> user() != null);
        assertNull(d.last("OnLoginResult"));
        assertEquals(11, user().getAccountType());
        assertFalse(user().zt_open_id.isEmpty());
        String uid = user().getUid();
        // Tapping the tip's left button leads to the phone binding form.
        d.run("tap ug_tips_btn_left");                        // 前往迁移
        type("ug_phone_num_11", "13800000004");
        d.run("tap ug_btn_phone_verifycode");
        d.run("typecode ug_edit_phone_verifycode 13800000004");
        // After the phone is bound, the login result arrives with the same uid as the ZT account,
        // and the stored user has the new phone.
        assertEquals(uid, ok(d.runFor("tap ug_btn_sendlogin", "OnLoginResult")).getString("uid"));
        assertEquals("13800000004", UserStore.getInstance().getLoginedUser().getPhone());
    }

    @Test
    public void qqLogin() throws Exception {
        // `login` taps the given button on the login screen and returns Unity's answer; QQ gives
        // account type 9, bound as type 9.
        ok(d.login("ug_btn_qq_login"));
        assertEquals(9, user().getAccountType());
        assertTrue(user().GetBindAccountType(9));
    }

    @Test
    public void wechatLogin() throws Exception {
        // WeChat missing: a tip, and the login screen stays for another choice
        d.run("login");
        // Without WeChat installed, only a toast appears, and the login screen stays open.
        toast("tap ug_btn_wechat_login", "需要安装微信应用");
        assertNull(d.last("OnLoginResult"));

        d.run("install com.tencent.mm");
        d.run("tap ug_btn_wechat_login");
        // `peek` leaves the intent queued, so it is still there for the `WXEntryActivity` step.
        Intent toWechat = shadowOf(d.game).peekNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());

        // WeChat answers with the auth code through <package>.wxapi.WXEntryActivity
        Activity entry = d.wechat(0, "authcode1");
        // The auth code is exchanged with the server in the background, so the test waits for the
        // result; the entry activity finishes once the exchange is done.
        d.until(() -> d.last("OnLoginResult") != null);
        ok(d.last("OnLoginResult"));
        assertTrue(entry.isFinishing());
        assertEquals(10, user().getAccountType());
    }

    /** A stored user signs in again by its tokens, without the login screen, until the server refuses them. */
    @Test
    public void storedUserTokenLogin() throws Exception {
        String uid = d.visitorLogin().getString("uid");
        String oldToken = StoreUtils.getString(d.game, "access_token");
        // The second start signs in from the stored tokens with no screen, and the game gets a
        // fresh access token.
        restart();
        JSONObject data = ok(d.runFor("login", "OnLoginResult"));
        assertEquals(uid, data.getString("uid"));
        assertNotEquals(oldToken, data.getString("token"));

        d.server.expireRefreshToken(uid);
        restart();
        JSONObject r = d.runFor("login", "OnLoginResult");
        // Once the refresh token is expired on the server, the automatic login fails with code 1
        // and the server's message.
        assertEquals(1, r.getInt("code"));
        assertEquals("refresh_token 已失效", r.getJSONObject("what").getString("msg"));

        // a stored refresh token past its expired_time: the official login screen takes over
        UGUser stored = UserStore.getInstance().getLoginedUser();
        stored.setRefreshToken(new JSONObject().put("token", "old").put("expired_time", 1000).toString());
        UserStore.getInstance().saveLoginedUser(stored);
        restart();
        d.run("login");
        // The send button showing means the official login screen opened instead of a token login.
        assertTrue(d.find("ug_btn_sendlogin").isShown());
    }

    /** The visitor component with a stored visitor: an expired refresh token signs this device's visitor in again;
     *  a token login the server refuses fails the login. */
    @Test
    public void storedVisitorSignsInAgainOrFails() throws Exception {
        String uid = d.visitorLogin().getString("uid");
        UGUser stored = UserStore.getInstance().getLoginedUser();
        // The saved refresh token is marked expired, so the visitor component has to sign this
        // device's visitor in again, keeping the same uid.
        stored.setRefreshToken(new JSONObject().put("token", "old").put("expired_time", 1000).toString());
        UserStore.getInstance().saveLoginedUser(stored);
        assertEquals(uid, ok(visitorComponentLogin()).getString("uid"));

        @SuppressWarnings("unchecked")
        Map<String, Object> routes = (Map<String, Object>) UnityDriver.field(d.server, "routes");
        // `routes` belongs to this test's own server; pointing tokenLogin at the refreshToken
        // handler is enough to make the server refuse the token login.
        routes.put("/auth/tokenLogin", routes.get("/auth/refreshToken"));   // the server refuses every token login
        assertEquals(1, visitorComponentLogin().getInt("code"));
    }

    /** A stored refresh token that is no JSON fails each token login that reads it, instead of leaving it waiting. */
    @Test
    public void malformedRefreshTokenFailsTheLogin() throws Exception {
        d.visitorLogin();
        UGUser stored = UserStore.getInstance().getLoginedUser();
        // A refresh token that is not JSON is saved; each of the three login paths below has to
        // report it as a failure.
        stored.setRefreshToken("not-json");
        UserStore.getInstance().saveLoginedUser(stored);
        assertEquals("RefreshToken解析异常", d.runFor("login", "OnLoginResult").getJSONObject("what").getString("msg"));
        assertEquals("RefreshToken解析异常", visitorComponentLogin().getJSONObject("what").getString("msg"));
        List<String> failed = new ArrayList<>();
        // The success callback is empty, so a success would leave `failed` empty and the assert
        // below would fail.
        UGLoginManager.getInstance().tokenLoginPhone(d.game, "", new ILoginResultListener() {
            @Override
            public void onLoginSuccess(UGUser user) {
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                failed.add(code + " " + msg);
            }
        });
        // `List.of` equality means exactly one failure was reported, with code -1.
        assertEquals(List.of("-1 RefreshToken解析异常"), failed);
    }

    /** A ZT sign-in that cannot start (ZT not initialised) or that the library answers with an error fails the login. */
    @Test
    public void ztLoginFailuresReachUnity() throws Exception {
        d.run("login");
        // `ZTLogin`'s static `inited` flag is cleared so the sign-in cannot start, then restored
        // so the library-side failure can be reached.
        UnityDriver.setStatic(ZTLogin.class.getName(), "inited", false);
        assertEquals("ZT Init failed.Please try again.",
                d.runFor("tap ug_btn_giant_login", "OnLoginResult").getJSONObject("what").getString("msg"));
        UnityDriver.setStatic(ZTLogin.class.getName(), "inited", true);
        // The library's own `inited` field is reached by reflection on its singleton, because the
        // sign-in can only be failed from inside the library.
        Field libraryInited = IZTLibBase.class.getDeclaredField("inited");
        libraryInited.setAccessible(true);
        libraryInited.set(IZTLibBase.getInstance(), false);   // the library answers the login with an error
        assertEquals("ZT login failed.", d.runFor("tap ug_btn_giant_login", "OnLoginResult").getJSONObject("what").getString("msg"));
        // Neither failure leaves a user signed in.
        assertNull(user());
    }

    /** The login screens the system brings back after recreating the activity still sign in. */
    @Test
    public void loginScreensSurviveRecreation() throws Exception {
        d.run("login");
        d.run("tap ug_btn_phone_code_login");
        // The order-query dialog is opened as well, to check that a fragment outside the login
        // flow also comes back under its tag.
        LMDPassOrderQueryDialog.showDialog(d.game);
        d.recreate();
        assertNotNull(d.game.getFragmentManager().findFragmentByTag("_LMDPassOrderQueryDialog"));
        assertTrue(d.find("ug_btn_sendlogin").isShown());
        assertEquals(View.VISIBLE, d.find("ug_visitor_login").getVisibility());
        // After recreation the restored screen shows the send button and the visitor entry, and it
        // still completes a login.
        ok(d.runFor("tap ug_btn_visitor_login", "OnLoginResult"));
    }

    @Test
    public void closeButtonFailsLogin() throws Exception {
        // The close button fails the login with code 1 and leaves no user.
        JSONObject r = d.login("ug_btn_off");
        assertEquals(1, r.getInt("code"));
        assertEquals("User cancel login.", r.getJSONObject("what").getString("msg"));
        assertNull(user());
    }

    /** What the official login screen checks itself, and what the server refuses. */
    @Test
    public void officialInputRules() throws Exception {
        official("phone", "13800000003", "secret99");
        openPhoneLogin();
        // A 10-digit number starting with 2 is rejected on the screen, before any request is sent.
        type("ug_phone_num_11", "2380000000");
        toast("tap ug_btn_sendlogin", "手机号格式不正确");
        type("ug_phone_num_11", "13800000003");
        toast("tap ug_btn_sendlogin", "请输入验证码");
        d.run("tap ug_btn_phone_verifycode");
        // Picks a code that cannot match the one sent: 111111 if the real code is 000000,
        // otherwise 000000.
        String code = d.code("13800000003");
        type("ug_edit_phone_verifycode", (code.equals("000000") ? "111111" : "000000"));
        toast("tap ug_btn_sendlogin", "验证码错误");

        d.run("tap ug_txt_btn_right");
        type("ug_phone_num_10", "13800000003");
        // "abc" has 3 characters, below the 6 to 20 the screen requires.
        type("ug_phone_password_10", "abc");
        toast("tap ug_btn_sendlogin", "密码格式不正确（6-20位字母或数字）");
        type("ug_phone_password_10", "wrong999");
        toast("tap ug_btn_sendlogin", "密码错误");

        d.run("tap ug_btn_email_login");
        // "a@b" is rejected by the screen's own e-mail format check.
        type("ug_edit_email_20", "a@b");
        toast("tap ug_btn_sendlogin", "邮箱格式不正确");
        // None of these refusals ends the login: the screen stays open and no user is set.
        assertNull(d.last("OnLoginResult"));                  // the screen stays for another try
        assertNull(user());
    }

    // ---- helpers ----

    /** The visitor component's login, as the login screen starts it; Unity's answer. */
    private JSONObject visitorComponentLogin() throws Exception {
        // Clears earlier messages so `last` can only return this call's answer.
        d.messages.clear();
        // The listener is empty on purpose: the test reads Unity's `OnLoginResult` message
        // instead; the 1 is passed as it stands.
        SDKManager.getInstance().login(d.game, 1, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser user) {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        d.until(() -> d.last("OnLoginResult") != null);
        return d.last("OnLoginResult");
    }

    /** Runs the line, then waits for this toast. */
    private void toast(String line, String text) throws Exception {
        d.run(line);
        // The assert repeats the check so the test fails with the text shown if waiting ended
        // without that toast.
        d.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void openPhoneLogin() throws Exception {
        // Login must be opened first, because the phone button only exists on its screen.
        d.run("login");
        d.run("tap ug_btn_phone_code_login");
    }

    /** The player types into a field of the front screen (nothing to wait for). */
    private void type(String id, String text) {
        ((TextView) d.find(id)).setText(text);
    }

    /** A new start of the game activity (the SDK's singletons gone), with what the app stored kept. */
    private void restart() throws Exception {
        // Drops the SDK's singletons while stored values stay, so the new activity starts the way
        // a relaunched app would.
        UnityDriver.resetSdk();
        d.gameController = Robolectric.buildActivity(GiantSDKActivityEX.class).setup();
        d.game = d.gameController.get();
        // Lets the new activity's startup work finish before the test goes on.
        d.settle();
    }

    /** Makes an official account with a password straight on the server (sign up by code, then set it). */
    private String official(String kind, String target, String password) throws Exception {
        // Requests a code, signs up with it (register 1, area code 86, using the server's
        // `lastCode` for the target), then uses the new access token as bearer to set the password
        // with `bindOfficial`.
        post("/code/" + kind, new JSONObject().put(kind, target), "");
        JSONObject user = post("/auth/" + kind + "Code", new JSONObject().put(kind, target).put("area_code", "86")
                .put("register", 1).put("code", d.server.lastCode(target)), "");
        String token = user.getJSONObject("token").getString("token");
        post("/user/bindOfficial", new JSONObject().put(kind, target).put("area_code", "86").put("password", password), token);
        // Returns the uid from the sign-up reply, which the login tests compare against.
        return user.getString("uid");
    }

    private JSONObject post(String path, JSONObject body, String bearer) throws Exception {
        JSONObject reply = d.post(path, body, bearer);
        // A non-zero code fails the test with the whole reply as the message; on success only the
        // data object is returned.
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        return reply.getJSONObject("data");
    }
}
