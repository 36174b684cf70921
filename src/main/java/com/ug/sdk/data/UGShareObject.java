/*
 * Holds share parameters: a drawable resource ID and an integer type, both 0 by default, and a
 * platform string that starts empty. All values are stored without checks.
 */
package com.ug.sdk.data;

/**
 * 分享内容：图片资源ID、分享类型与平台。
 */
public class UGShareObject {

    private int drawableID;
    private int type;
    private String platform = "";

    public int getDrawableID() {
        return drawableID;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
