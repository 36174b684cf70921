/*
 * Password reset popup for an official account, using a phone number and an SMS code. The code
 * button checks the phone and asks OfficialAccountResetPWDManager to send a code, starting the
 * countdown on success. Submit checks the phone, the code, the password rules and the repeated
 * password, then sends the reset with the same request mode. Success is posted through handler to
 * hide loading, show a toast and close; failure goes to ShowError, which restores the code button.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.RegulationUtil;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.resetpwd.IResetPWDCallback;
import com.ug.sdk.service.resetpwd.OfficialAccountResetPWDManager;
import com.ug.sdk.ui.utils.UGLoadingUtils;

/**
 * 忘记密码：手机号+验证码重置官方账号密码（区号固定86，和登录界面一致）。
 * 登录类界面打开时没有登录用户，请求不带token（mode 0）；绑定类界面（1、4）带token（mode 1）。
 */
public class OfficialAccountReSetPwdDialog extends CodeCountdownDialog {

    /**
     * Always sent as the area code; only sendPhoneCode receives it.
     */
    private static final String PHONE_PREFIX = "86";

    /**
     * The default 2 maps to request mode 0.
     */
    private int _dialogType = 2;
    private EditText editPhone;
    private EditText editCode;
    private EditText editPwd;
    private EditText editRePwd;

    public OfficialAccountReSetPwdDialog() {
        super();
    }

    public OfficialAccountReSetPwdDialog(Activity activity, int dialogType) {
        super(activity);
        _dialogType = dialogType;
    }

    public static void showDialog(Activity activity, int dialogType) {
        OfficialAccountReSetPwdDialog dialog = new OfficialAccountReSetPwdDialog(activity, dialogType);
        dialog.show(activity.getFragmentManager().beginTransaction(), "OfficialAccountReSetPwdDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_reset_pwd, container, false);
    }

    /**
     * Example: a dialogType of 1 or 4 gives 1, while 2, 3 or any other value gives 0. Both
     * requests use this same value.
     */
    private int requestMode() {
        return (_dialogType == 1 || _dialogType == 4) ? 1 : 0;
    }

    @Override
    protected void initView(View view) {
        ImageButton btnClose = view.findViewById(R.id.ug_reset_off);
        btnClose.setOnClickListener(v -> dismiss());

        editPhone = view.findViewById(R.id.ug_reset_phone);
        editCode = view.findViewById(R.id.ug_reset_code);
        editPwd = view.findViewById(R.id.ug_reset_pwd);
        editRePwd = view.findViewById(R.id.ug_reset_repwd);
        btnVerification = view.findViewById(R.id.ug_reset_btn_code);

        btnVerification.setOnClickListener(v -> {
            btnVerification.setEnabled(false);
            String phone = editPhone.getText().toString();
            // When the phone check fails, the button is re-enabled and no request is sent.
            if (!RegulationUtil.checkPhoneRealse(phone, _context)) {
                btnVerification.setEnabled(true);
                return;
            }
            OfficialAccountResetPWDManager.getInstance().sendPhoneCode(requestMode(), _context, PHONE_PREFIX, phone, new IResetPWDCallback() {
                @Override
                public void onResetPWDSuccess(String result) {
                    // The countdown starts only after a confirmed send.
                    startCountdown();
                }

                @Override
                public void onResetPWDFailed(int code, String msg) {
                    Log.d("official", "reset sendPhoneCode" + code + msg);
                    ShowError(code, msg);
                }
            });
        });

        Button btnSubmit = view.findViewById(R.id.ug_reset_submit);
        btnSubmit.setOnClickListener(v -> {
            String phone = editPhone.getText().toString();
            String code = editCode.getText().toString();
            String pwd = editPwd.getText().toString();
            String repwd = editRePwd.getText().toString();
            // Checks run in order (phone, code, password rule, match) and stop at the first
            // failure, so at most one toast appears.
            if (!RegulationUtil.checkPhoneRealse(phone, _context)) return;
            if (code.isEmpty()) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10025"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!RegulationUtil.checkUserPassword(pwd)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11060"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!pwd.equals(repwd)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_reset_pwd_mismatch"), Toast.LENGTH_SHORT).show();
                return;
            }
            UGLoadingUtils.showLoading(_context);
            // The phone value fills two argument positions, and both pwd and repwd are sent after
            // being compared above.
            OfficialAccountResetPWDManager.getInstance().resetOfficialAccountWithPhonePwd(requestMode(), _context, phone, phone, code, pwd, repwd, new IResetPWDCallback() {
                @Override
                public void onResetPWDSuccess(String result) {
                    // Success work is posted through handler so that loading, the toast and
                    // dismiss run on the dialog's thread; dismiss also stops the countdown.
                    handler.post(() -> {
                        UGLoadingUtils.hideLoading();
                        Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_reset_pwd_success"), Toast.LENGTH_SHORT).show();
                        dismiss();
                    });
                }

                @Override
                public void onResetPWDFailed(int code, String msg) {
                    UGLoadingUtils.hideLoading();
                    ShowError(code, msg);
                }
            });
        });
    }
}
