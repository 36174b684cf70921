/*
 * Wraps the Adjust attribution SDK behind one lazily created shared instance. onCreate builds a
 * production config from the local config value ug.adjustSDK.appToken and starts Adjust.
 * getEventList then fetches the game's event-name-to-token pairs from UserApi and stores them.
 * trackEvent looks up each event's token in that list, copies the Bundle into callback parameters,
 * and adds revenue and an order id from optional JSON. Ad revenue, session parameters and
 * pause/resume are passed straight to Adjust.
 */
package com.ug.sdk.service.attribution.adjust;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGAdjustEventData;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

public class AdjustSDK {
    private static AdjustSDK instance;

    public static AdjustSDK getInstance() {
        if (instance == null) {
            instance = new AdjustSDK();
        }
        return instance;
    }

    // region 广告监测Token列表
    private ArrayList<UGAdjustEventData> eventArrayList;
    /**
     * Set only by onCreate; onResume and setConfigLevel use its null check to tell whether Adjust
     * was started.
     */
    private AdjustConfig adjustConfig;
    // endregion

    public void onCreate(Context context) {
        String appToken = GlobalConfig.getInstance().getLocalConfig("ug.adjustSDK.appToken");
        adjustConfig = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        adjustConfig.setLogLevel(LogLevel.ERROR);
        Adjust.onCreate(adjustConfig);
    }

    public void onResume() {
        if (adjustConfig != null) {
            Adjust.onResume();
        }
    }

    /**
     * The list is stored only from the asynchronous success callback. An empty reply or a failure
     * leaves any earlier list in place, so trackEvent keeps returning early until a first
     * non-empty reply arrives.
     */
    public void getEventList(int gameID, Activity activity){
        UserApi.GetAdjustEventList(gameID, activity, new IApiListener<ArrayList>(){
            @Override
            public void onSuccess(ArrayList list) {
                if(list.size() > 0){
                    eventArrayList = list;
                }else{
                    Log.e("UGSDK", "Event array is empty.");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("UGSDK", String.format("code : %s, msg : %s", code, msg));
            }
        });
    }

    /**
     * Returns null when the list is empty and an empty string when no entry has the given name.
     * The loop does not stop at a match, so with duplicate names the last entry wins: entries (a,
     * t1) and (a, t2) return t2 for a.
     */
    public String getEventToken(String event){
        String token = "";
        if (eventArrayList.size() <= 0){
            Log.e("UGSDK", "eventArrayList is empty.");
            return null;
        }

        for (UGAdjustEventData obj : eventArrayList){
            if(event.equals(obj.getEventName())){
                token = obj.getEventToken();
            }
        }

        if(token.equals("")){
            Log.e("UGSDK", "No matched token.");
        }

        return token;
    }

    public void setConfigLevel(LogLevel level) {
        if (adjustConfig != null){
            adjustConfig.setLogLevel(level);
        }
    }

    /**
     * Every Bundle value is sent as its text, so a number or a boolean is sent too.
     */
    public void trackEvent(String event, Bundle param, String extraJson) {
        // Events are not queued; anything tracked before getEventList has stored a list is lost.
        if (eventArrayList == null){
            return;
        }
        Set<String> keys=param.keySet();
        // When the lookup fails, the token is null or empty, and the event is still built and sent
        // with it.
        AdjustEvent adjustEvent = new AdjustEvent(getEventToken(event));
        for (String key : keys){
            Log.d("UGSDK", "key: " + key + " val : " + param.get(key));
            adjustEvent.addCallbackParameter(key, String.valueOf(param.get(key)));
        }
        // Expected shape is {"income":{"revenue":6.99,"currency":"USD"},"transactionID":"..."},
        // and both top-level keys are optional.
        if (extraJson != null && !extraJson.isEmpty()) {
            try{
                JSONObject jsonObject = new JSONObject(extraJson);
                if (jsonObject.has("income")) {
                    JSONObject jsonObjIncome = jsonObject.getJSONObject("income");

                    // set the revenue
                    Double revenue = jsonObjIncome.getDouble("revenue");
                    String currency = jsonObjIncome.getString("currency");
                    Log.d("UGSDK", "revenue: " + revenue);
                    Log.d("UGSDK", "currency: " + currency);
                    adjustEvent.setRevenue(revenue, currency);
                }
                if (jsonObject.has("transactionID") && !jsonObject.getString("transactionID").isEmpty()) {
                    //set the transactionID as the order id of the event.
                    adjustEvent.setOrderId(jsonObject.getString("transactionID"));
                }
            }catch (Exception e) {
                // Malformed JSON, or a missing revenue or currency inside income, lands here.
                // Whatever was set before the throw stays on the event, and the event is still
                // sent.
                Log.e("UGSDK", "adjust extra json exception.");
            }
        }
        Log.d("Adjust", "Adjust event name: " + event);
        Adjust.trackEvent(adjustEvent);
    }

    public void addAdRevenue(Double revenue, String currency, String adNetwork) {
        Log.d("Adjust", String.format("AD Revenue:%.1f", revenue));
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
        // The incoming revenue is divided by 1,000,000, so 2500000 is reported as 2.5 in the given
        // currency.
        adRevenue.setRevenue(revenue / 1000000, currency);
        adRevenue.setAdRevenueNetwork(adNetwork);
        Adjust.trackAdRevenue(adRevenue);
    }

    public void addSessionCallbackParameters(String key, String val) {
        Adjust.addSessionCallbackParameter(key, val);
    }

    public void adjustActivityLifeCycleCallbackOnPaused() {
        Adjust.onPause();
    }

    /**
     * Unlike onResume, this passes the call on without checking that onCreate ran.
     */
    public void adjustActivityLifeCycleCallbackOnResumed(){
        Adjust.onResume();
    }
}
