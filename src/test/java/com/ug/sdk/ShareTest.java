/*
 * Checks sharing and permission requests, each on a freshly started game from setUp, by sending
 * Unity lines through UnityDriver and reading OnShareResult and OnRequestPermissionResult. A
 * permission goes through two steps: first the SDK's own declaration dialog, confirmed or
 * cancelled by a tap, then Android's request. confirmAndAnswer answers that request through
 * UnityDriver.permission. The request code, 1005 for sharing and 1003 for requestPermission, is
 * read back from Robolectric's last requested permission.
 */
package com.ug.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ug.sdk.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Unity's share and requestPermission calls, with Android's answer to the permission request played here. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * A requestPermission line carrying all four keys; the last test shows that a line lacking
     * them gets neither a request nor a result.
     */
    private static final String CAMERA = "requestPermission {\"permissionString\":\"android.permission.CAMERA\","
            + "\"permissionDes\":\"scan codes\",\"permissionTitle\":\"Camera\",\"settingTip\":\"allow the camera in settings\"}";
    private UnityDriver d;

    @Before
    public void setUp() throws Exception {
        d = new UnityDriver().startGame();
    }

    @After
    public void tearDown() {
        d.close();
    }

    private int shareCode() throws Exception {
        // Reads the newest share callback, so tests clear messages between steps to keep an
        // earlier result from answering.
        return d.last("OnShareResult").getInt("code");
    }

    /** The player confirms the SDK's declaration; Android asks and answers as the player chose (the result code). */
    private int confirmAndAnswer(boolean grant) throws Exception {
        // The confirm tap must come first: only then does the SDK make the system request that
        // permission answers.
        d.run("tap ug_permission_confirm");
        d.run("permission " + (grant ? "grant" : "deny"));
        // The code of the request Android was asked, which the assertions compare against the
        // expected value.
        return shadowOf(d.game).getLastRequestedPermission().requestCode;
    }

    private void grantMedia() {
        // Granting image access up front keeps a share from opening the SDK's declaration.
        shadowOf(d.game.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void shareToWeChatAndQQ() throws Exception {
        grantMedia();
        d.run("install com.tencent.mm");
        // The line passes the app icon's resource id, 2 and the platform name as the activity
        // method's three arguments.
        d.run("share " + R.mipmap.app_icon + " 2 wechat");
        assertEquals(0, shareCode());
        // The WeChat share goes out as an activity started in WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(d.game).getNextStartedActivity().getComponent().getPackageName());
        d.messages.clear();
        d.run("share " + R.mipmap.app_icon + " 2 qq");
        assertEquals(0, shareCode());
        // For QQ the picture is written as a non-empty file in the app's external files directory.
        assertTrue(new File(d.game.getExternalFilesDir(null), "ug_share_qq.png").length() > 0);
    }

    @Test
    public void shareFailures() throws Exception {
        // WeChat missing, a picture that does not exist, an unknown platform.
        grantMedia();
        d.run("share " + R.mipmap.app_icon + " 2 wechat");
        assertEquals(-1, shareCode());
        d.messages.clear();
        // Resource id 0 names no picture, so the share fails with -1.
        d.run("share 0 2 qq");
        assertEquals(-1, shareCode());
        d.messages.clear();
        d.run("share " + R.mipmap.app_icon + " 2 line");
        // An unknown platform is ignored outright: no callback at all.
        assertNull(d.last("OnShareResult"));
    }

    @Test
    public void sharePictureNeedsMediaPermission() throws Exception {
        // The player refuses the SDK's declaration: -4, nothing asked of Android.
        d.run("share " + R.mipmap.app_icon + " 2 qq");
        d.run("tap ug_permission_cancel");
        assertEquals(-4, shareCode());
        assertNull(shadowOf(d.game).getLastRequestedPermission());
        // Android's answer to the share permission request (code 1005): denied, then granted.
        d.messages.clear();
        d.run("share " + R.mipmap.app_icon + " 2 qq");
        assertEquals(1005, confirmAndAnswer(false));
        assertEquals(-4, shareCode());
        // Asked once more; granted now, the saved share runs again.
        d.messages.clear();
        assertEquals(1005, confirmAndAnswer(true));
        assertEquals(0, shareCode());
        // The grant was also stored on the shadow application, so the permission check agrees with
        // it.
        assertEquals(PackageManager.PERMISSION_GRANTED, d.game.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES));
    }

    @Test
    public void requestPermissionGranted() throws Exception {
        d.run(CAMERA);
        // The declaration shows the permissionTitle from the request.
        assertEquals("Camera", d.text("ug_permission_title"));
        assertEquals(1003, confirmAndAnswer(true));
        assertEquals(1, d.last("OnRequestPermissionResult").getInt("code"));
        // Granted already: no declaration, code 1 at once.
        d.messages.clear();
        d.run(CAMERA);
        assertEquals(1, d.last("OnRequestPermissionResult").getInt("code"));
    }

    @Test
    public void requestPermissionDenied() throws Exception {
        // The player cancels the declaration: code 2, no system request.
        d.run(CAMERA);
        d.run("tap ug_permission_cancel");
        assertEquals(2, d.last("OnRequestPermissionResult").getInt("code"));
        assertNull(shadowOf(d.game).getLastRequestedPermission());
        // Denied: code 2, and the declaration comes once more.
        d.messages.clear();
        d.run(CAMERA);
        confirmAndAnswer(false);
        assertEquals(2, d.last("OnRequestPermissionResult").getInt("code"));
        // Denied again: code 2, and the tip leads to the app's settings page.
        d.messages.clear();
        confirmAndAnswer(false);
        assertEquals(2, d.last("OnRequestPermissionResult").getInt("code"));
        // The second denial brings a tip carrying the settingTip text.
        assertEquals("allow the camera in settings", d.text("ug_tips_content"));
        d.run("tap ug_tips_btn_left");
        Intent settings = shadowOf(d.game).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page opened is this app's own details page.
        assertEquals("package:" + d.game.getPackageName(), settings.getDataString());
        // Parameters missing a key: no request, no result.
        d.messages.clear();
        d.run("requestPermission {\"permissionString\":\"android.permission.RECORD_AUDIO\"}");
        assertNull(d.last("OnRequestPermissionResult"));
    }
}
