/*
 * Shows a modal tip with a title, text and up to two buttons, each built from a label and callback
 * pair. Every public entry funnels into showTips, which builds the dialog on the Activity's UI
 * thread and skips it when the Activity is finishing. onCreate then binds the texts and configures
 * each button through setButton; for style 1 it also swaps the right button's background. A click
 * closes the dialog before running its callback, so the dialog is already off
 * SDKManager.dialogStack when the callback runs.
 */
package com.ug.sdk.ui.dialog.Common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialog;

/**
 * 通用提示框：标题、内容、左右两个按钮。
 * 第n个回调对应第n个按钮文字，第一个是左边按钮；点击先关闭提示框再执行回调。
 * 回调为null且文字为空的按钮不显示。提示框不能用返回键或点击外部关闭。可在任意线程调用。
 */
public class CommonTipsDialog extends BaseDialog {

    /**
     * Runs on the UI thread, from the button's click listener.
     */
    public interface ResultCallBack {
        void clickcallback();
    }

    private final String title;
    private final String content;
    private final ResultCallBack leftCallback;
    private final ResultCallBack rightCallback;
    private final String leftLabel;
    private final String rightLabel;
    /**
     * 样式：1 = 右边按钮为警示操作（橙色），其他 = 普通（蓝色）
     */
    private final int style;

    private CommonTipsDialog(Activity activity, String title, String content, ResultCallBack leftCallback, ResultCallBack rightCallback,
                             String leftLabel, String rightLabel, int style) {
        super(activity);
        this.title = title;
        this.content = content;
        this.leftCallback = leftCallback;
        this.rightCallback = rightCallback;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.style = style;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ug_layout_common_tips);
        ((TextView) findViewById(R.id.ug_tips_title)).setText(title);
        ((TextView) findViewById(R.id.ug_tips_content)).setText(content);
        Button btnLeft = findViewById(R.id.ug_tips_btn_left);
        Button btnRight = findViewById(R.id.ug_tips_btn_right);
        setButton(btnLeft, leftLabel, leftCallback);
        setButton(btnRight, rightLabel, rightCallback);
        // Only style 1 changes anything; any other value keeps the layout's default right button.
        // For example, ShowUnbindTips passes 1, and the showDialog overloads without a style pass
        // 0.
        if (style == 1) {
            btnRight.setBackground(ResourceUtils.getDrawable(getContext(), "R.drawable.ug_btn_chengse"));
        }
    }

    private void setButton(Button button, String label, final ResultCallBack callback) {
        // A button is hidden only when both the callback and the label are missing. With a label
        // but a null callback it still shows and just closes the dialog; with a callback but no
        // label it stays visible. Example: the one-button showDialog passes a null right callback
        // and the label "", so the right button is GONE.
        if (callback == null && (label == null || label.isEmpty())) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(label);
        button.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.clickcallback();
            }
        });
    }

    /**
     * 单按钮提示
     */
    public static void showDialog(Activity activity, String title, String content, ResultCallBack callBack, String btnText) {
        // The right slot gets a null callback and an empty label, so setButton hides it and
        // btnText with callBack becomes the single left button.
        showTips(activity, title, content, callBack, null, btnText, "", 0);
    }

    /**
     * 双按钮提示：leftCallBack/leftText 在左，rightCallBack/rightText 在右
     */
    public static void showDialog(Activity activity, String title, String content, ResultCallBack leftCallBack, ResultCallBack rightCallBack,
                                  String leftText, String rightText) {
        showTips(activity, title, content, leftCallBack, rightCallBack, leftText, rightText, 0);
    }

    /**
     * 双按钮提示，style 为 1 时右边按钮按警示操作显示
     */
    public static void showDialog(Activity activity, String title, String content, ResultCallBack leftCallBack, ResultCallBack rightCallBack,
                                  String leftText, String rightText, int style) {
        showTips(activity, title, content, leftCallBack, rightCallBack, leftText, rightText, style);
    }

    /**
     * 未绑定账号切换提示：确认（左）继续切换，取消（右）留在当前账号
     */
    public static void ShowChangeAccountTips(Activity activity, ResultCallBack confirm, ResultCallBack cancel) {
        // Looks up the title and texts by resource name; style 0 gives the right button the normal
        // look.
        showTips(activity,
                ResourceUtils.getString(activity, "R.string.ug_10304"),
                ResourceUtils.getString(activity, "R.string.ug_tips_change_account"),
                confirm, cancel,
                ResourceUtils.getString(activity, "R.string.ug_10013"),
                ResourceUtils.getString(activity, "R.string.ug_10014"), 0);
    }

    /**
     * 解绑提示：confirm（左）保持绑定，cancel（右）解除绑定
     */
    public static void ShowUnbindTips(Activity activity, ResultCallBack confirm, ResultCallBack cancel) {
        // Style 1 gives the right button, the one that actually unbinds, the warning background.
        showTips(activity,
                ResourceUtils.getString(activity, "R.string.ug_10304"),
                ResourceUtils.getString(activity, "R.string.ug_tips_unbind"),
                confirm, cancel,
                ResourceUtils.getString(activity, "R.string.ug_tips_unbind_keep"),
                ResourceUtils.getString(activity, "R.string.ug_tips_unbind_confirm"), 1);
    }

    private static void showTips(final Activity activity, final String title, final String content, final ResultCallBack left, final ResultCallBack right,
                             final String leftLabel, final String rightLabel, final int style) {
        // Posting to the UI thread lets callers use any thread. The finishing check runs there, at
        // display time, so a tip queued while the Activity is closing is dropped.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            new CommonTipsDialog(activity, title, content, left, right, leftLabel, rightLabel, style).show();
        });
    }
}
