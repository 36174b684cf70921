/*
 * Builds one ApiRequest per account endpoint and routes every call through send. send executes the
 * request with the caller's token mode and turns the reply data into a typed result with a Parser
 * lambda. Calls that return a user go through sendUser, whose parser parseUser also writes any
 * access and refresh token in the reply to StoreUtils. getMultilingual and refreshAccessToken
 * likewise store a value before the listener is called. Each path string is given twice, to the
 * builder and to send; the second copy is used only in the parse-failure message.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGAdjustEventData;
import com.ug.sdk.data.UGUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 账号相关接口：登录、绑定、找回密码、实名、协议、注销等。
 * 第一个int参数 mode：0 不带token，1 带access_token，2 带refresh_token。
 * 结果在后台线程回调；服务器返回的错误码原样传给 onFailed，解析失败为 3。
 */
public class UserApi {

    /** 把 data 转成回调需要的类型 */
    interface Parser<T> {
        /**
         * Throwing JSONException is the only failure that send turns into code 3. The argument is
         * never null, because send substitutes an empty object.
         */
        T parse(JSONObject data) throws JSONException;
    }

    /**
     * Each outcome ends in one listener call. Server failures pass code and desc through
     * unchanged, and a parser exception replaces onSuccess. Example: a parser doing
     * getString("order_id") on an empty reply throws, and the listener gets onFailed(3,
     * "/order/create failed. response parse failed").
     */
    static <T> void send(int mode, Activity activity, ApiRequest.Builder builder, final String path,
                         final IApiListener<T> listener, final Parser<T> parser) {
        builder.build()._execute(mode, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                T result;
                try {
                    // Null data becomes {}, so identity parsers still deliver an object, and getX
                    // calls fail with a JSONException that is reported as code 3 rather than a
                    // NullPointerException.
                    result = parser.parse(data == null ? new JSONObject() : data);
                } catch (JSONException e) {
                    listener.onFailed(3, path + " failed. response parse failed");
                    // Returning here keeps onSuccess from also running with an unset result.
                    return;
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String desc) {
                listener.onFailed(code, desc);
            }
        });
    }

    /**
     * parseUser declares no checked exception, so user requests never end in code 3 from parsing.
     */
    private static void sendUser(int mode, Activity activity, ApiRequest.Builder builder, String path,
                                 IApiListener<UGUser> listener) {
        send(mode, activity, builder, path, listener, data -> parseUser(activity, data));
    }

    /**
     * Only a shorthand for new ApiRequest.Builder(path); callers must still repeat the same path
     * when calling send.
     */
    private static ApiRequest.Builder request(String path) {
        return new ApiRequest.Builder(path);
    }

    /**
     * 服务器用户对象 → UGUser（UGUser.fromJson）。带token的回包（登录、绑定）同时把原始token存入本地 access_token / refresh_token
     */
    private static UGUser parseUser(Activity activity, JSONObject json) {
        // The user is built from the whole reply text, which includes the token objects read next.
        UGUser user = UGUser.fromJson(json.toString());
        JSONObject token = json.optJSONObject("token");
        JSONObject refreshToken = json.optJSONObject("refresh_token");
        // Each token is written only when its object is present, so replies without one keep the
        // stored value. An object that lacks "token" stores an empty string.
        if (token != null) {
            StoreUtils.putString(activity, "access_token", token.optString("token", ""));
        }
        if (refreshToken != null) {
            StoreUtils.putString(activity, "refresh_token", refreshToken.optString("token", ""));
        }
        return user;
    }

    // region 配置

    /**
     * 获取App配置（登录、支付、协议开关，社交登录类型，版本信息）
     */
    public static void getAppInfo(int mode, Activity activity, IApiListener<UGConfig> listener) {
        // Creates a fresh UGConfig on every call and fills it with appInfoJson from the reply
        // data; nothing is stored here.
        send(mode, activity, request("/app/getAppInfo"), "/app/getAppInfo", listener, data -> {
            UGConfig config = new UGConfig();
            config.appInfoJson(data);
            return config;
        });
    }

    /**
     * 获取语言ID，存入 "ug.language" 供 LanguageHelper 使用
     */
    public static void getMultilingual(Activity activity, IApiListener<Integer> listener) {
        // The locale is read at call time. getScript is empty for most locales, for example en_US,
        // and is sent that way.
        Locale locale = Locale.getDefault();
        send(0, activity, request("/app/getMultilingual")
                        .addParam("language", locale.getLanguage())
                        .addParam("country", locale.getCountry())
                        .addParam("script", locale.getScript()),
                "/app/getMultilingual", listener, data -> {
                    // getInt fails when language_id is missing, which gives code 3 and stores
                    // nothing. A successful value is stored before the listener runs, so
                    // LanguageHelper.setLanguage can read it from then on.
                    int languageID = data.getInt("language_id");
                    StoreUtils.putInt(activity, "ug.language", languageID);
                    return languageID;
                });
    }

    /**
     * 上报用户对隐私协议的操作（1 查看隐私协议，2 查看用户协议，4 拒绝，5 弹出协议）
     */
    public static void uploadActionAboutAgreement(Activity activity, int action, int value, IApiListener listener) {
        // Always uses mode 0, and the device ID is the only identity sent.
        send(0, activity, request("/agreement/action")
                        .addParam("action", action)
                        .addParam("value", value)
                        .addParam("device_id", DeviceUtils.getDeviceID(activity)),
                "/agreement/action", listener, data -> data);
    }

    /**
     * 上传推送token
     */
    public static void saveFireBaseCloudToken(Activity activity, String uid, String firebaseToken, IApiListener listener) {
        // Always uses mode 1, so the request carries the access token alongside uid.
        send(1, activity, request("/user/saveCloudToken")
                        .addParam("uid", uid)
                        .addParam("cloud_token", firebaseToken),
                "/user/saveCloudToken", listener, data -> data);
    }

    /**
     * Adjust 事件名与token对照表，列表元素为 UGAdjustEventData
     */
    public static void GetAdjustEventList(int gameID, Activity activity, IApiListener<ArrayList> listener) {
        // A reply without "events" gives an empty list. If one element lacks event_name or
        // event_token, the whole call fails with code 3 and no partial list is delivered.
        send(0, activity, request("/adjust/events").addParam("game_id", gameID),
                "/adjust/events", listener, data -> {
                    ArrayList<UGAdjustEventData> list = new ArrayList<>();
                    JSONArray events = data.optJSONArray("events");
                    for (int i = 0; events != null && i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        UGAdjustEventData item = new UGAdjustEventData();
                        item.setEventName(event.getString("event_name"));
                        item.setEventToken(event.getString("event_token"));
                        list.add(item);
                    }
                    return list;
                });
    }

    // endregion

    // region 登录

    /**
     * 游客登录（按设备）
     */
    public static void lmdPassVisitorLogin(int mode, Activity activity, IApiListener<UGUser> listener) {
        // The device ID is the only credential; as with every sendUser call, any tokens in the
        // reply are stored.
        sendUser(mode, activity, request("/auth/visitor")
                .addParam("device_id", DeviceUtils.getDeviceID(activity)), "/auth/visitor", listener);
    }

    /**
     * 微信登录，code 为微信授权返回的 code
     */
    public static void signInWithWechat(int mode, Activity activity, String code, String appId, IApiListener<UGUser> listener) {
        sendUser(mode, activity, request("/auth/wechat")
                .addParam("code", code)
                .addParam("platform_app_id", appId), "/auth/wechat", listener);
    }

    /**
     * QQ登录
     */
    public static void signInWithQQ(int mode, Activity activity, String openId, String accessToken, String appId, IApiListener<UGUser> listener) {
        sendUser(mode, activity, request("/auth/qq")
                .addParam("open_id", openId)
                .addParam("access_token", accessToken)
                .addParam("platform_app_id", appId), "/auth/qq", listener);
    }

    /**
     * ZT 帐号登录，sign 与 ztAccountInfo 为 ZT SDK 的登录结果
     */
    public static void signInWithZT(int mode, Activity activity, String sign, String appId, JSONObject ztAccountInfo, IApiListener<UGUser> listener) {
        // account_info takes the ZT result object itself, not its text.
        sendUser(mode, activity, request("/auth/zt")
                .addParam("sign", sign)
                .addParam("platform_app_id", appId)
                .addParam("account_info", ztAccountInfo), "/auth/zt", listener);
    }

    /**
     * 用 refresh_token 换新的 access_token；回包 {"access_token":{"token","expired_time"}}
     */
    public static void refreshAccessToken(int mode, Activity activity, UGUser user, IApiListener<JSONObject> listener) {
        // Only the access token is rewritten; the stored refresh_token stays. If access_token or
        // its token field is missing, the getter throws, the old value remains and the listener
        // gets code 3. Otherwise the raw data is returned so the caller can read expired_time.
        send(mode, activity, request("/auth/refreshToken").addParam("uid", user.getUid()),
                "/auth/refreshToken", listener, data -> {
                    StoreUtils.putString(activity, "access_token", data.getJSONObject("access_token").getString("token"));
                    return data;
                });
    }

    /**
     * access_token 登录
     */
    public static void tokenLogin(int mode, Activity activity, UGUser user, IApiListener<UGUser> listener) {
        // uid is the only parameter; the token itself travels according to mode.
        sendUser(mode, activity, request("/auth/tokenLogin").addParam("uid", user.getUid()), "/auth/tokenLogin", listener);
    }

    /**
     * 获取用户最新信息（实名、绑定、注销状态等）
     */
    public static void updateUserInfo(int mode, Activity activity, UGUser user, IApiListener<UGUser> listener) {
        // Parsed like a login reply, so a token object in it would also overwrite the stored
        // token.
        sendUser(mode, activity, request("/user/info").addParam("uid", user.getUid()), "/user/info", listener);
    }

    /**
     * 手机号+密码登录
     */
    public static void LoginOfficialAccountWithPhonePwd(int mode, Activity activity, String areaCode, String phone, String pwd, IApiListener<UGUser> listener) {
        // Phone-and-password login sends no uid or account_type, unlike email-and-password login.
        sendUser(mode, activity, request("/auth/phonePwd")
                .addParam("area_code", areaCode)
                .addParam("phone", phone)
                .addParam("password", pwd), "/auth/phonePwd", listener);
    }

    /**
     * 手机号+验证码登录，帐号不存在时注册
     */
    public static void LoginAndRegisterOfficialAccountWithPhoneVef(int mode, Activity activity, String areaCode, String phone, String code, IApiListener<UGUser> listener) {
        // Shares "/auth/phoneCode" with LoginOfficialAccountWithPhoneVef. The register flag, 1
        // here and 0 there, is the only difference, and this variant sends no uid or account_type.
        sendUser(mode, activity, request("/auth/phoneCode")
                .addParam("area_code", areaCode)
                .addParam("phone", phone)
                .addParam("code", code)
                .addParam("register", 1), "/auth/phoneCode", listener);
    }

    /**
     * 手机号+验证码登录（帐号须已存在）
     */
    public static void LoginOfficialAccountWithPhoneVef(int mode, Activity activity, String uid, String phone, String code, String areaCode, int accountType, IApiListener<UGUser> listener) {
        // The argument order differs from the register variant: uid comes first and areaCode comes
        // after code.
        sendUser(mode, activity, request("/auth/phoneCode")
                .addParam("uid", uid)
                .addParam("area_code", areaCode)
                .addParam("phone", phone)
                .addParam("code", code)
                .addParam("account_type", accountType)
                .addParam("register", 0), "/auth/phoneCode", listener);
    }

    /**
     * 邮箱+密码登录
     */
    public static void LoginOfficialAccountWithEmailPwd(int mode, Activity activity, String uid, String email, String pwd, int accountType, IApiListener<UGUser> listener) {
        sendUser(mode, activity, request("/auth/emailPwd")
                .addParam("uid", uid)
                .addParam("email", email)
                .addParam("password", pwd)
                .addParam("account_type", accountType), "/auth/emailPwd", listener);
    }

    /**
     * 邮箱+验证码登录，帐号不存在时注册
     */
    public static void LoginOfficialAccountWithEmailVef(int mode, Activity activity, String uid, String email, String code, int accountType, IApiListener<UGUser> listener) {
        // Unlike the phone variant, this call sends no register flag.
        sendUser(mode, activity, request("/auth/emailCode")
                .addParam("uid", uid)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("account_type", accountType), "/auth/emailCode", listener);
    }

    // endregion

    // region 验证码、找回密码

    /**
     * 发送手机验证码（手机号在区号之前）
     */
    public static void sendPhoneCode(int mode, Activity activity, String phone, String areaCode, IApiListener listener) {
        // The argument order is phone then areaCode, the reverse of the login methods. The reply
        // is passed through as raw data.
        send(mode, activity, request("/code/phone")
                        .addParam("phone", phone)
                        .addParam("area_code", areaCode),
                "/code/phone", listener, data -> data);
    }

    /**
     * 发送登录用邮箱验证码
     */
    public static void sendEmailCodeForLogin(int mode, Activity activity, String email, IApiListener listener) {
        // Login codes and reset codes share "/code/email"; only the scene value, "login" or
        // "reset", differs.
        send(mode, activity, request("/code/email")
                        .addParam("email", email)
                        .addParam("scene", "login"),
                "/code/email", listener, data -> data);
    }

    /**
     * 发送找回密码用邮箱验证码
     */
    public static void sendEmailCodeForReset(int mode, Activity activity, String email, IApiListener listener) {
        send(mode, activity, request("/code/email")
                        .addParam("email", email)
                        .addParam("scene", "reset"),
                "/code/email", listener, data -> data);
    }

    /**
     * 手机验证码重置密码，结果为回包 data 的 JSON 文本
     */
    public static void ResetOfficialAccountWithPhonePwd(int mode, Activity activity, String account, String phone, String code, String pwd, String repwd, int accountType, IApiListener<String> listener) {
        // JSONObject::toString gives the reply as text, or "{}" when the server sends no data. pwd
        // and repwd are both sent as given and are not compared here.
        send(mode, activity, request("/user/resetPwdByPhone")
                        .addParam("account", account)
                        .addParam("phone", phone)
                        .addParam("code", code)
                        .addParam("password", pwd)
                        .addParam("repassword", repwd)
                        .addParam("account_type", accountType),
                "/user/resetPwdByPhone", listener, JSONObject::toString);
    }

    /**
     * 邮箱验证码重置密码，结果为回包 data 的 JSON 文本
     */
    public static void ResetOfficialAccountWithEmailPwd(int mode, Activity activity, String uid, String account, String email, String code, String pwd, int accountType, IApiListener<String> listener) {
        // Unlike the phone reset, this call sends no repassword.
        send(mode, activity, request("/user/resetPwdByEmail")
                        .addParam("uid", uid)
                        .addParam("account", account)
                        .addParam("email", email)
                        .addParam("code", code)
                        .addParam("password", pwd)
                        .addParam("account_type", accountType),
                "/user/resetPwdByEmail", listener, JSONObject::toString);
    }

    /**
     * 检查官方帐号是否存在；searchType 1 帐号，2 手机，3 邮箱。不存在时 onFailed
     */
    public static void CheckOfficialAccountExist(int mode, Activity activity, String uid, int accountType, int searchType, String account, String phone, String email, IApiListener<String> listener) {
        // account, phone and email are all sent, whatever searchType is.
        send(mode, activity, request("/user/checkAccount")
                        .addParam("uid", uid)
                        .addParam("account_type", accountType)
                        .addParam("search_type", searchType)
                        .addParam("account", account)
                        .addParam("phone", phone)
                        .addParam("email", email),
                "/user/checkAccount", listener, JSONObject::toString);
    }

    // endregion

    // region 实名、评价

    /**
     * 实名认证，结果为 {"age","certification","surplusTime","play_time"} 的 JSON 文本
     */
    public static void CheckRealName(int mode, Activity activity, String uid, String name, String idcode, IApiListener<String> listener) {
        // The result is the reply data as text; the caller must parse the age, certification and
        // time fields itself.
        send(mode, activity, request("/user/realName")
                        .addParam("uid", uid)
                        .addParam("name", name)
                        .addParam("id_number", idcode),
                "/user/realName", listener, JSONObject::toString);
    }

    /**
     * 提交评价
     */
    public static void EvluateComment(Activity activity, String uid, int score, int type, String content, IApiListener<String> listener) {
        // Always uses mode 1, unlike the other calls, which take mode from the caller.
        send(1, activity, request("/user/evaluate")
                        .addParam("uid", uid)
                        .addParam("score", score)
                        .addParam("type", type)
                        .addParam("content", content),
                "/user/evaluate", listener, JSONObject::toString);
    }

    // endregion

    // region 绑定

    /**
     * 绑定微信，code 为微信授权返回的 code
     */
    public static void bindWithWechat(int mode, Activity activity, String uid, String code, String appId, IApiListener<UGUser> listener) {
        // Bind replies go through parseUser, so any tokens returned with the updated user replace
        // the stored ones.
        sendUser(mode, activity, request("/user/bindWechat")
                .addParam("uid", uid)
                .addParam("code", code)
                .addParam("platform_app_id", appId), "/user/bindWechat", listener);
    }

    /**
     * 绑定QQ
     */
    public static void bindWithQQ(int mode, Activity activity, String uid, String openId, String accessToken, IApiListener<UGUser> listener) {
        // Unlike signInWithQQ, this call sends no platform_app_id.
        sendUser(mode, activity, request("/user/bindQQ")
                .addParam("uid", uid)
                .addParam("open_id", openId)
                .addParam("access_token", accessToken), "/user/bindQQ", listener);
    }

    /**
     * 绑定官方帐号（手机或邮箱，密码或验证码；未给出的部分传空串）
     */
    public static void bindOfficialAccount(int mode, Activity activity, String uid, String areaCode, String phone, String email, String password, String verifyCode, IApiListener<UGUser> listener) {
        sendUser(mode, activity, request("/user/bindOfficial")
                .addParam("uid", uid)
                .addParam("area_code", areaCode)
                .addParam("phone", phone)
                .addParam("email", email)
                .addParam("password", password)
                .addParam("code", verifyCode), "/user/bindOfficial", listener);
    }

    /**
     * 解除绑定（type 9 QQ，10 微信）
     */
    public static void unbindAccount(int mode, Activity activity, String uid, int type, IApiListener<UGUser> listener) {
        // The result is the updated user, parsed the same way as login replies.
        sendUser(mode, activity, request("/user/unbind")
                .addParam("uid", uid)
                .addParam("type", type), "/user/unbind", listener);
    }

    // endregion

    // region 注销

    /**
     * 注销前获取角色列表 {"roles":[{"name","level","server"}]}
     */
    public static void preCancellation(int mode, Activity activity, IApiListener<JSONObject> listener) {
        // The three cancellation calls send no parameters of their own and return raw data, or {}
        // when the reply has none.
        send(mode, activity, request("/cancellation/roles"), "/cancellation/roles", listener, data -> data);
    }

    /**
     * 申请注销 {"logOff":1,"logOffTimestamp":"<秒>"}
     */
    public static void newCancellation(int mode, Activity activity, IApiListener<JSONObject> listener) {
        send(mode, activity, request("/cancellation/new"), "/cancellation/new", listener, data -> data);
    }

    /**
     * 撤销注销
     */
    public static void cancelCancellation(int mode, Activity activity, IApiListener<JSONObject> listener) {
        send(mode, activity, request("/cancellation/cancel"), "/cancellation/cancel", listener, data -> data);
    }

    // endregion
}
