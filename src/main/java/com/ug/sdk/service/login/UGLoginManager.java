/*
 * Central dispatcher for login: init fills a map of login components keyed by an integer type, and
 * login routes each request to the component for its type. Every entry point first stores the
 * start time, the isLogin flag, the current type and the caller's listener in shared fields.
 * onLoginSuccess and onLoginFailed later read that listener, notify it once, then clear it and
 * reset isLogin. On success, the user info is first refreshed from the server and copied onto the
 * result. init must run first, because the success path and tip use the Activity stored there.
 */
package com.ug.sdk.service.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.service.login.QQ.QQLogin;
import com.ug.sdk.service.login.WeChat.WeChatLogin;
import com.ug.sdk.service.login.ZT.ZTLogin;
import com.ug.sdk.service.login.defaulted.DefaultLogin;
import com.ug.sdk.service.login.official.Official;
import com.ug.sdk.service.login.token.TokenLogin;
import com.ug.sdk.service.login.visitor.VisitorLogin;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.tmp.OceanMngr;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UGLoginManager {

    private static UGLoginManager instance;

    /**
     * Set only by init; used by onLoginSuccess for the server call and by tip for toasts, so both
     * need init to have run.
     */
    private Activity activity;

    /**
     * A separate Official instance from the one registered under type 7; the phone and email
     * methods below go through this one.
     */
    private Official _official;

    private volatile boolean isLogin;

    private volatile int currLoginType;


    private ILoginResultListener loginResultListener;

    private long lastTimeStamp = 0;

    private UGLoginManager() {

    }

    public static UGLoginManager getInstance() {
        if (instance == null) {
            instance = new UGLoginManager();
        }
        return instance;
    }

    /**
     * 登录组件容器
     */
    public Map<Integer, ILoginComponent> loginComponents = new ConcurrentHashMap<>();

    /**
     * 注册登录组件，已存在则替换
     */
    public synchronized void registerLoginComponent(int loginType, ILoginComponent component) {
        // The last registration for a type wins; removing first gives the same result as a plain
        // put.
        if (loginComponents.containsKey(loginType)) {
            loginComponents.remove(loginType);
        }
        loginComponents.put(loginType, component);
    }

    public void init(Activity activity) {
        this.activity = activity;
        // Keys follow the inline comments: -1 default, 8 token, 7 official, 9 QQ, 10 WeChat, 11
        // ZT, 1 visitor.
        registerLoginComponent(-1, new DefaultLogin());//默认登录图标

        //-- 这边开始按顺序加载登陆方式插件--//
        registerLoginComponent(8, new TokenLogin());//token登录

        registerLoginComponent(7, new Official());//官方登录

        registerLoginComponent(9, new QQLogin());//QQ登录
        // Only the QQ, WeChat and ZT components get init here; the others keep the no-op default.
        loginComponents.get(9).init(activity);

        registerLoginComponent(10, new WeChatLogin());//微信登录
        loginComponents.get(10).init(activity);

        registerLoginComponent(11, new ZTLogin());
        loginComponents.get(11).init(activity);

        _official = new Official();

        registerLoginComponent(1, new VisitorLogin());//游客登录

    }

    public void login(Activity activity, int loginType, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = loginType;
        loginResultListener = resultListener;
        // loginType must be a registered key; otherwise get returns null and this line throws
        // after the shared fields have already been set.
        loginComponents.get(loginType).login(activity);
    }

    /**
     * 删除第三方 token，代表完全登出
     *
     * @param context
     */
    public void logout(Activity context) {

        // Each token is deleted only if present, then read again just to log whether the delete
        // succeeded. The logged-in user in UserStore and the pending listener are left unchanged.
        String accessToken = StoreUtils.getString(context, "access_token");
        if (accessToken != null && !accessToken.isEmpty()) {
            StoreUtils.delete(context, "access_token");
            String localAccessToken = StoreUtils.getString(context, "access_token");
            if (localAccessToken == null || localAccessToken.isEmpty()) {
                Log.d("UGSDK", "删除accessToken成功");
            }
        }

        String refreshToken = StoreUtils.getString(context, "refresh_token");
        if (refreshToken != null && !refreshToken.isEmpty()) {
            StoreUtils.delete(context, "refresh_token");
            String localRefreshToken = StoreUtils.getString(context, "refresh_token");
            if (localRefreshToken == null || localRefreshToken.isEmpty()) {
                Log.d("UGSDK", "删除refreshToken成功");
            }
        }

        OceanMngr.getInstance().setUseID(null);

    }


    /**
     * 官方登录通过手机号和密码登录
     */
    public void OfficialLoginWithPhonePWD(Activity ctx, String phone, String pwd, String area_code, ILoginResultListener resultListener) {
        // Every official entry point sets the same state as login, with type 7, before calling
        // _official.
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = 7;
        loginResultListener = resultListener;

        _official.OfficialLoginWithPhonePWD(ctx, phone, pwd, area_code);
    }

    /**
     * 官方登录通过手机号和验证码登录
     */
    public void OfficialLoginWithPhoneVer(Activity ctx, String phone, String code, String area_code, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = 7;
        loginResultListener = resultListener;

        _official.OfficialLoginWithPhoneVer(ctx, phone, code, area_code);
    }


    /**
     * 官方登录通过手机号和验证码登录（若不存在自动注册）
     */
    public void OfficialLoginAndRegisterWithPhoneVer(Activity ctx, String phone, String code, String area_code, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = 7;
        loginResultListener = resultListener;

        _official.OfficialLoginAndRegisterWithPhoneVer(ctx, phone, code, area_code);
    }


    /**
     * 官方登录通过邮箱和密码登录
     */
    public void OfficialLoginWithEmailPWD(Activity ctx, String email, String pwd, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = 7;
        loginResultListener = resultListener;

        _official.OfficialLoginWithEmailPWD(ctx, email, pwd);
    }

    /**
     * 官方登录通过邮箱和验证码登录
     */
    public void OfficialLoginWithEmailVer(Activity ctx, String email, String code, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = 7;
        loginResultListener = resultListener;

        _official.OfficialLoginWithEmailVer(ctx, email, code);
    }

    /**
     * 本机手机号验证登录
     */
    public void tokenLoginPhone(final Activity context, String mobile, ILoginResultListener resultListener) {
        Log.d("UGSDK", "本地手机号验证码用户有accessToken时，进行token登录: " + mobile);
        String refreshToken = UserStore.getInstance().getLoginedUser().getRefreshToken();
        Log.d("UGSDK", "payload_refresh: " + (refreshToken == null ? "null" : "***"));
        try {
            // A null or malformed refresh token throws here, and resultListener gets a failure.
            JSONObject tempRefresh = new JSONObject(refreshToken);
            // expired_time is in seconds, since it is compared with currentTimeMillis divided by
            // 1000; a missing key gives 0 and counts as expired. For example, expired_time 1000
            // with current time 2000 takes the expired branch.
            long expiredTime = tempRefresh.optLong("expired_time");
            long currTime = System.currentTimeMillis() / 1000;

            Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", expiredTime));
            Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000));

            if (expiredTime <= currTime) {
                //refresh_token 过期，重新主动登录
                Log.d("UGSDK", "local refresh token expired.Retry login.");
                //通知SDK进入静默登录
                resultListener.onLoginFailed(-1, "refreshToken失效，重新主动登录");
                getInstance().login(context, 7, new ILoginResultListener() {
                    @Override
                    public void onLoginSuccess(UGUser loginResult) {
                        Log.e("FHY_DE", " 静默登陆成功");
                        SDKManager.getInstance().onLoginSuccess(7, loginResult, context);

                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        Log.e("FHY_DE", "登陆失败");
                        SDKManager.getInstance().onLoginFailed(7, code, msg);

                    }
                });


            } else {
                UserApi.refreshAccessToken(
                        2, context,
                        UserStore.getInstance().getLoginedUser(),
                        new IApiListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                //刷新accesstoken
                                UGUser temp = UserStore.getInstance().getLoginedUser();
                                // The new access token (empty if the response lacks one) is saved
                                // before the token login, so TokenLogin reads the refreshed user.
                                temp.setToken(data.optString("access_token", ""));
                                UserStore.getInstance().saveLoginedUser(temp);
                                //refreshtoken没过期 继续token登录
                                managerTokenLogin(context, mobile, resultListener);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                Log.d("UGSDK", "Toke刷新失败");
                                // On refresh failure, resultListener is not called; only
                                // SDKManager is told, with a generic message.
                                SDKManager.getInstance().onHandlePostException(code, "身份验证失败");
                            }
                        });
            }
        } catch (Exception e) {
            Log.e("UGSDK", "RefreshToken解析异常");
            resultListener.onLoginFailed(-1, "RefreshToken解析异常");
        }

    }

    /**
     * token登录
     *
     * @param activity
     */
    private void managerTokenLogin(Activity activity, String mobile, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = 8;
        loginResultListener = resultListener;

        ((TokenLogin)loginComponents.get(currLoginType)).login(activity);

    }

    /**
     * 登录成功后调用
     */
    public void onLoginSuccess(int loginType, final UGUser loginResult) {
        // Uses the Activity from init, not the one passed to login.
        UserApi.updateUserInfo(0, activity, loginResult, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser data) {
                // Certification data goes to the user SDKManager reports as logged in, while the
                // other fields are copied onto loginResult.
                RealNameManager.getInstance().SetCertificationData(data.getAge(), data.getCertification(), data.getSurplusTime());
                loginResult.SetPlayTime(data.GetPlayTime());
                loginResult.setOfficialBind(data.isOfficialBind() ? 1 : 0);
                // An empty phone from the server keeps the phone already on loginResult.
                if(!data.getPhone().equals("")){
                    loginResult.setPhone(data.getPhone());
                }
                loginResult.setIsBind(data.isBind() ? 1 : 0);
                loginResult.setAccountType(data.getAccountType());
                loginResult.setLogOff(data.getLogOff());
                loginResult.setLogOffTimestamp(data.getLogOffTimestamp());
                Log.d("UGSDK","玩家注销倒计时： " + loginResult.getLogOffTimestamp());
                //增加zt_open_id的回传
                loginResult.zt_open_id = data.zt_open_id;

                // The listener is read from the singleton when the response arrives, so it is the
                // one stored by the latest login call.
                if(UGLoginManager.getInstance().loginResultListener != null){
                    UGLoginManager.getInstance().loginResultListener.onLoginSuccess(loginResult);
                }

                // Clearing the listener makes this attempt report only once; a later report finds
                // null and only updates state.
                UGLoginManager.getInstance().loginResultListener = null;
                UGLoginManager.getInstance().isLogin = false;
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed info update is still reported as a login success, with loginResult
                // passed on without the server fields.
                Log.e("UGSDK","获取更新角色信息失败,直接回调");

                if(UGLoginManager.getInstance().loginResultListener != null){
                    UGLoginManager.getInstance().loginResultListener.onLoginSuccess(loginResult);
                }
                UGLoginManager.getInstance().loginResultListener = null;
                UGLoginManager.getInstance().isLogin = false;
            }
        });

    }

    /**
     * 登录失败后调用
     */
    public void onLoginFailed(int loginType, int code, String msg) {
        if(loginResultListener != null)
            loginResultListener.onLoginFailed(code, msg);
        // Failure also hides the loading indicator and shows the message as a toast, which needs
        // the Activity from init.
        UGLoadingUtils.hideLoading();
        tip(msg);
        loginResultListener = null;
        isLogin = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only the QQ component (type 9) receives activity results; other components get none from
        // here.
        loginComponents.get(9).onActivityResult(requestCode, resultCode, data);
    }


    private void tip(String msg) {
        // Toasts are shown through runOnUiThread because failures can be reported from other
        // threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
