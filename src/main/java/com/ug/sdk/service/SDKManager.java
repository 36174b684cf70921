/*
 * A lazily created singleton that coordinates the game SDK. It holds the host's UGSDKListener and
 * the logged-in UGUser, and it sends init, privacy consent, login, payment, binding, sharing,
 * real-name, support and analytics calls to managers, API helpers and dialogs. The host calls init
 * first: it stores the listener and params, sets up the pay, binding and login managers, and then
 * initSDK loads the app config into GlobalConfig. The login, bind and pay result methods update
 * currLoginedUser, save it through UserStore and then tell the listener. Pay, role upload, token
 * upload and certification all read that same user.
 */
package com.ug.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ug.sdk.UGSDKListener;
import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IAgreement;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.api.impl.RoleApi;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.app.LanguageHelper;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGAIHelpUserInfo;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.service.attribution.adjust.AdjustSDK;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.certification.ICertificationListener;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.service.evaluate.IEvaluateResultCallback;
import com.ug.sdk.service.login.ILoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.pay.UGPayManager;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.UGShareManager;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.tmp.OceanMngr;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialog;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.BindingDialog;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.LMDPassLoginMain.LMDPassLoginMainDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;
import com.ug.sdk.ui.dialog.PayType.PayTypeDialog;
import com.ug.sdk.ui.dialog.PermissionDeclare.PermissionDeclareDialog;
import com.ug.sdk.ui.dialog.Protocol.ProtocolDialog;
import com.ug.sdk.ui.dialog.RealName.OfficialRealNameDialog;
import com.ug.sdk.ui.dialog.evaluate.EvaluateDialog;
import com.ug.sdk.ui.widgets.UpdateDialog;

