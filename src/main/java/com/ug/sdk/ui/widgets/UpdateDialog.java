/*
 * Builds a non-cancelable dialog from a UGConfig.Version, showing its version name, description
 * and buttons. The static show method creates and shows it on the activity's UI thread, so callers
 * on any thread may use it. The update button hands the download address to whatever app handles a
 * view intent. Whether either button closes the dialog depends on the force flag read in onCreate.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialog;

/**
 * 新版本提示：显示版本名和更新说明，"立即更新"用浏览器打开下载地址。
 * 强制更新时没有"稍后再说"，弹窗也不会关闭。
 */
public class UpdateDialog extends BaseDialog {

    private final Activity activity;
    private final UGConfig.Version version;

    private UpdateDialog(Activity activity, UGConfig.Version version) {
        super(activity);
        this.activity = activity;
        this.version = version;
        // Turns off back-to-close for every update dialog, forced or not. Only the later button,
        // or the update button when not forced, can dismiss it.
        setCancelable(false);
    }

    public static void show(final Activity activity, final UGConfig.Version version) {
        activity.runOnUiThread(() -> new UpdateDialog(activity, version).show());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ug_layout_update);
        // Only the value 1 counts as forced; any other value keeps the later button and lets
        // update close the dialog.
        final boolean force = version.getForceUpdate() == 1;

        TextView title = findViewById(R.id.ug_update_title);
        // Appends a space and the version name to the title text from the layout, so a title "New
        // version" with name "2.0" reads "New version 2.0".
        title.setText(title.getText() + " " + version.getVersionName());
        TextView desc = findViewById(R.id.ug_update_desc);
        desc.setText(version.getDescription());

        Button btnLater = findViewById(R.id.ug_update_later);
        if (force) {
            // Hidden with GONE rather than left without a listener, so a forced update offers no
            // way out at all.
            btnLater.setVisibility(View.GONE);
        } else {
            btnLater.setOnClickListener(v -> dismiss());
        }

        Button btnUpdate = findViewById(R.id.ug_update_confirm);
        btnUpdate.setOnClickListener(v -> {
            try {
                // Parsing the address and starting the activity can throw, for example when no
                // installed app handles it. The catch only logs, so the dialog stays usable and
                // the force rule below still applies.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getDownloadUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e("UGSDK", "open download url failed:" + e);
            }
            // In a forced update the dialog stays up after the tap, so returning to the app still
            // shows it.
            if (!force) {
                dismiss();
            }
        });
    }
}
