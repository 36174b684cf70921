/*
 * Singleton facade the game calls. Most methods pass straight to SDKManager, while a few add local
 * logic: permission-denial counts in local storage, share-platform name mapping, and reflection
 * over this class's own methods and over registered login components. init must run first, because
 * it stores the Activity that appSettingTip and channelExtend use. onPause and onResume must be
 * forwarded from the game's Activity to keep SDKManager, the login dialog and attribution in step.
 */
package com.ug.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.api.IAgreement;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGAIHelpUserInfo;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.adjust.AdjustSDK;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.permission.UGPermissionManager;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.UGShareManager;
import com.ug.sdk.ui.dialog.LMDPassLoginMain.LMDPassLoginMainDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 游戏调用SDK的门面，转调 SDKManager / UGShareManager。
 */
public class UGPlatform {
    /**
     * Created on the first getInstance call; the private constructor keeps every caller on this
     * one instance.
     */
    private static UGPlatform instance;

    // init 传入的 Activity，供没有 Activity 参数的接口使用
    private Activity activity;

    private UGPlatform() {
    }

    public static UGPlatform getInstance() {
        if (instance == null) {
            instance = new UGPlatform();
        }
        return instance;
    }

    public void init(Activity activity, UGInitParams params, UGSDKListener listener) {
        // Stored before SDKManager.init runs, so the other methods have the Activity even if that
        // call throws.
        this.activity = activity;
        SDKManager.getInstance().init(activity, params, listener);
    }

    public void getlanguageSetting(Activity activity, UGInitParams params, IApiListener<Integer> listener) {
        SDKManager.getInstance().getLanguageSetting(activity, params, listener);
    }

    public void getAppInfo(Activity activity, IApiListener<Integer> listener) {
        SDKManager.getInstance().getAppInfo(activity, listener);
    }

    public void agreementPro(Activity activity, UGInitParams params, IAgreement agreement) {
        SDKManager.getInstance().agreementProX(activity, params, agreement);
    }

