/*
 * Mutable holder for one payment request: the order fields as strings, the raw order JSON in
 * payInfo, and the signing key. It does no parsing, validation or signing itself. Callers fill it
 * and strategies read it.
 */
package com.evvenia.gup.payment.bean;

/**
 * 支付请求：由 {@link #getPayInfo()} 的订单 JSON 填充，key 为计算签名用的密钥（订单没有 sign 时使用）。
 */
public class GiantPayReq {

    /**
     * Raw order JSON kept next to the parsed fields. Nothing here keeps the two in step, so
     * changing one does not change the other.
     */
    private PayInfo payInfo;
    private String appid; //平台的ID
    private String pid; //应用的ID
    private String timestamp; //unix时间戳
    private String notify; //回调地址
    private String uid; //角色ID
    /**
     * Kept as the string the order supplies; no unit or number format is checked here.
     */
    private String fee; //价格
    private String order3rd; //第三方订单ID
    private String version; //SDK版本号
    private String viewtype; //1纵向，2横向
    private String sign; //签名
    private String subject; //产品的名字
    private String paypeople; //购买游戏的角色名
    /**
     * Starts empty rather than null, so getKey returns a non-null value unless setKey(null) is
     * called.
     */
    private String key = ""; //签名密钥

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getViewtype() {
        return viewtype;
    }

    public void setViewType(String viewtype) {
        this.viewtype = viewtype;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPaypeople() {
        return paypeople;
    }

    public void setPaypeople(String paypeople) {
        this.paypeople = paypeople;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
