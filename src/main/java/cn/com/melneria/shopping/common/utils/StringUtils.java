package cn.com.melneria.shopping.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Millisecond time as list text: "刚刚" under a minute (or in the future), "N分钟前" within the
     * hour, "HH:mm" within a day, and "MM-dd" after that.
     */
    public static String parseTime(long timeStamp) {
        long minutes = (System.currentTimeMillis() - timeStamp) / (60 * 1000);
        if (minutes <= 0) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            return new SimpleDateFormat("HH:mm").format(new Date(timeStamp));
        } else {
            return new SimpleDateFormat("MM-dd").format(new Date(timeStamp));
        }
    }
}
