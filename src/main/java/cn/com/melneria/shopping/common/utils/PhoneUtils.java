/*
 * True only for exactly 11 digits starting with 1, then 3 to 9; null or empty strings return
 * false.
 */
package cn.com.melneria.shopping.common.utils;

import android.text.TextUtils;

public class PhoneUtils {
    public static boolean isMobileNum(String mobiles) {
        String telRegex = "[1][3-9]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}
