/*
 * Sends a drawable image to a WeChat chat. Once checkPermissionThen allows it, send creates and
 * registers the WeChat API on first use and builds an image message with a scaled thumbnail. It
 * reports 0 if sendReq accepted the request, and -1 if sendReq refused it or anything threw. The
 * report is always made on the UI thread, with isSharing cleared first.
 */
package com.ug.sdk.service.share.weChat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.IShareComponent;
import com.ug.sdk.service.share.UGShareManager;

/**
 * 微信分享（平台 9）：把 drawableID 对应的图片发给微信好友。微信的分享回执到 WXEntryActivity 时只记日志，
 * 所以请求发出即报告结果；发不出（例如没装微信）报失败。
 */
public class WeChatShare implements IShareComponent {

    /**
     * Thumbnail width in pixels; the height is scaled to keep the image's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI api;

    @Override
    public void share(final Activity activity, int type, UGShareObject shareObject, final IShareCallBack callback) {
        checkPermissionThen(activity, type, callback, () -> send(activity, type, shareObject, callback));
    }

    private void send(final Activity activity, int type, UGShareObject shareObject, final IShareCallBack callback) {
        if (api == null) {
            String appId = GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
            api = WXAPIFactory.createWXAPI(activity, appId, true);
            api.registerApp(appId);
        }
        Log.d("UGSDK", "WX share. type:" + type + " drawableID:" + shareObject.getDrawableID());
        boolean sent;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), shareObject.getDrawableID());
            WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
            // Integer math: a 1080x1920 image gives 150*1920/1080 = 266, so the thumbnail is
            // 150x266.
            int thumbHeight = THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth();
            // A very wide image can give 0, for example 3000x10 gives 150*10/3000 = 0, and max
            // raises that to 1 so the size stays valid.
            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, Math.max(thumbHeight, 1), true));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time keeps each request's transaction tag distinct.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            // WXSceneSession sends to a single chat, not to Moments or favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            sent = api.sendReq(req);
        } catch (Exception e) {
            Log.e("UGSDK", "WX share image error:" + e.getMessage());
            sent = false;
        }
        final int code = sent ? 0 : -1;
        final String message = sent ? "" : "wechat share request failed";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UGShareManager.getInstance().isSharing = false;
                callback.onShareResult(code, message);
            }
        });
    }

    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        // 微信分享不经过 onActivityResult
        Log.d("UGSDK", "WX share onActivityResultForShare resultCode:" + resultCode);
    }
}
