/*
 * Two-string holder for a created order, pairing the order ID with its payment payload; both start
 * empty.
 */
package com.ug.sdk.data;

/**
 * 服务器下单结果：orderInfo 为支付宝订单串或微信支付参数JSON。
 */
public class UGOrderResult {

    private String orderID = "";
    private String orderInfo = "";

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
