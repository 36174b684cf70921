package com.ug.sdk;

import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGUser;

/**
 * 游戏层回调接口：SDKManager.init 时传入，SDK 的各种结果通过这里通知游戏。
 */
public interface UGSDKListener {

    //初始化成功
    void onInitSuccess();

    //初始化失败
    void onInitFailed(int code, String message);

    //登出
    void onLogout();

    //登录成功
    void onLoginSuccess(UGUser user);

    //登录失败
    void onLoginFailed(int code, String message);

    //切换账号成功
    void onChangeLoginSuccess(UGUser user);

    //绑定失败
    void onBindFailed(int code, String msg);

    //绑定成功
    void onBindSuccess(UGUser user);

    //解绑成功
    void onUnBindSuccess(UGUser user);

    //支付页选择支付方式：8-微信 9-支付宝
    void onChoosePayTypeResult(int code);

    //游客升级成功
    void onUpgradeSuccess(UGUser user);

    //支付成功
    void onPaySuccess(UGOrder order);

    //支付失败
    void onPayFailed(int code, String msg);

    //实名认证结果
    void onCertification(int code, String certDataStr);

    //评价结果
    void OnEvaluate(int code, String msg);

    //商品货币信息结果
    void OnDetailCurrencycode(int code, String msg);

    //SDK内部事件上报
    void OnEvent(String name, String properties);

    //网络接口请求异常
    void OnPostException(int code, String msg);

    //退出成功
    void onExitSuccess();
}
