/*
 * Contract for one pluggable login method; every hook is an empty default, so a component
 * overrides only the steps it needs.
 */
package com.ug.sdk.service.login;

import android.app.Activity;
import android.content.Intent;

/**
 * 可以组团登录插件接口
 */
public interface ILoginComponent {

    default void init(Activity activity) {
    }

    default void login(Activity activity) {
    }

    default void logout(Activity activity) {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
