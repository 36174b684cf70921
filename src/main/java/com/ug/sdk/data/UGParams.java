/*
 * Read-only lookup over the map passed to the constructor. A null map is accepted and makes every
 * lookup return null.
 */
package com.ug.sdk.data;

import java.util.Map;

/**
 * 本地配置（assets下的properties文件）
 */
public class UGParams {

    private final Map<String, String> params;

    public UGParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 没有该键时返回null
     */
    public String getString(String key) {
        return params == null ? null : params.get(key);
    }
}
