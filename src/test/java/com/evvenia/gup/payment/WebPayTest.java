/*
 * Checks the pay flow end to end under Robolectric. A fresh PayPlatformSdk, bound in setUp to a
 * test activity and a listener that records states, is used by DefaultPayStrategy.doPay. The
 * helper doPay builds the request and returns the start-for-result the game activity recorded. The
 * first test follows that intent into WebPayActivity, checks the signed URL and the status bridge,
 * then leaves by back. The second checks that bad pay info starts nothing and reports nothing.
 */
package com.evvenia.gup.payment;

import static com.ug.sdk.UnityDriver.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.PayInfo;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.ug.sdk.UnityDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The web-pay library: DefaultPayStrategy.doPay opens WebPayActivity on the signed pay URL; leaving reports the state. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    Activity game;
    /**
     * Every state the pay listener receives, in order; assertions compare it as a whole, so an
     * extra report fails the test.
     */
    final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the singleton's instance field through UnityDriver.setStatic, so each test's
        // getInstance builds a new object holding this test's activity and listener.
        UnityDriver.setStatic(PayPlatformSdk.class.getName(), "instance", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PayPlatformSdk.getInstance().init(game);
        PayPlatformSdk.getInstance().setPayListener((state, msg) -> reported.add(state));
    }

    private static JSONObject payInfo() throws Exception {
        // The baseline pay info: every key the strategy reads is present, with sign empty so the
        // strategy computes it.
        return new JSONObject().put("appid", "10001").put("pid", "2001").put("timestamp", "1700000000")
                .put("notify", "https://game.example/notify").put("uid", "role-1").put("fee", "6.00")
                .put("order3rd", "order-1001").put("viewtype", 1).put("v", "1.0").put("sign", "").put("subject", "60 gems");
    }

    /** doPay, then the page WebPayActivity was asked to open, or null. */
    private ShadowActivity.IntentForResult doPay(JSONObject json) {
        return doPay(json, null);
    }

    /** The same, with a fee already on the request. */
    private ShadowActivity.IntentForResult doPay(JSONObject json, String fee) {
        PayInfo info = new PayInfo();
        info.setJsonExtra(json);
        GiantPayReq req = new GiantPayReq();
        // The one-argument form passes null here, so the fee comes only from the pay info.
        req.setFee(fee);
        req.setPayInfo(info);
        // The key "k" shows up at the very end of the expected signed string below.
        req.setKey("k");
        new DefaultPayStrategy(new HashMap<>()).doPay(req);
        return shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void doPayOpensTheSignedPayPageAndLeavingReportsTheState() throws Exception {
        ShadowActivity.IntentForResult started = doPay(payInfo());
        assertEquals(WebPayActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page must be started for a result with the library's request code, not with a plain
        // startActivity.
        assertEquals(ConstantsUtil.GIANT_PAY_REQUEST_CODE, started.requestCode);
        ActivityController<WebPayActivity> page = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((BaseWebDefault) page.get().getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Only scheme, host and path are compared here; the query parameters are checked one by
        // one below.
        assertEquals("https://sdk.pay.example/app", url.getScheme() + "://" + url.getHost() + url.getPath());
        // The keys are in alphabetical order and joined as key=value with &, with raw values such
        // as "60 gems" and no sign entry. ter=android is added and the key "k" is appended
        // directly after the last value.
        String signed = "appid=10001&fee=6.00&notify=https://game.example/notify&order3rd=order-1001&pid=2001&subject=60 gems"
                + "&ter=android&timestamp=1700000000&uid=role-1&v=1.0&viewtype=1k";
        assertEquals(md5(signed), url.getQueryParameter("sign"));
        assertEquals("6.00", url.getQueryParameter("fee"));
        assertEquals("order-1001", url.getQueryParameter("order3rd"));

        // the pay app's status comes back to the page script
        page.newIntent(new Intent().putExtra(ConstantsUtil.GIANT_PAY_STATUS, 10));
        shadowOf(Looper.getMainLooper()).idle();
        // Status 10 from the pay app is passed to the page script as bridgeRedirect('done','').
        assertEquals("javascript:bridgeRedirect('done','')", shadowOf(web).getLastLoadedUrl());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);      // first press: only a hint
        assertEquals(List.of(), reported);
        // The state recorded is 50, cancel, even though status 10 reached the page earlier.
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);      // second within 2 s: the state (50 = cancel)
        page.pause().stop().destroy();                          // reported once only
        // Exactly one state after both the second press and the teardown, so destroy did not add a
        // second report.
        assertEquals(List.of(50), reported);
    }

    /** Every key is read before any is used, so one missing key (sign, read last) leaves no fee; a fee that is no number. */
    @Test
    public void payInfoMissingAKeyOrWithABadFeeStartsNothing() throws Exception {
        JSONObject json = payInfo();
        json.remove("sign");
        // sign is missing, so no page starts and nothing is signed.
        assertNull(doPay(json));
        // The same pay info, this time with a fee on the request; it is still refused, so the
        // request fee does not make up for the missing key.
        assertNull(doPay(json, "6.00"));     // a fee on the request does not stand in for the missing keys
        // All keys are present but the fee "abc" is not a number, so nothing starts.
        assertNull(doPay(payInfo().put("fee", "abc")));
        // A refused request reports no state to the listener.
        assertEquals(List.of(), reported);
    }
}
