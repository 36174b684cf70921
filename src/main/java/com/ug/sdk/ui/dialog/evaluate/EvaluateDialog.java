/*
 * Lets the player rate the game, choose a feedback type and write a comment, which
 * EvaluateManager.EvluateComment sends; or open a store page through EvaluateManager.gotoEvaluate.
 * Close, a successful send and a successful store open all end in report. Its flag delivers at
 * most one result to the callback for each instance. A failed send or a failed store open only
 * shows a toast and keeps the dialog open, so the player can try again.
 */
package com.ug.sdk.ui.dialog.evaluate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.evaluate.EvaluateManager;
import com.ug.sdk.service.evaluate.IEvaluateResultCallback;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

/**
 * 评价：评分（1-5星）+ 类型（1 建议，2 问题）+ 评价内容提交，或跳转应用商店评价。
 * 结果：提交成功 code 0 + 服务器返回；打开商店 code 0 + "store"；关闭 code -1。每次显示只回调一次。
 */
public class EvaluateDialog extends BaseDialogFragment {

    private String storeUri;
    private IEvaluateResultCallback callback;
    /**
     * Once true, report ignores every later call, so a second successful submission or a close
     * after success reaches the callback no more.
     */
    private boolean reported = false;

    public EvaluateDialog() {
        super();
    }

    public EvaluateDialog(Activity activity, String storeUri, IEvaluateResultCallback callback) {
        super(activity);
        this.storeUri = storeUri;
        this.callback = callback;
    }

    public static void ShowDialog(Activity activity, String storeUri, IEvaluateResultCallback callback) {
        EvaluateDialog dialog = new EvaluateDialog(activity, storeUri, callback);
        dialog.show(activity.getFragmentManager().beginTransaction(), "EvaluateDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_evaluate, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageButton btnClose = view.findViewById(R.id.ug_evaluate_off);
        btnClose.setOnClickListener(v -> {
            dismiss();
            report(-1, "User cancel evaluate.");
        });

        final RatingBar ratingBar = view.findViewById(R.id.ug_evaluate_score);
        final RadioGroup typeGroup = view.findViewById(R.id.ug_evaluate_type);
        final EditText editContent = view.findViewById(R.id.ug_evaluate_content);

        Button btnSubmit = view.findViewById(R.id.ug_evaluate_submit);
        btnSubmit.setOnClickListener(v -> {
            // The cast drops any fraction, so a rating of 3.5 is sent as 3 and an untouched bar
            // sends its current value truncated.
            int score = (int) ratingBar.getRating();
            // Only the problem button maps to 2; the other button, or no selection at all, sends
            // 1.
            int type = typeGroup.getCheckedRadioButtonId() == R.id.ug_evaluate_type_problem ? 2 : 1;
            // The content is sent exactly as typed, untrimmed and possibly empty; nothing is
            // checked before the request.
            String content = editContent.getText().toString();
            // No loading box is shown here, so each tap sends its own request. Because report runs
            // once, only the first success reaches the callback, though every success shows the
            // toast and dismisses.
            EvaluateManager.getIntance().EvluateComment(_context, score, type, content, new IApiListener<String>() {
                @Override
                public void onSuccess(final String result) {
                    _context.runOnUiThread(() -> {
                        Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_evaluate_success"), Toast.LENGTH_SHORT).show();
                        dismiss();
                        report(0, result);
                    });
                }

                @Override
                public void onFailed(final int code, final String msg) {
                    _context.runOnUiThread(() -> {
                        // Code -2 gets the string the real-name dialog shows when no user is
                        // logged in. Other codes go through the error-code table, and an empty
                        // lookup falls back to the server's msg.
                        String errorMessage = code == -2 ? ResourceUtils.getString(_context, "R.string.ug_10650") : Constants.ErrorCode.getErrorCode(code);
                        if (!errorMessage.isEmpty()) {
                            Toast.makeText(_context, errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        });

        Button btnStore = view.findViewById(R.id.ug_evaluate_store);
        // The store listener's callbacks run without a hop to the UI thread. On success the dialog
        // closes and reports code 0 with the literal text "store"; on failure it only shows a
        // toast and stays open.
        btnStore.setOnClickListener(v -> EvaluateManager.getIntance().gotoEvaluate(_context, storeUri, new EvaluateManager.IGotoStoreListener() {
            @Override
            public void onSuccess() {
                dismiss();
                report(0, "store");
            }

            @Override
            public void onFailed() {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_evaluate_store_failed"), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void report(int code, String msg) {
        if (reported) {
            return;
        }
        reported = true;
        if (callback != null) {
            callback.onEvaluateResult(code, msg);
        }
    }
}
