/*
 * Saves the logged-in user as JSON under one StoreUtils key in the application context, and reads
 * it back; each save replaces the earlier user.
 */
package com.ug.sdk.store;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;

/**
 * 持久化当前登录用户（StoreUtils 键 "ug.store.user"）
 */
public class UserStore {

    private static final String KEY_USER = "ug.store.user";

    private static UserStore instance;

    private UserStore() {
    }

    public static UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }
        return instance;
    }

    public void saveLoginedUser(UGUser user) {
        // user must not be null; its toJson text is stored as is.
        StoreUtils.putString(ApplicationHolder.getApplication(), KEY_USER, user.toJson());
    }

    /**
     * 没有保存过用户时返回null
     */
    public UGUser getLoginedUser() {
        String json = StoreUtils.getString(ApplicationHolder.getApplication(), KEY_USER);
        // A missing string means no user was saved; otherwise the JSON is parsed back into a
        // UGUser.
        if (json == null) {
            return null;
        }
        return UGUser.fromJson(json);
    }
}
