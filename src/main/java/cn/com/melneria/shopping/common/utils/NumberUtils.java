package cn.com.melneria.shopping.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字相关操作工具类
 */
public class NumberUtils {

    /**
     * Shared static formatter; DecimalFormat is not thread-safe, so formatTwoDecima(float)
     * synchronizes on it.
     */
    public static DecimalFormat fnum = new DecimalFormat("##0.00");

    /**
     * 保留两位小数
     *
     * @param value float值
     * @return 两位小数的字符串
     */
    public static String formatTwoDecima(float value) {
        // Uses DecimalFormat's default HALF_EVEN rounding and always shows two decimals, e.g. 3.0f
        // gives "3.00".
        String s;
        synchronized (fnum) {
            s = fnum.format(value);
        }
        return s;
    }


    /**
     * 保留两位小数
     *
     * @param value double值
     * @return 两位小数的值
     */
    public static double formatTwoDecima(double value) {
        // BigDecimal.valueOf uses the shortest decimal form of the double, so 2.675 rounds
        // to 2.68.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        BigDecimal bigDecimal1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal1.doubleValue();
    }


    /**
     * 保留两位小数
     *
     * @param value float值
     * @return 两位小数的值
     */
    public static float formatTwoDecimaFloat(float value) {
        // Float.toString gives the shortest decimal form of the float, so 2.675f rounds to 2.68.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(value));
        BigDecimal bigDecimal1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal1.floatValue();
    }
}