import java.util.Stack;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
    //是否绑定和绑定过的
    private static boolean IsBinding = true;
    /**
     * Created on the first getInstance call and reused after that; the callbacks below reach
     * shared state again through getInstance.
     */
    private static SDKManager instance;
    private boolean initing = false;
    private boolean inited = false;
    private boolean loginAfterInit = false;
    // sdk 当前登录用户
    public UGUser currLoginedUser;
    /**
     * The host callback set by init. Most notifier methods null-check it, but initSDK,
     * certification, GotoEvaluate, onHandlePostException and onEvent call it directly, so init
     * must run first.
     */
    private UGSDKListener listener;

    /**
     * These stacks are static, so every caller shares them whatever the singleton instance is.
     */
    public static Stack<BaseDialog> dialogStack = new Stack();
    public static Stack<BaseDialogFragment> dialogFragmentStack = new Stack();

    private SDKManager() {
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Returns the static flag boxed as a Boolean. It is true until SetBinding changes it.
     */
    public Boolean GetBinding() {
        return IsBinding;
    }
    public void SetBinding(boolean IsBindingorUnBind) {
        IsBinding = IsBindingorUnBind;
    }

    /**
     * 获取语言ID配置
     */
    public void getLanguageSetting(final Activity context, UGInitParams params, final IApiListener<Integer> listener) {

        // The params go into GlobalConfig before the language request is sent, the same first step
        // that init and agreementPro take.
        GlobalConfig.getInstance().setInitParams(params);

        // On success the language is applied to the context before the caller's listener gets the
        // id. A failure passes its code and message through unchanged.
        UserApi.getMultilingual(context, new IApiListener<Integer>() {
            @Override
            public void onSuccess(Integer s) {
                LanguageHelper.setLanguage(context);
                listener.onSuccess(s);
            }

            @Override
            public void onFailed(int code, String desc) {
                listener.onFailed(code,desc);
            }
        });

    }

    /**
     * 隐私协议处理
     */
    public void agreementProX(final Activity context, UGInitParams params, final IAgreement agLer) {

        // Device-wide consent flag. A missing key reads as 0, which means not yet agreed. Only
        // agreement() writes it, storing 1 when the user accepts.
        int agreement = StoreUtils.getInt(context, "ug.agreement",0);

        // Any nonzero value skips the network request and the dialog completely, and onAgreement
        // is called at once.
        if (agreement != 0) {

            Log.e("UGSDK", "已经同意过直接跳转");
            agLer.onAgreement();

        }else {

            // This branch runs only while the flag is 0, so agreementPro's own early return never
            // fires from here.
            agreementPro(context, params, new IApiListener<UGConfig>() {
                @Override
                public void onSuccess(UGConfig ugConfig) {

                    String agurl = ugConfig.getPrivacyProtocolUrl();
                    String userAgurl = ugConfig.getUserProtocolUrl();


                    // When the protocol state is 0, the caller goes on as if consent were given,
                    // but nothing is stored. The next call makes the request again.
                    if (ugConfig.getProtocolState() == 0) {

                        agLer.onAgreement();
                        Log.e("UGSDK", "开关未打开过直接跳转");

                        return;
                    }


                    Log.d("UGSDK", "privacy protocol url:" + agurl + "; user protocol url:" + userAgurl);
                    Log.e("UGSDK", "1");

                    //拿到域名后打开隐私协议
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Dialog work is posted to the UI thread because Android dialogs must
                            // be shown from the main thread.
                            Log.e("UGSDK", "2");

                            //用户收到协议弹窗行为
                            Integer isDisagreeProtocol = StoreUtils.getInt(context, "ug_disagree_protocol", 0);
                            // The popup-shown action is reported only while ug_disagree_protocol
                            // is still 0. The upload result is only logged and never holds back
                            // the dialog.
                            if(isDisagreeProtocol == 0){
                                UserApi.uploadActionAboutAgreement(context, 5 ,1, new IApiListener() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        Log.d("SDKManager:", "用户收到协议弹窗行为上传成功");
                                    }

                                    @Override
                                    public void onFailed(int code, String desc) {
                                        Log.d("SDKManager:", "用户收到协议弹窗行为上传失败");
                                    }
                                });
                            }


                            // From here the flow goes on only if the user agrees. agLer is called
                            // from the dialog's onAgreed.
                            agreement(context, agurl,userAgurl, agLer);


                        }
                    });

                }

                @Override
                public void onFailed(int code, String desc) {

                    // If the config cannot be fetched, no dialog is shown. The blocking tip offers
                    // only one button, and that button exits.
                    Log.e("UGSDK", "ug sdk getAgreement 请求用户协议获取失败 failed. code:" + code + ";msg:" + desc);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            missagreement(context);
                        }
                    });

                }
            });

        }

    }

    /**
     * Calls /auth/getOnlyApp with the app id from local config and builds the protocol fields
     * through UGConfig.protocolJson. If consent is already stored, it returns without calling
     * either listener method.
     */
    private void agreementPro(Activity activity, UGInitParams params, final IApiListener<UGConfig> listener) {

        int agreement = StoreUtils.getInt(activity, "ug.agreement",0);

        if (agreement != 0) {

            Log.e("UGSDK", "隐私协议未打开 原因：已经同意过");
            return;
        }
        GlobalConfig.getInstance().setInitParams(params);

        new ApiRequest.Builder("/auth/getOnlyApp")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build()
                ._execute(0, activity, new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // A null body is reported as failure code 3, the same code used for a
                            // JSON parse error below.
                            if (data == null) {
                                listener.onFailed(3, "/auth/getOnlyApp failed. response parse failed");
                                return;
                            }

                            UGConfig config = new UGConfig();

                            //根据data创建协议
                            config.protocolJson(data);

                            // The listener gets a fresh UGConfig that holds only what protocolJson
                            // set. It is not stored in GlobalConfig.
                            listener.onSuccess(config);
                        } catch (JSONException ex) {
                            Log.e("UGSDK", "user/getAgreement failed. response parse failed with exception.", ex);
                            listener.onFailed(3, "user/getAgreement failed.. response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String desc) {
                        // Network or server failures pass their original code and description
                        // through.
                        listener.onFailed(code, desc);
                    }
                });
    }

    /**
     * Consent is stored as 1 only inside onAgreed. No other outcome of the dialog is handled here,
     * so agLer fires only on acceptance.
     */
    private void agreement(final Activity context, String agurl, String userAgurl, final IAgreement agLer) {
        Log.e("UGSDK", "打开隐私协议");
        ProtocolDialog.ShowDialog(context, agurl,userAgurl, new ProtocolDialog.IProtocolListener() {
            @Override
            public void onAgreed() {

                //同意保存，下次不在显示
                StoreUtils.putInt(context, "ug.agreement", 1);
                agLer.onAgreement();
            }
        });
    }

    /**
     * Shows a one-button tip. Clicking it finishes the activity and then calls System.exit(0),
     * which ends the whole process.
     */
    private void missagreement(final Activity context) {
        android.util.Log.e("UGSDK", "隐私协议请求失败，弹窗打开提示");

        CommonTipsDialog.ResultCallBack exitClick = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                context.finish();
                System.exit(0);
            }
        };

        CommonTipsDialog.showDialog(context,ResourceUtils.getString(context,"R.string.ug_10304"),ResourceUtils.getString(context,"R.string.ug_110011") , exitClick, ResourceUtils.getString(context,"R.string.ug_10013"));
    }

    /**
     * Shows a two-button tip. One button finishes the activity and exits the process. The other
     * calls initSDK again with the same activity, reusing the listener stored earlier by init.
     */
    private void missInit(final Activity context ) {
        android.util.Log.e("UGSDK", "隐私协议请求失败，弹窗打开提示");

        CommonTipsDialog.ResultCallBack exitClick = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                context.finish();
                System.exit(0);
            }
        };

        CommonTipsDialog.ResultCallBack retryClick = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                initSDK(context);
            }
        };

        CommonTipsDialog.showDialog(context,ResourceUtils.getString(context,"R.string.ug_10304"),ResourceUtils.getString(context,"R.string.ug_11055") ,exitClick,retryClick, ResourceUtils.getString(context,"R.string.ug_10104"), ResourceUtils.getString(context,"R.string.ug_11054"));
    }


    /**
     * sdk初始化方法
     *
     * @param params   参数配置
     * @param listener sdk回调
     */
    public void init(final Activity activity, UGInitParams params, UGSDKListener listener) {
        // Assigned before the check below, so the field takes the passed value even when the call
        // then throws.
        this.listener = listener;

        //参数校验
        if (listener == null || params == null || TextUtils.isEmpty(params.getAppID()) || TextUtils.isEmpty(params.getAppKey())) {
            // Throws an unchecked exception unless the listener and params are non-null and both
            // the app id and app key are non-empty.
            throw new RuntimeException("init params not valid.");
        }

        // Set before any component setup. This method never resets it.
        initing = true;

        //通知统计开始计算初始化时间
        UGAnalytics.getInstance().onInitBegin();

        //此处初始化OceanEngine
        OceanMngr.getInstance().init(activity);

        // Params reach GlobalConfig before the pay, binding and login managers start and before
        // initSDK asks for app info.
        GlobalConfig.getInstance().setInitParams(params);

        UGPayManager.getInstance().init(activity);

        UGBindingManager.getInstance().init(activity);

        //此处初始化登录组件
        UGLoginManager.getInstance().init(activity);

        // Error code text is loaded from this activity's resources before the first request is
        // made.
        Constants.ErrorCode.SetErrorCode(activity);

        // init sdk
        initSDK(activity);
    }

    /**
     * Also the retry path of missInit. On success the UGConfig is stored in GlobalConfig before
     * onInitSuccess fires. Any failure reaches the listener as code 1 with the description, and
     * the server code is dropped.
     */
    public void initSDK(final Activity activity) {

        try {
            //获取SDK的配置
            UserApi.getAppInfo(0, activity, new IApiListener<UGConfig>() {
                @Override
                public void onSuccess(UGConfig data) {

                    GlobalConfig.getInstance().setConfig(data);

                    Log.d("UGSDK", "ug sdk init success.");
                    SDKManager.this.listener.onInitSuccess();

                }

                @Override
                public void onFailed(int code, String desc) {

                    SDKManager.this.listener.onInitFailed(1, desc);
                }
            });
        } catch (Exception ex) {
            // Catches only exceptions thrown while the request is being sent, and reports them
            // with the same code 1.
            listener.onInitFailed(1, "sdk init failed with exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Version checking runs only when the console protocol switch is off or the device already
     * agreed. In every other case the method only logs the URLs.
     */
    private void checkProtocol(Activity activity) {

        // 如果console中隐私协议未配置，则忽略
        if (!GlobalConfig.getInstance().isProtocolOpen()) {
            Log.d("UGSDK", "privacy url is not open in manage console, just ignore privacy check");

            // 检查版本更新
            checkUpdate(activity);
            return;
        }

        // 设备已经同意过协议
        if (StoreUtils.getInt(activity, "ug.agreement",0) != 0) {
            Log.d("UGSDK", "curr device is already agree the privacy, just ignore privacy check");
            // 检查版本更新

            checkUpdate(activity);
            return;
        }

        Log.d("UGSDK", "privacy protocol url:" + GlobalConfig.getInstance().getPrivacyProtocolUrl() + "; user protocol url:" + GlobalConfig.getInstance().getUserProtocolUrl());
    }

    /**
     * 检查版本升级
     *
     * @param activity
     */
    private void checkUpdate(final Activity activity) {

        // Without version info from the server config, no update prompt is shown.
        if (GlobalConfig.getInstance().getVersion() == null) {
            return;
        }

        long lastVersionCode = GlobalConfig.getInstance().getVersion().getVersionCode();
        // The prompt appears only when the installed version code is lower than the server's. For
        // example, installed 12 and server 13 shows the dialog, while installed 13 and server 13
        // returns here.
        if (ApkHelper.getVersionCode(activity, activity.getPackageName()) >= lastVersionCode) {
            return;
        }

        UpdateDialog.show(activity, GlobalConfig.getInstance().getVersion());
    }

    /**
     * 上传FireBase 推送TOKEN
     *
     * @param activity
     */
    public void sendFirebaseToken(Activity activity, String firebaseToken) {

        // Must be called after login because it reads the uid from currLoginedUser directly. The
        // upload result is only logged.
        UserApi.saveFireBaseCloudToken(activity, currLoginedUser.getUid(), firebaseToken, new IApiListener() {
            @Override
            public void onSuccess(Object s) {
                Log.d("UGSDK", "send firebase token success");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("UGSDK", "send firebase token onFailed:" + code + "+" + msg);
            }
        });
    }

    /**
     * 登录方法
     */
    public void login(final Activity context, final int loginType, final IApiListener listener) {

        //构建登录回调
        final ILoginResultListener resultListener = new ILoginResultListener() {
            @Override
            public void onLoginSuccess(UGUser data) {
                Log.e("FHY_DE", " " + "登录成功");
                // The caller's listener runs before onLoginSuccess, so inside that callback
                // currLoginedUser still holds the previous user.
                listener.onSuccess(data);
                SDKManager.getInstance().onLoginSuccess(loginType, data, context);
            }

            @Override
            public void onLoginFailed(int errorCode, String errMsg) {
                Log.e("FHY_DE", "登陆失败");
                // The caller gets the original errorCode, while the SDK listener, through
                // onLoginFailed, always gets 1.
                listener.onFailed(errorCode, errMsg);
                SDKManager.getInstance().onLoginFailed(loginType, errorCode, errMsg);
            }
        };

        // Types 1, 7, 9, 10 and 11 go to UGLoginManager with the same value. Any other type does
        // nothing, and neither callback fires.
        switch (loginType) {
            case 1:
                UGLoginManager.getInstance().login(context, 1, resultListener);
                break;
            case 7:
                UGLoginManager.getInstance().login(context, 7, resultListener);
                break;
            case 9:
                UGLoginManager.getInstance().login(context, 9, resultListener);
                break;
            case 10://微信登录
                // Type 10 needs the package com.tencent.mm installed. Otherwise a tip is shown and
                // the method returns without calling the listener.
                if (!ApkHelper.checkAppInstalled(context, "com.tencent.mm")) {

                    ResourceUtils.showTip(context, "需要安装微信应用");

                    Log.e("UGSDK", "wechat login failed. the wechat app is not installed.");
                    return;
                }
                UGLoginManager.getInstance().login(context, 10, resultListener);
                break;
            case 11:
                UGLoginManager.getInstance().login(context, 11, resultListener);
                break;
        }

    }

    /**
     * 登录方法
     */
    public void login(final Activity context) {

        final ILoginResultListener resultListener;

        // A stored user record leads to login type 8, whose results go only to the SDK listener.
        // Without one, the login dialog opens and can be closed.
        if (StoreUtils.contains(context, "ug.store.user")) {

            resultListener = new ILoginResultListener() {

                @Override
                public void onLoginSuccess(UGUser data) {
                    Log.e("FHY_DE", " " + "登录成功");
                    SDKManager.getInstance().onLoginSuccess(8, data, context);
                }

                @Override
                public void onLoginFailed(int errorCode, String errMsg) {

                    Log.e("FHY_DE", "登录失败");
                    SDKManager.getInstance().onLoginFailed(8, errorCode, errMsg);
                }
            };

            UGLoginManager.getInstance().login(context, 8, resultListener);

        } else {

            SDKManager.getInstance().showLmdPassLogin(context, true);

        }

    }

    /**
     * 登出方法
     */
    public void logout(Activity activity) {
        Log.d("UGSDK", "sdk logout called");
        // Does nothing when nobody is logged in. Compare onLogout, which always clears the user
        // and notifies, without calling the login manager.
        if (currLoginedUser == null) {
            return;
        }

        // The login manager is logged out before the user is cleared and the listener is told.
        UGLoginManager.getInstance().logout(activity);
        currLoginedUser = null;

        // 通知业务层
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * 切换账号方法
     */
    public void changeLogin(final Activity activity) {

        // Opens the login dialog with the close option off. showLmdPassLogin passes an empty
        // callback, so nothing here reacts to its result.
        showLmdPassLogin(activity, false);

    }

    /**
     * 打开账号绑定界面
     */
    public void account(final Activity activity) {
        Log.d("UGSDK", "sdk account called");
        BindingDialog.showDialog(activity);
    }


    /**
     * IscanClose is passed straight to the dialog. The callback given to it is empty.
     */
    public void showLmdPassLogin(final Activity activity, boolean IscanClose) {

        Log.d("UGSDK", "showLmdPassLogin called");

        LMDPassLoginMainDialog.showDialog(activity, new IChanegLoginCallback() {
            @Override
            public void onSocailChangeLoginSuccess(UGUser result) {


            }

        }, IscanClose);

    }


    public void pay(Activity activity, UGOrder order) {

        //判断是否登录
        if (currLoginedUser == null) {
            Log.e("UGSDK", "pay failed. user not login");
            onPayFailed(1, "sdk pay failed. user not login");
            return;
        }

        // The order is handed over together with the current user, which the pay manager needs for
        // the purchase.
        UGPayManager.getInstance().pay(activity, order, currLoginedUser);
    }

    public void choosePayType(Activity activity, String productName, String price) {

        PayTypeDialog.showDialog(activity, productName, price);

    }

    public void getDetailCurrencyCode(String productList) {

        UGPayManager.getInstance().getDetailCurrencyCode(productList);

    }

    public void queryIncompleteOrder(Activity activity) {

        // The same pay-manager call that submitGameData makes when a role logs in (type 2).
        UGPayManager.getInstance().onEnterGame(activity);

    }


    /**
     * 上传角色信息
     *
     * @param data
     */
    public void submitGameData(final Activity activity, UGRoleData data) {

        //根据类型收集日志上报数据
        if (data.getType() != null) {
            // Analytics run before the login and parameter checks, so events are still recorded
            // when the upload is skipped. Type 2 also starts the pay manager's enter-game step.
            // Other types record nothing. A null data object throws here, outside the try block.
            switch (data.getType().intValue()) {
                case 1:// 角色创建
                    UGAnalytics.getInstance().onCreateRole(data);
                    break;
                case 2:// 角色登录
                    UGPayManager.getInstance().onEnterGame(activity);
                    UGAnalytics.getInstance().onEnterGame(data);
                    break;
                case 3:// 角色升级
                    UGAnalytics.getInstance().onLevelup(data);
                    break;
            }
        }

        try {
            // The upload needs a logged-in user with a non-empty uid.
            if (currLoginedUser == null || TextUtils.isEmpty(currLoginedUser.getUid())) {
                Log.e("UGSDK", "submitGameData failed. currLoginedUser is null.");
                return;
            }

            // The type must be a positive number, and the server id and role id must be non-empty.
            // For example, type 0 or an empty role id stops here.
            if (data.getType() == null || data.getType() <= 0 || TextUtils.isEmpty(data.getServerID()) || TextUtils.isEmpty(data.getRoleID())) {
                Log.e("UGSDK", "submitGameData failed. invalid params.");
                return;
            }

            // 接口需要，此处数据必须填充当前登录用户id
            data.setUid(currLoginedUser.getUid());

            // data is changed in place: its uid was just replaced with the current user's. The
            // upload result is only logged.
            RoleApi.upload(1, activity, data, new IApiListener() {
                @Override
                public void onSuccess(Object s) {
                    Log.d("UGSDK", "submitGameData success");
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.e("UGSDK", "submitGameData failed. msg:" + msg);
                }
            });

        } catch (Exception ex) {
            Log.e("UGSDK", "submitGameData failed with exception. msg:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 分享接口
     *
     * @param activity 传个activity防止没有初始化
     * @param shareTo  分享的平台
     * @param if_share 控制是分享还是邀请
     * @param object   分享内容
     * @param lis      回调接口
     */
    public void share(final Activity activity, final int shareTo, final int if_share, UGShareObject object, IShareCallBack lis) {
        // Passed straight through. if_share tells the share manager whether to share or invite.
        UGShareManager.getInstance().share(activity, shareTo, if_share, object, lis);
    }

    public void callbackShare(final Activity activity) {
        Log.d("UGSDK", "callbackShare called");
        // Runs the last share again using the platform, type, object and callback saved on
        // UGShareManager.
        SDKManager.getInstance().share(activity, UGShareManager.getInstance().savedPlatform, UGShareManager.getInstance().savedType, UGShareManager.getInstance().savedShareObject, UGShareManager.getInstance().savedShareCallback);

    }

    /**
     * 实名认证接口
     */
    public void certification(final Activity activity) {

        OfficialRealNameDialog.showDialog(activity, new ICertificationListener() {
            @Override
            public void onCertificationResult(int code, String msg) {

                // Only code 0 is parsed. msg must be a JSON object. Missing fields default to 0,
                // and play_time defaults to -1. For example, {"age":20,"certification":1} gives
                // surplusTime 0 and play_time -1.
                if (code == 0) {
                    try {
                        Log.d("UGSDK", "onCertificationResult message: " + msg);

                        JSONObject json = new JSONObject(msg);

                        Integer age = json.optInt("age", 0);
                        Integer certification = json.optInt("certification", 0);
                        Integer surplusTime = json.optInt("surplusTime", 0);
                        long play_time = json.optLong("play_time", -1);

                        // Needs a logged-in user. The play time is set on it, and it is saved
                        // again below after the real-name data is stored.
                        SDKManager.getInstance().getLoginedUser().SetPlayTime(play_time);

                        RealNameManager.getInstance().SetCertificationData(age, certification, surplusTime);

                        UserStore.getInstance().saveLoginedUser(currLoginedUser);

                    } catch (JSONException e) {
                        // A parse error is only printed, and the listener is still notified below.
                        e.printStackTrace();
                    }
                }
                Log.d("UGSDK", "onCertificationResult message: " + msg);

                // Every result, success or not, reaches the host with its original code and
                // message.
                SDKManager.this.listener.onCertification(code, msg);
            }
        });
    }

    /**
     *  跳转到第三方渠道应用商店的评价接口
     * @param activity
     * @param urlstring
     */
    public void GotoEvaluate(Activity activity,String urlstring) {

        EvaluateDialog.ShowDialog(activity, urlstring, new IEvaluateResultCallback() {
            @Override
            public void onEvaluateResult(int code, String msg) {
                // The evaluate dialog's code and message go unchanged to the host listener.
                SDKManager.this.listener.OnEvaluate(code, msg);
            }
        });

    }

    /**
     * 权限声明弹窗接口
     * activity 上下文
     * title:标题（可为空）
     * permissionName：申请的权限名称
     * permission：申请的权限
     * permissionDesc：权限描述（可为空）
     * permissionId：权限ID，保证唯一性（不可重复）
     * IRequestPermissionCallBack：接口回调
     */
    public void showPermissionDeclareDialog(final Activity activity, String title, String permissionName,final  String permission,String permissionDesc ,int permissionId,final IRequestPermissionCallBack callBack) {

        // Passed straight to the dialog. The callback is handed over unchanged and is not wrapped.
        PermissionDeclareDialog.showDialog( activity,  title,   permissionName,   permission,   permissionDesc,   permissionId, callBack);
    }

    public void appSettingTip(final Activity context, String tips) {

        Log.e("UGSDK", "Too much denies.Open setting tip.");

        CommonTipsDialog.ResultCallBack openSettingsClick = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                // Opens this app's own details page in system settings, built from a package: URI
                // of the current package name.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        };

        // The cancel button's callback has an empty body.
        CommonTipsDialog.ResultCallBack cancelClick = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
            }
        };


        CommonTipsDialog.showDialog(context, ResourceUtils.getString(context, "R.string.ug_10304"), tips, openSettingsClick, cancelClick,ResourceUtils.getString(context,"R.string.ug_10710") , ResourceUtils.getString(context,"R.string.ug_10014"));

    }


    public void AIHelpEnter(UGAIHelpUserInfo userInfo){

        //更新用户信息
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(userInfo.getUserID())
                .setUserName(userInfo.getUserName())
                .setServerId(userInfo.getServerID())
                .setUserTags(userInfo.getUserTag())
                .build();
        // User info is sent before the support screen opens. The entrance id comes from the local
        // config key ug.aiHelp.entranceID.
        AIHelpSupport.updateUserInfo(userConfig);

        //启动AIHelp界面
        AIHelpSupport.show(GlobalConfig.getInstance().getLocalConfig("ug.aiHelp.entranceID"));
    }


    public void aiHelpRobot(){

        // Opens a fixed entrance id without sending any user info first.
        AIHelpSupport.show("E001");
    }


    public void sendADRevenue(double revenueValue, String currency, String adNetwork) {
        // Passed straight to AdjustSDK without any checks.
        AdjustSDK.getInstance().addAdRevenue(revenueValue, currency, adNetwork);
    }

    /**
     * 解析服务器返回的token相关的信息
     * @param tokenJson
     * @return
     */
    public String[] decodeTokenJson(String tokenJson) {

        // Returns a two-element array holding the token and the expiry time. A missing key gives
        // noToken or noTokenExpTime. Text that is not valid JSON leaves both elements null.
        String[] ecode_data = new String[2];

        try {
            JSONObject json = new JSONObject(tokenJson);
            ecode_data[0] = json.optString("token", "noToken");
            ecode_data[1] = json.optString("expired_time", "noTokenExpTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ecode_data;

    }


    private void tip(Activity activity, String msg) {

        // The toast is posted to the UI thread because Android's Toast needs the main looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 对11位数字的手机号脱敏
     *
     * @param phoneNumber 手机号字符串
     * @return 返回脱敏后手机号（如：138****1234），非11位数字原样返回
     */
    private static String maskPhoneNumber(String phoneNumber) {
        // Null becomes an empty string. Only an exact 11-digit string is masked: 13812345678
        // becomes 138****5678. Anything else, such as +8613812345678, is returned unchanged.
        if (phoneNumber == null) {
            return "";
        }
        // 正则表达式匹配11位数字
        String regex = "\\d{11}";
        if (phoneNumber.matches(regex)) {
            return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return phoneNumber;
    }

    public void updateCurrentLoginUser(UGUser user) {
        // Replaces the user without saving it or telling the listener.
        currLoginedUser = user;
    }

    public void onResume(Activity activity) {
        Log.d("UGSDK", "onResume called in SDKManager");
        // Only the pay manager gets the resume event. onPause below only logs.
        UGPayManager.getInstance().onResume(activity);
    }

    public void onPause() {
        Log.d("UGSDK", "disLmdPassLogin called");
    }

    public void onDestroy(Context context) {
        // Passes the destroy event to the pay manager.
        UGPayManager.getInstance().onDestroy(context);
    }

    public void onLogout() {
        Log.d("UGSDK", "sdk on logout called");
        // Clears the user every time and notifies, without calling the login manager.
        currLoginedUser = null;
        // 通知业务层
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onChangeLoginSuccess(int loginType, UGUser result, final Activity activity) {
        Log.d("UGSDK", "sdk change login success. login type:" + loginType + ";login result:" + result.getUid());
        // The user is set and saved before the host is told. Analytics run after the notification:
        // register only when the account is flagged new (1), and login every time.
        currLoginedUser = result;

        UserStore.getInstance().saveLoginedUser(currLoginedUser);

        // 通知业务层
        if (listener != null) {
            listener.onChangeLoginSuccess(currLoginedUser);
        }

        // 上报注册
        if (currLoginedUser.getNewAccount() == 1) {
            UGAnalytics.getInstance().onRegister(currLoginedUser.getAccountType());
        }

        // 上报登录
        UGAnalytics.getInstance().onLogin();
    }

    public void onLoginSuccess(int loginType, UGUser result, final Activity activity) {
        Log.d("UGSDK", "sdk login success. login type:" + loginType + ";login result:" + result.getUid());

        // Set right away, in both branches below, before any dialog or notification.
        currLoginedUser = result;

        // getPhone and zt_open_id must be non-null. An empty phone with a non-empty open id holds
        // back the host notification until the account is migrated.
        if (result.getPhone().equals("") && !result.zt_open_id.equals("")) {

            // 手机号为空，且zt_open_id不为空，提示跳转互通登录相关界面
            CommonTipsDialog.showDialog(activity,"帐号迁移确认",  "示例账号迁移需要绑定手机号，确认迁移后可登录官方服务器",
                    new CommonTipsDialog.ResultCallBack() {
                        @Override
                        public void clickcallback() {
                            // On success the user set above is saved and reported. The result
                            // passed to this callback is not used.
                            OfficialAccountLoginDialog.showDialog(activity, 4, new IChanegLoginCallback() {
                                @Override
                                public void onSocailChangeLoginSuccess(UGUser result) {

                                    UserStore.getInstance().saveLoginedUser(currLoginedUser);
                                    // 通知业务层
                                    if (listener != null) {
                                        listener.onLoginSuccess(currLoginedUser);
                                    }

                                    handleCertificationAbout(activity);
                                }
                            });
                        }
                    },
                    new CommonTipsDialog.ResultCallBack() {
                        @Override
                        public void clickcallback() {
                            // The other button reopens the login dialog with closing turned off
                            // and an empty callback. No notification is sent.
                            LMDPassLoginMainDialog.showDialog(activity, new IChanegLoginCallback() {
                                @Override
                                public void onSocailChangeLoginSuccess(UGUser result) {


                                }

                            }, false);
                        }
                    }, "前往迁移", "切换其他账号");
        } else {

            // Normal path: save the user, notify the host, then run the real-name steps.
            UserStore.getInstance().saveLoginedUser(getInstance().currLoginedUser);
            // 通知业务层
            if (getInstance().listener != null) {
                getInstance().listener.onLoginSuccess(getInstance().currLoginedUser);
            }

            handleCertificationAbout(activity);

        }

        // Runs after either branch. If a pay component exists, its paying state is reset to false.
        if (UGPayManager.getInstance().isCurrentPayComponentNotNull()) {
            Log.d("UGSDK", "reset paying state.");
            UGPayManager.getInstance().setPayingState(false);
        }
    }

    /**
     * Runs after each successful login path in this class. It cancels the running timer, tries the
     * real-name tip, then starts the timer again.
     */
    public void handleCertificationAbout(final Activity activity) {

        //取消定时
        RealNameManager.getInstance().CancelTimer();
        //登录获取到用户的认证信息后，尝试弹出实名相关提示
        RealNameManager.getInstance().TryLuancherCertificationExitUITip(activity);
        //启动定时器
        RealNameManager.getInstance().TryLuncherCertificationTimer(activity);
    }

    public void onLoginFailed(int loginType, int errorCode, String errMsg) {
        Log.e("UGSDK", "sdk login failed. login type:" + loginType + ";error msg:" + errMsg);

        // 通知业务层
        if (listener != null) {
            // errorCode is neither logged nor forwarded. The host always gets 1 with the message.
            listener.onLoginFailed(1, errMsg);
        }
    }

    /**
     * Merges into the existing user, which must be non-null. Token, refresh token and phone are
     * copied only when non-empty. Account type and both bind flags are always overwritten, with
     * true stored as 1 and false as 0.
     */
    public void onBindSuccess(int loginType, UGUser result) {
        Log.d("UGSDK", "sdk Bind success. Bind type:" + loginType + ";Bind result:" + result.getUid());

        //此处与之前的用户信息做合并
        if (!result.getToken().equals("")) {
            getInstance().currLoginedUser.setToken(result.getToken());
        }
        if (!result.getRefreshToken().equals("")) {
            getInstance().currLoginedUser.setRefreshToken(result.getRefreshToken());
        }
        if (!result.getPhone().equals("")) {
            getInstance().currLoginedUser.setPhone(result.getPhone());
        }

        getInstance().currLoginedUser.setAccountType(result.getAccountType());
        getInstance().currLoginedUser.setOfficialBind(result.isOfficialBind() ? 1 : 0);
        getInstance().currLoginedUser.setIsBind(result.isBind() ? 1 : 0);

        // The merged user is saved before the host gets it.
        UserStore.getInstance().saveLoginedUser(getInstance().currLoginedUser);

        // 通知业务层
        if (listener != null) {
            listener.onBindSuccess(getInstance().currLoginedUser);
        }
    }
    public void onBindFailed(int loginType, int errorCode, String errMsg) {
        Log.e("UGSDK", "sdk Bind failed. login type:" + loginType + ";error msg:" + errMsg);

        // 通知业务层
        if (listener != null) {
            // The bind failure always reaches the host as code 1.
            listener.onBindFailed(1, errMsg);
        }
    }
    public void onUnBindSuccess(int loginType, UGUser result) {
        Log.d("UGSDK", "sdk Bind success. Bind type:" + loginType + ";Bind result:" + result.getUid());
        // Replaces the whole user. The host is told through onBindSuccess, the same callback that
        // binding uses.
        currLoginedUser = result;

        UserStore.getInstance().saveLoginedUser(currLoginedUser);

        // 通知业务层
        if (listener != null) {
            listener.onBindSuccess(currLoginedUser);
        }
    }


    public void onUpgradeSuccess(int loginType, UGUser result) {
        Log.d("UGSDK", "sdk visitor upgrade success. login type:" + loginType + ";login result:" + result.getUid());
        // A guest upgrade replaces the whole user, saves it and reports it through
        // onUpgradeSuccess.
        currLoginedUser = result;

        UserStore.getInstance().saveLoginedUser(currLoginedUser);

        // 通知业务层
        if (listener != null) {
            listener.onUpgradeSuccess(currLoginedUser);
        }
    }

    public void onDetailCurrentyCode(int code, String msg) {
        // 返回数据
        if (listener != null) {
            // Passes the currency-detail result to the host when a listener is set.
            listener.OnDetailCurrencycode(code, msg);
        }
    }

    public void onChoosePayTypeResult(int code) {
        // 返回数据
        if (listener != null) {
            // Passes the chosen pay type to the host when a listener is set.
            listener.onChoosePayTypeResult(code);
        }
    }


    public void onPaySuccess(UGOrder order) {
        Log.d("UGSDK", "sdk pay success");
        // 通知业务层
        if (listener != null) {
            // The host is told before the purchase is logged to analytics.
            listener.onPaySuccess(order);
        }

        //收集角色充值日志
        UGAnalytics.getInstance().onPurchase(order);
    }

    public void onPayFailed(int errorCode, String errMsg) {
        Log.d("UGSDK", "sdk pay failed. code:" + errorCode + ";msg:" + errMsg);
        // 通知业务层
        if (listener != null) {
            // The host always gets code 1. errorCode appears only in the log.
            listener.onPayFailed(1, errMsg);
        }

    }

    public UGUser getLoginedUser() {
        // Null before login and after logout.
        return currLoginedUser;
    }

    public void onHandlePostException(int code, String msg) {
        // Calls the listener without a null check, so init must have run first.
        listener.OnPostException(code, msg);
    }

    public void onEvent(String name, String properties) {
        // Calls the listener without a null check, so init must have run first.
        listener.OnEvent(name, properties);
    }




    /**
     * The same app-info request as initSDK, but it reports to the caller instead of the host.
     * Success stores the config and passes 0. Failure passes 1 with a fixed message and drops the
     * server code.
     */
    public void getAppInfo(Activity activity, IApiListener<Integer> listener) {


        // 获取所有游戏配置
        UserApi.getAppInfo(0, activity, new IApiListener<UGConfig>() {
            @Override
            public void onSuccess(UGConfig data) {

                GlobalConfig.getInstance().setConfig(data);

                listener.onSuccess(0);

            }

            @Override
            public void onFailed(int code, String desc) {
                listener.onFailed(1, "请求App信息失败");
            }
        });
    }
}
