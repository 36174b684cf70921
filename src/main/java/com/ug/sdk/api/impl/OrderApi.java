/*
 * Sends the three order-creation endpoints with the same parameter set, taken from the user,
 * device, channel and UGOrder; only the path differs. Each public method forwards to create, which
 * builds the request and hands execution and parsing to UserApi.send. Token mode handling, the
 * null-data substitution and the code 3 parse failure therefore behave as they do for account
 * calls. The result carries only order_id and order_info.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGOrderResult;

/**
 * 下单接口（需登录，mode 1）。结果：order_id 与 order_info
 * （支付宝为订单信息串，微信为预支付参数的 JSON 文本）。
 */
public class OrderApi {

    /**
     * 通用下单
     */
    public static void createOrder(int mode, Activity activity, UGOrder order, String uid, String deviceId, String channelId, IApiListener<UGOrderResult> listener) {
        // Takes the same parameters as the payment-specific variants; only the endpoint path
        // differs.
        create(mode, activity, "/order/create", order, uid, deviceId, channelId, listener);
    }

    /**
     * 支付宝APP支付下单
     */
    public static void alipayAPPCreateOrder(int mode, Activity activity, UGOrder order, String uid, String deviceId, String channelId, IApiListener<UGOrderResult> listener) {
        create(mode, activity, "/order/alipay", order, uid, deviceId, channelId, listener);
    }

    /**
     * 微信APP支付下单
     */
    public static void wechatAPPPayCreateOrder(int mode, Activity activity, UGOrder order, String uid, String deviceId, String channelId, IApiListener<UGOrderResult> listener) {
        create(mode, activity, "/order/wechat", order, uid, deviceId, channelId, listener);
    }

    /**
     * order must be non-null, because all its getters run while the builder is assembled, before
     * any request is sent.
     */
    private static void create(int mode, Activity activity, String path, UGOrder order, String uid, String deviceId, String channelId, IApiListener<UGOrderResult> listener) {
        ApiRequest.Builder builder = new ApiRequest.Builder(path)
                .addParam("uid", uid)
                .addParam("device_id", deviceId)
                .addParam("channel_id", channelId)
                .addParam("pay_type", order.getPayType())
                .addParam("product_id", order.getProductID())
                .addParam("product_name", order.getProductName())
                .addParam("product_desc", order.getProductDesc())
                .addParam("product_type", order.getProductType())
                .addParam("price", order.getPrice())
                .addParam("currency", order.getCurrency())
                .addParam("server_id", order.getServerID())
                .addParam("server_name", order.getServerName())
                .addParam("role_id", order.getRoleID())
                .addParam("role_name", order.getRoleName())
                .addParam("role_level", order.getRoleLevel())
                .addParam("vip", order.getVip())
                .addParam("pay_notify_url", order.getPayNotifyUrl())
                .addParam("cp_order_id", order.getCpOrderID())
                .addParam("extra", order.getExtra());
        // Both fields are required. A reply such as {"order_id":"A1"} has no order_info, so
        // getString throws and the listener gets onFailed(3, "/order/wechat failed. response parse
        // failed") instead of a half-filled result.
        UserApi.send(mode, activity, builder, path, listener, data -> {
            UGOrderResult result = new UGOrderResult();
            result.setOrderID(data.getString("order_id"));
            result.setOrderInfo(data.getString("order_info"));
            return result;
        });
    }
}
