/*
 * Carries the app ID, app key and orientation given at initialization. The constructor sets all
 * three, and the setters can replace any of them later; no value is checked.
 */
package com.ug.sdk.data;

/**
 * 初始化参数。orientation 取 Configuration.ORIENTATION_* 值（2 = 横屏）。
 */
public class UGInitParams {

    private String appID;
    private String appKey;
    private int orientation;

    public UGInitParams(String appID, String appKey, int orientation) {
        this.appID = appID;
        this.appKey = appKey;
        this.orientation = orientation;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
