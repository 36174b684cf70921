/*
 * Connects the ZT platform login to UGLoginManager under channel 11. init creates the ZT library
 * instance from local config keys and registers mListener. login checks the static inited flag and
 * calls LoginQuadaNia, which starts a ZT login or, when a ZT session already exists, switches
 * account first. mListener receives the ZT results: methodId 1 exchanges the ZT sign and entity
 * for a UGUser through UserApi.signInWithZT, 8 reports init, and 7 ends a logout. While inited is
 * false, login fails at once.
 */
package com.ug.sdk.service.login.ZT;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ZTLogin implements ILoginComponent
{
    /**
     * Set by LoginQuadaNia when a ZT session already exists. The logout callback (methodId 7) then
     * starts a fresh login only while this is true.
     */
    public static boolean isLogoutGoLogin = false;
    /**
     * Written by init and login and read later by the listener, which passes it to signInWithZT
     * and posts results on its UI thread. LoginQuadaNia also reads it and hands it to logout.
     */
    private Activity activity;
    /**
     * Set true right after initQuadaNia returns. The init callback (methodId 8) can later overwrite
     * it with the real result.
     */
    private static boolean inited = false;

    @Override
    public void init(Activity activity)
    {
        // Stored before the inited check, so a repeat init still updates the activity the
        // callbacks use.
        this.activity = activity;
        try{
            if(ZTLogin.inited){
                Log.w("UGSDK", "ZT init aready.just ignore.");
                return;
            }
            // 初始化
            IZTLibBase.newInstance(activity);
            String appId =  GlobalConfig.getInstance().getLocalConfig("ug.ZT.gameId");
            String packageName =  GlobalConfig.getInstance().getLocalConfig("ug.ZT.appName");
            String isLandScape =  GlobalConfig.getInstance().getLocalConfig("ug.ZT.isLandScape");
            // isLand is true only when ug.ZT.isLandScape is exactly "0"; any other text, "1"
            // included, gives false.
            boolean isLand =  isLandScape.compareTo("0")  == 0;
            IZTLibBase.getInstance().initQuadaNia(appId, packageName, isLand, mListener);

            //开发环境调试
            String isOpenDebugModel =  GlobalConfig.getInstance().getLocalConfig("ug.ZT.isOpenDebugModel");
            boolean isDebugMode =  isOpenDebugModel.compareTo("1")  == 0;
            if(isDebugMode){
                IZTLibBase.getInstance().enableDebugMode();
            }

            ZTLogin.inited = true;
        }catch (Exception ex){
            // Any exception from the config reads or ZT calls ends here with inited false. The
            // next login then fails early, and a later init tries again.
            ZTLogin.inited = false;
            Log.e("UGSDK", "ZT Init failed.Please try again.");
        }
    }

    @Override
    public void login(Activity activity)
    {
        this.activity = activity;
        try {
            Log.e("UGSDK", "ZT Login Enter.");
            // The failure goes to UGLoginManager. The return also skips the super.login call below.
            if (!ZTLogin.inited) {
                Log.e("UGSDK", "ZT Init failed.Please try again.");
                UGLoginManager.getInstance().onLoginFailed(11, -1, "ZT Init failed.Please try again.");
                return;
            }
            LoginQuadaNia();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("UGSDK", "ZT login failed with exception:"+ ex.getMessage());
            UGLoginManager.getInstance().onLoginFailed(11,-1 , "ZT login failed with exception:"+ ex.getMessage());
        }
        // Runs after LoginQuadaNia and after a caught exception alike; only the uninitialised
        // return skips it.
        ILoginComponent.super.login(activity);
    }

        /**
         * ZT 登录回调 IZTListener mListener
         */
    private IZTListener mListener = new IZTListener() {
        // Dispatches on methodId and ignores ids other than 1, 7 and 8. jsonObject is read only
        // for a successful methodId 1.
        @Override
        public void onFinished(int methodId, int errcode, JSONObject jsonObject) {
            switch (methodId) {
                case 1:
                    //登录完成会回调此方法
                    if (errcode == 0) {
                        try{
                            // sign and entity are both read before any server call, so a reply
                            // lacking either never reaches signInWithZT.
                            String sign = jsonObject.getString("sign");
                            //本地配置的游戏AppId
                            String appId = GlobalConfig.getInstance().getLocalConfig("zt.app.id");

                            JSONObject ztAccountInfo = jsonObject.getJSONObject("entity");
                            Log.w("UGSDK", "ZT Login Done");
                            // The app id sent here comes from zt.app.id, not the ug.ZT.gameId used
                            // in init. The exchange is asynchronous, and both of its results are
                            // posted to the UI thread before UGLoginManager sees them.
                            UserApi.signInWithZT(0, activity, sign, appId, ztAccountInfo, new IApiListener<UGUser>() {
                                @Override
                                public void onSuccess(UGUser data) {
                                    Log.e("UGSDK", "ZT Login Success");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UGLoginManager.getInstance().onLoginSuccess(11, data);
                                        }
                                    });
                                }
                                @Override
                                public void onFailed(int code, String msg) {
                                    Log.e("UGSDK", "ZT Login Failed msg:" + msg);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UGLoginManager.getInstance().onLoginFailed(11,code , msg);
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            // If "sign" or "entity" is missing, the login fails.
                            e.printStackTrace();
                            UGLoginManager.getInstance().onLoginFailed(11, -1, "ZT login failed.");
                        }
                    } else {
                    // A nonzero errcode (a cancel or a failure) fails the login.
                    Log.e("UGSDK", "ZT Login failed.Please try again.  errcode:" + errcode + " jsonObject:" + jsonObject);
                    UGLoginManager.getInstance().onLoginFailed(11, errcode, "ZT login failed.");
                    }
                    break;
                case 8:
                    //初始化完成会回调此方法
                    if(errcode == 0){
                        // Overwrites the flag set in init, so a failed ZT init makes the next
                        // login fail early.
                        ZTLogin.inited = true;
                        Log.e("UGSDK", "ZT Init done.");
                    }else {
                        ZTLogin.inited = false;
                        Log.e("UGSDK", "ZT Init failed.Please try again.");
                    }
                    break;
                case 7:
                    // Only a logout started by LoginQuadaNia goes on to log in. Any other logout
                    // just ends here.
                    if (isLogoutGoLogin){
                        Log.e("UGSDK", "ZT logout finish,go login");
                        LoginQuadaNia();
                    }
                    break;
            }
        }
    };

    /**
     * With no ZT session this calls loginQuadaNia at once. With a session it sets isLogoutGoLogin
     * and calls logout, which switches account; the later methodId 7 callback sees the flag and
     * calls this method again. The flag is cleared on every entry, so a logout callback leads to a
     * login only when the latest call here asked for it. The login outcome arrives later as
     * methodId 1.
     */
    public void LoginQuadaNia(){
        isLogoutGoLogin = false;
        if(IZTLibBase.getInstance().isLogined()){
            isLogoutGoLogin = true;
            logout(activity);
            Log.e("UGSDK", "ZT login LoginQuadaNia isLogined,logout first then login");
        }else {
            Log.e("UGSDK", "ZT login loginQuadaNia");
            IZTLibBase.getInstance().loginQuadaNia("1","zoneName",true);
        }
    }

    /**
     * Logout is carried out as a ZT account switch; its completion arrives later as the methodId 7
     * callback in mListener.
     */
    @Override
    public void logout(Activity activity)
    {
        // 账号切换
        IZTLibBase.getInstance().switchAccountQuadaNia();
        ILoginComponent.super.logout(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        ILoginComponent.super.onActivityResult(requestCode, resultCode, data);
    }

}
