/*
 * Builds the pay-info JSON from -D system properties with defaults and wraps it in PayInfo and
 * GiantPayReq, together with a key. It then sets up the PayPlatformSdk singleton with a
 * Robolectric activity and a printing listener before calling doPay. The outcome is read from
 * Robolectric's shadows: the next activity started for result, the pay page fragment's WebView,
 * and the log of the strategy's tag. Everything is printed; nothing is asserted, so the run passes
 * however the pay info is handled.
 */
package com.evvenia.gup.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.PayInfo;
import com.evvenia.gup.payment.ui.WebPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * Not a test (its name matches none of surefire's default includes): an example of the web-pay library.
 * It builds a pay request from pay-info JSON (sign left empty, so the strategy signs it with the key),
 * runs DefaultPayStrategy.doPay, opens the WebPayActivity it starts, prints the pay URL the page loads,
 * then presses back twice to leave the page and prints the state PayPlatformSdk.callback reports. Pay info the
 * strategy refuses (e.g. -Dfee=abc) starts no page: the strategy's log line is printed instead.
 * Run:  mvn -q test -Dtest=WebPayExample  [-Dfee=6.00 -Dorder3rd=order-1001 -Duid=role-1 -Dsubject=... -Dviewtype=1 -Dkey=...]
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayExample {

    @Test
    public void run() throws Exception {
        JSONObject json = new JSONObject();
        // Every field reads a system property first and falls back to the literal, so a run
        // without -D flags uses the defaults shown.
        json.put("appid", System.getProperty("appid", "10001"));
        json.put("pid", System.getProperty("pid", "2001"));
        json.put("timestamp", System.getProperty("timestamp", "1700000000"));
        json.put("notify", System.getProperty("notify", "https://game.example/pay/notify"));
        json.put("uid", System.getProperty("uid", "role-1"));
        json.put("fee", System.getProperty("fee", "6.00"));
        json.put("order3rd", System.getProperty("order3rd", "order-1001"));
        // viewtype is parsed to an int before it goes into the JSON; a non-numeric -Dviewtype
        // throws here, before any pay call is made.
        json.put("viewtype", Integer.parseInt(System.getProperty("viewtype", "1")));
        json.put("v", System.getProperty("v", "1.0"));
        // The sign key is present but empty. WebPayTest shows that removing it entirely makes the
        // strategy start no page.
        json.put("sign", "");
        json.put("subject", System.getProperty("subject", "60 gems"));
        PayInfo payInfo = new PayInfo();
        payInfo.setJsonExtra(json);
        GiantPayReq req = new GiantPayReq();
        req.setPayInfo(payInfo);
        req.setKey(System.getProperty("key", "example-key"));
        System.out.println("pay info: " + json);

        // The game's activity: opens the pay page and receives the outcome.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // init and setPayListener run before doPay, so the game activity is registered and the
        // listener is in place before the pay page can report.
        PayPlatformSdk.getInstance().init(game);
        PayPlatformSdk.getInstance().setPayListener(new PayPlatformSdk.PayListener() {
            @Override
            public void onResult(int state, String msg) {
                // msg is only printed when it is not empty, keeping the line short for states that
                // carry no text.
                System.out.println("reported state: " + state + " (" + name(state) + ")" + (msg.isEmpty() ? "" : " " + msg));
            }
        });

        // doPay either asks the game activity to start the pay page for a result, or logs under
        // its tag and returns; the shadow below tells which happened.
        new DefaultPayStrategy(new HashMap<String, String>()).doPay(req);

        // Pops the next recorded start-for-result from the game's shadow; null means doPay started
        // nothing.
        ShadowActivity.IntentForResult startedPage = shadowOf(game).getNextStartedActivityForResult();
        if (startedPage == null) {   // the strategy refused the pay info: its log line says why
            // Prints every line logged under the strategy's tag, which is where it says why the
            // pay info was turned down.
            ShadowLog.getLogsForTag("GiantSdkPayBase").forEach(l -> System.out.println("GiantSdkPayBase: " + l.msg));
            System.out.println("no pay page was started");
            return;
        }
        Intent started = startedPage.intent;
        System.out.println("started: " + started.getComponent().getClassName());
        // Builds the page from the exact intent doPay sent, so the page sees the same extras the
        // real start would carry.
        ActivityController<WebPayActivity> page = Robolectric.buildActivity(WebPayActivity.class, started).setup();
        // Idling the main looper runs the posted work, so the fragment is attached and its first
        // URL is loaded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The page's fragment sits in android.R.id.content; its WebView's shadow records the last
        // URL loaded.
        BaseWebDefault web = (BaseWebDefault) page.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        System.out.println("pay url: " + shadowOf(web.getWebView()).getLastLoadedUrl());

        // Leave the page: back twice within two seconds reports the state, then the page is torn down.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        System.out.println("back pressed twice");
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press comes right after the first, well within the two-second window, so this
        // one reports the state to the listener.
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Taking the page through pause, stop and destroy after it reported shows that tearing it
        // down reports nothing more.
        page.pause().stop().destroy();
        System.out.println("page destroyed (the state is reported once)");
    }

    /**
     * A label for printing only. Codes 10, 60 and 50 get names, and every other code, including
     * any failure code, prints as failed.
     */
    private static String name(int state) {
        switch (state) {
            case 10: return "done";
            case 60: return "doing";
            case 50: return "cancel";
            default: return "failed";
        }
    }
}
