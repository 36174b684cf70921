/*
 * Routes a game payment to an Alipay or WeChat component. pay picks the component from the order's
 * pay type, then asks the server through OrderApi to create the order. On success the filled-in
 * order is handed to the component on the UI thread. The orderCreating flag and the component's
 * isPaying guard against overlapping payments. init must run first because it builds both
 * components. Lifecycle calls are forwarded to whichever component pay last selected, and
 * checkFailedOrders runs only once payReady has been set. All outcomes are reported to SDKManager.
 */
package com.ug.sdk.service.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.OrderApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGOrderResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.pay.Alipay.AlipayComponent;
import com.ug.sdk.service.pay.WechatPay.WechatPayComponent;
import com.ug.sdk.tmp.OceanMngr;

public class UGPayManager {
    public static final int PAY_TYPE_MyCard = 3;
    public static final int PAY_TYPE_GOOGLE = 1;

    /**
     * Created lazily by getInstance on first use and kept for the life of the process.
     */
    private static UGPayManager instance;
    /**
     * Holds the last order whose server order was created on the Alipay or WeChat path. It is set
     * just before the component's pay and returned by getPayingOrder.
     */
    private static UGOrder _order;
    /**
     * Set when a create-order request is sent and cleared when its callback finishes. It is
     * volatile because it is read by pay and written from the request callbacks and from the
     * UI-thread runnables they post.
     */
    private volatile boolean orderCreating;
    /**
     * Gates checkFailedOrders. onEnterGame or setReady(true) sets it, and onDestroy clears it.
     */
    private volatile boolean payReady;
    private int payType = 9;
    /**
     * Null until the first pay with a supported pay type. After that it points at alipay or
     * wechatPay. init resets it to null after destroying it.
     */
    private IPayComponent currPayComponent;			//当前使用的支付组件
    private IPayComponent alipay;
    private IPayComponent wechatPay;

    private UGPayManager() {
    }

    public static UGPayManager getInstance() {
        if (instance == null) {
            instance = new UGPayManager();
        }
        return instance;
    }

