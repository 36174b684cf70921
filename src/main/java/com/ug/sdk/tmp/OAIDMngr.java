/*
 * Singleton, created on first use, whose init only writes a log line.
 */
package com.ug.sdk.tmp;

import com.ug.sdk.common.log.Log;

/**
 * OAID管理，在 Application.onCreate 中初始化。
 */
public class OAIDMngr {
    private static OAIDMngr instance;

    private OAIDMngr() {
    }

    public static OAIDMngr getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new OAIDMngr();
        }
        return instance;
    }

    public void init() {
        Log.d("UGSDK", "OAIDMngr init");
    }
}
