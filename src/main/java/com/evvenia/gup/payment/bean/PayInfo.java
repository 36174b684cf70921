/*
 * Wraps the order JSON from the game server. The object is stored and returned as given, with no
 * copying or field checks.
 */
package com.evvenia.gup.payment.bean;

import org.json.JSONObject;

/**
 * 支付信息：游戏服务端下发的订单 JSON（appid、pid、timestamp、notify、uid、fee、order3rd、viewtype、v、sign，
 * 可选 subject、paypeople、trade_info、sandbox）。
 */
public class PayInfo {

    private JSONObject jsonExtra;

    public JSONObject getJsonExtra() {
        return jsonExtra;
    }

    public void setJsonExtra(JSONObject jsonExtra) {
        this.jsonExtra = jsonExtra;
    }
}
