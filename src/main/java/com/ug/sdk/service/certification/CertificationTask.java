/*
 * A TimerTask that ends the session when the allowed play time runs out. On the timer thread it
 * cancels its own Timer. It then shows a one-button tip on the UI thread, and confirming the tip
 * finishes the activity and exits the process.
 */
package com.ug.sdk.service.certification;

import android.app.Activity;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷计时任务：剩余游戏时长用完时由 RealNameManager 的 Timer 执行。停掉 Timer，提示玩家，
 * 点确定后结束游戏（与 TryLuancherCertificationExitUITip 相同）。
 */
public class CertificationTask extends TimerTask {

    private final Timer timer;
    private final Activity context;

    public CertificationTask(Timer timer, Activity context) {
        this.timer = timer;
        this.context = context;
    }

    @Override
    public void run() {
        Log.d("UGSDK", "certification play time is up");
        // Cancelling stops every later task on this Timer, so the tip appears only once from it.
        timer.cancel();
        // Timer 线程不能显示对话框
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonTipsDialog.ResultCallBack o = new CommonTipsDialog.ResultCallBack() {
                    @Override
                    public void clickcallback() {
                        context.finish();
                        // System.exit(0) ends the whole process, not just this activity.
                        System.exit(0);
                    }
                };
                String msg = ResourceUtils.getString(context, "R.string.ug_10210");
                // Only the confirm button gets a label; the other label is empty and its callback
                // is null.
                CommonTipsDialog.showDialog(context, ResourceUtils.getString(context, "R.string.ug_10304"), msg, o, null, ResourceUtils.getString(context, "R.string.ug_10013"), "");
            }
        });
    }
}
