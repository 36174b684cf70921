/*
 * Covers two of Unity's calls: role data (`submitExtraData`) and the rating dialog
 * (`gotoEvaluate`). Role uploads happen in the background, so tests poll the server's role map
 * with `d.until` and use `tracked` to find the event lines the attribution SDKs logged. The
 * evaluate tests answer the dialog's controls and read `OnEvaluateResult`. Robolectric's
 * `checkActivities` switch decides whether opening the store page succeeds.
 */
package com.ug.sdk;

import static com.ug.sdk.UnityDriver.ROLE;
import static com.ug.sdk.UnityDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.ug.sdk.core.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Unity's role data (submitExtraData) and evaluation (gotoEvaluate) calls. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * A new driver per test, started in `setUp` and closed in `tearDown`.
     */
    private UnityDriver d;

    @Before
    public void setUp() throws Exception {
        d = new UnityDriver().startGame();
    }

    @After
    public void tearDown() {
        d.close();
    }

    /** The roles the server stand-in holds for its one player. */
    private Map<?, ?> serverRoles() throws Exception {
        // Keys join server id and role id, such as "s1/r1"; each value is the uploaded role as a
        // `JSONObject`.
        return (Map<?, ?>) field(d.player(), "roles");
    }

    /** An event the attribution stand-ins logged (AppLog: "event name ...", SolarEngine: "event custom name ..."). */
    private static boolean tracked(String tag, String event) {
        // The trailing space after the event name keeps "level_up" from matching a longer name
        // that only starts with it.
        return ShadowLog.getLogsForTag(tag).stream()
                .anyMatch(l -> l.msg.startsWith("event " + event + " ") || l.msg.startsWith("event custom " + event + " "));
    }

    @Test
    public void submitExtraDataUploadsRoleAndTracksEvents() throws Exception {
        d.visitorLogin();
        // The same role is sent three times, with types 1, 2 and 3; the last one raises the level
        // from "1" to "2" under the same key.
        d.run(String.format(ROLE, 1, "r1", "1"));
        d.run(String.format(ROLE, 2, "r1", "1"));
        d.run(String.format(ROLE, 3, "r1", "2"));
        // The upload is asynchronous, so the test waits until the stored role shows level "2".
        assertTrue(d.until(() -> serverRoles().containsKey("s1/r1")
                && ((JSONObject) serverRoles().get("s1/r1")).getString("level").equals("2")));
        // Each of the three submits has to leave its event in both the AppLog and the SolarEngine
        // logs.
        for (String event : new String[] {"create_role", "enter_game", "level_up"}) {
            assertTrue(event, tracked("AppLog", event));
            assertTrue(event, tracked("SolarEngine", event));
        }
    }

    @Test
    public void submitExtraDataRules() throws Exception {
        // Before login the event is still tracked; nothing can be uploaded.
        d.run(String.format(ROLE, 1, "r0", "1"));
        // Tracking does not depend on a login, even though the upload cannot happen yet.
        assertTrue(tracked("AppLog", "create_role"));
        d.visitorLogin();
        // No role id, or a type that is not positive: no upload (r3, sent last, is the only role to arrive).
        d.run(String.format(ROLE, 3, "", "5"));
        d.run(String.format(ROLE, 0, "r2", "1"));
        d.run(String.format(ROLE, 1, "r3", "1"));
        // Waits for the first upload to arrive; since r3 was sent last, seeing only r3 shows the
        // two earlier calls never uploaded.
        assertTrue(d.until(() -> !serverRoles().isEmpty()));
        assertEquals("[s1/r3]", serverRoles().keySet().toString());
    }

    @Test
    public void gotoEvaluateSubmitsComment() throws Exception {
        d.visitorLogin();
        // The dialog needs a login before it can submit; the store URL is used only by the store
        // button.
        d.run("gotoEvaluate market://details?id=com.quadania.jielan");
        ((RatingBar) d.find("ug_evaluate_score")).setRating(4);
        ((RadioButton) d.find("ug_evaluate_type_problem")).setChecked(true);
        d.run("type ug_evaluate_content good");
        // The player's rating of 4 and the problem type, which the server stores as type 2, are
        // submitted with some text.
        JSONObject r = d.runFor("tap ug_evaluate_submit", "OnEvaluateResult");
        assertEquals(0, r.getInt("code"));
        // The result's msg is the server's reply as a JSON string, so it is parsed again to read
        // score and type.
        JSONObject server = new JSONObject(r.getJSONObject("what").getString("msg"));
        assertEquals(4, server.getInt("score"));
        assertEquals(2, server.getInt("type"));
        assertEquals(d.game.getString(R.string.ug_evaluate_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gotoEvaluateRules() throws Exception {
        // Not logged in: a tip, no result.
        d.run("gotoEvaluate market://details?id=x");
        d.run("tap ug_evaluate_submit");
        assertEquals(d.game.getString(R.string.ug_10650), ShadowToast.getTextOfLatestToast());
        assertNull(d.last("OnEvaluateResult"));
        // No store app to open the page: a tip, the dialog stays.
        shadowOf(d.game.getApplication()).checkActivities(true);
        d.run("tap ug_evaluate_store");
        assertEquals(d.game.getString(R.string.ug_evaluate_store_failed), ShadowToast.getTextOfLatestToast());
        assertNull(d.last("OnEvaluateResult"));
        // The store opens the page: code 0 "store".
        shadowOf(d.game.getApplication()).checkActivities(false);
        d.run("tap ug_evaluate_store");
        // The intent targets the com.android.vending package and carries the URL given to
        // `gotoEvaluate` as its data.
        Intent store = shadowOf(d.game).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=x", store.getDataString());
        assertEquals("store", d.last("OnEvaluateResult").getJSONObject("what").getString("msg"));
        // Closed: code -1.
        d.run("gotoEvaluate market://details?id=x");
        d.run("tap ug_evaluate_off");
        assertEquals(-1, d.last("OnEvaluateResult").getInt("code"));
    }
}
