// Stand-in for the QQ SDK's Tencent class (com.tencent.tauth), which no registry serves. It plays the
// QQ sign-in and share service: only the members that QQLogin, QQBinding and qqShare call. It opens
// no QQ screen; it answers each request itself, asynchronously on the main looper, to the listener
// given when the request started.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Tencent {

    private final String appId;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Signs the player in. The answer carries an openid (one per app on this device, so a second
     * login is the same QQ account) and a fresh access token.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        mainHandler.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new UiError(-1, "qq app id is empty"));
                return;
            }
            try {
                JSONObject response = new JSONObject();
                // The openid is a digest of the app id and package name only, so every player of
                // one app gets the same openid, whereas QQ gives each QQ user a distinct openid
                // per app; the scope argument, which the QQ SDK uses to ask for permissions, is
                // ignored.
                response.put("openid", md5(appId + ":" + context.getPackageName()));
                response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                listener.onComplete(response);
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage()));
            }
        });
    }

    /**
     * Shares what the params describe; the stand-in accepts every share.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        mainHandler.post(() -> listener.onComplete(new JSONObject()));
    }

    /**
     * Hands an activity result of a QQ screen to the listener. The stand-in opens no QQ screen, so no
     * activity result is its own: always false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
