/*
 * Singleton registry that routes share requests and their activity results to platform components,
 * keyed by int platform id. Construction registers QQ under 8 and WeChat under 9. share records
 * the request in public saved* fields, sets isSharing, and dispatches by platform.
 * onActivityResultForShare maps request codes to component keys, and while sharing it also
 * forwards results to the component under key 1. checkReadMediaPermission picks which media-read
 * permission to request based on API level and media type.
 */
package com.ug.sdk.service.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.share.qq.qqShare;
import com.ug.sdk.service.share.weChat.WeChatShare;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UGShareManager {
    private static UGShareManager instance;
    /**
     * Set true by share. Nothing in this class sets it back to false.
     */
    public boolean isSharing = false;

    /**
     * The saved* fields hold the most recent share request. Until share is called they keep these
     * defaults, including a callback that does nothing.
     */
    public int savedPlatform = 0;
    public int savedType = 2;
    public UGShareObject savedShareObject = new UGShareObject();
    public IShareCallBack savedShareCallback = new IShareCallBack() {
        @Override
        public void onShareResult(int code, String message) {
            
        }
    };

    /**
     * A ConcurrentHashMap, so a null component or key passed to put throws NullPointerException
     * rather than being stored.
     */
    private Map<Integer, IShareComponent> shareComponents;

    /**
     * 获取单例对象
     *
     * @return
     */
    public static UGShareManager getInstance() {
        if (instance == null) {
            instance = new UGShareManager();
        }
        return instance;
    }
    private UGShareManager() {
        shareComponents = new ConcurrentHashMap<>();
        init();
    }

    /**
     * 添加注册平台分享组件
     * @param type
     * @param component
     */
    public void registerShareComponent(int type,IShareComponent component){
        // put already replaces an existing entry, so the end result is the same whether or not the
        // key was removed first.
        if (shareComponents.containsKey(type)){
            shareComponents.remove(type);
        }
        shareComponents.put(type,component);
    }

    private void init(){
        registerShareComponent(8,new qqShare());
        registerShareComponent(9,new WeChatShare());
    }
    /**
     * 统一Share执行入口方法
     *
     * @param activity
     * @param platform
     * @param type
     * @param shareObject
     * @param callback
     */
    public void share(Activity activity, int platform, int type, UGShareObject shareObject, IShareCallBack callback) {
        // The request is saved and isSharing is set before the platform lookup. An unknown
        // platform therefore still leaves isSharing true.
        getInstance().savedPlatform = platform;
        getInstance().savedType = type;
        getInstance().savedShareObject = shareObject;
        getInstance().savedShareCallback = callback;
        getInstance().isSharing = true;

        IShareComponent shareComponent = shareComponents.get(platform);
        if (shareComponent!=null){
            shareComponent.share(activity,type,shareObject,callback);
        }else{
            // For an unregistered platform this only logs. The callback is never invoked.
            Log.e("UGSDK", "错误的平台参数 platform:" + platform);
        }
    }

    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        Log.e("UGSDK", "share Error onActivityResultForShare requestCode:" + requestCode + " resultCode:" + resultCode);
        // Codes 1001, 1002 and 1005 through 1008 go to keys 2, 3 and 4 through 7 and return at
        // once. Codes 10103 (to key 8) and 1010 (to key 9) do not return, so the block at the end
        // runs for them as well. Each branch calls get without a null check, so any of these codes
        // reaching an unregistered key throws NullPointerException.
        if (requestCode == 1001
                && getInstance().isSharing) {
            Log.d("UGSDK", "推特分享状态： " + resultCode);
            shareComponents.get(2).onActivityResultForShare(requestCode,resultCode,data);
            return;
        }else if (requestCode == 1002
                && getInstance().isSharing){
            Log.d("UGSDK", "Ins分享状态： " + resultCode);
            shareComponents.get(3).onActivityResultForShare(requestCode,resultCode,data);
            return;
        }else if (requestCode == 1005
                && getInstance().isSharing){
            Log.d("UGSDK", "Line分享状态： " + resultCode);
            shareComponents.get(4).onActivityResultForShare(requestCode,resultCode,data);
            return;
        }else if (requestCode == 1006
                && getInstance().isSharing){
            Log.d("UGSDK", "Line分享状态： " + resultCode);
            shareComponents.get(5).onActivityResultForShare(requestCode,resultCode,data);
            return;
        }else if (requestCode == 1007
                && getInstance().isSharing){
            Log.d("UGSDK", "Line分享状态： " + resultCode);
            shareComponents.get(6).onActivityResultForShare(requestCode,resultCode,data);
            return;
        }else if ( requestCode == 1008
                && getInstance().isSharing){
            Log.d("UGSDK", "Line分享状态： " + resultCode);
            shareComponents.get(7).onActivityResultForShare(requestCode,resultCode,data);
            return;
        }else if (requestCode == 10103
                && getInstance().isSharing){
            Log.d("UGSDK", "QQ分享状态： " + resultCode);
            shareComponents.get(8).onActivityResultForShare(requestCode,resultCode,data);
        }
        if (requestCode == 1010
                && getInstance().isSharing){
            Log.d("UGSDK", "WX分享状态： " + resultCode);
            shareComponents.get(9).onActivityResultForShare(requestCode,resultCode,data);
        }

        // Reached by every request code that did not return above, including 10103 and 1010. While
        // sharing, the result is also forwarded to the component registered under key 1, if there
        // is one.
        if (getInstance().isSharing) {
            Log.e("UGSDK", "share Error shareComponents null.  requestCode:" + requestCode + " resultCode:" + resultCode);
            if (shareComponents == null) {
                Log.e("UGSDK", "share Error shareComponents null.");

            } else {
                IShareComponent shareComponent = shareComponents.get(1);
                if (shareComponent != null) {
                    shareComponent.onActivityResultForShare(requestCode, resultCode, data);
                } else {
                    Log.e("UGSDK", "share Error shareComponent null.");
                }
            }

        }
    }

    public void checkReadMediaPermission(Activity activity,int type,IRequestPermissionCallBack requestPermissionCallBack){
        // On API 33 and above, type 2 requests READ_MEDIA_IMAGES with code 1005 and type 4
        // requests READ_MEDIA_VIDEO with code 8001. Any other type requests nothing, and the
        // callback is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (type == 2) {
                String helpTitle = ResourceUtils.getString(activity, "R.string.ug_10715");
                String helpMsg = ResourceUtils.getString(activity, "R.string.ug_10714");
                UGPlatform.getInstance().requestPermission(activity, Manifest.permission.READ_MEDIA_IMAGES, helpMsg, helpTitle, "", 1005, requestPermissionCallBack);
            }else if (type == 4){
                String helpTitle = ResourceUtils.getString(activity, "R.string.ug_10717");
                String helpMsg = ResourceUtils.getString(activity, "R.string.ug_10716");
                UGPlatform.getInstance().requestPermission(activity, Manifest.permission.READ_MEDIA_VIDEO, helpMsg, helpTitle, "", 8001, requestPermissionCallBack);
            }
        }else {
            // Below API 33, every type requests READ_EXTERNAL_STORAGE with request code 8001.
            String helpTitle = ResourceUtils.getString(activity, "R.string.ug_10707");
            String helpMsg = ResourceUtils.getString(activity, "R.string.ug_10708");
            UGPlatform.getInstance().requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, helpMsg, helpTitle, "", 8001, requestPermissionCallBack);
        }
    }
}
