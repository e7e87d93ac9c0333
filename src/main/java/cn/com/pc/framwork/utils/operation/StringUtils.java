/*
 * Tells whether a string is null or has zero length.
 */
package cn.com.pc.framwork.utils.operation;

/**
 * String checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
