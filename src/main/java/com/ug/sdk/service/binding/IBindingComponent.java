/*
 * Plug-in contract for one binding platform: init once, then binding or unbinding, with activity
 * results forwarded in; every step defaults to doing nothing.
 */
package com.ug.sdk.service.binding;

import android.app.Activity;
import android.content.Intent;

/**
 * 绑定插件接口
 */
public interface IBindingComponent {

    /**
     * Every method defaults to a no-op, so a component overrides only the steps it needs.
     */
    default void init(Activity activity) {
    }

    default void binding(Activity activity) {
    }

    default void unbinding(Activity activity) {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