    /**
     * If either component's init throws, the exception is printed and any component after it is
     * not created. currPayComponent stays null until pay selects one.
     */
    public void init(Context context) {
        try {
            //每次初始化都先销毁当前的支付组件
            if (currPayComponent != null) {
                currPayComponent.destroy(context);
                currPayComponent = null;
            }
            alipay = new AlipayComponent();
            alipay.init(context);
            wechatPay = new WechatPayComponent();
            wechatPay.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no component selected yet, code 1 is reported straight back through
     * onDetailCurrentyCode. Otherwise the current component answers, and the IPayComponent default
     * also reports code 1 with a not-supported message.
     */
    public void getDetailCurrencyCode(String mesg){
        if (this.currPayComponent == null) {
            Log.e("UGSDK", "currPayComponent is null. do you call the init method ? ");
            onDetailCurrentyCode(1, "currPayComponent is null");
            return;
        }
        this.currPayComponent.getDetailCurrencyCode(mesg);
    }

    public void pay(final Activity activity, UGOrder order, UGUser currUser) {
        // A payment still being created or paid refuses this one before the component is switched,
        // so the running payment's results stay with its own component.
        if (orderCreating || (currPayComponent != null && currPayComponent.isPaying())) {
            Log.w("UGSDK", "curr is paying or creating order, just ignore this payment for productID:" + order.getProductID());
            ResourceUtils.showTip(activity, "R.string.ug_10501");
            return;
        }
        // Pay type 9 selects Alipay and 8 selects WeChat. Any other value is refused as a pay
        // failure.
        switch (order.getPayType()){
            case 9:
                currPayComponent = alipay;
                break;
            case 8:
                currPayComponent = wechatPay;
                break;
            default:
                Log.e("UGSDK", "pay failed. pay type not supported:" + order.getPayType());
                onPayFailed(1, "pay type not supported.");
                return;
        }
        try {
            // The selected field is null if init never ran. In that case the payment only logs,
            // with no tip and no pay-failed callback.
            if (currPayComponent == null) {
                Log.e("UGSDK", "currPayComponent is null. do you call the init method ? ");
                return;
            } else if (this.currPayComponent.isPaying() || orderCreating) {
                Log.w("UGSDK", "curr is paying or creating order, just ignore this payment for productID:" + order.getProductID() + "currPayComponent.isPaying():" + this.currPayComponent.isPaying() + "orderCreating:" + orderCreating);
                ResourceUtils.showTip(activity, "R.string.ug_10501");
                return;
            }
            // Dispatches on the same pay type as the switch, so only 9 and 8 can reach here.
            if (order.getPayType() == 9){
                this.alipayCreateOrder(activity, order, currUser);
            }else if (order.getPayType() == 8){
                this.wechatCreateOrder(activity, order, currUser);
            }

        } catch (Exception e) {
            // Clearing the flag keeps an exception thrown while starting the request from blocking
            // every later payment. No failure callback is sent for this case.
            orderCreating = false;
            Log.e("UGSDK", "pay failed. createOrder failed with exception. msg:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Generic create-order path. Unlike the channel-specific versions, success does not record
     * _order. On failure it clears orderCreating before posting to the UI thread and reports
     * straight to SDKManager.
     */
    private void createOrder(final Activity activity, final UGOrder order, final UGUser currUser) {
        orderCreating = true;
        // The request carries the user's uid, the device ID and the channel ID read from the
        // ug.sdk.channel.ID local config key.
        OrderApi.createOrder(1, activity, order, currUser.getUid(), DeviceUtils.getDeviceID(activity), GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID"), new IApiListener<UGOrderResult>() {
            @Override
            public void onSuccess(final UGOrderResult result) {
                // The component's pay is run on the activity's UI thread, whatever thread the API
                // callback arrives on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currPayComponent == null) {
                            Log.e("UGSDK", "curr pay component is null. internal error.");
                            orderCreating = false;
                            SDKManager.getInstance().onPayFailed(1, "curr pay component is null. internal error.");
                            return;
                        }
                        order.setOrderResult(result);
                        currPayComponent.pay(activity, order);
                        // The flag is cleared only after the component's pay returns, so from then
                        // on the component's isPaying is what blocks a new payment in pay.
                        orderCreating = false;
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("UGSDK", "pay failed. createOrder failed. code:" + code + ";msg:" + msg);
                orderCreating = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 shows the server's message as the tip. Codes 850 to 852 are
                        // logged as wrong order parameters and 853 as a teenager limit, and each
                        // group gets its own tip. Any other code gets a general tip. In every case
                        // a pay failure follows.
                        switch (code) {
                            case 1:
                                ResourceUtils.showTip(activity, msg);
                                break;
                            case 850:
                            case 851:
                            case 852:
                                Log.d("UGSDK", "order params wrong.");
                                ResourceUtils.showTip(activity, "R.string.ug_10502");
                                break;
                            case 853:
                                Log.d("UGSDK", "teenager limit.");
                                ResourceUtils.showTip(activity, "R.string.ug_10216");
                                break;
                            default:
                                Log.d("UGSDK", "else wrong.");
                                ResourceUtils.showTip(activity, "R.string.ug_20002");
                                break;
                        }
                        SDKManager.getInstance().onPayFailed(1, msg);
                    }
                });
            }
        });
    }

    public UGOrder getPayingOrder(){
        return _order;
    }

