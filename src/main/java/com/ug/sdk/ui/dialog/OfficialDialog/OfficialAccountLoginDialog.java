/*
 * A dialog fragment that collects phone or email credentials and either logs the user in or binds
 * an official account, depending on a static dialog type set by showDialog. initView wires the
 * controls and decides whether the send button binds or logs in. The login-mode value selects
 * which of four input panels is shown, and the Reflash methods re-point the shared EditText fields
 * at that panel's views so the Check validators read the visible inputs. Phone logins call UserApi
 * directly, while email logins and every bind go through the login or binding manager with this
 * dialog as the result listener. Send-code buttons start a one-second Timer countdown whose ticks,
 * like error handling, are posted to a Handler so view updates run on its thread.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.RegulationUtil;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingResultListener;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.login.ILoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both result listener interfaces so the managers can report login and bind outcomes
 * back here; each of those four callbacks hides the loading indicator shown before the request.
 */
public class OfficialAccountLoginDialog extends BaseDialogFragment implements ILoginResultListener, IBindingResultListener {

    /**
     * Last values read from the inputs by the Check methods or the prefix spinner; the request
     * methods send these fields rather than reading the EditTexts, so a Check call must refresh
     * them first.
     */
    private String _phonePrefix;
    private String _phoneNum = "";
    private String _verfleCode;
    private EditText email;
    private EditText phoneNum;
    private EditText verfileCode;
    private String _password;
    private EditText password;
    private String _email;
    private LinearLayout phonepwd;
    private LinearLayout phonever;
    private LinearLayout emailpwd;
    private LinearLayout emailver;
    private Spinner phonePre;
    /**
     * Remembered spinner position for each phone panel, so switching panels and back restores the
     * prefix; the two phone panels have separate spinners and therefore separate indices.
     */
    private int _phonePreIndex_pd = 0;
    private int _phonePreIndex_vc = 0;
    /**
     * Points at whichever panel's send-code button was bound last; ShowError and the countdown
     * update this one.
     */
    private Button btnVerification;
    /**
     * Cancelled when the panel changes, on error and on dismiss; a cancelled java.util.Timer
     * cannot schedule again, so a successful code send builds a new one.
     */
    private Timer timer;
    /**
     * Seconds left on the resend countdown; set back to 60 each time the countdown is stopped.
     */
    private int _time = 60;
    private TextView btnTxtLeft;
    private TextView btnTxtRight;
    private int _custemLoginType = 2;//1、电话号码 2、电话验证码 3、邮箱 4、邮箱加验证码
    /**
     * Static, so it is shared by every instance: showDialog writes it before building the dialog
     * and dismiss puts it back to 1.
     */
    private static int _dialogType = 1;

    /**
     * Built on the thread that constructs the dialog and bound to that thread's looper; timer
     * ticks and error handling post through it so view changes leave the timer thread.
     */
    final Handler handler = new Handler();
    /**
     * Told of a successful manager login or bind; it stays null when the no-argument constructor
     * is used.
     */
    IChanegLoginCallback callback = null;

    /**
     * No-argument form that leaves the callback unset; the Fragment framework re-creates fragments
     * through a public no-argument constructor.
     */
    public OfficialAccountLoginDialog() {
        timer = new Timer();
    }

