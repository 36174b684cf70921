/*
 * Provides three ways to collect a user review: send a star rating and text to the server for the
 * logged-in user, open a Play Store page through an intent, or start the Google Play in-app review
 * flow. Only the first two report an outcome to the caller.
 */
package com.ug.sdk.service.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;

public class EvaluateManager {


    public interface IGotoStoreListener {
        void onSuccess();

        void onFailed();
    }

    public static EvaluateManager getIntance() {
        if (instance == null) {
            instance = new EvaluateManager();
        }
        return instance;
    }

    /**
     * Shared instance, created on the first getIntance call.
     */
    private static EvaluateManager instance;


    /**
     * SDK评价接口
     *
     * @param score   评价星星数量
     * @param type    评论类型
     * @param content 评价文本
     */
    public void EvluateComment(final Activity activity, int score, int type, String content, final IApiListener<String> listener) {

        UGUser user = SDKManager.getInstance().getLoginedUser();
        if (user == null) {
            // With no logged-in user, the server is not contacted and the listener gets code -2
            // with an empty message.
            listener.onFailed(-2, "");
            return;
        }
        UserApi.EvluateComment(activity, user.getUid(), score, type, content, listener);
    }


    /**
     * 跳转到应用商店评论
     *
     * @param context 上下文
     * @param uri     应用商店路径
     */
    public void gotoEvaluate(final Activity context, String uri, IGotoStoreListener listener) {
        // Runs on the UI thread, so both listener methods are also called there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri storeUri = Uri.parse(uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, storeUri);
                    // Limits the intent to the Play Store app. If it is not installed,
                    // startActivity throws ActivityNotFoundException, which is caught and reported
                    // through onFailed.
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("ugsdk", "gotoevaluate" + e.toString());
                    listener.onFailed();
                    return;
                }
                // Reached only when no exception was thrown, so exactly one of onSuccess and
                // onFailed is called.
                listener.onSuccess();
            }
        });
    }


    /**
     * 跳转Google 应用内评论
     *
     * @param activity
     */
    public void gotoEvaluate(Activity activity) {
        // First asks Play for a ReviewInfo, and launches the review only if that request succeeds.
        // A failed request and the result of the launched flow are both ignored, and no caller is
        // notified.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> task2.isSuccessful());
            }
        });
    }
}
