/*
 * Account-deletion confirmation popup. initView wires the close and confirm buttons and
 * immediately asks DeleteAccount for the role list, which arrives in onGetRoleInfoCallBack and
 * fills roleList. Confirm shows loading and calls LogOff, whose answer arrives in
 * OnDeleteAccountCallBack. Both callbacks switch to the UI thread through _context before touching
 * views, and showError turns a code or message into a toast.
 */
package com.ug.sdk.ui.dialog.DeleteAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.delete.DeleteAccount;
import com.ug.sdk.service.delete.IDeleteAccountResultCallback;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 注销账号确认：列出该账号下将被删除的角色，确认后申请注销。
 * 成功后更新SDK当前用户的注销状态，再通知 callback。
 */
public class DeleteAccountDialog extends BaseDialogFragment implements IDeleteAccountResultCallback {

    /**
     * Null when the system recreated the fragment through the no-arg constructor; the success path
     * checks for it.
     */
    private IChanegLoginCallback callback;
    /**
     * Set in initView before the role request is started, because onGetRoleInfoCallBack writes to
     * it.
     */
    private TextView roleList;

    public DeleteAccountDialog() {
        super();
    }

    public DeleteAccountDialog(Activity activity, IChanegLoginCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public static void showDialog(Activity activity, IChanegLoginCallback callback) {
        DeleteAccountDialog dialog = new DeleteAccountDialog(activity, callback);
        dialog.show(activity.getFragmentManager().beginTransaction(), "DeleteAccountDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_delete_account, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageButton btnClose = view.findViewById(R.id.ug_delete_off);
        btnClose.setOnClickListener(v -> dismiss());

        roleList = view.findViewById(R.id.ug_delete_role_list);

        Button btnConfirm = view.findViewById(R.id.ug_delete_confirm);
        btnConfirm.setOnClickListener(v -> {
            UGLoadingUtils.showLoading(_context);
            DeleteAccount.getIntance().LogOff(_context, DeleteAccountDialog.this);
        });

        //拉取将被删除的角色
        DeleteAccount.getIntance().GetRoleList(_context, this);
    }

    @Override
    public void onGetRoleInfoCallBack(final int code, final ArrayList<UGRoleData> roles) {
        _context.runOnUiThread(() -> {
            // A non-zero code or a null list counts as failure. showError gets an empty message
            // here, so only a text known for the code is shown; otherwise nothing appears.
            if (code != 0 || roles == null) {
                showError(code, "");
                return;
            }
            if (roles.isEmpty()) {
                roleList.setText(ResourceUtils.getString(_context, "R.string.ug_delete_no_role"));
                return;
            }
            StringBuilder text = new StringBuilder();
            // Roles are joined one per line as server, role name and level, separated by two
            // spaces, e.g. "S1  Knight  Lv.30" then "S2  Mage  Lv.12" on the next line.
            for (UGRoleData role : roles) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(role.getServerName()).append("  ").append(role.getRoleName()).append("  Lv.").append(role.getRoleLevel());
            }
            roleList.setText(text.toString());
        });
    }

    /**
     * 成功时 msg 为服务器返回的 {"logOff":1,"logOffTimestamp":"<秒>"}
     */
    @Override
    public void OnDeleteAccountCallBack(final int code, final String msg) {
        _context.runOnUiThread(() -> {
            // The confirm button showed the loading indicator, so it is hidden before either
            // outcome.
            UGLoadingUtils.hideLoading();
            if (code != 0) {
                showError(code, msg);
                return;
            }
            UGUser user = SDKManager.getInstance().getLoginedUser();
            if (user != null) {
                // These defaults apply when msg is not JSON or lacks a key: logOff 1 and the
                // current time in whole seconds. For example, msg "{}" stores 1 and
                // currentTimeMillis/1000.
                int logOff = 1;
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                try {
                    JSONObject json = new JSONObject(msg);
                    logOff = json.optInt("logOff", 1);
                    timestamp = json.optString("logOffTimestamp", timestamp);
                } catch (Exception e) {
                    Log.e("UGSDK", "delete account result parse failed:" + e);
                }
                user.setLogOff(logOff);
                user.setLogOffTimestamp(timestamp);
                // The updated flags are saved so that the stored login user matches the in-memory
                // one.
                UserStore.getInstance().saveLoginedUser(user);
            }
            // The callback runs after dismiss and receives null when no user is logged in.
            dismiss();
            if (callback != null) {
                callback.onSocailChangeLoginSuccess(user);
            }
        });
    }

    private void showError(int code, String msg) {
        String errorMessage = Constants.ErrorCode.getErrorCode(code);
        // The text for the code wins over msg; when both are empty, no toast appears.
        if (!errorMessage.isEmpty()) {
            Toast.makeText(_context, errorMessage, Toast.LENGTH_SHORT).show();
        } else if (msg != null && !msg.isEmpty()) {
            Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
