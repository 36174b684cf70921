package com.ug.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ug.sdk.core.R;
import com.ug.sdk.service.SDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.Callable;

/** Unity's certification call: the real-name dialog, the server's check, and the minors' play-time limit. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    private static final String ADULT = "110101199001011234";
    private UnityDriver d;

    @Before
    public void setUp() throws Exception {
        d = new UnityDriver();
        d.launch();
        d.run("tap ug_protocol_ok");
        d.openGame();
    }

    @After
    public void tearDown() {
        d.close();
    }

    private void login() throws Exception {
        d.run("login");
        assertEquals(0, runFor("tap ug_btn_visitor_login", "OnLoginResult").getInt("code"));
    }

    /** Runs a line, then waits for the server's reply to bring the next message for the callback. */
    private JSONObject runFor(String line, String callback) throws Exception {
        int before = count(callback);
        d.run(line);
        await(() -> count(callback) > before);
        return d.last(callback);
    }

    private int count(String callback) {
        synchronized (d.messages) {
            return (int) d.messages.stream().filter(m -> m.split(" ", 4)[2].equals(callback)).count();
        }
    }

    /** Settles until the condition holds (replies come from the server on other threads), at most ~20 s. */
    private boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            d.settle();
        }
        return condition.call();
    }

    private void fill(String idNumber) throws Exception {
        d.run("certification");
        d.run("type ug_realname_name 张三");
        d.run("type ug_realname_idcode " + idNumber);
    }

    /** The server stand-in's one player, and its fields (its state has no public accessors). */
    private Object player() throws Exception {
        Field users = d.server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        return ((Map<?, ?>) users.get(d.server)).values().iterator().next();
    }

    private Field playerField(String name) throws Exception {
        Field f = player().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private boolean exitTipShown() {
        try {
            return ((TextView) d.find("ug_tips_content")).getText().toString().equals(d.game.getString(R.string.ug_10210));
        } catch (IllegalStateException none) {
            return false;
        }
    }

    @Test
    public void certificationChecksIdOnServer() throws Exception {
        login();
        fill(ADULT);
        JSONObject r = runFor("tap ug_realname_submit", "OnCertificationResult");
        assertEquals(0, r.getInt("code"));
        assertTrue(r.getJSONObject("what").getInt("age") >= 18);
        assertEquals(1, r.getJSONObject("what").getInt("certification"));
        assertEquals(1, SDKManager.getInstance().getLoginedUser().getCertification().intValue());
        assertEquals(-1, SDKManager.getInstance().getLoginedUser().GetPlayTime());
    }

    @Test
    public void certificationRules() throws Exception {
        // Not logged in: the dialog asks for a login first and reports nothing.
        fill(ADULT);
        d.run("tap ug_realname_submit");
        assertEquals(d.game.getString(R.string.ug_10650), ShadowToast.getTextOfLatestToast());
        assertNull(d.last("OnCertificationResult"));
        d.run("tap ug_realname_off");
        assertEquals("{}", d.last("OnCertificationResult").toString());   // closed: code -1 carries no data
        login();
        d.messages.clear();
        // Empty name, then an id number the server refuses: tips only, the dialog stays.
        d.run("certification");
        d.run("tap ug_realname_submit");
        assertEquals(d.game.getString(R.string.ug_hint_realname), ShadowToast.getTextOfLatestToast());
        d.run("type ug_realname_name 张三");
        d.run("type ug_realname_idcode 12345");
        d.run("tap ug_realname_submit");
        assertTrue(await(() -> !ShadowToast.getTextOfLatestToast().equals(d.game.getString(R.string.ug_hint_realname))));
        assertNull(d.last("OnCertificationResult"));
        assertEquals(0, playerField("certification").get(player()));
        assertTrue(d.find("ug_realname_submit").isShown());
    }

    @Test
    public void minorPlayTimeEndsTheGame() throws Exception {
        login();
        fill("110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        JSONObject what = runFor("tap ug_realname_submit", "OnCertificationResult").getJSONObject("what");
        assertEquals(10, what.getInt("age"));
        assertEquals("3600", what.getString("surplusTime"));
        // No time left at the next login: the exit tip at once.
        playerField("surplusTime").set(player(), 0);
        runFor("login", "OnLoginResult");
        assertTrue(exitTipShown());
        ShadowDialog.getLatestDialog().dismiss();
        // One second left: the timer ends the game when it runs out.
        playerField("surplusTime").set(player(), 1);
        runFor("login", "OnLoginResult");
        assertEquals(1, SDKManager.getInstance().getLoginedUser().getSurplusTime());
        assertFalse(exitTipShown());
        assertTrue(await(this::exitTipShown));
        try {
            d.run("tap ug_tips_btn_left");
        } catch (SecurityException refused) {
            // System.exit is refused in a test
        }
        assertEquals(Integer.valueOf(0), UnityDriver.exitStatus);
        assertTrue(d.game.isFinishing());
    }
}