    public void tmpReqCY(Activity activity) {
        Log.d("UGSDK", "tmpReqCY called");
    }

    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        UGShareManager.getInstance().onActivityResultForShare(requestCode, resultCode, data);
    }

    /**
     * 该权限被拒绝的次数
     */
    public int getPermissionDenyTimes(Activity activity, String permission) {
        // One count per permission, under a key built from the permission name; the result is 0
        // when nothing has been saved yet.
        return StoreUtils.getInt(activity, "ug.permission.deny." + permission, 0);
    }

    public void savePermissionDenyTimes(Activity activity, String permission) {
        // Read-then-write increment: the first denial stores 1, the second stores 2.
        StoreUtils.putInt(activity, "ug.permission.deny." + permission, getPermissionDenyTimes(activity, permission) + 1);
    }

    /**
     * 多次拒绝后提示去应用设置
     */
    public void appSettingTip(String tips) {
        // Uses the Activity stored by init, not one passed in by the caller.
        SDKManager.getInstance().appSettingTip(activity, tips);
    }

    /**
     * 申请权限：先保存本次参数（拒绝后再次申请时使用），再弹权限声明，
     * 声明确认后以 requestCode 发起系统权限申请，结果回到 Activity.onRequestPermissionsResult。
     *
     * @param permission  申请的权限
     * @param desStr      权限描述
     * @param titleStr    标题
     * @param settingTip  多次拒绝后去设置的提示
     * @param requestCode 系统权限申请的请求码
     */
    public void requestPermission(Activity activity, String permission, String desStr, String titleStr, String settingTip, int requestCode, IRequestPermissionCallBack callBack) {
        // These four values go into shared fields of UGPermissionManager, so each request replaces
        // the values saved by the previous one.
        UGPermissionManager.getInstance().savedPermissionString = permission;
        UGPermissionManager.getInstance().savedDesStr = desStr;
        UGPermissionManager.getInstance().savedTitleStr = titleStr;
        UGPermissionManager.getInstance().savedSettingTip = settingTip;

        SDKManager.getInstance().showPermissionDeclareDialog(activity, titleStr, titleStr, permission, desStr, requestCode, callBack);
    }

    public void callbackShare(Activity activity) {
        SDKManager.getInstance().callbackShare(activity);
    }

    public void onPause() {
        // Order: SDKManager first, then the login dialog's static hook, then the attribution SDK.
        // onResume uses the same order and also passes the Activity to SDKManager.
        SDKManager.getInstance().onPause();
        LMDPassLoginMainDialog._onPause();
        AdjustSDK.getInstance().adjustActivityLifeCycleCallbackOnPaused();
    }

    public void onResume(Activity activity) {
        SDKManager.getInstance().onResume(activity);
        LMDPassLoginMainDialog._onResume();
        AdjustSDK.getInstance().onResume();
    }

    public void onDestroy(Activity activity) {
        SDKManager.getInstance().onDestroy(activity);
    }

    public void login(Activity activity) {
        SDKManager.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        SDKManager.getInstance().logout(activity);
    }

    public void changeLogin(Activity activity) {
        SDKManager.getInstance().changeLogin(activity);
    }

    public void account(Activity activity) {
        SDKManager.getInstance().account(activity);
    }

    public void certification(Activity activity) {
        SDKManager.getInstance().certification(activity);
    }

    public void choosePayType(Activity activity, String productName, String price) {
        SDKManager.getInstance().choosePayType(activity, productName, price);
    }

    public void pay(Activity activity, UGOrder order) {
        SDKManager.getInstance().pay(activity, order);
    }

    /**
     * 结果经 UGSDKListener.OnDetailCurrencycode 返回
     */
    public void getGoodsData(String productList) {
        SDKManager.getInstance().getDetailCurrencyCode(productList);
    }

    public void queryUncompleteOrder(Activity activity) {
        SDKManager.getInstance().queryIncompleteOrder(activity);
    }

    public void submit(Activity activity, UGRoleData data) {
        SDKManager.getInstance().submitGameData(activity, data);
    }

    public void GotoEvaluate(Activity activity, String uri) {
        SDKManager.getInstance().GotoEvaluate(activity, uri);
    }

    /**
     * 分享。sharePlatform 为平台名（"qq"、"wechat"）或平台编号（UGShareManager 中注册的编号：8-QQ 9-微信）。
     */
    public void share(Activity activity, int drawableID, int type, String sharePlatform, IShareCallBack callBack) {
        // The object keeps the platform string as given, while SDKManager receives the number from
        // sharePlatformNumber.
        UGShareObject shareObject = new UGShareObject();
        shareObject.setDrawableID(drawableID);
        shareObject.setType(type);
        shareObject.setPlatform(sharePlatform);

        SDKManager.getInstance().share(activity, sharePlatformNumber(sharePlatform), type, shareObject, callBack);
    }

    /**
     * Matches names without regard to case, then falls back to parsing a number. "QQ" gives 8,
     * "WeChat" gives 9, "9" gives 9, and an unknown name such as "weibo" gives 0.
     */
    private int sharePlatformNumber(String sharePlatform) {
        if ("qq".equalsIgnoreCase(sharePlatform)) {
            return 8;
        }
        if ("wechat".equalsIgnoreCase(sharePlatform)) {
            return 9;
        }
        try {
            return Integer.parseInt(sharePlatform);
        } catch (NumberFormatException e) {
            // 未知平台，UGShareManager 会记录错误
            return 0;
        }
    }

    public String getChannelId() {
        // Read from local configuration on each call; there is no default value here.
        return GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID");
    }

    public String getDeviceID(Activity activity) {
        return DeviceUtils.getDeviceID(activity);
    }

    /**
     * 本门面是否提供名为 apiName 的公开接口
     */
    public Boolean apiAvailable(String apiName) {
        // Checks only the public methods declared on this class, by name alone, so any overload
        // counts. "pay" gives true, the private "findPlugin" gives false, and "toString" gives
        // false because this class does not declare it.
        for (Method method : UGPlatform.class.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getName().equals(apiName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否注册了名为 pluginName 的登录组件（组件类名，如 "QQLogin"、"WeChatLogin"、"ZTLogin"）
     */
    public Boolean pluginAvailable(String pluginName) {
        // Uses the same lookup as channelExtend, so a plugin counts as available only when its
        // simple class name matches exactly.
        return findPlugin(pluginName) != null;
    }

    /**
     * 渠道扩展：调用已注册组件 moduleName 的方法 method(Activity)，Activity 为 init 传入的那个
     */
    public void channelExtend(String moduleName, String method) {
        ILoginComponent plugin = findPlugin(moduleName);
        if (plugin == null) {
            Log.e("UGSDK", "channelExtend failed. plugin not registered: " + moduleName);
            return;
        }
        try {
            // getMethod finds only a public method, declared or inherited, that takes one
            // Activity. It is invoked with the Activity from init, which is null if init never
            // ran. A missing method, an access failure, or an exception thrown inside the method
            // is logged and not rethrown.
            plugin.getClass().getMethod(method, Activity.class).invoke(plugin, activity);
        } catch (Exception e) {
            Log.e("UGSDK", "channelExtend failed. " + moduleName + "." + method + " : " + e);
        }
    }

    private ILoginComponent findPlugin(String pluginName) {
        // Compares simple class names case-sensitively, in the map's iteration order, and returns
        // the first match; the map keys are not used.
        for (ILoginComponent component : UGLoginManager.getInstance().loginComponents.values()) {
            if (component.getClass().getSimpleName().equals(pluginName)) {
                return component;
            }
        }
        return null;
    }

    /**
     * 广告收益上报
     */
    public void sendADRevenue(double revenue, String currency, String adNetwork) {
        SDKManager.getInstance().sendADRevenue(revenue, currency, adNetwork);
    }

    public void AIHelpEnter(UGAIHelpUserInfo userInfo) {
        SDKManager.getInstance().AIHelpEnter(userInfo);
    }
}
