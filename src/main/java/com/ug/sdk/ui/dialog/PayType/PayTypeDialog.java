/*
 * Lets the user pick WeChat or Alipay as the payment type for a named, priced product and reports
 * the choice to SDKManager. showDialog writes the name and price into static fields before
 * showing, and initView reads them when the view is built, so all instances share those values and
 * the last call wins. The two check boxes are kept mutually exclusive by their listeners, and the
 * confirm button reports code 8 or 9 and closes the dialog.
 */
package com.ug.sdk.ui.dialog.PayType;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.core.R;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

public class PayTypeDialog extends BaseDialogFragment {
    public static String titleStr;
    TextView title;
    ImageButton close;

    /**
     * Each dialog keeps its own views, so they go with the dialog when it is destroyed.
     */
    TextView productPrice;
    TextView productName;

    /**
     * Set by showDialog before show; when null, initView leaves the layout's own text in the
     * matching view.
     */
    static String nameStr;
    static String priceStr;

    CheckBox wechatRadioButton;//微信支付勾选
    CheckBox alipayRadioButton;//支付宝支付勾选

    Button confirmButton;//确认按钮

    public PayTypeDialog() {
        super();
    }

    public PayTypeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView(View view) {
        title = view.findViewById(R.id.ug_pay_type_title);//标题
        title.setText("请选择支付方式");

        //关闭按钮
        close = view.findViewById(R.id.ug_pay_type_close);
        close.setOnClickListener(v -> dismiss());

        productName = view.findViewById(R.id.product_des);
        if (nameStr != null) {
            productName.setText("商品名：" + nameStr);
        }
        productPrice = view.findViewById(R.id.product_price);
        if (priceStr != null) {
            productPrice.setText("￥" + priceStr);
        }

        //微信单选设置
        wechatRadioButton = view.findViewById(R.id.wechat_pay_radio_button);
        // A checked box disables itself so a second tap cannot uncheck it, which makes the pair
        // behave like radio buttons; checking WeChat re-enables Alipay and unchecks it, which
        // fires the Alipay listener with false and only logs.
        wechatRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.d("UGSDK", "Wechat checked");
                    if (!alipayRadioButton.isEnabled()) {
                        alipayRadioButton.setEnabled(true);
                    }
                    if (alipayRadioButton.isChecked()) {
                        alipayRadioButton.setChecked(false);
                    }
                    if (wechatRadioButton.isEnabled()) {
                        wechatRadioButton.setEnabled(false);
                    }
                } else {
                    Log.d("UGSDK", "Wechat unchecked");
                }
            }
        });
        // WeChat starts disabled, so the user cannot tap it until checking Alipay re-enables it;
        // its initial checked state comes from the layout, since setting it here would fire no
        // listener.
        wechatRadioButton.setEnabled(false);

        //支付宝单选设置
        alipayRadioButton = view.findViewById(R.id.alipay_pay_radio_button);
        // Mirrors the WeChat listener: checking Alipay re-enables and unchecks WeChat, then
        // disables itself.
        alipayRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.d("UGSDK", "Alipay checked");
                    if (!wechatRadioButton.isEnabled()) {
                        wechatRadioButton.setEnabled(true);
                    }
                    if (wechatRadioButton.isChecked()) {
                        wechatRadioButton.setChecked(false);
                    }
                    if (alipayRadioButton.isEnabled()) {
                        alipayRadioButton.setEnabled(false);
                    }
                } else {
                    Log.d("UGSDK", "Alipay unchecked");
                }
            }
        });

        //确认按钮设置
        confirmButton = view.findViewById(R.id.confirm_pay_type);
        // Reports 8 for WeChat and 9 for Alipay, testing WeChat first; with neither box checked
        // the click does nothing and the dialog stays open.
        confirmButton.setOnClickListener(v -> {
            if (wechatRadioButton.isChecked()) {
                SDKManager.getInstance().onChoosePayTypeResult(8);
                dismiss();
            } else if (alipayRadioButton.isChecked()) {
                SDKManager.getInstance().onChoosePayTypeResult(9);
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_pay_type, container, false);
    }

    /**
     * Name and price are stored before show because initView runs later, when the view is created;
     * a second call replaces them for any dialog built afterwards.
     */
    public static void showDialog(Activity activity,String name,String price) {
        PayTypeDialog dialog = new PayTypeDialog(activity);

        nameStr = name;
        priceStr = price;
        //获取fragment管理者
        FragmentManager mFragmentMgr = activity.getFragmentManager();
        //开启事务
        FragmentTransaction fragmentTransaction = mFragmentMgr.beginTransaction();
        //显示
        dialog.show(fragmentTransaction, "payTypeDialog");
    }
}
