/*
 * Regex validators for user input. All three return false for null, and only the phone check also
 * reports its failure to the user, through a resource-keyed tip.
 */
package com.ug.sdk.common.utils;

import android.app.Activity;

/**
 * 输入校验
 */
public class RegulationUtil {

    /**
     * 11位、以1开头的手机号；不符合时自行提示
     */
    public static boolean checkPhoneRealse(String phone, Activity context) {
        if (phone != null && phone.matches("^1\\d{10}$")) {
            return true;
        }
        ResourceUtils.showTip(context, "R.string.ug_11007");
        return false;
    }

    /**
     * 6-20位字母或数字
     */
    public static boolean checkUserPassword(String pwd) {
        return pwd != null && pwd.matches("^[A-Za-z0-9]{6,20}$");
    }

    public static boolean checkEmailRealse(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }
}
