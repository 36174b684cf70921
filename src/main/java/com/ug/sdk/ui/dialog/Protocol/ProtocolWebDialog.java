/*
 * Shows a dialog with a title bar, a close button and a WebView that loads one address. ShowDialog
 * builds the fragment with the title and URL and commits it through the activity's fragment
 * manager. onCreateView strips the window padding and inflates the layout. initView then fills in
 * the title, makes the close button dismiss the dialog, and keeps navigation inside the WebView
 * before it starts the load.
 */
package com.ug.sdk.ui.dialog.Protocol;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

/**
 * 协议网页：标题栏 + WebView 打开协议地址
 */
public class ProtocolWebDialog extends BaseDialogFragment {

    private String title;
    private String url;

    /**
     * The no-argument constructor leaves title and url null, so a dialog built this way shows an
     * empty title and stops at the empty-url check in initView.
     */
    public ProtocolWebDialog() {
        super();
    }

    public ProtocolWebDialog(Activity activity, String title, String url) {
        super(activity);
        this.title = title;
        this.url = url;
    }

    public static void ShowDialog(Activity activity, String title, String url) {
        ProtocolWebDialog dialog = new ProtocolWebDialog(activity, title, url);
        dialog.show(activity.getFragmentManager().beginTransaction(), "ProtocolWebDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Clears the decor view's padding so the page layout can reach the window edges instead of
        // sitting inside the default dialog inset.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return inflater.inflate(R.layout.ug_layout_protocol_web, container, false);
    }

    @Override
    protected void initView(View view) {
        TextView txtTitle = view.findViewById(R.id.ug_protocol_web_title);
        txtTitle.setText(title);

        ImageButton btnClose = view.findViewById(R.id.ug_protocol_web_off);
        // Close only dismisses; this dialog reports no result to anyone.
        btnClose.setOnClickListener(v -> dismiss());

        WebView webView = view.findViewById(R.id.ug_protocol_web_view);
        // 链接在弹窗内打开，不跳外部浏览器
        webView.setWebViewClient(new WebViewClient());
        // 没有拿到配置时地址为空，只显示空白页
        if (url == null || url.isEmpty()) {
            Log.e("UGSDK", "protocol url is empty. title:" + title);
            return;
        }
        // This is reached only when url has at least one character; the WebView is left to handle
        // whatever string it gets.
        webView.loadUrl(url);
    }
}
