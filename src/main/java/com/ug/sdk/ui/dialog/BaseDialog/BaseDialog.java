/*
 * Base for plain Android dialogs: a titleless window with a transparent background, so the layout
 * draws its own frame, that sits in SDKManager.dialogStack only while showing.
 */
package com.ug.sdk.ui.dialog.BaseDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.ug.sdk.service.SDKManager;

/**
 * SDK普通弹窗（提示框、加载框、更新框）的基类。
 * show 时压入 SDKManager.dialogStack，dismiss 时移出。
 */
public class BaseDialog extends android.app.Dialog {

    public BaseDialog(Context context) {
        super(context);
        // This runs in the constructor, so it always comes before the setContentView that
        // subclasses call later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        super.show();
        // The contains check keeps a repeated show() from pushing the same dialog twice.
        if (!SDKManager.dialogStack.contains(this)) {
            SDKManager.dialogStack.push(this);
        }
    }

    /**
     * 可重复调用，可在任意线程调用（Dialog 自己会切到所属线程）
     */
    @Override
    public void dismiss() {
        SDKManager.dialogStack.remove(this);
        super.dismiss();
    }
}
