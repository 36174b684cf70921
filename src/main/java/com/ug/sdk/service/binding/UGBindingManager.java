/*
 * Routes account binding and unbinding requests to components keyed by an int type, and relays
 * their results. init registers QQBinding as type 9 and WeChatBinding as type 10, and creates the
 * OfficialBinding used by the Official methods, so init must run first. Each request stores its
 * listener in a shared field, marks an operation as in progress and starts the component. A result
 * method then clears the flag, notifies SDKManager and the listener, and drops the listener. One
 * listener is held per direction, so a new request replaces any pending one.
 */
package com.ug.sdk.service.binding;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.impl.OfficialBinding;
import com.ug.sdk.service.binding.impl.QQBinding;
import com.ug.sdk.service.binding.impl.WeChatBinding;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UGBindingManager {
    /**
     * Keyed by binding type. Being a ConcurrentHashMap, it allows lookups without a lock while
     * registerComponent holds the instance lock.
     */
    public Map<Integer, IBindingComponent> bindingComponents;
    private IBindingResultListener bindingResultListener;
    private IUnBindingResultListener unbindingResultListener;
    private static UGBindingManager instance;
    /**
     * True from the start of a bind or unbind request until one of the four result callbacks runs;
     * lastTimeStamp holds that request's start time in milliseconds.
     */
    private volatile boolean isBind;
    private long lastTimeStamp = 0;

    private OfficialBinding _officialBinding;

    public static UGBindingManager getInstance() {
        if (instance == null) {
            instance = new UGBindingManager();
        }
        return instance;
    }

    private UGBindingManager() {
        bindingComponents = new ConcurrentHashMap<>();
    }

    public void init(Activity activity){
        // region  内置QQ绑定
        registerComponent(9, new QQBinding());
        bindingComponents.get(9).init(activity);
        // endregion

        // region  内置微信绑定
        registerComponent(10, new WeChatBinding());
        bindingComponents.get(10).init(activity);
        // endregion

        // region  官方账号绑定
        _officialBinding = new OfficialBinding();
        // endregion
    }

    /**
     * With no logged-in user, this only shows a toast and returns before storing the listener, so
     * the listener is never called and any pending one is kept.
     */
    public void binding(Activity activity, int type, IBindingResultListener listener) {
        if (SDKManager.getInstance().getLoginedUser() == null) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
            return;
        }
        bindingResultListener = listener;
        // An unknown type is reported straight to the listener rather than through
        // onBindingFailed, so SDKManager is not told and the stored listener stays set.
        if (!bindingComponents.containsKey(type)) {
            Log.e("UGSDK", "binding failed. binding type not exists:" + type);
            if (listener != null) {
                listener.onBindingFailed(type, -1, "curr binding type not support." + type);
            }
            return;
        }
        lastTimeStamp = System.currentTimeMillis();
        isBind = true;
        bindingComponents.get(type).binding(activity);
    }

    /**
     * Unlike binding, there is no logged-in user check. apiListener is handed to OfficialBinding,
     * while listener waits in the shared field for the result callbacks.
     */
    public void officialbinding(Activity activity, String account, String password, String cellphone, String emali, String verifyCode, String source, IBindingResultListener listener, IApiListener apiListener){
        bindingResultListener = listener;
        lastTimeStamp = System.currentTimeMillis();
        isBind = true;
        _officialBinding.BindOfficialAccount(activity, account, password, cellphone, emali, verifyCode, source, apiListener);
    }

    /**
     * 官方手机帐号+密码绑定
     **/
    public void OfficialBindWithPhonePWD(Activity activity, String areaCode, String phone, String password, IBindingResultListener listener){
        lastTimeStamp = System.currentTimeMillis();
        isBind = true;
        bindingResultListener = listener;
        _officialBinding.OfficialBindWithPhonePWD(activity, areaCode, phone, password);
    }

    /**
     * 官方手机帐号+验证码绑定
     **/
    public void OfficialBindWithPhoneVer(Activity activity, String areaCode, String phone, String code, IBindingResultListener listener){
        lastTimeStamp = System.currentTimeMillis();
        isBind = true;
        bindingResultListener = listener;
        _officialBinding.OfficialBindWithPhoneVer(activity, areaCode, phone, code);
    }

    /**
     * 官方邮箱帐号+密码绑定
     **/
    public void OfficialBindWithEmailPWD(Activity activity, String email, String password, IBindingResultListener listener){
        lastTimeStamp = System.currentTimeMillis();
        isBind = true;
        bindingResultListener = listener;
        _officialBinding.OfficialBindWithEmailPWD(activity, email, password);
    }

    /**
     * 官方邮箱帐号+验证码绑定
     **/
    public void OfficialBindWithEmailVer(Activity activity, String email, String code, IBindingResultListener listener){
        lastTimeStamp = System.currentTimeMillis();
        isBind = true;
        bindingResultListener = listener;
        _officialBinding.OfficialBindWithEmailVer(activity, email, code);
    }

    /**
     * There is no logged-in check here, and the listener is stored before the type check, so an
     * unknown type still replaces any pending unbind listener.
     */
    public void unbinding(Activity activity, int type, IUnBindingResultListener listener) {
        unbindingResultListener = listener;
        if (!bindingComponents.containsKey(type)) {
            Log.e("UGSDK", "unbinding failed. unbinding type not exists:" + type);
            if (listener != null) {
                listener.onUnBindingFailed(type, -1, "curr unbinding type not support." + type);
            }
            return;
        }
        lastTimeStamp = System.currentTimeMillis();
        isBind = true;
        bindingComponents.get(type).unbinding(activity);
    }

    /**
     * Whichever registration runs last for a type wins; init itself registers types 9 and 10,
     * replacing any earlier entries for them.
     */
    public synchronized void registerComponent(int type, IBindingComponent component) {
        if (bindingComponents.containsKey(type)) {
            bindingComponents.remove(type);
        }
        bindingComponents.put(type, component);
    }

    /**
     * SDKManager is notified before the listener here, while onBindingFailed calls the listener
     * first. The listener is cleared afterwards, so a repeated callback for the same request
     * reaches only SDKManager.
     */
    public void onBindingSuccess(int type, UGUser user) {
        isBind = false;
        SDKManager.getInstance().onBindSuccess(type, user);
        if (bindingResultListener != null) {
            bindingResultListener.onBindingSuccess(user);
        }
        bindingResultListener = null;
    }

    public void onBindingFailed(int type, int errorCode, String msg){
        isBind = false;
        if (bindingResultListener != null){
            bindingResultListener.onBindingFailed(type, errorCode, msg);
        }
        SDKManager.getInstance().onBindFailed(type, errorCode, msg);
        bindingResultListener = null;
    }

    public void onUnBindingSuccess(int type, UGUser user) {
        isBind = false;
        SDKManager.getInstance().onUnBindSuccess(type, user);
        if (unbindingResultListener != null) {
            unbindingResultListener.onUnBindingSuccess(user);
        }
        unbindingResultListener = null;
    }

    /**
     * Unlike the other three callbacks, this one does not notify SDKManager of the failure.
     */
    public void onUnBindingFailed(int type, int errorCode, String msg) {
        isBind = false;
        if (unbindingResultListener != null) {
            unbindingResultListener.onUnBindingFailed(type, errorCode, msg);
        }
        unbindingResultListener = null;
    }

    /**
     * Type 9 must already be registered by init; otherwise the lookup returns null and this throws
     * NullPointerException.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forwarded to the QQ binding component
        bindingComponents.get(9).onActivityResult(requestCode, resultCode, data);
    }
}
