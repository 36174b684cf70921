/*
 * Shares an image to QQ. share stores the callback and waits for read permission to be confirmed.
 * send then creates the Tencent client on first use, writes the drawable to a PNG file and asks
 * QQ, on the UI thread, to share that path. QQ's answer comes back through
 * onActivityResultForShare to shareListener. Every outcome goes through onResult, which clears
 * UGShareManager's isSharing flag and calls the stored callback.
 */
package com.ug.sdk.service.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.IShareComponent;
import com.ug.sdk.service.share.UGShareManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * QQ分享（平台 8）。QQ 只分享本地图片文件，所以先把 drawableID 对应的图片写到应用的外部文件目录。
 */
public class qqShare implements IShareComponent {

    private Tencent tencent;
    /**
     * Holds the latest share's callback; a new share replaces it, so results go to the most recent
     * caller.
     */
    private IShareCallBack callback;

    @Override
    public void share(Activity activity, int type, UGShareObject shareObject, IShareCallBack callback) {
        this.callback = callback;
        checkPermissionThen(activity, type, callback, () -> send(activity, type, shareObject));
    }

    private void send(Activity activity, int type, UGShareObject shareObject) {
        // The QQ app id is read on the first send, not when the component is built.
        if (tencent == null) {
            tencent = Tencent.createInstance(GlobalConfig.getInstance().getQQAppID(), activity.getApplicationContext());
        }
        Log.d("UGSDK", "QQ share. type:" + type + " drawableID:" + shareObject.getDrawableID());
        String imagePath;
        try {
            // Any failure while decoding or writing lands in the catch and reports -1, including a
            // drawable that decodes to null and then fails at compress.
            imagePath = saveImage(activity, shareObject.getDrawableID());
        } catch (Exception e) {
            Log.e("UGSDK", "QQ share image error:" + e.getMessage());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResult(-1, "QQ share image error");
                }
            });
            return;
        }
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        // shareToQQ is posted to the UI thread, as every other outcome here is.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(activity, params, shareListener);
            }
        });
    }

    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        // Hands QQ's activity result to shareListener, so it reaches onResult and the stored
        // callback.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    private String saveImage(Activity activity, int drawableID) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableID);
        // The file name is fixed, so each share overwrites the previous image in the app's
        // external files directory.
        File file = new File(activity.getExternalFilesDir(null), "ug_share_qq.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value; try-with-resources closes the stream even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * 在 UI 线程调用
     */
    private void onResult(int code, String msg) {
        // Called only from the UI thread: from posted runnables and from QQ's listener.
        UGShareManager.getInstance().isSharing = false;
        callback.onShareResult(code, msg);
    }

    /**
     * QQ 在主线程回调
     */
    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.d("UGSDK", "QQ share success");
            onResult(0, "");
        }

        @Override
        public void onError(UiError error) {
            Log.e("UGSDK", "QQ share failed. code:" + error.errorCode + " msg:" + error.errorMessage);
            onResult(-1, error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.e("UGSDK", "QQ share canceled");
            onResult(-2, "QQ share canceled");
        }
    };
}
