// Stand-in for the ZT game-account SDK's com.quadania.mobileappsdk.common.IZTListener (not served by any
// registry). Written from the project's calls only: the one callback every IZTLibBase call answers through.
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

public interface IZTListener {

    /**
     * @param methodId 1 登录, 7 切换账号(注销), 8 初始化
     * @param errcode  0 成功, 其它失败
     */
    void onFinished(int methodId, int errcode, JSONObject jsonObject);
}
