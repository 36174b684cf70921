/*
 * Collects a name and an ID number, checks them on the device, then sends them through
 * RealNameManager.CheckRealName with this dialog as the ICheckRealNameCallback. While the request
 * runs, the shared loading box from UGLoadingUtils is shown. Both callbacks move to the UI thread
 * and hide that box. Success closes the dialog and reports; failure keeps the dialog open and
 * shows a toast. The close button and a successful check both go through report, whose flag lets
 * the listener hear at most one result from each instance.
 */
package com.ug.sdk.ui.dialog.RealName;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.certification.ICertificationListener;
import com.ug.sdk.service.certification.ICheckRealNameCallback;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.utils.UGLoadingUtils;

/**
 * 实名认证：输入姓名和身份证号提交。
 * 成功：listener 收到 code 0 和服务器返回的JSON（age、certification、surplusTime、play_time）；
 * 关闭：code -1。每次显示只回调一次；提交失败只提示，弹窗保留。
 */
public class OfficialRealNameDialog extends BaseDialogFragment implements ICheckRealNameCallback {

    private ICertificationListener listener;
    /**
     * Set by the first report call and never cleared, so a close that follows a success (or the
     * reverse) is dropped.
     */
    private boolean reported = false;

    private EditText editName;
    private EditText editIdCode;

    /**
     * With the no-argument constructor, listener stays null, so report only sets the flag and
     * nobody is told the outcome.
     */
    public OfficialRealNameDialog() {
        super();
    }

    public OfficialRealNameDialog(Activity activity, ICertificationListener listener) {
        super(activity);
        this.listener = listener;
    }

    public static void showDialog(Activity activity, ICertificationListener listener) {
        OfficialRealNameDialog dialog = new OfficialRealNameDialog(activity, listener);
        dialog.show(activity.getFragmentManager().beginTransaction(), "OfficialRealNameDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_realname, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageButton btnClose = view.findViewById(R.id.ug_realname_off);
        btnClose.setOnClickListener(v -> {
            // Dismisses first, then reports -1; if a success was already reported, the flag turns
            // this into a plain close.
            dismiss();
            report(-1, "User cancel certification.");
        });

        editName = view.findViewById(R.id.ug_realname_name);
        editIdCode = view.findViewById(R.id.ug_realname_idcode);

        Button btnSubmit = view.findViewById(R.id.ug_realname_submit);
        btnSubmit.setOnClickListener(v -> {
            // Both fields are trimmed, so input made only of spaces counts as empty and gets the
            // matching hint toast instead of a request.
            String name = editName.getText().toString().trim();
            String idcode = editIdCode.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_hint_realname"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (idcode.isEmpty()) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_hint_idcode"), Toast.LENGTH_SHORT).show();
                return;
            }
            // 实名认证需要当前登录用户的uid
            if (SDKManager.getInstance().getLoginedUser() == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading box goes up before the request and only the two callbacks below hide it.
            // If neither fires, it stays up until the user presses back, which LoadingDialog
            // allows.
            UGLoadingUtils.showLoading(_context);
            // Passes this dialog as the callback, which is why both handlers post their work with
            // runOnUiThread before touching views.
            RealNameManager.getInstance().CheckRealName(_context, name, idcode, OfficialRealNameDialog.this);
        });
    }

    @Override
    public void onRealNameSuccess(final String result) {
        // Hides the loading box, closes, then reports code 0 with the server's result string
        // unchanged.
        _context.runOnUiThread(() -> {
            UGLoadingUtils.hideLoading();
            dismiss();
            report(0, result);
        });
    }

    @Override
    public void onRealNameFailed(final int code, final String msg) {
        _context.runOnUiThread(() -> {
            UGLoadingUtils.hideLoading();
            Log.d("UGSDK", "实名认证失败：" + code + "|" + msg);
            // Prefers the message the error-code table gives for this code. When that lookup
            // returns an empty string, the server's msg is shown instead. Either way the dialog
            // stays open for another try.
            String errorMessage = Constants.ErrorCode.getErrorCode(code);
            if (!errorMessage.isEmpty()) {
                Toast.makeText(_context, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void report(int code, String msg) {
        // Guards the single-report rule: the first call sets the flag and every later call returns
        // here without touching the listener.
        if (reported) {
            return;
        }
        reported = true;
        if (listener != null) {
            listener.onCertificationResult(code, msg);
        }
    }
}
