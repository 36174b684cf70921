/*
 * Shows a login chooser dialog with phone, visitor, QQ, WeChat and giant-login rows, each button
 * starting SDKManager.login with its own type number. Every button first passes a consent check.
 * If the agreement box is unticked and no agreement is stored under ug.agreement, ProtocolDialog
 * is shown and the login runs only from its onAgreed; either path then stores ug.agreement as 1. A
 * successful login dismisses the dialog and passes the UGUser to the caller's
 * IChanegLoginCallback. A static field holds the last shown instance so the host's resume and
 * pause can be forwarded to it, and GlobalConfig switches decide which rows stay visible.
 */
package com.ug.sdk.ui.dialog.LMDPassLoginMain;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.adjust.ReyunSDK;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.Protocol.ProtocolDialog;
import com.ug.sdk.ui.dialog.Protocol.ProtocolWebDialog;

public class LMDPassLoginMainDialog extends BaseDialogFragment {
    private Activity activity;
    private LinearLayout visitorLogin;
    private LinearLayout phoneLogin;
    private LinearLayout qqLogin;
    private LinearLayout wechatLogin;
    private LinearLayout ztLogin;
    /**
     * Only decides whether the visitor row may stay visible in flashView; initView reads it back
     * from the arguments, so it is restored on a recreated instance too.
     */
    private boolean isVisitor;

    private Button btnVisitorLogin;
    private Button btnPhoneLogin;
    private Button btnQQLogin;
    private Button btnWechatLogin;
    private Button btnGiantLogin;

    private TextView tip;
    private CheckBox checkBox;

    /**
     * Both URLs are read from GlobalConfig once per instance, when the fragment is constructed,
     * and feed both the protocol dialog and the clickable spans.
     */
    private final String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();
    private final String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();

    /**
     * Lets the framework recreate the fragment: the visitor flag comes back from the arguments,
     * the callback stays null, and the activity is the one it is attached to.
     */
    public LMDPassLoginMainDialog() {
        super();
        this.callback = null;
    }

