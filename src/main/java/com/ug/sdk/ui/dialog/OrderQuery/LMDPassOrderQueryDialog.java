/*
 * Shows a dialog fragment that inflates the order query layout and attaches no behaviour to it.
 * showDialog builds the dialog with the calling activity and shows it through a new transaction on
 * that activity's fragment manager under a fixed tag.
 */
package com.ug.sdk.ui.dialog.OrderQuery;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

public class LMDPassOrderQueryDialog extends BaseDialogFragment {

    /**
     * Set only by the activity constructor; a fragment recreated through the no-argument
     * constructor leaves it null.
     */
    private Activity activity;

    /**
     * Lets the framework recreate the fragment.
     */
    public LMDPassOrderQueryDialog() {
        super();
    }

    public LMDPassOrderQueryDialog(Activity context) {
        super(context);
        activity=context;
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.ug_layout_order_query, container, false);
    }



    @Override
    public void dismiss() {
        super.dismiss();
    }


    public static void showDialog(Activity activity) {
        LMDPassOrderQueryDialog orderQueryDialog = new LMDPassOrderQueryDialog(activity);
        FragmentManager mFragmentMgr = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentMgr.beginTransaction();
        //显示
        orderQueryDialog.show(fragmentTransaction, "_LMDPassOrderQueryDialog");
    }
}
