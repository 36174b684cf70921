/*
 * Checks the pay flow from Unity's side: each test builds a UnityDriver through start, which
 * installs the named apps before the game opens and can sign in as a visitor. It then sends pay
 * lines built from ORDER and checks the last callback, the latest toast and UGPayManager's paying
 * order. WeChat's answers are played by the driver; Alipay's come from PayTask itself. The driver
 * is closed after every test so its server, System.out capture and exit guard are restored.
 */
package com.ug.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.service.pay.UGPayManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Unity's pay calls: choosePayType, pay (Alipay 9, WeChat 8) with WeChat's answer, getGoodsData, queryUncompleteOrder. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * An order template whose two %d slots take the pay type and the price: String.format(ORDER,
     * 8, 600) yields "payType":8 and "price":600, and cp-1001 is the cpOrderID a successful pay
     * echoes back.
     */
    static final String ORDER = "{\"payType\":%d,\"productID\":\"gem60\",\"productName\":\"60 gems\",\"productDesc\":\"60 gems\","
            + "\"price\":%d,\"currency\":\"CNY\",\"serverID\":\"s1\",\"serverName\":\"Server 1\",\"roleID\":\"r1\",\"roleName\":\"Hero\","
            + "\"roleLevel\":\"1\",\"cpOrderID\":\"cp-1001\",\"extra\":\"\",\"vip\":\"0\"}";
    /**
     * Stays null when a test fails before start, which is why close checks it.
     */
    UnityDriver d;

    @After
    public void close() {
        if (d != null) {
            d.close();
        }
    }

    /**
     * Apps are installed before the game opens, so the SDK already finds them; the login goes
     * through visitorLogin, which fails the test unless the login answered code 0.
     */
    private void start(boolean login, String... apps) throws Exception {
        d = new UnityDriver();
        for (String app : apps) {
            d.run("install " + app);
        }
        d.startGame();
        if (login) {
            d.visitorLogin();
        }
    }

    private void pay(int payType, int price) throws Exception {
        // The JSON order travels as a single word because UnityDriver.split keeps a {...} block
        // whole, and run settles before returning.
        d.run("pay " + String.format(ORDER, payType, price));
    }

    @Test
    public void choosePayTypeReportsTheCheckedType() throws Exception {
        start(false);
        d.run("choosePayType \"60 gems\" 6.00");
        d.run("tap confirm_pay_type");                 // WeChat is checked at first
        // The chosen type arrives as a plain payload, so last wraps it under the key value.
        assertEquals("8", d.last("OnChoosePayTypeResult").getString("value"));
        d.run("choosePayType \"60 gems\" 6.00");
        d.find("alipay_pay_radio_button").performClick();   // a check box has no click listener for UnityDriver's tap
        d.run("tap confirm_pay_type");
        assertEquals("9", d.last("OnChoosePayTypeResult").getString("value"));
    }

    @Test
    public void wechatPayCreatesTheOrderAndReportsWechatsAnswer() throws Exception {
        start(true, "com.tencent.mm");
        pay(8, 600);
        // Peeking leaves the intent in place for d.wechat, which reads it to decide that its
        // answer is a pay result.
        Intent toWechat = shadowOf(d.game).peekNextStartedActivity();
        assertNotNull("the pay request goes to WeChat", toWechat);
        String orderId = UGPayManager.getInstance().getPayingOrder().getOrderResult().getOrderID();
        assertTrue(orderId.startsWith("UG"));
        JSONObject info = new JSONObject(UGPayManager.getInstance().getPayingOrder().getOrderResult().getOrderInfo());
        assertEquals(info.getString("prepay_id"), toWechat.getStringExtra("_wxapi_payreq_prepayid"));
        // No pay result is sent until WeChat answers.
        assertNull(d.last("OnPayResult"));

        // errCode 0 is WeChat's success answer; the returned activity is the pay entry activity
        // that received it.
        Activity entry = d.wechat(0, null);
        JSONObject r = d.last("OnPayResult");
        assertEquals(0, r.getInt("code"));
        assertEquals("cp-1001", r.getJSONObject("what").getJSONObject("data").getString("cpOrderID"));
        // The pay entry activity closes itself once it has passed the answer on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatCancelAndFailureReportCodeOneAndFreeThePayment() throws Exception {
        start(true, "com.tencent.mm");
        pay(8, 600);
        pay(8, 600);                                   // one payment at a time
        assertEquals("正在支付中，请稍候", ShadowToast.getTextOfLatestToast());
        pay(9, 600);                                   // whichever way it pays
        assertEquals("正在支付中，请稍候", ShadowToast.getTextOfLatestToast());
        // Neither refused call reached the payment flow, so there is still no result.
        assertNull(d.last("OnPayResult"));
        // errCode -2 is played as a cancel and, further down, -1 as a failure; both end as code 1
        // with different messages.
        d.run("wechat -2");
        JSONObject r = d.last("OnPayResult");
        assertEquals(1, r.getInt("code"));
        assertEquals("wechatPay cancel.", r.getJSONObject("what").getString("msg"));
        pay(8, 600);                                   // freed by the answer
        d.run("wechat -1");
        r = d.last("OnPayResult");
        assertEquals(1, r.getInt("code"));
        assertEquals("wechatPay failed.", r.getJSONObject("what").getString("msg"));
    }

    @Test
    public void alipayPayCreatesTheOrderAndReportsAlipaysAnswer() throws Exception {
        start(true, "com.eg.android.AlipayGphone");
        pay(9, 600);
        String info = UGPayManager.getInstance().getPayingOrder().getOrderResult().getOrderInfo();
        assertTrue(info.contains("method=alipay.trade.app.pay"));
        d.until(() -> d.last("OnPayResult") != null);   // PayTask runs on its own thread
        JSONObject r = d.last("OnPayResult");
        // Under Robolectric PayTask.payV2 answers at once with resultStatus 5000 (its repeat-call guard), not 9000
        assertEquals(1, r.getInt("code"));
        assertEquals("Alipay failed.", r.getJSONObject("what").getString("msg"));
    }

    @Test
    public void payIsRefusedWithoutLoginAppOrValidOrder() throws Exception {
        start(false);
        // Without a login the SDK refuses before it looks at any app.
        pay(9, 600);
        assertEquals("sdk pay failed. user not login", d.last("OnPayResult").getJSONObject("what").getString("msg"));
        // login is used rather than visitorLogin, so nothing is asserted about the login itself;
        // neither pay app is installed in this test.
        d.login("ug_btn_visitor_login");
        pay(9, 600);
        assertEquals("Alipay app not installed.", d.last("OnPayResult").getJSONObject("what").getString("msg"));
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        pay(8, 600);
        assertEquals("WeChat app not installed.", d.last("OnPayResult").getJSONObject("what").getString("msg"));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        pay(8, 0);                                     // the server refuses the order
        assertEquals("price invalid", d.last("OnPayResult").getJSONObject("what").getString("msg"));
        assertEquals("price invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(1, d.last("OnPayResult").getInt("code"));
    }

    /** A second pay while the first order is still being created is refused; the first pays the way it chose. */
    @Test
    public void payWhileTheOrderIsCreatedKeepsTheFirstWay() throws Exception {
        start(true, "com.tencent.mm");
        // Calling the activity directly skips run's settle, so the second pay arrives while the
        // first order's request is still in flight.
        d.game.pay(String.format(ORDER, 9, 600));      // no settling: its order is still on its way
        d.game.pay(String.format(ORDER, 8, 600));
        d.settle();
        // Only the first pay's outcome is reported: it chose Alipay, which is not installed.
        assertEquals("Alipay app not installed.", d.last("OnPayResult").getJSONObject("what").getString("msg"));
        // Nothing was started toward WeChat, even though WeChat is installed.
        assertNull(shadowOf(d.game).peekNextStartedActivity());
    }

    @Test
    public void getGoodsDataAnswersWithoutLocaleData() throws Exception {
        start(false);
        // The product list is passed as one [...] word.
        d.run("getGoodsData [\"gem60\"]");
        JSONObject r = d.last("OnGoodsDataResult");
        assertEquals(1, r.getInt("code"));
        assertFalse(r.getJSONObject("what").has("data"));
    }

    @Test
    public void queryUncompleteOrderArmsTheOrderCheck() throws Exception {
        start(false);
        // The pay manager is not ready until Unity asks for uncompleted orders, and the query
        // itself sends no pay result.
        assertFalse(UGPayManager.getInstance().isReady());
        d.run("queryUncompleteOrder");
        assertTrue(UGPayManager.getInstance().isReady());
        assertNull(d.last("OnPayResult"));
    }
}
