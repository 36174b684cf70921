/*
 * Declares only the callback a binding flow uses to report the bound user.
 */
package com.ug.sdk.ui.activities.fragments;

import com.ug.sdk.data.UGUser;

/**
 * 绑定流程，BindingDialog 通过 IBindingFlowCallback 通知绑定/解绑成功
 */
public class BindingFragment {

    public interface IBindingFlowCallback {
        void onSocailBindingSuccess(UGUser user);
    }
}
