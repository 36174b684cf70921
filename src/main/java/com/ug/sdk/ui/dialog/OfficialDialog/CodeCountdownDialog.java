/*
 * Shared countdown for popups that have a send-code button. startCountdown runs a Timer that fires
 * every second on its own thread, and each tick posts to handler. There _time is decremented and
 * btnVerification stays greyed out until the count passes zero; then resetButton restores it.
 * ShowError and dismiss both cancel the timer, so ticks stop when a send fails or the popup
 * closes.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带“获取验证码”按钮的弹窗共用：发送成功后按钮倒计时，失败时恢复按钮并提示错误。
 * 子类在 initView 里给 btnVerification 赋值。
 */
abstract class CodeCountdownDialog extends BaseDialogFragment {

    /**
     * Must be assigned in initView before startCountdown runs, because the tick code uses it
     * without a null check.
     */
    Button btnVerification;

    private Timer timer;
    /**
     * 重新发送倒计时剩余秒数，60 表示空闲
     */
    private int _time = 60;
    /**
     * Bound to the looper of the thread that constructs the dialog; every view change in this
     * class goes through it.
     */
    final Handler handler = new Handler();

    CodeCountdownDialog() {
        super();
    }

    CodeCountdownDialog(Activity activity) {
        super(activity);
    }

    /**
     * 验证码发送成功后调用，计时线程每秒刷新一次按钮
     */
    void startCountdown() {
        timer = new Timer();
        // A delay of 0 makes the first tick immediate, so the label shows 59s at once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SetBtnverificationInfo();
            }
        }, 0, 1000);
    }

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        super.dismiss();
    }

    /**
     * 失败时停止倒计时、恢复获取验证码按钮，再提示错误
     */
    void ShowError(final int code, final String msg) {
        handler.post(() -> {
            resetButton();
            String errorMessage = Constants.ErrorCode.getErrorCode(code);
            if (!errorMessage.isEmpty()) {
                Toast.makeText(_context, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 从59s倒数，到-1时恢复按钮
     */
    private void SetBtnverificationInfo() {
        handler.post(() -> {
            _time--;
            // Counting: 60 becomes 59 on the first tick, the label reads 0s after 60 seconds, and
            // the 61st tick reaches -1 and resets.
            if (_time == -1) {
                resetButton();
            } else {
                btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_11005") + "(" + _time + "s)");
                btnVerification.setEnabled(false);
                btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_huise"));
            }
        });
    }

    private void resetButton() {
        if (timer != null) {
            timer.cancel();
        }
        // Back to 60, the idle value, so the next startCountdown counts from 59 again.
        _time = 60;
        if (btnVerification != null) {
            btnVerification.setEnabled(true);
            btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
            btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_chengse"));
        }
    }
}
