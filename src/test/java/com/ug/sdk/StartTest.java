/*
 * Follows the app's start from UGApplication through the launcher's agreement dialog to SDK init
 * on the game activity, each test with its own UnityDriver and account server. Tests launch the
 * launcher, tap agreement or tip buttons by id, open the game from the intent the launcher
 * started, and change the server's app config between steps. They then check stored flags, log
 * lines and the status passed to System.exit, which the driver records instead of letting the JVM
 * stop.
 */
package com.ug.sdk;

import static com.ug.sdk.UnityDriver.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quadania.jielan.GiantSDKActivityEX;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.app.UGApplication;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.stub.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The start: application, the launcher's agreement, SDK init on the Unity activity, the native-library check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private UnityDriver d;

    @Before
    public void setUp() throws Exception {
        d = new UnityDriver();
    }

    @After
    public void tearDown() {
        d.close();
    }

    private Intent started() {
        // Peeks, so the intent stays queued for openGame.
        return shadowOf(d.launcher).peekNextStartedActivity();
    }

    private boolean agreementShown() {
        // The agreement is a fragment on the launcher tagged ProtocolDialog.
        return d.launcher.getFragmentManager().findFragmentByTag("ProtocolDialog") != null;
    }

    @Test
    public void appStartLoadsLocalConfigAndInitsSupport() {
        // Runs whatever the application's start posted to the main looper before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RuntimeEnvironment.getApplication() instanceof UGApplication);
        assertSame(RuntimeEnvironment.getApplication(), ApplicationHolder.getApplication());
        assertEquals("10001", GlobalConfig.getInstance().getLocalConfig("ug.server.ID"));
        // the support service gets the three local config values and answers its init callback
        assertTrue(logged("AIHelp", "appKey=local-aihelp-key domain=aihelp.local appId=local_app_id success=true"));
        assertTrue(logged("UGSDK", "AI Help init success"));
    }

    @Test
    public void acceptingAgreementStartsGame() throws Exception {
        d.launch();
        assertTrue(agreementShown());
        assertNull(started());
        // Accepting starts the game activity, finishes the launcher and stores ug.agreement as 1.
        d.run("tap ug_protocol_ok");
        assertEquals(GiantSDKActivityEX.class.getName(), started().getComponent().getClassName());
        assertTrue(d.launcher.isFinishing());
        assertEquals(1, StoreUtils.getInt(d.launcher, "ug.agreement", 0));
        d.openGame();
        assertFalse(d.game.isFinishing());
    }

    @Test
    public void refusingAgreementAsksThenExits() throws Exception {
        d.launch();
        d.run("tap ug_protocol_cancel");
        assertEquals(d.launcher.getString(R.string.ug_11002), d.text("ug_tips_content"));
        d.run("tap ug_tips_btn_right");              // 再想想: the agreement stays
        assertNull(UnityDriver.exitStatus);
        assertTrue(agreementShown());
        d.run("tap ug_protocol_cancel");
        d.run("tap ug_tips_btn_left");               // 退出游戏: exits once the refusal is uploaded
        // The exit comes only after the upload answers on another thread, so the test waits for it
        // rather than checking at once.
        d.until(() -> UnityDriver.exitStatus != null);
        assertEquals(Integer.valueOf(0), UnityDriver.exitStatus);
        assertEquals(1, StoreUtils.getInt(d.launcher, "ug_disagree_protocol", 0));
        assertNull(started());
    }

    @Test
    public void agreementSkippedWhenAcceptedOrSwitchedOff() throws Exception {
        // protocol_state 0 switches the agreement off, so the launcher starts the game directly.
        d.server.setAppConfig("protocol_state", 0);
        d.launch();
        assertFalse(agreementShown());
        assertNotNull(started());
        assertEquals(0, StoreUtils.getInt(d.launcher, "ug.agreement", 0));   // not stored: asked again next time

        d.server.setAppConfig("protocol_state", 1);
        // With the agreement switched on again, a stored acceptance of 1 still skips it.
        StoreUtils.putInt(RuntimeEnvironment.getApplication(), "ug.agreement", 1);
        d.launch();
        assertFalse(agreementShown());
        assertEquals(GiantSDKActivityEX.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void agreementRequestFailingShowsTipThenExits() throws Exception {
        // With the server stopped, the agreement request fails, so a tip is shown instead of the
        // dialog.
        d.server.stop();
        d.launch();
        assertFalse(agreementShown());
        assertEquals(d.launcher.getString(R.string.ug_110011), d.text("ug_tips_content"));
        // tapExit swallows the SecurityException that the refused System.exit throws out of the
        // tap.
        d.tapExit("ug_tips_btn_left");
        assertEquals(Integer.valueOf(0), UnityDriver.exitStatus);
        assertTrue(d.launcher.isFinishing());
        assertNull(started());
    }

    @Test
    public void sdkInitsWhenGameActivityIsCreated() throws Exception {
        d.launch();
        d.run("tap ug_protocol_ok");
        d.server.setAppConfig("pay_state", 0);       // the launcher already read pay_state 1
        // GlobalConfig still holds the value the launcher read; the game's init reads the config
        // again and picks up 0.
        assertTrue(GlobalConfig.getInstance().isPayOpen());
        d.openGame();
        assertTrue(logged("UGSDK", "ug sdk init success."));
        assertFalse(GlobalConfig.getInstance().isPayOpen());
    }

    @Test
    public void manualInitSdkRetriesAfterFailedInit() throws Exception {
        d.launch();
        d.run("tap ug_protocol_ok");
        // Stopping the server after the agreement makes the game's automatic init fail with code
        // 1.
        d.server.stop();
        d.openGame();
        assertTrue(logged("UGUnityActivity", "sdk init failed. code:1"));
        assertFalse(logged("UGSDK", "ug sdk init success."));

        // A new server on a free port; the system property is pointed at it so the retry reaches
        // it, and finally stops it whatever the assertions do.
        AccountServer again = new AccountServer(0).start();
        try {
            System.setProperty("ug.server.url", again.getBaseUrl());
            again.setAppConfig("pay_state", 0);
            // manualInitSDK takes one argument, here an empty JSON object.
            d.run("manualInitSDK {}");
            assertTrue(logged("UGSDK", "ug sdk init success."));
            assertFalse(GlobalConfig.getInstance().isPayOpen());
        } finally {
            again.stop();
        }
    }

    @Test
    public void missingNativeLibraryShowsExitDialog() throws Exception {
        d.startGame();
        File dir = Files.createTempDirectory("lib").toFile();
        new File(dir, "libmain.so").createNewFile();
        // The temporary directory holds only libmain.so, and the activity's native library
        // directory is pointed at it.
        d.game.getApplicationInfo().nativeLibraryDir = dir.getPath();

        d.game.checkSoExist(d.game, "libmain.so");
        d.settle();
        // A library that exists brings no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        d.game.checkSoExist(d.game, "libil2cpp.so");
        d.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("客户端数据异常"));
        // The negative button leads to System.exit. Its refusal may surface from the click or from
        // the settle that runs the posted click; either way the status is recorded.
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            d.settle();                              // the alert posts its button click
        } catch (SecurityException expected) {
        }
        assertEquals(Integer.valueOf(0), UnityDriver.exitStatus);
    }
}
