/*
 * Shows the account binding screen for the logged-in user as a dialog fragment, with per-platform
 * bind and unbind buttons, email and official-account entry points, account switching, an account
 * deletion request or its cancellation, and protocol links. showDialog allows one instance at a
 * time through the static _bindDialogOpen flag, which only dismiss clears. Platform clicks call
 * UGBindingManager.binding or unbinding with an integer type and this dialog as listener. The
 * binding callbacks hide the loading indicator, notify the optional flowCallback and redraw
 * through SetUserInfo. Screen updates are posted through handler, and ResetLogOffState reloads the
 * user field from SDKManager before drawing the deletion state.
 */
package com.ug.sdk.ui.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingResultListener;
import com.ug.sdk.service.binding.IUnBindingResultListener;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.ui.activities.fragments.BindingFragment;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.DeleteAccount.DeleteAccountDialog;
import com.ug.sdk.ui.dialog.LMDPassLoginMain.LMDPassLoginMainDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountCheckEmailDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;
import com.ug.sdk.ui.dialog.Protocol.ProtocolWebDialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Serves as the result listener for UGBindingManager and as the change-login callback handed to
 * LMDPassLoginMainDialog, OfficialAccountCheckEmailDialog and OfficialAccountLoginDialog, so those
 * flows report back into this instance.
 */
