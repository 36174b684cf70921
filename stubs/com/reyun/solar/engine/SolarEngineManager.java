// Stand-in for Reyun SolarEngine's com.reyun.solar.engine.SolarEngineManager (not served by any registry).
// Written from the project's calls only. There is no attribution service behind it, so no attribution
// result ever arrives: it keeps the app key and config and logs every event with its properties
// (tag "SolarEngine") so a run can be read.
package com.reyun.solar.engine;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SolarEngineManager {

    private static final String TAG = "SolarEngine";

    private static SolarEngineManager instance;

    private String appKey;
    private SolarEngineConfig config;

    public static SolarEngineManager getInstance() {
        if (instance == null) {
            instance = new SolarEngineManager();
        }
        return instance;
    }

    public void preInit(Context context, String appKey) {
        this.appKey = appKey;
        Log.i(TAG, "preInit appKey=" + appKey);
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config) {
        this.appKey = appKey;
        this.config = config;
        Log.i(TAG, "initialize appKey=" + appKey + " " + config);
    }

    /**
     * 预置属性：应用key与设备信息。
     */
    public JSONObject getPresetProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("_appkey", appKey);
            properties.put("_os", "Android");
            properties.put("_os_version", Build.VERSION.RELEASE);
            properties.put("_device_model", Build.MODEL);
            properties.put("_manufacturer", Build.MANUFACTURER);
        } catch (JSONException ignored) {
        }
        return properties;
    }

    public void track(SECustomEventModel event) {
        log(event);
    }

    public void trackPurchase(SEPurchaseEventModel event) {
        log(event);
    }

    public void trackAppRegister(SERegisterEventModel event) {
        log(event);
    }

    private void log(Object event) {
        if (config == null) {
            Log.w(TAG, "event before initialize");
        }
        Log.i(TAG, "event " + event);
    }
}
