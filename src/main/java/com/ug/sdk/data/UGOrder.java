/*
 * Mutable order description filled in by the game: product and price, currency, server and role
 * details, callback URL, the caller's own order ID and free-form extras. String fields start empty
 * and ints start at 0, so unset values read as blank rather than null, although the setters accept
 * null. The orderResult link starts empty and is filled through setOrderResult with a
 * UGOrderResult.
 */
package com.ug.sdk.data;

/**
 * 支付订单（游戏传入的商品与角色信息）。payType：9 支付宝，8 微信。
 */
public class UGOrder {

    /**
     * Defaults to 0, which matches neither of the pay types listed above.
     */
    private int payType;
    private String productID = "";
    private String productName = "";
    private String productDesc = "";
    /**
     * Stored as a plain int with no unit conversion; UGAnalytics.onPurchase reports it unchanged,
     * so 600 is sent as "600" in the bundle and as 600 in the extra JSON.
     */
    private int price;
    private String currency = "";
    private String serverID = "";
    private String serverName = "";
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String payNotifyUrl = "";
    /**
     * UGAnalytics sends this value both as the orderid parameter and as the transactionID of the
     * purchase event.
     */
    private String cpOrderID = "";
    private String extra = "";
    private String vip = "";
    private int productType;
    /**
     * Null until setOrderResult is called.
     */
    private UGOrderResult orderResult;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public UGOrderResult getOrderResult() {
        return orderResult;
    }

    public void setOrderResult(UGOrderResult orderResult) {
        this.orderResult = orderResult;
    }
}
