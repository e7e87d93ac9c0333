package cn.com.melneria.shopping.common.utils;

import java.math.BigDecimal;

/**
 * 精确的小数运算
 */
public class BigDecimalUtil {

    /**
     * Rounds half up to scale decimals, e.g. round(2.345, 2) is 2.35.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
