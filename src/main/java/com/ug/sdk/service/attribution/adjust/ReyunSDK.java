package com.ug.sdk.service.attribution.adjust;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.ug.sdk.app.GlobalConfig;

import java.util.Set;

import org.json.JSONObject;

/**
 * Process-wide singleton around SolarEngine, created lazily without locking.
 */
public class ReyunSDK {
    private static ReyunSDK instance;

    public static ReyunSDK getInstance() {
        if (instance == null){
            instance = new ReyunSDK();
        }
        return instance;
    }

    private Activity activity;

    public void onCreate(Context context) {
        // The context must be an Activity, or the cast throws.
        activity = (Activity) context;
        String REYUN_APP_KEY = GlobalConfig.getInstance().getLocalConfig("reyun.app.key");
        // preInit runs before initialize with the same key. The attribution listener is attached
        // to the config before initialize receives it.
        SolarEngineManager.getInstance().preInit(context, REYUN_APP_KEY);
        SolarEngineConfig config = new SolarEngineConfig.Builder()
                .isDebugModel(false) // 控制是否输出调试日志
                .build();
        config.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionSuccess(JSONObject jsonObject) {
                Log.d("UGSDK", "reyun初始化成功:" + jsonObject.toString());
            }
            @Override
            public void onAttributionFail(int errCode) {
                Log.d("UGSDK", "reyun初始化失败:" + errCode);
            }
        });
        SolarEngineManager.getInstance().initialize(context, REYUN_APP_KEY, config);

        SolarEngineManager.getInstance().getPresetProperties();//获取预制属性
    }

    /**
     * Routing: "purchase" goes to the purchase model, "complete_registration" goes to the register
     * model, and any other name becomes a custom event. Values of any type are logged and copied.
     */
    public void trackEvent(String event_name, Bundle params, String extraJson) {
        Set<String> keys = params.keySet();
        JSONObject jsonParams = new JSONObject();
        for (String key : keys){
            com.ug.sdk.common.log.Log.d("UGSDK", "key: " + key + " value : " + params.get(key));
            try {
                jsonParams.put(key, params.get(key));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (event_name.equals("purchase")) {
            trackPurchase(params, jsonParams);
        }else if (event_name.equals("complete_registration")) {
            trackRegister(params);
        }else {
            SECustomEventModel customEventModel = new SECustomEventModel(event_name, null, jsonParams);
            SolarEngineManager.getInstance().track(customEventModel);
        }
    }

    /**
     * Each field is set only when its key is present. A revenue may be a number or its text; one
     * that is empty or non-numeric throws NumberFormatException. The currency is always CNY and
     * the status is always success.
     */
    public void trackPurchase(Bundle params, JSONObject customProperties){
        SEPurchaseEventModel purchase = new SEPurchaseEventModel();
        if (params.containsKey("orderid")) {
            purchase.setOrderId(params.getString("orderid", ""));//游戏的订单ID
        }
        if (params.containsKey("product_name")) {
            purchase.setProductName(params.getString("product_name", ""));//支付的商品名称
        }
        if (params.containsKey("revenue")) {
            purchase.setPayAmount(Double.parseDouble(String.valueOf(params.get("revenue"))));//支付的金额，单位：元
        }
        purchase.setCurrencyType("CNY");//支付使用的货币
        purchase.setPayStatus(1);//订单的支付状态：支付成功
        purchase.setCustomProperties(customProperties);//自定义属性
        SolarEngineManager.getInstance().trackPurchase(purchase);
    }

    /**
     * params is ignored, and the registration type is fixed.
     */
    public void trackRegister(Bundle params) {
        //注册埋点
        SERegisterEventModel registerModel = new SERegisterEventModel();
        registerModel.setRegType("lmdPassAndroid");//注册类型
        SolarEngineManager.getInstance().trackAppRegister(registerModel);
    }
}
