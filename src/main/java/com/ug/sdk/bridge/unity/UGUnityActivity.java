/*
 * Connects a Unity game to the UG SDK. Unity calls this activity's public methods, which parse the
 * game's JSON strings and forward the work to UGPlatform. The UGSDKListener registered in initSDK
 * turns SDK results into JSON messages. Results go back through sendCallback to the game object
 * CALLBACK_GAMEOBJECT_NAME, using one of the CALLBACK_* method names and mostly a payload shaped
 * as {"code": n, "what": {"msg": ..., "data": ...}}. Lifecycle, activity-result and permission
 * events are forwarded to IZTLibBase and UGPlatform, and system permission results for request
 * codes 1003 and 1005 become permission and share callbacks. The static context is set in
 * onCreate, so getCurrConext works only after the first onCreate, and the static isPause flag
 * links onPause to onResume.
 */
package com.ug.sdk.bridge.unity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.UGSDKListener;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.app.LanguageHelper;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.notchtools.NotchTools;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenUtil;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGAIHelpUserInfo;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.adjust.AdjustSDK;
import com.ug.sdk.service.attribution.adjust.OceanSDK;
import com.ug.sdk.service.attribution.adjust.ReyunSDK;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.permission.UGPermissionManager;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialog;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UGUnityActivity extends UnityPlayerActivity {

    /**
     * Set in onPause and cleared in onResume; being static and public, it is shared by every
     * instance of this activity and can be read from other classes.
     */
    public static boolean isPause = false;

    /**
     * Holds the last activity that ran onCreate; read through getCurrConext.
     */
    private static UGUnityActivity context = null;

    private final String TAG = "UGUnityActivity";
    /**
     * Every UnitySendMessage call in sendCallback targets the game object with exactly this name,
     * parentheses included, so the game must have an object named this way to receive any result.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "(officialSdk_callback)";

    //获取商品的回调
    public static final String CALLBACK_GOODS = "OnGoodsDataResult";
    //初始化返回
    public static final String CALLBACK_INIT = "OnInitResult";
    //登录返回
    public static final String CALLBACK_LOGIN = "OnLoginResult";
    //登出返回
    public static final String CALLBACK_LOGOUT = "OnLogoutResult";
    //支付返回
    public static final String CALLBACK_PAY = "OnPayResult";
    //切换登录返回
    public static final String CALLBACK_CHANGE_LOGIN = "OnChangeLoginResult";
    //绑定平台返回
    public static final String CALLBACK_BIND = "OnBindResult";
    //SDK通知返回
    public static final String CALLBACK_IDENTIFY = "OnSDKNotify";
    //实名认证结果返回
    public static final String CALLBACK_CERTIFICATION = "OnCertificationResult";
    //评价结果返回
    public static final String CALLBACK_EVALUATE = "OnEvaluateResult";
    //权限请求返回
    public static final String CALLBACK_REQUESTPERMISSION = "OnRequestPermissionResult";
    //支付页选择支付方式回调
    public static final String CALLBACK_PAY_CHOOSE_PAY_TYPE = "OnChoosePayTypeResult";
    //分享返回
    public static final String CALLBACK_SHARE = "OnShareResult";

    /**
     * Returns the activity stored by onCreate; before any onCreate has run it throws a
     * RuntimeException instead of returning null.
     */
    public static UGUnityActivity getCurrConext() {
        if (context != null) {
            return context;
        } else {
            throw new RuntimeException("the unity context is null");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ScreenUtil.hideBottomUIMenu(getWindow().getDecorView());

        //刘海屏全屏适配【必须】
        NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this, null);

        // The static context is assigned before the attribution SDKs and initSDK run, so
        // getCurrConext already works for anything invoked from here on.
        context = this;
        ReyunSDK.getInstance().onCreate(this);
        OceanSDK.getInstance().onCreate(this);
        AdjustSDK.getInstance().onCreate(this);
        // The game id is read from local config as text; Integer.parseInt throws
        // NumberFormatException if it is null or not a whole number, and that ends onCreate at
        // this point.
        AdjustSDK.getInstance().getEventList(Integer.parseInt(GlobalConfig.getInstance().getLocalConfig("ug.ZT.gameId")), this);

        UGPlatform.getInstance().tmpReqCY(this);

        //初始化sdk
        this.initSDK("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to only one of the two managers: the binding manager while SDKManager
        // reports binding, otherwise the login manager.
        if (SDKManager.getInstance().GetBinding()) {
            UGBindingManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            UGLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // These two forwards run for every result, whichever manager took it above.
        IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
        UGPlatform.getInstance().onActivityResultForShare(requestCode, resultCode, data);
    }

    /**
     * Handles system results for request code 1003 (requestPermission from Unity) and 1005
     * (share). Any other code, such as 1006 from necessaryPermissionRequest, skips both branches
     * and only reaches the forward at the end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1003) {
            // An empty grantResults matches neither branch, so no callback is sent to Unity for
            // it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("UGUnityActivity", permissions[0] + ": 授权成功");
                sendRequestPermissionResult(1, "");
            } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Log.d("UGUnityActivity", permissions[0] + ": 用户没有授权");

                // Deny counts are kept per permission name. On a first denial (count 0) the count
                // is saved and the permission is requested again with the texts
                // UGPermissionManager saved. On a later denial the count is saved again and the
                // app-settings tip is shown instead.
                if (UGPlatform.getInstance().getPermissionDenyTimes(this, permissions[0]) > 0) {
                    //跳转应用设置
                    UGPlatform.getInstance().savePermissionDenyTimes(this, permissions[0]);
                    UGPlatform.getInstance().appSettingTip(UGPermissionManager.getInstance().savedSettingTip);
                } else {
                    //下次继续询问
                    UGPlatform.getInstance().savePermissionDenyTimes(this, permissions[0]);
                    UGPlatform.getInstance().requestPermission(this,
                            UGPermissionManager.getInstance().savedPermissionString,
                            UGPermissionManager.getInstance().savedDesStr,
                            UGPermissionManager.getInstance().savedTitleStr,
                            UGPermissionManager.getInstance().savedSettingTip,
                            1003,
                            new IRequestPermissionCallBack() {
                                // Nothing is reported from this callback; Unity hears of the
                                // denial only through the code 2 sent after this block.
                                @Override
                                public void onRequestResult(int code, String msg) {

                                }
                            });
                }
                // Code 2 is sent for each denial, whether the request was repeated or the settings
                // tip was shown.
                sendRequestPermissionResult(2, "");
            }
        } else if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("UGSDK", permissions[0] + ": 授权成功");
                // A grant does not send a permission result; instead UGPlatform resumes the
                // pending share.
                UGPlatform.getInstance().callbackShare(this);
            } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Log.d("UGSDK", permissions[0] + ": 授权失败");

                // Same two-step pattern as the 1003 branch: ask again on the first denial, show
                // the settings tip on later ones.
                if (UGPlatform.getInstance().getPermissionDenyTimes(this, permissions[0]) > 0) {
                    //跳转应用设置
                    UGPlatform.getInstance().savePermissionDenyTimes(this, permissions[0]);
                    UGPlatform.getInstance().appSettingTip(UGPermissionManager.getInstance().savedSettingTip);
                } else {
                    //下次继续询问
                    UGPlatform.getInstance().savePermissionDenyTimes(this, permissions[0]);
                    UGPlatform.getInstance().requestPermission(this,
                            UGPermissionManager.getInstance().savedPermissionString,
                            UGPermissionManager.getInstance().savedDesStr,
                            UGPermissionManager.getInstance().savedTitleStr,
                            UGPermissionManager.getInstance().savedSettingTip,
                            1005,
                            new IRequestPermissionCallBack() {
                                @Override
                                public void onRequestResult(int code, String msg) {

                                }
                            });
                }
                // A denied permission under code 1005 ends the share, and Unity gets -4 on the
                // share callback.
                sendShareResult(-4);
            }
        }

        // Forwarded for every request code, including 1003 and 1005 handled above.
        IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        // Marks the pause so that onResume sends window focus to Unity again.
        isPause = true;
        // IZTLibBase is paused before super.onPause, and UGPlatform after it.
        IZTLibBase.getInstance().onPauseQuadaNia();

        super.onPause();

        UGPlatform.getInstance().onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        IZTLibBase.getInstance().onStartQuadaNia();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        IZTLibBase.getInstance().onRestartQuadaNia();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The library sees the new configuration before super applies it to the activity.
        IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
    }

    @Override
    public void onResume() {
        // IZTLibBase resumes before super.onResume, and UGPlatform after the Unity player and
        // focus handling.
        IZTLibBase.getInstance().onResumeQuadaNia();

        super.onResume();

        mUnityPlayer.resume();
        //从暂停状态恢复时重新通知Unity获得焦点
        if (isPause){
            isPause = false;
            mUnityPlayer.windowFocusChanged(true);
        }
        UGPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        IZTLibBase.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        IZTLibBase.getInstance().onWindowFocusChangedQuadaNia(hasFocus);
    }

    @Override
    protected void onStop() {
        // The library is stopped before the activity's own onStop.
        IZTLibBase.getInstance().onStopQuadaNia();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        IZTLibBase.getInstance().destroyQuadaNia();
        IZTLibBase.delInstance();
        super.onDestroy();
        // UGPlatform is told last, after IZTLibBase has been destroyed and released and
        // super.onDestroy has run.
        UGPlatform.getInstance().onDestroy(this);
    }

    /**
     * unity回调
     * 手动初始化sdk
     * @param config
     */
    public void manualInitSDK(String config) {
        // Repeats the initialization that onCreate already started, with a new listener.
        this.initSDK(config);
    }

    /**
     * unity回调
     * 登录
     */
    public void login() {
        UGPlatform.getInstance().login(this);
    }

    /**
     * unity回调
     * 登出
     */
    public void logout(){
        UGPlatform.getInstance().logout(this);
    }

    /**
     * unity回调
     * 切换账号
     */
    public void changeLogin() {
        // runOnUiThread runs this at once when already on the UI thread and posts it otherwise;
        // plain forwards such as login, logout and pay run on whichever thread called them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UGPlatform.getInstance().changeLogin(UGUnityActivity.this);
            }
        });
    }

    /**
     * unity回调
     * 账户中心
     */
    public void account() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UGPlatform.getInstance().account(UGUnityActivity.this);
            }
        });
    }

    /**
     * unity回调
     * 实名认证
     */
    public void certification() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UGPlatform.getInstance().certification(UGUnityActivity.this);
            }
        });
    }

    /**
     * unity回调 协议页面
     */
    public void protocol(String protocolName){
        Log.d(TAG, "未实现该借口");
    }

    /**
     * unity回调
     * 选择支付方式
     */
    public void choosePayType(String productName, String price){
        UGPlatform.getInstance().choosePayType(this, productName, price);
    }

    /**
     * unity回调
     * 支付
     */
    public void pay(String payParams){
        // parsePayParams gives null at the first missing or mistyped key; such an order is
        // refused as a pay failure.
        UGOrder payOrder = this.parsePayParams(payParams);
        if (payOrder == null) {
            // Code 1 marks the refusal, and UGPlatform.pay is not called for this order.
            SDKManager.getInstance().onPayFailed(1, "sdk pay failed. pay params invalid");
            return;
        }
        UGPlatform.getInstance().pay(this, payOrder);
    }

    /**
     * unity回调 获取商品数据
     */
    public void getGoodsData(final String productList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The product list string is passed on unparsed.
                UGPlatform.getInstance().getGoodsData(productList);
            }
        });

    }

    /**
     * unity回调
     * 查询未完成订单
     */
    public void queryUncompleteOrder() {
        UGPlatform.getInstance().queryUncompleteOrder(this);
    }

    /**
     * unity回调
     * 提交游戏角色数据
     */
    public void submitExtraData(String gameData) {
        Log.d(TAG, "submitExtraData called from unity");
        // parseGameData returns an object even for bad JSON, so a partly filled or empty role
        // record is still submitted.
        UGRoleData data = this.parseGameData(gameData);
        UGPlatform.getInstance().submit(this, data);
    }

    /**
     * unity回调
     * 进入评价界面
     */
    public void gotoEvaluate(String uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UGPlatform.getInstance().GotoEvaluate(UGUnityActivity.this, uri);
            }
        });
    }

    /**
     * unity回调
     * 分享接口
     */
    public void share(int drawableID, int type, String sharePlatform) {
        // The share result code goes to Unity unchanged through sendShareResult.
        UGPlatform.getInstance().share(this, drawableID, type, sharePlatform, new IShareCallBack() {
            @Override
            public void onShareResult(int code, String msg) {
                Log.e("UGSDK", "分享结果： " + code + "_" + msg);
                sendShareResult(code);
            }
        });
    }

    /**
     * unity回调
     * 跳转到应用设置
     */
    public void jumpToAppSetting() {
        Log.d(TAG, "未实现该借口");

    }

    /**
     * unity回调
     * 请求权限
     */
    public void requestPermission(String permissionString) {
        // All four keys are required. A missing key or malformed JSON is caught below and logged,
        // and no permission callback is sent to Unity.
        try {
            JSONObject jsonObject = new JSONObject(permissionString);
            String permissionContent = jsonObject.getString("permissionString");//权限内容
            String permissionDes = jsonObject.getString("permissionDes");//权限描述
            String permissionTitle = jsonObject.getString("permissionTitle");//权限标题
            String settingTip = jsonObject.getString("settingTip");//跳转设置提示

            android.util.Log.d("UGSDK", "permissionString" + permissionContent);

            // Uses 1003, the code that onRequestPermissionsResult handles for Unity permission
            // requests.
            UGPlatform.getInstance().requestPermission(this, permissionContent, permissionDes, permissionTitle, settingTip, 1003, new IRequestPermissionCallBack() {
                @Override
                public void onRequestResult(int resultCode, String msg) {
                    //结果 resultCode: 1-已授权 2-授权失败
                    UGUnityActivity.this.onRequestResult(resultCode, msg);
                }
            });
        } catch (Exception e) {
            Log.d("UGSDK", "request permission params exception!");
            e.printStackTrace();
        }
    }

    /**
     * unity回调
     * 获取渠道id
     */
    public String getChannelId() {
        return UGPlatform.getInstance().getChannelId();
    }

    public String getDeviceidID() {
        return UGPlatform.getInstance().getDeviceID(this);
    }

    /**
     * unity回调
     * API接口是否可用
     */
    public String apiAvailable(String apiName) {
        // Unity receives the text form of the result object, not a typed value.
        return UGPlatform.getInstance().apiAvailable(apiName).toString();
    }

    /**
     * unity回调
     * 功能插件是否可用
     */
    public String pluginAvailable(String pluginName) {
        return UGPlatform.getInstance().pluginAvailable(pluginName).toString();
    }

    /**
     * unity回调
     * 渠道扩展
     */
    public void channelExtend(String moduleName, String method) {
        UGPlatform.getInstance().channelExtend(moduleName, method);
    }

    /**
     * unity回调
     * 数据上报
     */
    public void analyEvent(String name, String properties, String ekey) {
        // Each property becomes a string entry, because getString turns numbers and booleans to
        // text; for example {"level":5} gives "level" -> "5". A JSONException stops the loop and
        // keeps the entries already copied, and the event is still tracked. An empty properties
        // string tracks an empty bundle.
        Bundle bundle = new Bundle();
        if(!properties.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(properties);
                Iterator<String> iterator = jsonObject.keys();
                String key = null;
                String value = null;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    value = jsonObject.getString(key);
                    bundle.putString(key,value);
                }
            } catch (JSONException e) {
                Log.d("ug", "JSONException" + e.toString());
            }
        }
        ReyunSDK.getInstance().trackEvent(name, bundle, ekey);

        // For "purchase", the "revenue" property is a number's text, whole or decimal; a missing
        // one counts as 0.
        if(name.equals("purchase")){
            UGOrder order = new UGOrder();
            order.setProductType(0);
            order.setProductName(bundle.getString("product_name",""));
            // The text is read as a double and cast to int, so "12.99" becomes 12 and "0.5"
            // becomes 0. Text that is not a number throws NumberFormatException out of this
            // method, after the event above has already been tracked.
            order.setPrice((int) Double.parseDouble(bundle.getString("revenue","0")));
            order.setProductID(bundle.getString("product_name",""));
            OceanSDK.getInstance().trackPurchase("Android", true, bundle);
        }
    }

    /**
     * unity回调
     * 上报Ocean事件
     */
    public void analyEventOcean(String name, String properties, String ekey) {
        // Builds the bundle the same way as analyEvent but sends it only to OceanSDK, with no
        // purchase handling.
        Bundle bundle = new Bundle();
        if(!properties.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(properties);
                Iterator<String> iterator = jsonObject.keys();
                String key = null;
                String value = null;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    value = jsonObject.getString(key);
                    bundle.putString(key,value);
                }
            } catch (JSONException e) {
                Log.d("ug", "JSONException" + e.toString());
            }
        }
        OceanSDK.getInstance().trackEvent(name, bundle, ekey);
    }

    /**
     * 广告收益上报
     * @param revenue 收益
     * @param currency 币种
     * @param mediaName 广告来源名字
     */
    public void sendADRevenue(double revenue, String currency, String mediaName) {
        UGPlatform.getInstance().sendADRevenue(revenue, currency, mediaName);
    }

    /**
     * 请求必要权限
     */
    private void necessaryPermissionRequest() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions nothing is requested.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            String title = ResourceUtils.getString(this, "R.string.ug_10712");
            String content = ResourceUtils.getString(this, "R.string.ug_10711");
            String confirm = ResourceUtils.getString(this, "R.string.ug_10713");
            // Request code 1006 has no branch in onRequestPermissionsResult and this callback is
            // empty, so the outcome is not reported to Unity.
            UGPlatform.getInstance().requestPermission(this, Manifest.permission.POST_NOTIFICATIONS, content, title, confirm, 1006,new IRequestPermissionCallBack() {
                @Override
                public void onRequestResult(int code, String msg) {
                }
            });
        }
    }

    /**
     * 打开AIHelp客服
     */
    private void aiHelpEnter(String aiHelpUserInfo) {
        // parseAIHelpUserInfo fills missing fields with empty strings, so the call is made even
        // for malformed input.
        UGAIHelpUserInfo userInfo = parseAIHelpUserInfo(aiHelpUserInfo);
        UGPlatform.getInstance().AIHelpEnter(userInfo);
    }

    /**
     * 初始化sdk
     */
    private void initSDK(String data) {
        String osServerId = GlobalConfig.getInstance().getLocalConfig("ug.server.ID");
        String osServerKey = GlobalConfig.getInstance().getLocalConfig("ug.server.Key");

        // The server id and key come from local config, and the orientation is fixed to landscape
        // whatever the device reports.
        UGInitParams params = new UGInitParams(osServerId, osServerKey, Configuration.ORIENTATION_LANDSCAPE);
        // SDK results enter this class through this listener; most handlers build the JSON
        // envelope and hand it to a send* helper or to sendCallback.
        UGPlatform.getInstance().init(this, params, new UGSDKListener() {
            @Override
            public void onInitSuccess() {
                //初始化成功结果暂不回调给游戏
                JSONObject resultJSON = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject data = new JSONObject();

                    data.put("isOpenCertification", GlobalConfig.getInstance().getStartRealName());

                    jsonObject.put("msg", "");
                    jsonObject.put("data", data);


                    resultJSON.put("code", 0);
                    resultJSON.put("what", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitFailed(int code, String message) {
                JSONObject resultJSON = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", message);

                    resultJSON.put("code", code);
                    resultJSON.put("what", jsonObject);

                    Log.d("UGUnityActivity", "sdk init failed. code:" + code + ";msg:" + message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                //退出登录
                sendLogoutResultFail(0, "");
            }

            @Override
            public void onLoginSuccess(UGUser ugUser) {
                // A fresh UGUser carries only the decoded token, uid, certification data and
                // account type to Unity; fields not copied here, such as email or phone, are sent
                // with whatever a new UGUser holds.
                UGUser valuedUser = new UGUser();
                // decodeTokenJson returns an array, and only its first element becomes the token
                // sent to the game.
                valuedUser.setToken(SDKManager.getInstance().decodeTokenJson(ugUser.getToken())[0]);

                valuedUser.setUid(ugUser.getUid());
                valuedUser.SetCertificationData(ugUser.getAge(),ugUser.getCertification(),ugUser.getSurplusTime());
                valuedUser.setAccountType(ugUser.getAccountType());
                Log.d("UGUnityActivity", "sdk login success." + "id" + ": " + valuedUser.getUid());
                // Logs only whether a token exists and masks its value.
                Log.d("UGUnityActivity", "sdk login success." + "token" + ": " + (valuedUser.getToken() != null ? "***" : "null"));
                sendLoginResult(valuedUser);
            }

            @Override
            public void onLoginFailed(int code, String message) {
                Log.d("UGUnityActivity", "sdk login failed. code:" + code + ";msg:" + message);
                sendLoginResultFail(code,message);
            }

            @Override
            public void onChangeLoginSuccess(UGUser ugUser) {
                Log.d("UGUnityActivity", "sdk change login success" + ugUser.getUid());

                sendChangeLoginResult(ugUser);
            }

            @Override
            public void onBindFailed(int code, String msg) {
                Log.d("UGUnityActivity", "sdk bind failed. code:" + code + ";msg:" + msg);
            }

            @Override
            public void onBindSuccess(UGUser ugUser) {
                Log.d("UGUnityActivity", "sdk bind success" + ugUser.getUid());

                sendBindResult(ugUser);
            }

            @Override
            public void onUnBindSuccess(UGUser ugUser) {
                Log.d("UGUnityActivity", "sdk unbind success" + ugUser.getUid());

                // Unbinding reports on the same CALLBACK_BIND as binding, so the game can tell
                // them apart only by the user fields.
                sendBindResult(ugUser);
            }

            @Override
            public void onChoosePayTypeResult(int code) {
                android.util.Log.d("UGSDK", "user click pay type : " + code);
                Log.d("UGUnityActivity", "pay type choose: " + code);
                // The chosen pay type is sent as plain number text, not wrapped in the JSON
                // envelope.
                sendCallback(CALLBACK_PAY_CHOOSE_PAY_TYPE, Integer.toString(code));
            }

            @Override
            public void onUpgradeSuccess(UGUser ugUser) {

            }

            @Override
            public void onPaySuccess(UGOrder ugOrder) {
                Log.d("UGUnityActivity", "sdk pay success. cp order id:" + ugOrder.getCpOrderID());
                // Only the game's own order id is returned to Unity on success.
                sendPaySucResult(ugOrder.getCpOrderID());
            }

            @Override
            public void onPayFailed(int code, String msg) {
                Log.d("UGUnityActivity", "sdk pay failed. code:" + code + ";msg:" + msg);

                sendPayFailResult(code, msg);
            }

            //实名认证结果通知
            @Override
            public void onCertification(int code, String certDataStr){
                certificationResult(code, certDataStr);
            }
            //评价结果通知
            @Override
            public void OnEvaluate(int code, String msg){
                evaluateResult(code, msg);
            }

            @Override
            public void OnDetailCurrencycode(int code, String msg) {
                JSONObject resultJSON = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject dataJson = new JSONObject();

                    // Only code 0 adds a data object with the locale string; other codes send just
                    // the code and an empty msg, all on CALLBACK_GOODS.
                    if (code == 0) {
                        dataJson.put("localeString", msg);
                        jsonObject.put("data", dataJson);
                    }

                    jsonObject.put("msg", "");

                    resultJSON.put("code", code);
                    resultJSON.put("what", jsonObject);
                } catch (JSONException e) {
                    Log.d("UGDemo", e.toString());
                }
                sendCallback(CALLBACK_GOODS, resultJSON.toString());
            }

            @Override
            public void OnEvent(String name, String properties) {
                // SDK-raised events take the same path as Unity's analyEvent with an empty ekey,
                // so a "purchase" event here also reaches the purchase tracking.
                analyEvent(name, properties, "");
            }

            @Override
            public void OnPostException(int code, String msg) {
                Log.d("UGSDK", "网络接口请求异常，code: " + code);

                android.util.Log.d("UGSDK", "在这里通知游戏");
                //删除token
                String at = StoreUtils.getString(UGUnityActivity.this, "access_token");
                if(at != null && at != ""){
                    StoreUtils.delete(UGUnityActivity.this, "access_token");
                    if((StoreUtils.getString(UGUnityActivity.this, "access_token") == null)
                            || StoreUtils.getString(UGUnityActivity.this, "access_token") == ""){
                        Log.d("UGSDK", "删除accessToken成功");
                    }
                }
                String rt = StoreUtils.getString(UGUnityActivity.this, "refresh_token");
                if(rt != null && rt != ""){
                    StoreUtils.delete(UGUnityActivity.this, "refresh_token");
                    if((StoreUtils.getString(UGUnityActivity.this, "refresh_token") == null)
                            || StoreUtils.getString(UGUnityActivity.this, "refresh_token") == ""){
                        Log.d("UGSDK", "删除refreshToken成功");
                    }
                }

                // Both dialog stacks are emptied, and every entry still on them is dismissed; null
                // entries are popped and skipped.
                if(SDKManager.dialogFragmentStack != null){
                    while (!SDKManager.dialogFragmentStack.isEmpty()) {
                        BaseDialogFragment dialogFragment = SDKManager.dialogFragmentStack.pop();
                        if(dialogFragment != null){
                            //弹窗还存活 关闭
                            Log.d("UGSDK", "关闭DialogFragment： " + dialogFragment.toString());
                            dialogFragment.dismiss();
                        }
                    }
                }
                if(SDKManager.dialogStack != null){
                    while (!SDKManager.dialogStack.isEmpty()) {
                        BaseDialog dialog = SDKManager.dialogStack.pop();
                        if(dialog != null){
                            //弹窗还存活 关闭
                            Log.d("UGSDK", "关闭Dialog： " + dialog.toString());
                            dialog.dismiss();
                        }
                    }
                }

                // Only the listed codes are forwarded to Unity, all as code 10001 on
                // CALLBACK_IDENTIFY with the original message. Any other code is only logged, even
                // though tokens and dialogs were already cleared above.
                switch (code){
                    case 800://0x00000320
                    case 822://0x00000336
                    case 823://0x00000337
                    case 824://0x00000338
                    case 803://0x00000323
                    case 804://0x00000324
                        handlePostException(10001, msg);
                        Log.d("UGSDK", "post exception code: " + code);
                        break;
                    default:
                        Log.d("UGSDK", "other exception code: " + code);
                        break;
                }
            }

            @Override
            public void onExitSuccess() {

            }
        });

        // The language is applied after init has been requested, on every initSDK call.
        LanguageHelper.setLanguage(this);
    }

    /**
     * 实名认证返回
     */
    private void certificationResult(int code,String jsonStr){
        JSONObject resultJSON = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject upJson = new JSONObject(jsonStr);
            jsonObject.put("age",upJson.getInt("age"));
            jsonObject.put("certification",upJson.getInt("certification"));
            // age and certification go out as numbers but surplusTime as text, so
            // {"surplusTime":300} is sent as "300".
            jsonObject.put("surplusTime",String.valueOf(upJson.getInt("surplusTime")));
            resultJSON.put("code", code);
            resultJSON.put("what", jsonObject);
        } catch (JSONException e) {
            Log.d("ugsdk", e.getMessage());
            e.printStackTrace();
        }
        // Sent even when parsing failed. In that case resultJSON was never filled and Unity
        // receives the empty object "{}".
        sendCallback(CALLBACK_CERTIFICATION, resultJSON.toString());
    }
    /**
     * 评价结果返回
     */
    private void evaluateResult(int code,String jsonStr){
        JSONObject resultJSON = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // The SDK's string is placed under msg without being parsed.
            jsonObject.put("msg", jsonStr);
            resultJSON.put("code", code);
            resultJSON.put("what", jsonObject);
        } catch (JSONException e) {
            Log.d("ugsdk", e.getMessage());
            e.printStackTrace();
        }
        sendCallback(CALLBACK_EVALUATE, resultJSON.toString());
    }

    /**
     * 请求权限
     */
    public void sendRequestPermissionResult(int resultCode, String msg) {
        JSONObject resultJSON = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // Code 1 means granted and 2 denied. Appending "" turns a null msg into the text
            // "null".
            jsonObject.put("msg", msg + "");

            resultJSON.put("code", resultCode);
            resultJSON.put("what", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendCallback(CALLBACK_REQUESTPERMISSION, resultJSON.toString());
    }

    /**
     * 内购成功通知
     */
    public void sendPaySucResult(String cporderId) {
        JSONObject resultJSON = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // Success always uses code 0, with the game's order id under what.data.cpOrderID.
            data.put("cpOrderID", cporderId);

            jsonObject.put("data", data);
            jsonObject.put("msg", "");

            resultJSON.put("code", 0);
            resultJSON.put("what", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendCallback(CALLBACK_PAY, resultJSON.toString());
    }

    /**
     * 内购失败通知
     */
    public void sendPayFailResult(int resultCode, String msg) {
        JSONObject resultJSON = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);

            resultJSON.put("code", resultCode);
            resultJSON.put("what", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendCallback(CALLBACK_PAY, resultJSON.toString());
    }

    /**
     * 绑定回调
     */
    public void sendBindResult(UGUser ugUser) {
        // Bind, change-login and login successes all use UGUserToCallbackString, so each carries
        // the same user fields and code 0.
        UGUserToCallbackString(ugUser, CALLBACK_BIND);
    }

    /**
     * 切换账号回调
     */
    public void sendChangeLoginResult(UGUser ugUser) {
        UGUserToCallbackString(ugUser, CALLBACK_CHANGE_LOGIN);
    }

    /**
     * 登出回调
     */
    public void sendLogoutResultFail(int code, String msg){
        // Called with code 0 from the listener's onLogout; if a JSONException occurs, nothing is
        // sent.
        try{
            JSONObject result = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);

            result.put("code", code);
            result.put("what", jsonObject);

            sendCallback(CALLBACK_LOGOUT, result.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 登录回调
     */
    public void sendLoginResult(UGUser ugUser) {
        Log.d(TAG, "user id: " + ugUser.getUid());

        UGUserToCallbackString(ugUser, CALLBACK_LOGIN);
    }

    /**
     * 登录失败回调
     */
    public void sendLoginResultFail(int code, String msg){
        // Login failure uses the same CALLBACK_LOGIN as success; the game tells them apart by the
        // code from the SDK.
        try{
            JSONObject result = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);

            result.put("code", code);
            result.put("what", jsonObject);

            sendCallback(CALLBACK_LOGIN, result.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 推送通知
     */
    private void OnPushResout(int code, String msg) {

        JSONObject resultJSON = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // msg must itself be JSON object text, and it becomes what.data under the fixed code
            // 20001. If msg does not parse, resultJSON stays empty and "{}" is sent.
            JSONObject data = new JSONObject(msg);

            jsonObject.put("msg", "");
            jsonObject.put("data", data);

            resultJSON.put("code", 20001);
            resultJSON.put("what", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCallback(CALLBACK_IDENTIFY, resultJSON.toString());
    }

    /**
     * 分享结果
     */
    public void sendShareResult(int code) {
        JSONObject resultJSON = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // msg is always empty, so only the code tells Unity the outcome.
            jsonObject.put("msg", "");

            resultJSON.put("code", code);
            resultJSON.put("what", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCallback(CALLBACK_SHARE, resultJSON.toString());
    }

    /**
     * 处理网络异常
     */
    private void handlePostException(int resultCode, String msg) {
        // Shares CALLBACK_IDENTIFY with the push notice; the codes 10001 here and 20001 there tell
        // the two apart.
        JSONObject resultJSON = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("msg", msg);
            resultJSON.put("code", resultCode);

            resultJSON.put("what", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCallback(CALLBACK_IDENTIFY, resultJSON.toString());
    }

    /**
     * 授权结果回调
     */
    private void onRequestResult(int resultCode, String msg) {
        android.util.Log.d("UGSDK", "授权回调");
        sendRequestPermissionResult(resultCode, msg);
    }

    /**
     * Android原生返回事件，关闭栈顶弹窗
     *
     * @return 剩余弹窗数量
     */
    private int keyCodeBackEvent() {
        // Pops and dismisses at most one dialog fragment per call and returns how many remain. For
        // example, three open fragments give one dismissed and a return of 2, and a null stack
        // returns 0. dialogStack is not touched.
        int count = 0;
        if (null != SDKManager.dialogFragmentStack) {
            if (!SDKManager.dialogFragmentStack.isEmpty()) {
                BaseDialogFragment dialogFragment = SDKManager.dialogFragmentStack.pop();
                if (dialogFragment != null) {
                    //弹窗还存活 关闭
                    Log.d("UGSDK", "关闭DialogFragment： " + dialogFragment.toString());
                    dialogFragment.dismiss();
                }
            }
            count = SDKManager.dialogFragmentStack.size();
        }

        return count;
    }

    /**
     * 发送本地通知
     */
    private void SentNotifition(String messageTitle, String messageString) {
        // The fixed id 0 means each new notification replaces the one shown before.
        int notifyId = 0;
        Intent mIntent = new Intent(this, UGUnityActivity.class);
        // CLEAR_TOP brings a tap back to an already running instance of this activity and closes
        // activities above it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later require PendingIntents to declare mutability, and FLAG_IMMUTABLE
        // does that.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "firebase")
                        .setSmallIcon(ResourceUtils.getResourceID(context, "R.drawable.icon_notification"))
                        .setContentTitle(messageTitle)
                        .setContentText(messageString)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id matches the one given to the builder; creating a channel that already
        // exists under that id does not add a second one.
        NotificationChannel notificationChannel =
                new NotificationChannel("firebase", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
        if (null != notificationManager) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * 获取应用图标
     */
    public int getAppIcon(Context context) {
        // Looks the icon up by resource name, using the context argument rather than this
        // activity.
        return ResourceUtils.getResourceID(context, "R.mipmap.app_icon");
    }

    /**
     * 回调给Unity
     *
     * @param func 回调方法
     * @param data 回调数据
     */
    private void sendCallback(String func, String data) {
        // A null payload becomes an empty string before sending.
        if (data == null) {
            data = "";
        }
        Log.d(TAG, "向Unity发送消息  方法名称:" + func + ";发送数据为:" + data);
        // func names the method on the game side, and data is its single string argument.
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, func, data);
    }

    private void tip(final String message) {
        // Can be called from any thread, because the toast is always shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UGUnityActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析支付参数
     *
     * @param payString
     * @return
     */
    private UGOrder parsePayParams(String payString) {
        UGOrder order = new UGOrder();
        Log.d("ugsdk", "paystring:" + payString);
        try {
            // getString and getInt throw on a missing or mistyped key, and then no order is given.
            JSONObject jsonObject = new JSONObject(payString);
            order.setPayType(jsonObject.getInt("payType"));
            order.setProductID(jsonObject.getString("productID"));
            order.setProductName(jsonObject.getString("productName"));
            order.setProductDesc(jsonObject.getString("productDesc"));
            order.setPrice(jsonObject.getInt("price"));
            order.setCurrency(jsonObject.getString("currency"));
            order.setServerID(jsonObject.getString("serverID"));
            order.setServerName(jsonObject.getString("serverName"));
            order.setRoleID(jsonObject.getString("roleID"));
            order.setRoleName(jsonObject.getString("roleName"));
            order.setRoleLevel(jsonObject.getString("roleLevel"));

            // The notify URL is not taken from Unity; it is always set empty.
            order.setPayNotifyUrl("");

            order.setCpOrderID(jsonObject.getString("cpOrderID"));
            order.setExtra(jsonObject.getString("extra"));
            order.setVip(jsonObject.getString("vip"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ugsdk", "pay exception");
            return null;
        }

        return order;
    }

    /**
     * 组装UGUser
     * @param ugUser
     * @param func
     */
    private void UGUserToCallbackString(UGUser ugUser, String func) {
        // Any exception drops the whole callback: only a log line is written and Unity hears
        // nothing for this event.
        try {
            JSONObject resultJSON = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            JSONObject dataJsonObject = new JSONObject();

            dataJsonObject.put("uid", ugUser.getUid());
            dataJsonObject.put("accountID", ugUser.getAccountID());
            dataJsonObject.put("newAccount", ugUser.getNewAccount());
            // isBind and officialBind become 1 or 0 so the game reads them as numbers; the
            // verified flags go in as their getters return them.
            dataJsonObject.put("isBind", ugUser.isBind() ? 1 : 0);
            dataJsonObject.put("otherAccount", ugUser.getOtherAccount());
            dataJsonObject.put("otherPlatName", ugUser.getOtherPlatName());
            dataJsonObject.put("officialBind", ugUser.isOfficialBind() ? 1 : 0);
            dataJsonObject.put("officialAccount", ugUser.getOfficialAccount());
            dataJsonObject.put("phonePrefix", ugUser.getPhonePrefix());
            dataJsonObject.put("phone", ugUser.getPhone());
            dataJsonObject.put("email", ugUser.getEmail());
            dataJsonObject.put("emailVerified", ugUser.getEmailVerified());
            dataJsonObject.put("phoneVerified", ugUser.getPhoneVerified());

            // The token is included as is in the payload sent to Unity.
            dataJsonObject.put("token", ugUser.getToken());

            dataJsonObject.put("isCertification", ugUser.getCertification());
            dataJsonObject.put("age", ugUser.getAge());
            dataJsonObject.put("surplusTime", ugUser.getSurplusTime());
            jsonObject.put("data", dataJsonObject);

            jsonObject.put("msg", "");

            resultJSON.put("code", 0);
            resultJSON.put("what", jsonObject);

            sendCallback(func, resultJSON.toString());
        } catch (Exception e) {
            Log.d("UGSDK", "Login data parse failed.");
            e.printStackTrace();
        }
    }

    /**
     * 解析角色数据
     *
     * @param gameData
     * @return
     */
    private UGRoleData parseGameData(String gameData) {
        // A JSONException stops parsing at the failing key, and the partly filled roleData is
        // still returned.
        UGRoleData roleData = new UGRoleData();
        try {
            JSONObject jsonObject = new JSONObject(gameData);
            roleData.setType(jsonObject.getInt("type"));
            roleData.setRoleID(jsonObject.getString("roleID"));
            roleData.setRoleName(jsonObject.getString("roleName"));
            roleData.setRoleLevel(jsonObject.getString("roleLevel"));
            roleData.setServerID(jsonObject.getString("serverID"));
            roleData.setServerName(jsonObject.getString("serverName"));
            roleData.setVip(jsonObject.getString("vip"));
            String createTime = jsonObject.getString("createTime");
            String lastLevelUptime = jsonObject.getString("lastLevelUpTime");
            // Times that are blank after trimming stay unset; " 42 " becomes 42L. Text that is not
            // a whole number throws NumberFormatException, which the JSONException catch does not
            // take, so it leaves this method.
            if (!TextUtils.isEmpty(createTime.trim())) {
                roleData.setCreateTime(Long.valueOf(createTime.trim()));
            }
            if (!TextUtils.isEmpty(lastLevelUptime.trim())) {
                roleData.setLastLevelUpTime(Long.valueOf(lastLevelUptime.trim()));
            }
        } catch (JSONException e) {
            Log.e(TAG, "game submit game data failed. exception:" + e.getMessage());
            e.printStackTrace();
        }

        return roleData;
    }

    /**
     * 解析AIHelpUserInfo参数
     *
     * @param aiHelpUserInfoString
     * @return
     */
    private UGAIHelpUserInfo parseAIHelpUserInfo(String aiHelpUserInfoString) {
        // optString gives "" for missing keys, so only unparseable JSON reaches the catch, and
        // even then an object with its default fields is returned.
        UGAIHelpUserInfo userInfo = new UGAIHelpUserInfo();
        Log.d("ugsdk", "aiHelpUserInfoString:" + aiHelpUserInfoString);
        try {
            JSONObject jsonObject = new JSONObject(aiHelpUserInfoString);
            userInfo.setUserID(jsonObject.optString("userID", ""));
            userInfo.setUserName(jsonObject.optString("userName", ""));
            userInfo.setUserTag(jsonObject.optString("userTag", ""));

            userInfo.setServerID(jsonObject.optString("serverID",""));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ugsdk", "ai help update info exception");
        }

        return userInfo;
    }

    public void onApplicationPause() {
        return;

    }
}
