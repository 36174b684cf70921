package com.ug.sdk.service.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ug.sdk.data.UGOrder;

/**
 * Contract for one payment channel driven by UGPayManager. The default methods do nothing (except
 * getDetailCurrencyCode, which answers "not supported"), so a component overrides only what it uses.
 */
public interface IPayComponent {

    void init(Context context);
    void pay(Activity context, UGOrder order);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void destroy(Context context);
    void onResume(Activity activity);
    default void checkOrders(Activity context){}
    default void getDetailCurrencyCode(String mesg){ UGPayManager.getInstance().onDetailCurrentyCode(1, "getDetailCurrencyCode not supported"); }
    /**
     * UGPayManager checks this before creating a new order, so a second payment is refused while
     * one is in progress.
     */
    boolean isPaying();
    default void setPayingState(Boolean status){}

}