    /**
     * The flag is put in the arguments as well as the field because initView reads it from there,
     * and the framework restores arguments when it recreates the fragment.
     */
    public LMDPassLoginMainDialog(Activity activity, IChanegLoginCallback callback, boolean isVisitor) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.isVisitor = isVisitor;
        Bundle args = new Bundle();
        args.putBoolean("isVisitor", isVisitor);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_lmdpass_login_main, container, false);
    }

    @Override
    protected void initView(View view) {
        // Taken from the base class context rather than the constructor field, so it is also set
        // on an instance built through the no-argument constructor.
        activity = _context;
        isVisitor = getArguments().getBoolean("isVisitor");

        // Read once here and captured by the click handlers below, so storing 1 later in this
        // dialog's life does not change their checks: while the box stays unticked, each tap shows
        // the protocol dialog again until the view is rebuilt.
        int agree = StoreUtils.getInt(activity, "ug.agreement", 0);

        ImageButton btnOff = view.findViewById(R.id.ug_btn_off);
        // Closing reports the cancel through SDKManager.onLoginFailed before dismissing; the
        // callback is not called on this path.
        btnOff.setOnClickListener(v -> {
            SDKManager.getInstance().onLoginFailed(7, -1, "User cancel login.");
            dismiss();
        });
        btnOff.setVisibility(View.VISIBLE);

        phoneLogin = view.findViewById(R.id.ug_phone_code_login);
        btnPhoneLogin = view.findViewById(R.id.ug_btn_phone_code_login);
        btnPhoneLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpass手机号登录");

            // Consent counts when the box is ticked or an earlier agreement was stored. With agree
            // at 1 the privacy row is hidden and the box stays unticked, but the condition is
            // still false, so the else branch runs.
            if (!checkBox.isChecked() && agree == 0) {
                ProtocolDialog.ShowDialog(activity, privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity, "ug.agreement", 1);
                        Login(activity);
                    }
                });
            } else {
                // The agreement is stored before the login starts. policy_click goes out at most
                // once because its flag is stored after the first send; whichever of this path or
                // ticking the box comes first sends it, with different labels.
                StoreUtils.putInt(activity, "ug.agreement", 1);
                if (StoreUtils.getInt(_context, "policy_click",0) == 0) {
                    ReyunSDK.getInstance().trackEvent("policy_click",new Bundle(),"勾选游戏用户协议");
                    StoreUtils.putInt(_context, "policy_click",1);
                }
                Login(activity);
            }

        });


        visitorLogin = view.findViewById(R.id.ug_visitor_login);
        btnVisitorLogin = view.findViewById(R.id.ug_btn_visitor_login);
        btnVisitorLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpass游客登录");

            if (!checkBox.isChecked() && agree == 0) {
                ProtocolDialog.ShowDialog(activity, privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity, "ug.agreement", 1);
                        // Visitor login passes 1 to SDKManager.login; on success the dialog is
                        // dismissed before the user goes to callback, which is null on a recreated
                        // instance.
                        SDKManager.getInstance().login(activity, 1, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser data) {
                                dismiss();

                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(data);
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {

                            }
                        });
                    }
                });
            } else {
                StoreUtils.putInt(activity, "ug.agreement", 1);
                SDKManager.getInstance().login(activity, 1, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser data) {
                        dismiss();

                        if (callback != null) {
                            callback.onSocailChangeLoginSuccess(data);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {

                    }
                });
            }
        });


        qqLogin = view.findViewById(R.id.ug_qq_login);
        btnQQLogin = view.findViewById(R.id.ug_btn_qq_login);
        btnQQLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpassQQ登录");
            if (!checkBox.isChecked() && agree == 0) {
                ProtocolDialog.ShowDialog(activity, privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity, "ug.agreement", 1);
                        // QQ login passes 9; on this consent-dialog path the dialog is dismissed
                        // before the callback runs.
                        SDKManager.getInstance().login(activity, 9, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser data) {
                                dismiss();

                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(data);
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {

                            }
                        });
                    }
                });
            } else {
                StoreUtils.putInt(activity, "ug.agreement", 1);
                SDKManager.getInstance().login(activity, 9, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser data) {


                        // Unlike the other success handlers, this one hands the user to callback
                        // before dismissing.
                        if (callback != null) {
                            Log.d("UGSDK","执行页面callback");
                            callback.onSocailChangeLoginSuccess(data);
                        }

                        dismiss();
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {

                    }
                });
            }
        });

        wechatLogin = view.findViewById(R.id.ug_wechat_login);
        btnWechatLogin = view.findViewById(R.id.ug_btn_wechat_login);
        btnWechatLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpass微信登录");
            if (!checkBox.isChecked() && agree == 0) {
                ProtocolDialog.ShowDialog(activity, privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity, "ug.agreement", 1);
                        // WeChat login passes 10, with the same dismiss-then-callback order as the
                        // visitor row.
                        SDKManager.getInstance().login(activity, 10, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser data) {
                                //登录成功
                                dismiss();

                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(data);
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {

                            }
                        });
                    }
                });
            } else {
                StoreUtils.putInt(activity, "ug.agreement", 1);
                SDKManager.getInstance().login(activity, 10, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser data) {
                        //登录成功
                        dismiss();

                        if (callback != null) {
                            callback.onSocailChangeLoginSuccess(data);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {

                    }
                });
            }
        });

        ztLogin = view.findViewById(R.id.ug_giant_login);
        btnGiantLogin = view.findViewById(R.id.ug_btn_giant_login);
        btnGiantLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpass巨人登录");
            if (!checkBox.isChecked() && agree == 0) {
                ProtocolDialog.ShowDialog(activity, privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity, "ug.agreement", 1);
                        // Giant login passes 11, with the same dismiss-then-callback order.
                        SDKManager.getInstance().login(activity, 11, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser data) {
                                //登录成功
                                dismiss();

                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(data);
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {

                            }
                        });
                    }
                });
            } else {
                StoreUtils.putInt(activity, "ug.agreement", 1);
                SDKManager.getInstance().login(activity, 11, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser data) {
                        //登录成功
                        dismiss();

                        if (callback != null) {
                            callback.onSocailChangeLoginSuccess(data);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {

                    }
                });
            }
        });

        // The agreement row, with its checkbox and links, is shown only while no agreement has
        // been stored.
        LinearLayout layoutPrivacy = view.findViewById(R.id.ug_official_login_privacy);
        layoutPrivacy.setVisibility(agree == 0 ? View.VISIBLE : View.GONE);

        tip = view.findViewById(R.id.tip_check);
        // A transparent highlight keeps the clickable spans from showing a coloured background
        // when tapped.
        tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        checkBox = view.findViewById(R.id.checkBox);

        // Ticking only records the analytics event. The login handlers read isChecked at tap time,
        // and unticking does nothing here.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){

                    if (StoreUtils.getInt(_context, "policy_click",0) == 0) {
                        ReyunSDK.getInstance().trackEvent("policy_click",new Bundle(),"勾选用户协议");
                        StoreUtils.putInt(_context, "policy_click",1);
                    }

                }
            }
        });

        // Titles are looked up by resource name through ResourceUtils. The merged string must hold
        // the #### and **** placeholders that SetCheckBoxUrlAndColor replaces.
        final String userProtocolTitle = ResourceUtils.getString(_context, "R.string.ug_protocol_user");
        final String privacyProtocolTitle = ResourceUtils.getString(_context, "R.string.ug_protocol_privacy");
        String mergeString = ResourceUtils.getString(_context, "R.string.ug_11058");
        SetCheckBoxUrlAndColor(tip, mergeString, userProtocolTitle, privacyProtocolTitle);

        // Row visibility is decided last, from GlobalConfig switches and isVisitor, after every
        // listener is attached.
        flashView();
    }

    /**
     * Only ever hides rows. A row is gone when the social-login switch or its own switch is off,
     * and the visitor row also needs isVisitor; otherwise the layout's own visibility stays.
     * Example: social on and QQ off hides QQ, while WeChat follows its own switch.
     */
    private void flashView(){

        if (!GlobalConfig.getInstance().isSocailLoginOpen() || !GlobalConfig.getInstance().isVisitorLoginOpen() || !isVisitor) {
            visitorLogin.setVisibility(View.GONE);
        }

        if (!GlobalConfig.getInstance().isSocailLoginOpen() || !GlobalConfig.getInstance().isOfficialLoginOpen()){
            phoneLogin.setVisibility(View.GONE);
        }

        if (!GlobalConfig.getInstance().isSocailLoginOpen() || !GlobalConfig.getInstance().isQQLoginOpen()){
            qqLogin.setVisibility(View.GONE);
        }

        if (!GlobalConfig.getInstance().isSocailLoginOpen() || !GlobalConfig.getInstance().isWechatLoginOpen()){
            wechatLogin.setVisibility(View.GONE);
        }

        if (!GlobalConfig.getInstance().isSocailLoginOpen() || !GlobalConfig.getInstance().isZTLoginOpen()){
            ztLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clears the static reference unconditionally, so _onResume and _onPause stop reaching
        // this dialog once it is closed.
        _LMDPassLoginMainDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An activity destroyed with the dialog open skips dismiss: stop forwarding to this one too.
        if (_LMDPassLoginMainDialog == this) {
            _LMDPassLoginMainDialog = null;
        }
    }

    /**
     * Most recent dialog created by showDialog. _onResume and _onPause forward to it, and dismiss
     * and onDestroy clear it.
     */
    private static LMDPassLoginMainDialog _LMDPassLoginMainDialog;

    /**
     * Final, so only a constructor sets it: the no-argument one leaves it null, and every success
     * handler checks for null before calling it.
     */
    private final IChanegLoginCallback callback;

    public static void showDialog(Activity activity, IChanegLoginCallback callback, boolean isVisitor) {
        // Overwrites the static reference; an earlier dialog, if still shown, is not dismissed
        // here. The new one is shown through a fragment transaction under the tag
        // _LMDPassLoginMainDialog.
        _LMDPassLoginMainDialog = new LMDPassLoginMainDialog(activity, callback, isVisitor);

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        _LMDPassLoginMainDialog.show(ft, "_LMDPassLoginMainDialog");

        // The two agreement events are sent when the dialog is first shown, not on a tap, and at
        // most once because policy_agree is stored as 1 after sending.
        if (StoreUtils.getInt(activity, "policy_agree",0) == 0) {
            ReyunSDK.getInstance().trackEvent("policy_agree",new Bundle(),"同意用户协议");
            ReyunSDK.getInstance().trackEvent("privicy_agree",new Bundle(),"同意隐私协议");
            StoreUtils.putInt(activity, "policy_agree",1);
        }
    }

    /**
     * Forwards the host's resume to the stored dialog as onStart, and does nothing when none is
     * held.
     */
    public static void _onResume() {
        if (_LMDPassLoginMainDialog != null) {
            _LMDPassLoginMainDialog.onStart();
        }
    }

    /**
     * Forwards the host's pause to the stored dialog as onStop, and does nothing when none is
     * held.
     */
    public static void _onPause() {
        if (_LMDPassLoginMainDialog != null) {
            _LMDPassLoginMainDialog.onStop();
        }
    }


    /**
     * Phone login, reached from both consent paths, passes 7 to SDKManager.login and on success
     * dismisses before handing the user to callback.
     */
    private void Login(Activity activity) {
        SDKManager.getInstance().login(activity, 7, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser data) {

                dismiss();

                if (callback != null){
                    callback.onSocailChangeLoginSuccess(data);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {

            }
        });


    }

    // Replaces the "####" and "****" placeholders with the protocol titles and makes them open the protocol pages
    private void SetCheckBoxUrlAndColor(TextView textView, String content, String userProtocolTitle, String privacyProtocolTitle) {

        // Both offsets come from the unreplaced string. The user title starts where #### did, and
        // the privacy title starts where **** did, shifted by the length change from swapping four
        // characters for the user title. Example: "agree ####and****" with a 6-character user
        // title has # at 6 and * at 13, so the privacy span starts at 13 + 6 - 4 = 15. This holds
        // only when #### comes before ****.
        int userTitleStart = content.indexOf("#");
        int privacyTitleStart = content.indexOf("*") + userProtocolTitle.length() - 4;

        String withUserTitle = content.replace("####", userProtocolTitle);
        String text = withUserTitle.replace("****", privacyProtocolTitle);

        // Each span reloads its title and opens the matching URL in ProtocolWebDialog when tapped.
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String title = ResourceUtils.getString(_context, "R.string.ug_protocol_user");
                ProtocolWebDialog.ShowDialog(_context, title, userProtocolUrl);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String title = ResourceUtils.getString(_context, "R.string.ug_protocol_privacy");
                ProtocolWebDialog.ShowDialog(_context, title, privacyProtocolUrl);
            }
        };

        SpannableString spannableString = new SpannableString(text);

        // If either placeholder is missing, indexOf gives -1 and setSpan rejects the negative
        // range.
        spannableString.setSpan(userSpan, userTitleStart, userTitleStart + userProtocolTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyTitleStart, privacyTitleStart + privacyProtocolTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // links do not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
