/*
 * Exercises Unity's real-name certification, from the dialog's own input checks through the
 * server's answer to the play-time limit for minors. `fill` opens the dialog and types a name and
 * an id number but leaves the submit tap to each test, so a test can submit at the moment it
 * needs. `setPlayer` rewrites the server's player record between logins, which changes the surplus
 * time the next login receives. `exitTipShown` reads the tips dialog and can be polled with
 * `d.until`.
 */
package com.ug.sdk;

import static com.ug.sdk.UnityDriver.field;
import static com.ug.sdk.UnityDriver.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ug.sdk.core.R;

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

/** Unity's certification call: the real-name dialog, the server's check, and the minors' play-time limit. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    /**
     * An id number the server accepts as an adult: the first test requires an age of 18 or more
     * for it.
     */
    private static final String ADULT = "110101199001011234";
    private UnityDriver d;

    @Before
    public void setUp() throws Exception {
        d = new UnityDriver().startGame();
    }

    @After
    public void tearDown() {
        d.close();
    }

    /**
     * Leaves the dialog open and filled; each caller decides when to submit.
     */
    private void fill(String idNumber) throws Exception {
        d.run("certification");
        d.run("type ug_realname_name 张三");
        d.run("type ug_realname_idcode " + idNumber);
    }

    /** Sets a field of the server stand-in's one player. */
    private void setPlayer(String name, int value) throws Exception {
        // Reflection with `setAccessible` lets a non-public int field be written; `value` is
        // boxed, then unboxed by `Field.set`.
        Field f = d.player().getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(d.player(), value);
    }

    private boolean exitTipShown() {
        // An `IllegalStateException` from the lookup counts as no tip, so this can be polled
        // before any tips dialog exists.
        try {
            return d.text("ug_tips_content").equals(d.game.getString(R.string.ug_10210));
        } catch (IllegalStateException none) {
            return false;
        }
    }

    @Test
    public void certificationChecksIdOnServer() throws Exception {
        d.visitorLogin();
        fill(ADULT);
        // `runFor` returns the `OnCertificationResult` message the tap produced.
        JSONObject r = d.runFor("tap ug_realname_submit", "OnCertificationResult");
        assertEquals(0, r.getInt("code"));
        assertTrue(r.getJSONObject("what").getInt("age") >= 18);
        assertEquals(1, r.getJSONObject("what").getInt("certification"));
        // The signed-in user keeps certification 1, and `GetPlayTime` gives -1 for this adult.
        assertEquals(1, user().getCertification().intValue());
        assertEquals(-1, user().GetPlayTime());
    }

    @Test
    public void certificationRules() throws Exception {
        // Not logged in: the dialog asks for a login first and reports nothing.
        fill(ADULT);
        // Submitting without a login only shows the login-first toast; no result is sent until the
        // close button is tapped.
        d.run("tap ug_realname_submit");
        assertEquals(d.game.getString(R.string.ug_10650), ShadowToast.getTextOfLatestToast());
        assertNull(d.last("OnCertificationResult"));
        d.run("tap ug_realname_off");
        assertEquals("{}", d.last("OnCertificationResult").toString());   // closed: code -1 carries no data
        d.visitorLogin();
        // Clears the earlier -1 result so the `assertNull` below sees only what this part sends.
        d.messages.clear();
        // Empty name, then an id number the server refuses: tips only, the dialog stays.
        d.run("certification");
        d.run("tap ug_realname_submit");
        assertEquals(d.game.getString(R.string.ug_hint_realname), ShadowToast.getTextOfLatestToast());
        d.run("type ug_realname_name 张三");
        d.run("type ug_realname_idcode 12345");
        d.run("tap ug_realname_submit");
        // The server's refusal text is not pinned; the test waits only until the toast differs
        // from the empty-name hint.
        assertTrue(d.until(() -> !ShadowToast.getTextOfLatestToast().equals(d.game.getString(R.string.ug_hint_realname))));
        assertNull(d.last("OnCertificationResult"));
        // The refused id leaves the player's certification at 0 on the server, and the dialog
        // stays shown.
        assertEquals(0, field(d.player(), "certification"));
        assertTrue(d.find("ug_realname_submit").isShown());
    }

    @Test
    public void minorPlayTimeEndsTheGame() throws Exception {
        d.visitorLogin();
        // The middle eight digits are a yyyyMMdd birth date (`BASIC_ISO_DATE`) ten years back, so
        // the server reports age 10.
        fill("110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        JSONObject what = d.runFor("tap ug_realname_submit", "OnCertificationResult").getJSONObject("what");
        assertEquals(10, what.getInt("age"));
        // `surplusTime` arrives as the string "3600", not as a number.
        assertEquals("3600", what.getString("surplusTime"));
        // No time left at the next login: the exit tip at once.
        setPlayer("surplusTime", 0);
        d.runFor("login", "OnLoginResult");
        assertTrue(exitTipShown());
        // The tip is dismissed so it cannot satisfy the checks that follow the next login.
        ShadowDialog.getLatestDialog().dismiss();
        // Three seconds left (more than a login and a settle take on a slow machine): the timer ends the game when it runs out.
        setPlayer("surplusTime", 3);
        d.runFor("login", "OnLoginResult");
        // The value set on the server reaches the client user unchanged: 3 here.
        assertEquals(3, user().getSurplusTime());
        assertFalse(exitTipShown());
        assertTrue(d.until(this::exitTipShown));
        d.tapExit("ug_tips_btn_left");
        // Tapping the left exit button records exit status 0 and finishes the activity.
        assertEquals(Integer.valueOf(0), UnityDriver.exitStatus);
        assertTrue(d.game.isFinishing());
    }
}