    /**
     * Alipay variant of createOrder using the Alipay app endpoint. It records the order in _order
     * before paying and reports failures through onPayFailed. On failure, orderCreating stays true
     * until the UI runnable has shown the tip and reported the failure.
     */
    private void alipayCreateOrder(final Activity activity, final UGOrder order, final UGUser currUser) {
        orderCreating = true;
        OrderApi.alipayAPPCreateOrder(1, activity, order, currUser.getUid(), DeviceUtils.getDeviceID(activity), GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID"), new IApiListener<UGOrderResult>() {
            @Override
            public void onSuccess(final UGOrderResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currPayComponent == null) {
                            Log.e("UGSDK", "curr pay component is null. internal error.");
                            orderCreating = false;
                            onPayFailed(1, "curr pay component is null. internal error.");
                            return;
                        }
                        order.setOrderResult(result);
                        // Stored before the component's pay, so getPayingOrder returns this order
                        // while that payment runs.
                        _order=order;
                        currPayComponent.pay(activity, order);
                        orderCreating = false;
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("UGSDK", "pay failed. createOrder failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            case 1:
                                ResourceUtils.showTip(activity, msg);
                                break;
                            case 850:
                            case 851:
                            case 852:
                                Log.d("UGSDK", "order params wrong.");
                                ResourceUtils.showTip(activity, "R.string.ug_10502");
                                break;
                            case 853:
                                Log.d("UGSDK", "teenager limit.");
                                ResourceUtils.showTip(activity, "R.string.ug_10216");
                                break;
                            default:
                                Log.d("UGSDK", "else wrong.");
                                ResourceUtils.showTip(activity, "R.string.ug_20002");
                                break;
                        }
                        onPayFailed(1,msg);
                        orderCreating = false;
                    }
                });
            }
        });
    }

    /**
     * WeChat variant that mirrors alipayCreateOrder step for step, calling the WeChat app-pay
     * endpoint instead.
     */
    private void wechatCreateOrder(final Activity activity, final UGOrder order, final UGUser currUser) {
        orderCreating = true;
        OrderApi.wechatAPPPayCreateOrder(1, activity, order, currUser.getUid(), DeviceUtils.getDeviceID(activity), GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID"), new IApiListener<UGOrderResult>() {
            @Override
            public void onSuccess(final UGOrderResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currPayComponent == null) {
                            Log.e("UGSDK", "curr pay component is null. internal error.");
                            orderCreating = false;
                            onPayFailed(1, "curr pay component is null. internal error.");
                            return;
                        }
                        order.setOrderResult(result);
                        // Stored before the component's pay, so getPayingOrder returns this order
                        // while that payment runs.
                        _order = order;
                        currPayComponent.pay(activity, order);
                        orderCreating = false;
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("UGSDK", "pay failed. createOrder failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            case 1:
                                ResourceUtils.showTip(activity, msg);
                                break;
                            case 850:
                            case 851:
                            case 852:
                                Log.d("UGSDK", "order params wrong.");
                                ResourceUtils.showTip(activity, "R.string.ug_10502");
                                break;
                            case 853:
                                Log.d("UGSDK", "teenager limit.");
                                ResourceUtils.showTip(activity, "R.string.ug_10216");
                                break;
                            default:
                                Log.d("UGSDK", "else wrong.");
                                ResourceUtils.showTip(activity, "R.string.ug_20002");
                                break;
                        }
                        onPayFailed(1,msg);
                        orderCreating = false;
                    }
                });
            }
        });
    }

    /**
     * Marks the manager ready before checking, so the check below and later onResume checks
     * actually reach the component.
     */
    public void onEnterGame(Activity context) {
        Log.d("UGSDK", "begin to query purchases on enter game");
        try {
            payReady = true;
            checkFailedOrders(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The component is resumed first, then pending orders are checked. The check does nothing
     * until onEnterGame or setReady(true) has run.
     */
    public void onResume(Activity activity) {
        try {
            //通知当前支付组件恢复
            if (currPayComponent != null) {
                currPayComponent.onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkFailedOrders(activity);
    }

    /**
     * Delegates to the current component's checkOrders, which is a no-op unless the component
     * overrides it. Exceptions are printed rather than thrown.
     */
    public void checkFailedOrders(Activity activity) {
        if (!payReady) {
            Log.d("UGSDK", "pay component now not ready. just ignore check in onResume");
            return;
        }
        try {
            currPayComponent.checkOrders(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * payReady is cleared first, so later onResume calls skip order checks until onEnterGame or
     * setReady(true). The component itself stays assigned.
     */
    public void onDestroy(Context context) {
        payReady = false;
        try {
            currPayComponent.destroy(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order must already carry its server result, because the log reads the order ID from it.
     */
    public void onPaySuccess(UGOrder order) {
        Log.d("UGSDK", "UGPayManager:sdk pay success.orderID:" + order.getOrderResult().getOrderID());
        SDKManager.getInstance().onPaySuccess(order);
    }

    /**
     * The incoming code appears only in the log. SDKManager always receives code 1 together with
     * msg.
     */
    public void onPayFailed(int code, String msg) {
        Log.e("UGSDK", "UGPayManager:sdk pay failed. code:" + code + "; msg:" + msg);
        SDKManager.getInstance().onPayFailed(1, msg);
    }

    public void onDetailCurrentyCode(int code, String message){
        SDKManager.getInstance().onDetailCurrentyCode( code, message);

    }

    /**
     * Forwards to whichever component pay last selected, with no null check.
     * isCurrentPayComponentNotNull lets callers test that first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        currPayComponent.onActivityResult(requestCode, resultCode,data);
    }

    public boolean isCurrentPayComponentNotNull(){
        return !(currPayComponent == null);
    }

    /**
     * Forwards to the current component without a null check. The IPayComponent default ignores
     * the value.
     */
    public void setPayingState(boolean status){
        currPayComponent.setPayingState(status);
    }

    public void setReady(boolean payReady){
        this.payReady = payReady;
    }

    public boolean isReady(){
        return payReady;
    }

    /**
     * 海外统计数据上报接口
     */
    public void oceanPurchaseUpload(String receiptContent, boolean useSandBox, UGOrder item) {
        // Reads type, name, ID and price from the order and passes them to OceanMngr.purchase
        // together with the receipt and sandbox flag. The product type is sent as a string.
        int productType = item.getProductType();
        String productName = item.getProductName();
        String productID = item.getProductID();
        int price = item.getPrice();
        OceanMngr.getInstance().purchase(String.valueOf(productType), productName, productID, 1, receiptContent, useSandBox, price);
    }

}
