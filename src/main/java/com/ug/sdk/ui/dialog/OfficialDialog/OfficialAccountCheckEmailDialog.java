/*
 * Popup that verifies or binds the logged-in official account's email. The send-code button
 * validates the address, asks UserApi for a code and starts the inherited countdown on success.
 * The submit button validates the address and code, shows loading and hands both to
 * UGBindingManager with this dialog as the listener. onBindingSuccess writes the email and
 * verified flag into the current user, saves it and reports to callback; onBindingFailed resets
 * the code button and shows the error.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.RegulationUtil;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingResultListener;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.utils.UGLoadingUtils;

/**
 * 官方账号邮箱：mode 1 验证已填写但未验证的邮箱（只输验证码），mode 2 绑定或修改邮箱。
 * 邮箱+验证码通过官方账号邮箱绑定提交，成功后更新SDK当前用户的邮箱和验证状态，再通知 callback。
 */
public class OfficialAccountCheckEmailDialog extends CodeCountdownDialog implements IBindingResultListener {

    /**
     * Defaults to 2, so a system-recreated instance shows the bind/change form.
     */
    private int mode = 2;
    private IChanegLoginCallback callback;

    private EditText editEmail;
    private EditText editCode;
    /**
     * The last email read from the field by either button; onBindingSuccess falls back to it.
     */
    private String _email = "";

    public OfficialAccountCheckEmailDialog() {
        super();
    }

    public OfficialAccountCheckEmailDialog(Activity activity, int mode, IChanegLoginCallback callback) {
        super(activity);
        this.mode = mode;
        this.callback = callback;
    }

    public static void showDialog(Activity activity, int mode, IChanegLoginCallback callback) {
        OfficialAccountCheckEmailDialog dialog = new OfficialAccountCheckEmailDialog(activity, mode, callback);
        dialog.show(activity.getFragmentManager().beginTransaction(), "OfficialAccountCheckEmailDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_check_email, container, false);
    }

    @Override
    protected void initView(View view) {
        TextView title = view.findViewById(R.id.ug_check_email_title);
        ImageButton btnClose = view.findViewById(R.id.ug_check_email_off);
        btnClose.setOnClickListener(v -> dismiss());

        editEmail = view.findViewById(R.id.ug_check_email_edit);
        editCode = view.findViewById(R.id.ug_check_email_code);
        btnVerification = view.findViewById(R.id.ug_check_email_btn_code);

        UGUser user = SDKManager.getInstance().getLoginedUser();
        // Mode 1 without a logged-in user falls back to the bind form, with an editable field.
        if (mode == 1 && user != null) {
            //验证已有邮箱：邮箱不可修改
            title.setText(ResourceUtils.getString(_context, "R.string.ug_title_check_email"));
            editEmail.setText(user.getEmail());
            editEmail.setEnabled(false);
        } else {
            title.setText(ResourceUtils.getString(_context, "R.string.ug_title_bind_email"));
        }

        btnVerification.setOnClickListener(v -> {
            // Disabled at once to block double taps while the address is checked and the request
            // is in flight. It is re-enabled on invalid input, by ShowError, or when the countdown
            // ends.
            btnVerification.setEnabled(false);
            _email = editEmail.getText().toString();
            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
                btnVerification.setEnabled(true);
                return;
            }
            UserApi.sendEmailCodeForLogin(1, _context, _email, new IApiListener() {
                @Override
                public void onSuccess(Object data) {
                    // The countdown starts only after the server accepts the send, so a failed
                    // send leaves the button usable.
                    startCountdown();
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.d("official", "sendemailCode" + code + msg);
                    ShowError(code, msg);
                }
            });
        });

        Button btnSubmit = view.findViewById(R.id.ug_check_email_submit);
        btnSubmit.setOnClickListener(v -> {
            _email = editEmail.getText().toString();
            String code = editCode.getText().toString();
            // Submit reads and checks the email again, since the field may have changed after the
            // code was sent.
            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (code.isEmpty()) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10025"), Toast.LENGTH_SHORT).show();
                return;
            }
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithEmailVer(_context, _email, code, this);
        });
    }

    @Override
    public void onBindingSuccess(UGUser result) {
        UGLoadingUtils.hideLoading();
        UGUser user = SDKManager.getInstance().getLoginedUser();
        if (user != null) {
            // Prefers the email returned by the binding, otherwise the typed one; e.g. an empty
            // result email stores _email. emailVerified is set to 1 either way.
            user.setEmail(result != null && !result.getEmail().isEmpty() ? result.getEmail() : _email);
            user.setEmailVerified(1);
            UserStore.getInstance().saveLoginedUser(user);
        }
        Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_check_email_success"), Toast.LENGTH_SHORT).show();
        // Dismiss stops any running countdown before callback reports the updated user, which may
        // be null.
        dismiss();
        if (callback != null) {
            callback.onSocailChangeLoginSuccess(user);
        }
    }

    @Override
    public void onBindingFailed(int type, int code, String msg) {
        UGLoadingUtils.hideLoading();
        Log.d("official", "邮箱验证失败：" + code + "|" + msg);
        // ShowError posts through handler, restores the code button and shows the code's text or
        // msg.
        ShowError(code, msg);
    }
}
