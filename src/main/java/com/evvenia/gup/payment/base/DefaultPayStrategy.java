/*
 * Turns a payment request into the parameter map for the web payment page and starts that page.
 * doPay first has getPayMap fill the request from its pay-info JSON and build the map. It then
 * checks the fee and the map, sets the channel version on the shared PayPlatformSdk, and hands the
 * map, wrapped in a one-element list, to startIntentPay. getPayMap also sets the SDK's screen
 * orientation flag, which WebPayActivity reads when it opens.
 */
package com.evvenia.gup.payment.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DefaultPayStrategy extends BasePayStrategy {

    public DefaultPayStrategy(Map<String, String> maps) {
        super(maps);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        List<Map<String, String>> coreList = new ArrayList<>();
        // The map is built before the fee is checked because getPayMap overwrites the request's
        // fee with the JSON value, so the check below tests that value.
        coreList.add(getPayMap(giantPayReq));
        if (TextUtils.isEmpty(giantPayReq.getFee())) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-金额不能为空");
            return;
        } else {
            try {
                // This only parses the fee to validate it. "12.5" passes, while "abc" throws and
                // ends the payment without starting the page.
                Float.valueOf(giantPayReq.getFee());
            } catch (Exception e) {
                GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-传入的金额格式有误");
                return;
            }
        }

        // A pay-info JSON without a required key gives an empty map: no page is started for it.
        if (coreList.get(0).isEmpty()) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-支付参数缺失");
            return;
        }

        Bundle extraBundle = new Bundle();
        // The list is stored as Serializable; ArrayList and HashMap both implement it, so the cast
        // holds.
        extraBundle.putSerializable("payCoreList", (Serializable) coreList);
        //设置sdk dc渠道号
        try {
            // Any failure while reading the channel value is swallowed, so the payment still
            // starts.
            PayPlatformSdk.getInstance().setDcversion(IZTLibBase.getPayInfo().getMpayrecomm());
        } catch (Throwable ignored) {
        }

        startIntentPay("0", extraBundle);
    }

    /**
     * Fills the request from the pay-info JSON, then copies the request into the map sent to the
     * pay page. Every read comes before every write, so a missing required key throws first. That
     * leaves the request unchanged and returns an empty map, which doPay refuses.
     */
    private Map<String, String> getPayMap(GiantPayReq giantPayReq) {
        Map<String, String> payMap = new HashMap<>(16);
        try {
            if (giantPayReq.getPayInfo() != null) {
                JSONObject jsonObject = giantPayReq.getPayInfo().getJsonExtra();
                String appid = jsonObject.getString("appid");
                Log.i("giant", "The apppid is" + appid);
                String pid = jsonObject.getString("pid");
                String timestamp = jsonObject.getString("timestamp");
                String notify = jsonObject.getString("notify");
                String uid = jsonObject.getString("uid");
                String fee = jsonObject.getString("fee");
                String order3rd = jsonObject.getString("order3rd");
                // viewtype is read as an int and turned into text, so a JSON value of 2 becomes
                // "2". A non-numeric value throws, just as a missing key does.
                String viewtype = jsonObject.getInt("viewtype") + "";
                String v = jsonObject.getString("v");
                String sign = jsonObject.getString("sign");

                giantPayReq.setPid(pid);
                giantPayReq.setAppid(appid);
                giantPayReq.setTimestamp(timestamp);
                giantPayReq.setNotify(notify);
                giantPayReq.setUid(uid);
                giantPayReq.setFee(fee);
                giantPayReq.setOrder3rd(order3rd);
                giantPayReq.setViewType(viewtype);
                giantPayReq.setVersion(v);
                giantPayReq.setSign(sign);
                //透传字段
                if (jsonObject.has("subject")) {
                    giantPayReq.setSubject(jsonObject.optString("subject"));
                }
                if (jsonObject.has("paypeople")) {
                    giantPayReq.setPaypeople(jsonObject.optString("paypeople"));
                }
                if (jsonObject.has("trade_info")) {
                    String info = jsonObject.optString("trade_info");
                    payMap.put("trade_info", info);
                }
                if (jsonObject.has("sandbox")) {
                    payMap.put("sandbox", jsonObject.optString("sandbox"));
                }
            }
            //订单信息
            if (("" + giantPayReq.getViewtype()).equals("1")) {
                PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);
            } else if (("" + giantPayReq.getViewtype()).equals("2")) {
                PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);
            }
            payMap.put("appid", giantPayReq.getAppid());          //平台的ID
            payMap.put("fee", giantPayReq.getFee());              //价格
            // notify, subject, paypeople and uid are added only when non-empty. appid, fee,
            // order3rd, pid, timestamp, v and viewtype are always put, even when null.
            if (!TextUtils.isEmpty(giantPayReq.getNotify())) {
                payMap.put("notify", giantPayReq.getNotify()); //回调地址
            }
            payMap.put("order3rd", giantPayReq.getOrder3rd());          //第三方订单ID
            payMap.put("pid", giantPayReq.getPid());                    //应用的ID
            payMap.put("timestamp", giantPayReq.getTimestamp());        //unix时间戳
            // With no sign given, one is made as the MD5 of the parameters joined in alphabetical
            // key order with &, with the key appended without a separator. For example, with empty
            // subject and paypeople it hashes
            // appid=A&fee=6&notify=N&order3rd=O&pid=P&ter=android&timestamp=T&uid=U&v=V&viewtype=1
            // followed by the key.
            if (TextUtils.isEmpty(giantPayReq.getSign())) {
                String subjectParam = !TextUtils.isEmpty(giantPayReq.getSubject()) ? "&subject=" + giantPayReq.getSubject() : "";
                String paypeopleParam = !TextUtils.isEmpty(giantPayReq.getPaypeople()) ? "&paypeople=" + giantPayReq.getPaypeople() : "";
                String sign = "appid=" + giantPayReq.getAppid() + "&fee=" + giantPayReq.getFee() + "&notify=" + giantPayReq.getNotify()
                        + "&order3rd=" + giantPayReq.getOrder3rd() + paypeopleParam + "&pid=" + giantPayReq.getPid() + subjectParam + "&ter=android"
                        + "&timestamp=" + giantPayReq.getTimestamp() + "&uid=" + giantPayReq.getUid() + "&v=" + giantPayReq.getVersion() + "&viewtype="
                        + giantPayReq.getViewtype() + giantPayReq.getKey();
                payMap.put("sign", Md5Util.encode(sign));//签名
            } else {
                payMap.put("sign", giantPayReq.getSign());//签名
            }
            if (!TextUtils.isEmpty(giantPayReq.getSubject())) {
                payMap.put("subject", giantPayReq.getSubject());   //产品的名字
            }
            if (!TextUtils.isEmpty(giantPayReq.getPaypeople())) {
                payMap.put("paypeople", giantPayReq.getPaypeople());//购买游戏的角色名
            }
            if (!TextUtils.isEmpty(giantPayReq.getUid())) {
                payMap.put("uid", giantPayReq.getUid());       //角色ID
            }
            payMap.put("ter", "android");
            payMap.put("v", giantPayReq.getVersion());     //SDK版本号
            payMap.put("viewtype", giantPayReq.getViewtype()); //1纵向，2横向
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return payMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