    public OfficialAccountLoginDialog(Activity context, IChanegLoginCallback listener) {
        super(context);
        callback = listener;
        timer = new Timer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_official_login_dialog, container, false);
    }

    /**
     * Writes the shared dialog type first because initView reads it when the view is built, then
     * shows a new instance through a fragment transaction.
     */
    public static void showDialog(Activity context, int dialogType, IChanegLoginCallback listener){
        _dialogType = dialogType;
        OfficialAccountLoginDialog dialog = new OfficialAccountLoginDialog(context,listener);
        dialog.show(context.getFragmentManager().beginTransaction(), "OfficialAccountLoginDialog");
    }

    /**
     * Binds the four panels, shows the starting panel for mode 2, then wires the buttons. The
     * title block at the end runs last, so for types 1 and 4 its hiding of the two text links
     * overrides what showlinerLayoutWithType set.
     */
    @Override
    protected void initView(final View view) {
        TextView title = view.findViewById(R.id.ug_txt_title);
        btnTxtLeft = view.findViewById(R.id.ug_txt_btn_left);
        btnTxtRight = view.findViewById(R.id.ug_txt_btn_right);
        phonepwd = view.findViewById(R.id.ug_official_login_phone);
        phonever = view.findViewById(R.id.ug_official_login_phone_code);
        emailpwd = view.findViewById(R.id.ug_official_login_email);
        emailver = view.findViewById(R.id.ug_official_login_email_code);
        btnVerification = view.findViewById(R.id.ug_btn_phone_verifycode);

        showlinerLayoutWithType(view);

        ImageButton off = view.findViewById(R.id.ug_btn_off);
        off.setOnClickListener(v -> OfficialAccountLoginDialog.this.dismiss());
        Button sendlogin = view.findViewById(R.id.ug_btn_sendlogin);
        // dialog types 1 and 4 bind an official account, the others log in
        if (_dialogType == 1 || _dialogType == 4)
            sendlogin.setText(ResourceUtils.getString(_context,"R.string.ug_11013"));
        else sendlogin.setText(ResourceUtils.getString(_context,"R.string.ug_11012"));
        sendlogin.setOnClickListener(v -> {
            if (_dialogType == 1 || _dialogType == 4)
                sendBindWithType();
            else sendLoginWithType();
        });

        Button btnphonelogin = view.findViewById(R.id.ug_btn_phone_login);
        Button btnemaillogin = view.findViewById(R.id.ug_btn_email_login);
        btnTxtLeft.setClickable(true);
        btnTxtRight.setClickable(true);
        // The phone and email tabs set the mode to each channel's password variant and swap
        // selected and unselected styling; both tabs are hidden just below.
        btnphonelogin.setOnClickListener(v -> {
            _custemLoginType = 1;
            showlinerLayoutWithType(view);
            btnphonelogin.setTextColor(Color.parseColor("#FF000000"));
            btnphonelogin.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_weixuanzhong"));
            btnemaillogin.setTextColor(Color.parseColor("#FFFFFFFF"));
            btnemaillogin.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_blue"));
        });
        btnemaillogin.setOnClickListener(v -> {
            _custemLoginType = 3;
            showlinerLayoutWithType(view);
            btnphonelogin.setTextColor(Color.parseColor("#FFffffff"));
            btnphonelogin.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_blue"));
            btnemaillogin.setTextColor(Color.parseColor("#FF000000"));
            btnemaillogin.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_weixuanzhong"));
        });
        btnphonelogin.setVisibility(View.GONE);
        btnemaillogin.setVisibility(View.GONE);
        // Opens the password reset dialog with the same dialog type; showlinerLayoutWithType shows
        // this link in password modes 1 and 3.
        btnTxtLeft.setOnClickListener(v -> OfficialAccountReSetPwdDialog.showDialog(_context, _dialogType));
        // Toggles between the password and code variants of one channel, e.g. 2 becomes 1 and 1
        // becomes 2, then redraws; a value outside 1 to 4 is left unchanged.
        btnTxtRight.setOnClickListener(v -> {
            switch (_custemLoginType){
                case 1:_custemLoginType = 2;break;
                case 2:_custemLoginType = 1;break;
                case 3:_custemLoginType = 4;break;
                case 4:_custemLoginType = 3;break;
            }
            showlinerLayoutWithType(view);
        });
        if (_dialogType == 1) {
            title.setText(ResourceUtils.getString(_context,"R.string.ug_10021"));
            btnTxtLeft.setVisibility(View.GONE);
            btnTxtRight.setVisibility(View.GONE);
        } else if (_dialogType == 4) {
            title.setText("确认迁移官方账号");
            btnTxtLeft.setVisibility(View.GONE);
            btnTxtRight.setVisibility(View.GONE);
        } else {
            title.setText(ResourceUtils.getString(_context,"R.string.ug_10033"));
        }
    }

    /**
     * Dispatches on the current mode, doing nothing for a value outside 1 to 4. Each bind call
     * passes this dialog, so the outcome comes back through onBindingSuccess or onBindingFailed.
     */
    private void sendBindWithType() {
        switch (_custemLoginType){
            case 1:BindWithPhonePWD();break;
            case 2:BindWithPhoneVer();break;
            case 3:BindWithEmailPWD();break;
            case 4:BindWithEmailVer();break;
        }

    }

    private void sendLoginWithType() {
        switch (_custemLoginType){
            case 1:LoginWithPhonePWD();break;
            case 2:LoginWithPhoneVer();break;
            case 3:LoginWithEmailPWD();break;
            case 4:LoginWithEmailVer();break;
        }
    }

    /**
     * Validates, shows the loader, then sends the prefix, number and password straight to UserApi.
     * Both outcomes are moved onto the UI thread before touching views. On success the dialog
     * closes and the user goes to UGLoginManager with type 7, not to the callback field.
     */
    private void LoginWithPhonePWD() {
        if (CheckPhonePWD()){
            UGLoadingUtils.showLoading(_context);
            UserApi.LoginOfficialAccountWithPhonePwd(0, _context, _phonePrefix, _phoneNum, _password, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(final UGUser data) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            dismiss();
                            /**
                             * call SDK login success AI
                             */
                            UGLoginManager.getInstance().onLoginSuccess(7, data);
                        }
                    });
                }

                @Override
                public void onFailed(final int code, final String msg) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            ShowError(code, msg);
                        }
                    });
                }
            });
        }
    }

    private void BindWithPhonePWD() {
        if (CheckPhonePWD()){
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithPhonePWD(_context,_phonePrefix,_phoneNum,_password,this);
        }
    }

    /**
     * Copies the phone panel's number and password into fields and returns false at the first
     * failed check. The phone check is left to RegulationUtil with the context, while a bad
     * password shows its toast here.
     */
    private boolean CheckPhonePWD() {
        _phoneNum = phoneNum.getText().toString();
        _password = password.getText().toString();
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) return false;
        if (!RegulationUtil.checkUserPassword(_password)){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11060"),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Same flow as LoginWithPhonePWD, with the verification code sent in place of the password.
     */
    private void LoginWithPhoneVer() {
        if (CheckPhoneVer()){
            UGLoadingUtils.showLoading(_context);
            UserApi.LoginAndRegisterOfficialAccountWithPhoneVef(0, _context, _phonePrefix, _phoneNum, _verfleCode, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(final UGUser data) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            dismiss();
                            /**
                             * call SDK login success AI
                             */
                            UGLoginManager.getInstance().onLoginSuccess(7, data);
                        }
                    });
                }

                @Override
                public void onFailed(final int code, final String msg) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            ShowError(code, msg);
                        }
                    });
                }
            });
        }
    }

    private void BindWithPhoneVer() {
        if (CheckPhoneVer()){
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithPhoneVer(_context,_phonePrefix,_phoneNum,_verfleCode,this);
        }
    }

    /**
     * Any non-empty code passes this check.
     */
    private boolean CheckPhoneVer() {
        _phoneNum = phoneNum.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) return false;
        if (_verfleCode.isEmpty()){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_10025"),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Email login goes through UGLoginManager with this dialog as listener, so the result arrives
     * in onLoginSuccess or onLoginFailed rather than in an inline listener.
     */
    private void LoginWithEmailPWD() {
        if (CheckEmailPWD()){
            UGLoadingUtils.showLoading(_context);
            UGLoginManager.getInstance().OfficialLoginWithEmailPWD(_context,_email,_password,this);
        }
    }

    private void BindWithEmailPWD() {
        if (CheckEmailPWD()){
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithEmailPWD(_context,_email,_password,this);
        }
    }

    /**
     * The email is checked before the password, so only the first problem is reported; each check
     * shows its own toast.
     */
    private boolean CheckEmailPWD() {
        _email = email.getText().toString();
        _password = password.getText().toString();
        if (!RegulationUtil.checkEmailRealse(_email)){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11008"),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegulationUtil.checkUserPassword(_password)){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11060"),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void LoginWithEmailVer() {
        if (CheckEmailVer()){
            UGLoadingUtils.showLoading(_context);
            UGLoginManager.getInstance().OfficialLoginWithEmailVer(_context,_email,_verfleCode,this);
        }
    }

    private void BindWithEmailVer() {
        if (CheckEmailVer()){
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithEmailVer(_context,_email,_verfleCode,this);
        }
    }

    /**
     * Like CheckEmailPWD, except that the second check only requires a non-empty code.
     */
    private boolean CheckEmailVer() {
        _email = email.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        if (!RegulationUtil.checkEmailRealse(_email)){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11008"),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (_verfleCode.isEmpty()){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_10025"),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shows one of the four panels for modes 1 to 4. The reset link shows in the two password
     * modes and the toggle link in every mode but 3. Reflashview then rebinds the shared input
     * fields to the panel now shown.
     */
    private void showlinerLayoutWithType(View view) {
        phonepwd.setVisibility(_custemLoginType == 1? View.VISIBLE :View.GONE);
        phonever.setVisibility(_custemLoginType == 2? View.VISIBLE : View.GONE);
        emailpwd.setVisibility(_custemLoginType == 3? View.VISIBLE : View.GONE);
        emailver.setVisibility(_custemLoginType == 4? View.VISIBLE : View.GONE);
        btnTxtLeft.setVisibility((_custemLoginType == 1||_custemLoginType == 3)? View.VISIBLE : View.GONE);
        btnTxtRight.setVisibility(_custemLoginType == 3? View.GONE : View.VISIBLE);
        Reflashview(view);
    }

    /**
     * Stops any running countdown and resets it to 60 before the panel changes, so ticks stop
     * updating a button on the panel being left. The toggle text is chosen per mode, and that
     * mode's Reflash method re-points phoneNum, password, email or verfileCode.
     */
    private void Reflashview(View view) {
        _time = 60;
        timer.cancel();
        switch (_custemLoginType){
            case 1:btnTxtRight.setText(ResourceUtils.getString(_context,"R.string.ug_11014"));ReflashPhonePWD(view);break;
            case 2:btnTxtRight.setText(ResourceUtils.getString(_context,"R.string.ug_11015"));ReflashPhoneVer(view);break;
            case 3:btnTxtRight.setText(ResourceUtils.getString(_context,"R.string.ug_11016"));ReflashEmailPWD(view);break;
            case 4:btnTxtRight.setText(ResourceUtils.getString(_context,"R.string.ug_11017"));ReflashEmailVer(view);break;
        }
    }

    /**
     * Each phone panel has its own spinner and number field, found here by the _10 ids. password
     * is re-pointed to this panel, so after a switch CheckPhonePWD reads these views.
     */
    private void ReflashPhonePWD(View view) {
        phonePre = view.findViewById(R.id.ug_phone_Pre_10);
        // The stored index picks from this array, so it must stay within its length; with one
        // entry only 0 fits.
        final String[] _phonepres = {"86"};
        // Sets the prefix before the listener exists, so a value is present even if no selection
        // event arrives.
        _phonePrefix = _phonepres[_phonePreIndex_pd];
        ArrayAdapter<String> prefixAdapter = new ArrayAdapter<>(_context,R.layout.spinner_item,_phonepres);
        prefixAdapter.setDropDownViewResource(R.layout.dropdown_stytle);
        phonePre.setAdapter(prefixAdapter);
        phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //i是获取Spinner的索引值
                Log.d("official","pos:"+i);
                _phonePreIndex_pd = i;
                _phonePrefix = _phonepres[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the remembered position; the listener writes each choice back into
        // _phonePreIndex_pd and _phonePrefix.
        phonePre.setSelection(_phonePreIndex_pd);
        phoneNum = view.findViewById(R.id.ug_phone_num_10);
        password = view.findViewById(R.id.ug_phone_password_10);
    }

    /**
     * Same spinner setup as ReflashPhonePWD with its own index. It then re-points the phone
     * send-code button and resets it to enabled with its default text and background, undoing a
     * countdown left from before.
     */
    private void ReflashPhoneVer(View view) {
        phonePre = view.findViewById(R.id.ug_phone_Pre_11);
        final String[] _phonepres = {"86"};
        _phonePrefix = _phonepres[_phonePreIndex_vc];
        ArrayAdapter<String> prefixAdapter = new ArrayAdapter<>(_context,R.layout.spinner_item,_phonepres);
        prefixAdapter.setDropDownViewResource(R.layout.dropdown_stytle);
        phonePre.setAdapter(prefixAdapter);
        phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //i是获取Spinner的索引值
                Log.d("official","pos:"+i);
                _phonePreIndex_vc = i;
                _phonePrefix = _phonepres[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        phonePre.setSelection(_phonePreIndex_vc);
        phoneNum = view.findViewById(R.id.ug_phone_num_11);
        verfileCode = view.findViewById(R.id.ug_edit_phone_verifycode);
        btnVerification = view.findViewById(R.id.ug_btn_phone_verifycode);
        btnVerification.setEnabled(true);
        btnVerification.setText(ResourceUtils.getString(_context,"R.string.ug_10029"));
        btnVerification.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_chengse"));
        btnVerification.setOnClickListener(v -> {
            // Disabled at once to stop a double send while the request is in flight. It is enabled
            // again on a validation failure here, or through ShowError when the send fails.
            btnVerification.setEnabled(false);
            _phoneNum = phoneNum.getText().toString();
            if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)){
                btnVerification.setEnabled(true);
                return;
            }
            UserApi.sendPhoneCode(0, _context, _phoneNum, _phonePrefix, new IApiListener() {
                @Override
                public void onSuccess(Object data) {
                    // A new Timer is needed because Reflashview or ShowError may have cancelled
                    // the old one. Delay 0 makes the first tick immediate, then one tick follows
                    // each second.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SetBtnverificationInfo();
                        }
                    }, 0,1000);
                }
                @Override
                public void onFailed(final int code, final String msg) {
                    Log.d("official","sendPhoneCode"+code+msg);
                    ShowError(code,msg);
                }
            });

        });
    }

    /**
     * The email-password panel needs no extra wiring; only its email and password fields are
     * re-pointed.
     */
    private void ReflashEmailPWD(View view) {
        email = view.findViewById(R.id.ug_edit_email_20);
        password = view.findViewById(R.id.ug_edit_email_password);
    }

    /**
     * Mirrors the phone code panel for email and binds the email panel's own send-code button, so
     * btnVerification follows the visible panel.
     */
    private void ReflashEmailVer(View view) {
        email = view.findViewById(R.id.ug_edit_email_21);
        verfileCode = view.findViewById(R.id.ug_edit_email_verifycode);
        btnVerification = view.findViewById(R.id.ug_btn_email_verifycode);
        btnVerification.setEnabled(true);
        btnVerification.setText(ResourceUtils.getString(_context,"R.string.ug_10029"));
        btnVerification.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_chengse"));
        btnVerification.setOnClickListener(v -> {
            // Disabled at once as on the phone panel; here a bad address also shows a toast before
            // the button is enabled again.
            btnVerification.setEnabled(false);
            _email = email.getText().toString();
            if (!RegulationUtil.checkEmailRealse(_email)){
                Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11008"),Toast.LENGTH_SHORT).show();
                btnVerification.setEnabled(true);
                return;
            }
            UserApi.sendEmailCodeForLogin(1, _context, _email, new IApiListener() {
                @Override
                public void onSuccess(Object data) {
                    // Same per-second countdown as the phone send; on failure, ShowError
                    // re-enables the button.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SetBtnverificationInfo();
                        }
                    }, 0,1000);
                }
                @Override
                public void onFailed(final int code, final String msg) {
                    Log.d("official","sendemailCode"+code+msg);
                    ShowError(code,msg);
                }
            });

        });
    }

    /**
     * Reads all four inputs and checks phone, code, password, then email, stopping at the first
     * failure. An empty email is accepted; only a non-empty one gets the format check.
     */
    private boolean CheckCreateOfficialAccountRealse() {
        _phoneNum = phoneNum.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        _password = password.getText().toString();
        _email = email.getText().toString();
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) return false;
        if (_verfleCode.isEmpty()){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11009"),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegulationUtil.checkUserPassword(_password)){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11060"),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!_email.isEmpty()&&!RegulationUtil.checkEmailRealse(_email)){
            Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11008"),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Resets the shared dialog type to 1, cancels and drops the timer so no further ticks post
     * updates, then lets the base class close the fragment.
     */
    @Override
    public void dismiss() {
        _dialogType = 1;
        if (timer != null){
            timer.cancel();
        }
        timer = null;
        super.dismiss();
    }

    /**
     * Manager login success: SDKManager is told the user's account type first, then the callback
     * gets the user, then the dialog closes.
     */
    @Override
    public void onLoginSuccess(UGUser user) {
        UGLoadingUtils.hideLoading();
        SDKManager.getInstance().onChangeLoginSuccess(user.getAccountType(),user,_context);
        callback.onSocailChangeLoginSuccess(user);
        dismiss();
    }

    /**
     * Binding success passes the user to the callback without the SDKManager step used after a
     * login.
     */
    @Override
    public void onBindingSuccess(UGUser user) {
        UGLoadingUtils.hideLoading();
        Log.d("official","绑定成功");
        callback.onSocailChangeLoginSuccess(user);
        dismiss();
    }

    /**
     * Both failure callbacks hide the loader, log, and route through ShowError, which also
     * restores any send-code button.
     */
    @Override
    public void onBindingFailed(int type, int code, String msg) {
        UGLoadingUtils.hideLoading();
        Log.d("official","绑定失败："+code+"|"+msg);
        ShowError(code,msg);
    }

    @Override
    public void onLoginFailed(int code, String error) {
        UGLoadingUtils.hideLoading();
        Log.d("official","登陆失败："+code+"|"+error);
        ShowError(code,error);
    }

    /**
     * Posted through the handler, so it can be called from a listener on any thread. It stops the
     * countdown, resets it to 60 and restores the current send-code button before showing a
     * message.
     */
    private void ShowError(final int code, final String msg) {
        handler.post(() -> {
            if (timer!=null){
                timer.cancel();
            }
            _time = 60;
            if (btnVerification!=null){
                btnVerification.setEnabled(true);
                btnVerification.setText(ResourceUtils.getString(_context,"R.string.ug_10029"));
                btnVerification.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_chengse"));
            }
            // A code found in the table gives a local message; when the lookup returns an empty
            // string, the server's msg is shown instead.
            final  String errorMessage = Constants.ErrorCode.getErrorCode(code);
            if (!errorMessage.isEmpty()){
                Toast.makeText(_context,errorMessage,Toast.LENGTH_SHORT).show();
            }else Toast.makeText(_context,msg,Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Runs on each timer tick and posts the update onto the handler's thread. Example: _time
     * starts at 60, so the first tick makes it 59 and shows (59s). The 60th tick shows (0s), and
     * the 61st reaches -1, about 60 seconds after the send, which stops the timer, resets to 60
     * and re-enables the button.
     */
    private void SetBtnverificationInfo() {
        handler.post(() -> {
            _time--;
            if (_time == -1){
                if (timer != null){
                    timer.cancel();
                }
                _time = 60;
                btnVerification.setEnabled(true);
                btnVerification.setText(ResourceUtils.getString(_context,"R.string.ug_10029"));
                btnVerification.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_chengse"));
            }else {
                btnVerification.setText(ResourceUtils.getString(_context,"R.string.ug_11005")+"("+_time+"s)");
                btnVerification.setEnabled(false);
                btnVerification.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_huise"));
            }
        });
    }


}
