/*
 * Drives the SDK's account screen through UnityDriver. The driver starts a game and takes text
 * commands: "tap id", "type id text", "typecode id target" (types the code the test server issued
 * for that target), "install package", "wechat ...", "login" and "account". Tests then read the
 * last message of a given name sent back to Unity, view texts, toasts and the logged-in user. Each
 * test owns one driver, and @After closes it. Several tests reach the reset panel through
 * openReset and phone binding through bindPhone.
 */
package com.ug.sdk;

import static com.ug.sdk.UnityDriver.install;
import static com.ug.sdk.UnityDriver.ok;
import static com.ug.sdk.UnityDriver.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.store.UserStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account screen (Unity `account`): binding, unbinding, password reset, email check, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800138000", EMAIL = "p1@example.com";
    /**
     * Created by each test; stays null if a test fails before starting the game, which is why
     * close checks for null.
     */
    private UnityDriver d;

    @After
    public void close() {
        if (d != null) {
            d.close();
        }
    }

    /** A visitor logged in through the login screen, then Unity opens the account screen. */
    private void visitorAccount() throws Exception {
        d = new UnityDriver().startGame();
        d.visitorLogin();
        d.run("account");
    }

    /**
     * Reads the most recent OnBindResult message and passes it through ok, giving the data object
     * the bind assertions read.
     */
    private JSONObject bindData() throws Exception {
        return ok(d.last("OnBindResult"));
    }

    private String str(String key) {
        // Looks up a string the same way the dialogs do, by its "R.string." name, so the
        // assertions follow the resource text.
        return ResourceUtils.getString(d.game, "R.string." + key);
    }

    private void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Official bind dialog (phone + code panel): asks for a code, types what the server gives (or `code`), submits. */
    private void bindPhone(String code) throws Exception {
        d.run("tap ug_btn_officialaccout");
        d.run("type ug_phone_num_11 " + PHONE);
        d.run("tap ug_btn_phone_verifycode");
        // With null the driver types the code the server issued for PHONE; otherwise the given
        // code is typed as is, which serverRejectsCode uses.
        d.run(code != null ? "type ug_edit_phone_verifycode " + code : "typecode ug_edit_phone_verifycode " + PHONE);
        d.run("tap ug_btn_sendlogin");
    }

    @Test
    public void bindPhoneWithCode() throws Exception {
        visitorAccount();
        bindPhone(null);
        JSONObject data = bindData();
        assertEquals(1, data.getInt("officialBind"));
        // A phone bind sets officialBind to 1 and leaves isBind at 0, the flag the WeChat bind
        // below turns to 1.
        assertEquals(0, data.getInt("isBind"));
        assertEquals(PHONE, data.getString("phone"));
        assertEquals(PHONE, d.text("ug_btn_officialaccout"));
        assertEquals(PHONE, UserStore.getInstance().getLoginedUser().getPhone());
        // The phone is no third-party link: WeChat still binds on the same screen.
        d.run("install com.tencent.mm");
        d.run("tap ug_btn_wechat");
        // The driver delivers the WeChat auth result for the request the tap started; only then
        // does OnBindResult arrive.
        d.run("wechat 0 wxcode2");
        data = bindData();
        assertEquals(1, data.getInt("isBind"));
        assertEquals(1, data.getInt("officialBind"));
        assertEquals(str("ug_10015"), d.text("ug_btn_wechat"));
    }

    @Test
    public void bindEmailWithCode() throws Exception {
        visitorAccount();
        d.run("tap ug_btn_email");
        d.run("type ug_check_email_edit " + EMAIL);
        d.run("tap ug_check_email_btn_code");
        // The email code, like the phone code, is whatever the test server issued for that
        // address.
        d.run("typecode ug_check_email_code " + EMAIL);
        d.run("tap ug_check_email_submit");
        assertEquals(1, bindData().getInt("officialBind"));
        assertToast(str("ug_check_email_success"));
        assertEquals(EMAIL, user().getEmail());
        assertEquals(1, user().getEmailVerified());
    }

    @Test
    public void bindWeChat() throws Exception {
        visitorAccount();
        d.run("install com.tencent.mm");
        d.run("tap ug_btn_wechat");
        // The tap alone starts the auth flow and sends no result; the bind waits for the wechat
        // command.
        assertNull(d.last("OnBindResult"));
        d.run("wechat 0 wxcode1");
        assertEquals(1, bindData().getInt("isBind"));
        assertEquals(str("ug_10015"), d.text("ug_btn_wechat"));
    }

    @Test
    public void bindQQ() throws Exception {
        visitorAccount();
        d.run("install com.tencent.mobileqq");
        d.run("tap ug_btn_qq");
        // For QQ, the tap alone completes the bind in this driver, with no separate auth command.
        assertEquals(1, bindData().getInt("isBind"));
        assertEquals(str("ug_10015"), d.text("ug_btn_qq"));
        assertToast(str("ug_10018"));
    }

    /** A QQ-bound player signs in again (token login), taps QQ on the account screen and confirms the unbinding. */
    @Test
    public void unbindQQ() throws Exception {
        visitorAccount();
        d.run("install com.tencent.mobileqq");
        d.run("tap ug_btn_qq");
        d.run("tap ug_btn_binding_off");
        // Closes the account screen and signs in again by token, so the QQ bind is read back from
        // the server rather than left over in memory.
        d.run("login");
        // After the fresh login the user reports bind type 9 from the QQ bind, before the unbind
        // begins.
        assertTrue(user().GetBindAccountType(9));
        d.run("account");
        d.run("tap ug_btn_qq");
        // The right-hand tip button confirms the unbind; the reply clears isBind and otherAccount.
        d.run("tap ug_tips_btn_right");
        JSONObject data = bindData();
        assertEquals(0, data.getInt("isBind"));
        assertEquals("", data.getString("otherAccount"));
        assertToast(str("ug_10020"));
        assertEquals(str("ug_10010"), d.text("ug_btn_qq"));
    }

    /** Forgot password: account screen → change account → phone login → password panel → reset; the new one signs in. */
    @Test
    public void resetPassword() throws Exception {
        visitorAccount();
        bindPhone(null);
        openReset(true);
        d.run("type ug_reset_phone " + PHONE);
        d.run("tap ug_reset_btn_code");
        d.run("typecode ug_reset_code " + PHONE);
        d.run("type ug_reset_pwd abc12345");
        d.run("type ug_reset_repwd abc12345");
        d.run("tap ug_reset_submit");
        assertToast(str("ug_reset_pwd_success"));
        // The uid is recorded before the password login, and messages are cleared so last returns
        // this new login.
        String uid = user().getUid();
        d.messages.clear();
        d.run("type ug_phone_num_10 " + PHONE);
        d.run("type ug_phone_password_10 abc12345");
        d.run("tap ug_btn_sendlogin");
        assertEquals(uid, d.last("OnLoginResult").getJSONObject("what").getJSONObject("data").getString("uid"));
    }

    /** An unbound visitor first confirms the tip that the account may be lost. */
    private void openReset(boolean bound) throws Exception {
        d.run("tap ug_btn_binding_change");
        // Only an account with nothing bound shows the account-may-be-lost tip first; its left
        // button goes on to the login screen.
        if (!bound) {
            d.run("tap ug_tips_btn_left");
        }
        d.run("tap ug_btn_phone_code_login");
        d.run("tap ug_txt_btn_right");
        // From phone code login, the right text button opens the password panel and its left text
        // button opens the reset form.
        d.run("tap ug_txt_btn_left");
    }

    /** An email bound elsewhere with a password is unverified: the email button opens the check with that email fixed
     *  (code and submit then take bindEmailWithCode's path). */
    @Test
    public void checkEmail() throws Exception {
        visitorAccount();
        // Binds email and password straight through the test server with the stored access token,
        // outside any dialog, so the email stays unverified.
        assertEquals(0, d.post("/user/bindOfficial", new JSONObject().put("email", EMAIL).put("password", "abc12345"),
                StoreUtils.getString(d.game, "access_token")).getInt("code"));
        d.run("tap ug_btn_binding_off");
        d.run("login");
        d.run("account");
        d.run("tap ug_btn_email");
        assertEquals(EMAIL, d.text("ug_check_email_edit"));
        // The email field shows the bound address and is disabled, so only that address can be
        // checked.
        assertFalse(d.find("ug_check_email_edit").isEnabled());
        assertEquals(str("ug_title_check_email"), d.text("ug_check_email_title"));
    }

    /** The account screen the system brings back after recreating the activity still binds for the player. */
    @Test
    public void accountScreenSurvivesRecreation() throws Exception {
        visitorAccount();
        d.run("install com.tencent.mm");
        // Recreates the game activity after the screen is open; the WeChat bind and the email
        // dialog must still work.
        d.recreate();
        d.run("tap ug_btn_wechat");
        d.run("wechat 0 wxcode1");
        assertEquals(1, bindData().getInt("isBind"));
        d.run("tap ug_btn_email");
        assertEquals(str("ug_title_bind_email"), d.text("ug_check_email_title"));
    }

    /** Delete account: roles listed, cancellation applied for, then cancelled from the same button. */
    @Test
    public void deleteAccount() throws Exception {
        visitorAccount();
        d.run("tap ug_btn_binding_off");
        // Reports one role with the values 1, "r1" and "3" before the screen opens; the role list
        // then shows a line ending in Lv.3.
        d.run(String.format(UnityDriver.ROLE, 1, "r1", "3"));
        d.run("account");
        d.run("tap ug_btn_delete");
        d.run("tap ug_tips_btn_right");
        assertEquals("S1  Hero  Lv.3", d.text("ug_delete_role_list"));
        d.run("tap ug_delete_confirm");
        assertEquals(1, user().getLogOff());
        assertEquals(View.VISIBLE, d.find("ug_txt_delete").getVisibility());
        assertEquals(str("ug_10618"), d.text("ug_btn_delete"));
        // The same button now cancels the pending deletion: logOff goes back to 0 and the deletion
        // notice is hidden.
        d.run("tap ug_btn_delete");
        assertToast(str("ug_10623"));
        assertEquals(0, user().getLogOff());
        assertEquals(View.GONE, d.find("ug_txt_delete").getVisibility());
    }

    /** QQ/WeChat binding needs a logged-in player and the app installed; otherwise only a tip, no bind. */
    @Test
    public void socialBindGuards() throws Exception {
        d = new UnityDriver().startGame();
        d.run("account");
        // No one is logged in yet, so the QQ tap only shows the not-logged-in string.
        d.run("tap ug_btn_qq");
        assertToast(str("ug_10650"));
        d.run("tap ug_btn_binding_off");
        d.login("ug_btn_visitor_login");
        d.run("account");
        d.run("tap ug_btn_qq");
        assertToast("需要安装qq应用");
        d.run("tap ug_btn_wechat");
        assertToast("需要安装微信应用");
        install("com.tencent.mm", "00");   // installed but not WeChat's signature: the auth request is refused
        d.run("tap ug_btn_wechat");
        assertToast(str("ug_10019"));
        // The earlier wechat tap was refused, so this unrequested code must not produce a bind
        // result.
        d.run("wechat 0 wxcode2");          // a code the binding never asked for is ignored
        assertNull(d.last("OnBindResult"));
    }

    /** Input the dialogs check before any request. */
    @Test
    public void wrongInput() throws Exception {
        visitorAccount();
        d.run("tap ug_btn_officialaccout");
        // A ten-digit number starting with 2 fails the phone check before any request; the server
        // has no code for it.
        d.run("type ug_phone_num_11 2380013800");
        d.run("tap ug_btn_phone_verifycode");
        assertToast(str("ug_11007"));
        assertNull(d.server.lastCode("2380013800"));
        d.run("type ug_phone_num_11 " + PHONE);
        // Submitting without a code shows the code hint and sends nothing.
        d.run("tap ug_btn_sendlogin");
        assertToast(str("ug_10025"));
        d.run("tap ug_btn_off");
        d.run("tap ug_btn_email");
        d.run("type ug_check_email_edit p1@example");
        d.run("tap ug_check_email_btn_code");
        assertToast(str("ug_11008"));
        d.run("tap ug_check_email_off");
        // This visitor bound nothing in this test, so the account-may-be-lost tip must be
        // confirmed on the way.
        openReset(false);
        d.run("type ug_reset_phone " + PHONE);
        d.run("type ug_reset_code 123456");
        // A three-character password is rejected before the two password fields are compared.
        d.run("type ug_reset_pwd abc");
        d.run("tap ug_reset_submit");
        assertToast(str("ug_11060"));
        d.run("type ug_reset_pwd abc12345");
        d.run("type ug_reset_repwd abc12346");
        d.run("tap ug_reset_submit");
        assertToast(str("ug_reset_pwd_mismatch"));
        assertNull(d.last("OnBindResult"));
    }

    /** A code the server rejects: nothing is bound or reset, the server's message is shown, a new code works. */
    @Test
    public void serverRejectsCode() throws Exception {
        visitorAccount();
        // The wrong code reaches the server; the server's message shows as a toast and no bind
        // result is sent.
        bindPhone("000000");
        assertToast("验证码错误");
        assertNull(d.last("OnBindResult"));
        // A new code is requested and typed, and the same open dialog then binds the phone.
        d.run("tap ug_btn_phone_verifycode");
        d.run("typecode ug_edit_phone_verifycode " + PHONE);
        d.run("tap ug_btn_sendlogin");
        assertEquals(1, bindData().getInt("officialBind"));
        openReset(true);
        d.run("type ug_reset_phone " + PHONE);
        d.run("type ug_reset_code 000000");
        d.run("type ug_reset_pwd abc12345");
        d.run("type ug_reset_repwd abc12345");
        d.run("tap ug_reset_submit");
        assertToast("验证码错误");
    }
}
