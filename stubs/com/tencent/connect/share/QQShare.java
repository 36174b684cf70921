// Stand-in for the QQ SDK's QQShare (com.tencent.connect.share), which no registry serves. Only the
// keys of the share Bundle that qqShare fills in.
package com.tencent.connect.share;

/**
 * Keys and values of the Bundle given to Tencent.shareToQQ.
 */
public class QQShare {
    /** 分享类型 */
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    /** 纯图分享 */
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
    /** 本地图片路径 */
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
}
