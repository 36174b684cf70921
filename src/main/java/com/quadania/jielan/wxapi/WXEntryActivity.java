/*
 * Receives WeChat callbacks routed to this Activity, handing each incoming intent to the WeChat
 * API so it can dispatch to onReq or onResp. An auth response carries a code, which is forwarded
 * to the WeChat login component and to the WeChat binding component, both looked up under key 10
 * in their managers. Requests only log details of music-video media, and failed share responses
 * are logged. verify signs in with an access token through UserApi.signInWithWechat and reports
 * the outcome to the login manager on the UI thread.
 */
package com.quadania.jielan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.binding.impl.WeChatBinding;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.login.WeChat.WeChatLogin;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public String appId;
    public String appSecret;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read before the API is created because createWXAPI needs it to register
        // the handler.
        this.appId= GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
        this.appSecret= GlobalConfig.getInstance().getLocalConfig("wechat.app.secret");
        this.api = WXAPIFactory.createWXAPI(this, this.appId, true);
        try {
            // A throwing handleIntent is caught and printed so a bad launch intent does not crash
            // onCreate.
            this.api.handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback, since a running instance is
        // reused instead of recreated.
        this.setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    public void onReq(BaseReq req) {
        Log.e("UGSDK", "WX Share LogTab onReq : " + req.getType());
        switch(req.getType()) {
            case 2:
                this.goToShowMsg((ShowMessageFromWX.Req)req);
                Log.e("UGSDK", "WX Share LogTab onReq: " + req.getType());
                break;
            default:
                break;
        }

    }

    public void onResp(BaseResp resp) {
        Log.e("UGSDK", "WX Share LogTab onResp : " + resp.errCode + "   baseResp.getType():" + resp.getType()+" errorMsg:" +resp.errStr);
        // finish only schedules the close, so the dispatch below still runs; the Activity ends
        // whatever the response type.
        this.finish();
        switch(resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // The instanceof check guards the cast, so an auth-type response of any other class
                // is ignored.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    // Key 10 holds the WeChat entries in both component maps; each is notified
                    // only if registered, so one auth code can reach login, binding, or both.
                    if (UGLoginManager.getInstance().loginComponents.get(10) != null){
                        ((WeChatLogin)UGLoginManager.getInstance().loginComponents.get(10)).onResp(code);
                    }
                    if (UGBindingManager.getInstance().bindingComponents.get(10)!=null){
                        ((WeChatBinding)UGBindingManager.getInstance().bindingComponents.get(10)).onResp(code);
                    }
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // Only non-OK share results are logged; the case then falls into default and
                // returns with no further action.
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    com.ug.sdk.common.log.Log.e("UGSDK", "WX Share LogTab Error. errorCode：" + resp.errCode + " errorMsg:" + resp.errStr);
                }
            default:
                return;
        }
    }

    private void goToShowMsg(ShowMessageFromWX.Req req) {
        WXMediaMessage message = req.message;
        // Media of any other type is ignored.
        if(message.mediaObject instanceof WXMusicVideoObject) {
            Log.e("UGSDK", "WX Share LogTab onResp; share extension messages:  identification:" + ((WXMusicVideoObject)message.mediaObject).identification + " messageExt:" + message.messageExt);
        }
    }

    private void verify(String accessToken) {
        // Each callback hops to runOnUiThread, so the login manager is notified on the main thread
        // whichever thread UserApi calls back on.
        UserApi.signInWithWechat(0, this, accessToken, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                Log.d("UGSDK", "wechat onSuccess:请求成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(10,data);
                    }
                });
            }

            @Override
            public void onFailed(final int errCode, final String errMsg) {
                Log.e("UGSDK", "wechat onFailed:" + errMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(10, errCode, errMsg);
                    }
                });
            }
        });
    }
}
