/*
 * Explains a runtime permission before asking for it. showDialog first short-circuits: below
 * Android M, or when the permission is already granted, it reports 1 without any popup. Otherwise
 * the popup shows the title, name and description. Cancel closes it and reports 2; confirm closes
 * it and calls requestPermissions with permissionId as the request code, reporting nothing itself.
 */
package com.ug.sdk.ui.dialog.PermissionDeclare;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.core.R;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

/**
 * 权限声明：说明为什么需要该权限，确认后向系统申请（permissionId 作为 requestCode，
 * 系统结果回到 Activity.onRequestPermissionsResult）。
 * 回调：已授权 1；用户取消 2。
 */
public class PermissionDeclareDialog extends BaseDialogFragment {

    private String title;
    private String permissionName;
    private String permission;
    private String permissionDesc;
    /**
     * Used both as the request code and in the fragment tag.
     */
    private int permissionId;
    /**
     * Null in a system-recreated instance; every use checks it.
     */
    private IRequestPermissionCallBack callBack;

    public PermissionDeclareDialog() {
        super();
    }

    public PermissionDeclareDialog(Activity activity, String title, String permissionName, String permission, String permissionDesc,
                                   int permissionId, IRequestPermissionCallBack callBack) {
        super(activity);
        this.title = title;
        this.permissionName = permissionName;
        this.permission = permission;
        this.permissionDesc = permissionDesc;
        this.permissionId = permissionId;
        this.callBack = callBack;
    }

    public static void showDialog(Activity activity, String title, String permissionName, String permission, String permissionDesc,
                                  int permissionId, IRequestPermissionCallBack callBack) {
        // 已经授权的不再弹窗
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            Log.d("UGSDK", permission + " already granted");
            if (callBack != null) {
                callBack.onRequestResult(1, "");
            }
            return;
        }
        PermissionDeclareDialog dialog = new PermissionDeclareDialog(activity, title, permissionName, permission, permissionDesc, permissionId, callBack);
        // The id gives each permission its own tag; e.g. id 3 yields "PermissionDeclareDialog3".
        dialog.show(activity.getFragmentManager().beginTransaction(), "PermissionDeclareDialog" + permissionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_permission_declare, container, false);
    }

    @Override
    protected void initView(View view) {
        TextView txtTitle = view.findViewById(R.id.ug_permission_title);
        TextView txtName = view.findViewById(R.id.ug_permission_name);
        TextView txtDesc = view.findViewById(R.id.ug_permission_desc);
        // 标题为空时保留布局里的默认标题；名称与标题相同或描述为空时不重复显示
        if (title != null && !title.isEmpty()) {
            txtTitle.setText(title);
        }
        // Example: a title of "Storage" with the name "Storage" hides the name line, while a
        // different name is shown under the title.
        if (permissionName == null || permissionName.isEmpty() || permissionName.equals(title)) {
            txtName.setVisibility(View.GONE);
        } else {
            txtName.setText(permissionName);
        }
        if (permissionDesc == null || permissionDesc.isEmpty()) {
            txtDesc.setVisibility(View.GONE);
        } else {
            txtDesc.setText(permissionDesc);
        }

        Button btnCancel = view.findViewById(R.id.ug_permission_cancel);
        btnCancel.setOnClickListener(v -> {
            // Closed before reporting, so the callback runs with the popup already off the stack.
            dismiss();
            if (callBack != null) {
                callBack.onRequestResult(2, "");
            }
        });

        Button btnConfirm = view.findViewById(R.id.ug_permission_confirm);
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            // Dismissed first; callBack is not invoked on this path.
            _context.requestPermissions(new String[]{permission}, permissionId);
        });
    }
}
