package com.evvenia.gup.payment.utils;

/**
 * 支付平台用到的常量。
 */
public class ConstantsUtil {

    /** 打开支付页面的 Intent 参数：页面类型，"1" 海外，"2" ZTHT，其它为默认支付页面 */
    public static final String GIANT_PAY_TYPE = "giant_pay_type";

    /** 发给支付页面的 Intent 参数：支付状态，10 完成，60 处理中，50 取消，其它失败 */
    public static final String GIANT_PAY_STATUS = "giant_pay_status";

    /** 打开支付页面的 requestCode */
    public static final int GIANT_PAY_REQUEST_CODE = 0x6001;
}