public class BindingDialog extends BaseDialogFragment implements IBindingResultListener, IUnBindingResultListener,
        IChanegLoginCallback {
    private final String TAG = "FHY_Binding";

    //保证一个界面只出现一个对话框
    public static boolean _bindDialogOpen = false;
    public static boolean _changeAccountDialogOpen = false;
    /**
     * Set by the Activity constructor and replaced by ResetLogOffState. The email handlers and
     * SetLogOffBtnClick read it. It stays null after the no-argument constructor, and because
     * ResetLogOffState returns early on null, it is then never filled in.
     */
    private UGUser user;
    private Button btnFacebook;
    private Button btnGoogle;
    private Button btnQQ;
    private Button btnWechat;
    private Button btnEmail;
    private TextView txtEmailCheck;
    private Button btnOfficialAccount;
    private TextView _textID;
    /**
     * Static, so it is shared by every instance. The failure callbacks write it before calling
     * ShowErrorTips, and ShowErrorTips reads it only for error code -2.
     */
    public static int _currectBindType = -1;
    private LinearLayout officialEmaillayout;
    /**
     * Both protocol URLs are read from GlobalConfig once, when the dialog object is built, so
     * later config changes do not reach an open dialog.
     */
    private final String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();
    private final String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the dialog. Every runnable posted by SetUserInfo, ResetLogOffState, SetLogOffBtnClick and
     * ShowErrorTips runs there.
     */
    final Handler handler = new Handler();

    /**
     * Optional; each use is null-checked, so bind and unbind results still update this dialog when
     * no callback is set.
     */
    private BindingFragment.IBindingFlowCallback flowCallback;

    private Button btnDeleteAccount;
    private TextView logoffTex;
    /**
     * Derived in ResetLogOffState as getLogOff() != 0. It decides whether the delete button
     * cancels a pending deletion or starts a new request.
     */
    private boolean _isDeleteAccount;

    /**
     * Android recreates fragments through a public no-argument constructor. An instance made this
     * way has a null user field, so the deletion controls keep their layout defaults.
     */
    public BindingDialog() {
        super();
    }

    /**
     * The logged-in user is captured once here. The bind buttons null-check a fresh SDKManager
     * user and base their bind and unbind decisions on it.
     */
    public BindingDialog(Activity context) {
        super(context);
        user = SDKManager.getInstance().getLoginedUser();
    }

    /**
     * Sets _bindDialogOpen before showing, so a second call while the dialog is open does nothing.
     * The flag is cleared only in dismiss, and SetBinding(true) runs only when a dialog is
     * actually shown.
     */
    public static void showDialog(Activity context) {
        if (!_bindDialogOpen) {
            _bindDialogOpen = true;
            FragmentManager fm = context.getFragmentManager();
            BindingDialog _bindDialog = new BindingDialog(context);
            _bindDialog.show(fm.beginTransaction(), "BindingDialog");
            /*更新SDK存储的绑定状态*/
            SDKManager.getInstance().SetBinding(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_binding_dialog, container, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View rootView) {
        //关闭
        ImageButton btnClose = rootView.findViewById(R.id.ug_btn_binding_off);
        btnClose.setOnClickListener(v -> dismiss());

        //切换账号
        Button btnChangeAccount = rootView.findViewById(R.id.ug_btn_binding_change);
        // If the current user is bound by platform or officially, the login dialog opens at once.
        // Otherwise a change-account tip must be confirmed first. Both paths call
        // SetBinding(false) before opening LMDPassLoginMainDialog with this dialog as callback.
        btnChangeAccount.setOnClickListener(view -> {
            boolean bind = SDKManager.getInstance().getLoginedUser().isBind();
            boolean officialBind = SDKManager.getInstance().getLoginedUser().isOfficialBind();
            if (bind || officialBind) {
                /*更新SDK存储的绑定状态*/
                SDKManager.getInstance().SetBinding(false);
                LMDPassLoginMainDialog.showDialog(_context, BindingDialog.this, false);
            } else {
                CommonTipsDialog.ResultCallBack confirmCallback = () -> {
                    /*更新SDK存储的绑定状态*/
                    SDKManager.getInstance().SetBinding(false);
                    LMDPassLoginMainDialog.showDialog(_context, BindingDialog.this, false);
                };
                CommonTipsDialog.ResultCallBack cancelCallback = () -> {

                };
                CommonTipsDialog.ShowChangeAccountTips(_context, confirmCallback, cancelCallback);
            }
        });

        //注销
        btnDeleteAccount = rootView.findViewById(R.id.ug_btn_delete);
        // The click handler reads _isDeleteAccount, which is only up to date after
        // ResetLogOffState's posted runnable has run.
        btnDeleteAccount.setOnClickListener(view -> SetLogOffBtnClick());
        logoffTex = rootView.findViewById(R.id.ug_txt_delete);
        //注销状态重置
        ResetLogOffState();
        //Google
        if (!GlobalConfig.getInstance().isGoogleLoginOpen()) {
            // 关闭第三方登录
            LinearLayout googleLayout = rootView.findViewById(R.id.google_layout);
            googleLayout.setVisibility(View.GONE);
        }
        btnGoogle = rootView.findViewById(R.id.ug_btn_google);
        // Flow for type 3. With no user, show a toast and stop. If the user is bound and
        // GetBindAccountType(3) is true, show the unbind tips. If the user is bound some other
        // way, show a tip. If the user is unbound, start binding and show loading.
        btnGoogle.setOnClickListener(v -> {
            UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
            if (loginedUser == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (loginedUser.isBind()) {
                if (loginedUser.GetBindAccountType(3)) {
                    // In ShowUnbindTips the unbind request sits in the cancel callback while the
                    // confirm callback is empty, and the Facebook, QQ and WeChat handlers follow
                    // the same pattern.
                    CommonTipsDialog.ResultCallBack confirmCallback = () -> {

                    };
                    CommonTipsDialog.ResultCallBack cancelCallback = () -> {
                        UGBindingManager.getInstance().unbinding(_context, 3, BindingDialog.this);
                        UGLoadingUtils.showLoading(_context);
                    };
                    CommonTipsDialog.ShowUnbindTips(_context, confirmCallback, cancelCallback);
                } else {
                    ResourceUtils.showTip(_context, "R.string.ug_10012");
                }
            } else {
                UGBindingManager.getInstance().binding(_context, 3, BindingDialog.this);
                UGLoadingUtils.showLoading(_context);
            }
        });
        //FB
        if (!GlobalConfig.getInstance().isFacebookLoginOpen()) {
            // 关闭第三方登录
            LinearLayout facebookLayout = rootView.findViewById(R.id.facebook_layout);
            facebookLayout.setVisibility(View.GONE);
        }
        btnFacebook = rootView.findViewById(R.id.ug_btn_facebook);
        btnFacebook.setOnClickListener(v -> {
            UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
            if (loginedUser == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Binding or unbinding type 4 goes ahead only when at least one of the listed package
            // names is installed. Otherwise only a tip and a log line result.
            if (!ApkHelper.checkAppInstalled(_context, "com.facebook.katana", "com.facebook.lite", "com.facebook.android", "com.example.facebook")) {
                ResourceUtils.showTip(_context, "R.string.ug_110012");
                Log.e("UGSDK", "facebook login failed. the facebook app is not installed.");
            } else {
                if (loginedUser.isBind()) {
                    if (loginedUser.GetBindAccountType(4)) {
                        CommonTipsDialog.ResultCallBack confirmCallback = () -> {

                        };
                        CommonTipsDialog.ResultCallBack cancelCallback = () -> {
                            UGLoadingUtils.showLoading(_context);
                            UGBindingManager.getInstance().unbinding(_context, 4, BindingDialog.this);
                        };
                        CommonTipsDialog.ShowUnbindTips(_context, confirmCallback, cancelCallback);
                    } else {
                        ResourceUtils.showTip(_context, "R.string.ug_10012");
                    }
                } else {
                    UGLoadingUtils.showLoading(_context);
                    UGBindingManager.getInstance().binding(_context, 4, BindingDialog.this);
                }
            }
        });
        //QQ
        LinearLayout _qqLayout = rootView.findViewById(R.id.qq_layout);
        _qqLayout.setVisibility(View.VISIBLE);
        btnQQ = rootView.findViewById(R.id.ug_btn_qq);
        btnQQ.setOnClickListener(v -> {
            UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
            if (loginedUser == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Same flow as btnFacebook with type 9, except that a user bound by another type gets
            // no tip here, because the inner if has no else.
            if (!ApkHelper.checkAppInstalled(_context, "com.tencent.mobileqq")) {
                ResourceUtils.showTip(_context, "需要安装qq应用");
                Log.e("UGSDK", "facebook login failed. the facebook app is not installed.");
            } else {
                if (loginedUser.isBind()) {
                    if (loginedUser.GetBindAccountType(9)) {
                        CommonTipsDialog.ResultCallBack confirmCallback = () -> {

                        };
                        CommonTipsDialog.ResultCallBack cancelCallback = () -> {
                            UGLoadingUtils.showLoading(_context);
                            UGBindingManager.getInstance().unbinding(_context, 9, BindingDialog.this);
                        };
                        CommonTipsDialog.ShowUnbindTips(_context, confirmCallback, cancelCallback);
                    }
                } else {
                    UGLoadingUtils.showLoading(_context);
                    UGBindingManager.getInstance().binding(_context, 9, BindingDialog.this);
                }
            }
        });
        //微信
        LinearLayout _wechatLayout = rootView.findViewById(R.id.wechat_layout);
        _wechatLayout.setVisibility(View.VISIBLE);
        btnWechat = rootView.findViewById(R.id.ug_btn_wechat);
        btnWechat.setOnClickListener(v -> {
            UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
            if (loginedUser == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Same shape as the btnQQ handler with type 10. A user bound by another type gets no
            // feedback on click.
            if (!ApkHelper.checkAppInstalled(_context, "com.tencent.mm")) {
                ResourceUtils.showTip(_context, "需要安装微信应用");
                Log.e("UGSDK", "wechat login failed. the wechat app is not installed.");
            } else {
                if (loginedUser.isBind()) {
                    if (loginedUser.GetBindAccountType(10)) {
                        CommonTipsDialog.ResultCallBack confirmCallback = () -> {

                        };
                        CommonTipsDialog.ResultCallBack cancelCallback = () -> {
                            UGLoadingUtils.showLoading(_context);
                            UGBindingManager.getInstance().unbinding(_context, 10, BindingDialog.this);
                        };
                        CommonTipsDialog.ShowUnbindTips(_context, confirmCallback, cancelCallback);
                    }
                } else {
                    UGLoadingUtils.showLoading(_context);
                    UGBindingManager.getInstance().binding(_context, 10, BindingDialog.this);
                }
            }
        });
        //email
        btnEmail = rootView.findViewById(R.id.ug_btn_email);
        btnEmail.setOnClickListener(view -> {
            // A non-empty email with verified flag 0 opens mode 1, the code entry. Every other
            // case, including no user or no email, opens mode 2, bind or change.
            if (user != null && !TextUtils.isEmpty(user.getEmail()) && user.getEmailVerified() == 0) {
                //验证码界面
                OfficialAccountCheckEmailDialog.showDialog(_context, 1, BindingDialog.this);
            } else {
                //绑定、修改邮箱界面
                OfficialAccountCheckEmailDialog.showDialog(_context, 2, BindingDialog.this);
            }
        });

        txtEmailCheck = rootView.findViewById(R.id.ug_txt_email_tips);
        // Uses the same mode 1 or mode 2 choice as btnEmail. Note that SetUserInfo disables this
        // view, and disabled views do not call their click listeners.
        txtEmailCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null && !TextUtils.isEmpty(user.getEmail()) && user.getEmailVerified() == 0) {
                    //验证码界面
                    OfficialAccountCheckEmailDialog.showDialog(_context, 1, BindingDialog.this);
                } else {
                    //绑定、修改邮箱界面
                    OfficialAccountCheckEmailDialog.showDialog(_context, 2, BindingDialog.this);
                }
            }
        });

        // Kept as a field so SetUserInfo can hide the email row when the user has no official
        // binding.
        officialEmaillayout = rootView.findViewById(R.id.email_layout);

        //官方账号
        LinearLayout _officialLayout = rootView.findViewById(R.id.official_layout);
        _officialLayout.setVisibility(View.VISIBLE);
        btnOfficialAccount = rootView.findViewById(R.id.ug_btn_officialaccout);
        // Only a null-user check guards this click. An already-official-bound user is blocked by
        // SetUserInfo, which makes this button non-clickable in that case.
        btnOfficialAccount.setOnClickListener(v -> {
            UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
            if (loginedUser == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            OfficialAccountLoginDialog.showDialog(_context, 1, BindingDialog.this);
        });

        //用户协议
        Button btnUserterms = rootView.findViewById(R.id.ug_btn_user_terms);
        // Passes the URL captured at construction, along with the localized title, to
        // ProtocolWebDialog.
        btnUserterms.setOnClickListener(v -> {
            ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_user"), userProtocolUrl);
        });

        //隐私协议
        Button btnPrivacyAgreement = rootView.findViewById(R.id.ug_btn_privacy_agreement);
        btnPrivacyAgreement.setOnClickListener(v -> {
            ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_privacy"), privacyProtocolUrl);
        });

        _textID = rootView.findViewById(R.id.ug_userid);
        // Paints with SDKManager's current user rather than the user field, so a dialog made with
        // the no-argument constructor still shows the uid and binding state.
        SetUserInfo(SDKManager.getInstance().getLoginedUser());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UGLoadingUtils.hideLoading();
        _bindDialogOpen = false;
    }

    //按用户的绑定状态刷新界面
    private void SetUserInfo(final UGUser user) {
        handler.post(() -> {
            if (user == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                // If the passed user has no uid, the uid shown comes from SDKManager's current
                // logged-in user instead.
                if (user.getUid() != null) {
                    String uid = user.getUid();
                    _textID.setText(uid);
                    Log.d("officialsdk", "uid:" + uid);
                } else {
                    String uid = SDKManager.getInstance().getLoginedUser().getUid();
                    _textID.setText(uid);
                    Log.d("officialsdk", "uid:" + uid);
                }
                Log.d("officialsdk", "accountType:" + user.getAccountType());
                if (user.GetBindAccountType(3) && user.isBind()) {
                    btnGoogle.setText(user.getOtherPlatName());
                    btnGoogle.setTextColor(Color.parseColor("#FF1e85eb"));
                    btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnFacebook.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                } else if (user.GetBindAccountType(4) && user.isBind()) {
                    btnFacebook.setText(ResourceUtils.getString(_context, "R.string.ug_10015"));
                    btnFacebook.setTextColor(Color.parseColor("#FF1e85eb"));
                    btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnGoogle.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                } else if (user.GetBindAccountType(5) && user.isBind()) {
                    btnGoogle.setClickable(false);
                    btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnGoogle.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                    btnFacebook.setClickable(false);
                    btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnFacebook.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));
                } else if (user.GetBindAccountType(9) && user.isBind()) {
                    btnGoogle.setClickable(false);
                    btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnGoogle.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                    btnFacebook.setClickable(false);
                    btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnFacebook.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                    btnQQ.setText(ResourceUtils.getString(_context, "R.string.ug_10015"));
                    btnQQ.setTextColor(Color.parseColor("#FF1e85eb"));

                    btnWechat.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnWechat.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));
                } else if (user.GetBindAccountType(10) && user.isBind()) {
                    btnGoogle.setClickable(false);
                    btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnGoogle.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                    btnFacebook.setClickable(false);
                    btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnFacebook.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                    btnWechat.setText(ResourceUtils.getString(_context, "R.string.ug_10015"));
                    btnWechat.setTextColor(Color.parseColor("#FF1e85eb"));

                    btnQQ.setTextColor(Color.parseColor("#FFd3d3d3"));
                    btnQQ.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));
                } else {
                    btnFacebook.setClickable(true);
                    btnFacebook.setTextColor(Color.parseColor("#FF1e85eb"));
                    btnFacebook.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));

                    btnGoogle.setClickable(true);
                    btnGoogle.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));
                    btnGoogle.setTextColor(Color.parseColor("#FF1e85eb"));

                    btnQQ.setClickable(true);
                    btnQQ.setTextColor(Color.parseColor("#FF1e85eb"));
                    btnQQ.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));

                    btnWechat.setClickable(true);
                    btnWechat.setTextColor(Color.parseColor("#FF1e85eb"));
                    btnWechat.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));
                }
                //email
                txtEmailCheck.setText("");
                txtEmailCheck.setEnabled(false);
                btnEmail.setText(ResourceUtils.getString(_context, "R.string.ug_10085"));
                if(user.isOfficialBind()){
                    btnOfficialAccount.setText(user.getPhone());
                    btnOfficialAccount.setClickable(false);
                }else{
                    btnOfficialAccount.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));
                    btnOfficialAccount.setClickable(true);
                    officialEmaillayout.setVisibility(View.GONE);
                    btnEmail.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));
                }


            }
        });

    }

    /**
     * Uses the user field, not a fresh SDKManager user, for the null check. The posted runnable
     * then either cancels a pending deletion or shows a confirmation before DeleteAccountDialog
     * opens.
     */
    private void SetLogOffBtnClick() {
        if (user == null) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
            return;
        }
        handler.post(() -> {
            if (_isDeleteAccount) {
                //取消注销
                SDKManager.getInstance().onEvent("Cancellation_Cancel", "");
                // On success the local user's log-off flag and timestamp are reset before
                // ResetLogOffState runs. ResetLogOffState then replaces the field with
                // SDKManager's user and redraws. Toasts go through runOnUiThread, so they show
                // whichever thread the listener is called on.
                UserApi.cancelCancellation(1, _context, new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        user.setLogOff(0);
                        user.setLogOffTimestamp("");
                        ResetLogOffState();
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10623"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10624"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            } else {
                //申请注销
                SDKManager.getInstance().onEvent("Cancellation_Button", "");
                String title = ResourceUtils.getString(_context, "R.string.ug_10601");
                String content = ResourceUtils.getString(_context, "R.string.ug_10602");
                String btnLeft = ResourceUtils.getString(_context, "R.string.ug_10014");
                String btnRight = ResourceUtils.getString(_context, "R.string.ug_10603");

                // The left button only closes the tips. The right button logs an event and opens
                // DeleteAccountDialog, whose callback redraws the deletion state; the lambda's
                // user argument is ignored.
                CommonTipsDialog.ResultCallBack cancelCallback = () -> {

                };
                CommonTipsDialog.ResultCallBack confirmCallback = () -> {
                    SDKManager.getInstance().onEvent("Cancellation_Tips_Confirm", "");
                    DeleteAccountDialog.showDialog(_context, user -> ResetLogOffState());
                };
                CommonTipsDialog.showDialog(_context, title, content, cancelCallback, confirmCallback, btnLeft, btnRight, 1);
            }
        });
    }

    private void ResetLogOffState() {
        // Posted so it runs after the views exist. It does nothing when the field is null, and
        // otherwise reloads the user from SDKManager first.
        handler.post(() -> {
            if (user == null)
                return;
            user = SDKManager.getInstance().getLoginedUser();
            _isDeleteAccount = user.getLogOff() != 0;
            if (_isDeleteAccount) {
                // The timestamp is parsed only when the log-off flag is non-zero, so the empty
                // string set after a cancellation is never parsed. It is treated as seconds, so
                // "86400" becomes 86400000 ms and shows as 1970/01/02 08:00 in GMT+8.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                long time_second = Long.parseLong(user.getLogOffTimestamp());
                String startTime = sdf.format(new Date(time_second * 1000));
                logoffTex.setVisibility(View.VISIBLE);
                logoffTex.setText(ResourceUtils.getString(_context, "R.string.ug_10619") + "\n" + startTime);
                btnDeleteAccount.setText(ResourceUtils.getString(_context, "R.string.ug_10618"));
            } else {
                logoffTex.setVisibility(View.GONE);
                btnDeleteAccount.setText(ResourceUtils.getString(_context, "R.string.ug_10603"));
            }
        });
    }

    /**
     * Error code -2 shows a message only when _currectBindType is 3 or 4; with type 9, for
     * example, no toast appears. Error code 2 has a fixed message. Any other code is looked up in
     * Constants.ErrorCode, and the raw msg is shown when that lookup is empty.
     */
    private void ShowErrorTips(int errorCode, String msg) {
        handler.post(() -> {
            if (errorCode == -2) {
                if (_currectBindType == 3) {
                    Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10509"), Toast.LENGTH_SHORT).show();
                } else if (_currectBindType == 4) {
                    Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10510"), Toast.LENGTH_SHORT).show();
                }

            } else if (errorCode == 2) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10023"), Toast.LENGTH_SHORT).show();
            } else {
                String errorMessage = Constants.ErrorCode.getErrorCode(errorCode);
                if (!errorMessage.isEmpty()) {
                    Toast.makeText(_context, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBindingSuccess(UGUser user) {
        UGLoadingUtils.hideLoading();
        if (flowCallback != null) {
            flowCallback.onSocailBindingSuccess(user);
        }
        Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10018"), Toast.LENGTH_SHORT).show();
        SetUserInfo(user);
    }

    @Override
    public void onBindingFailed(int bindType, int errorCode, String msg) {
        UGLoadingUtils.hideLoading();
        Log.d(TAG, "绑定失败" + errorCode + ":" + msg);
        _currectBindType = bindType;
        if (errorCode == -1) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10019"), Toast.LENGTH_SHORT).show();
        } else {
            ShowErrorTips(errorCode, msg);
        }
    }

    @Override
    public void onUnBindingSuccess(UGUser user) {
        Log.d(TAG, "解绑成功");
        UGLoadingUtils.hideLoading();
        if (flowCallback != null) {
            flowCallback.onSocailBindingSuccess(user);

        }
        Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10020"), Toast.LENGTH_SHORT).show();
        SetUserInfo(user);
    }

    @Override
    public void onUnBindingFailed(int bindType, int errorCode, String msg) {
        UGLoadingUtils.hideLoading();
        Log.d(TAG, "解绑失败");
        _currectBindType = bindType;
        if (errorCode == -1) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_110001"), Toast.LENGTH_SHORT).show();
        } else {
            ShowErrorTips(errorCode, msg);
        }
    }

    /**
     * May be passed null; every caller of flowCallback checks for null first.
     */
    public void setFlowCallback(BindingFragment.IBindingFlowCallback callback) {
        this.flowCallback = callback;
    }

    @Override
    public void onSocailChangeLoginSuccess(UGUser user) {
        //切换成功的时候，传数据过去就行了
        SetUserInfo(user);
        //刷新注销操作
        ResetLogOffState();
    }

}
