package cn.com.melneria.shopping.common.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DisplayUtils {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int convertDIP2PX(Context context, float dip) {
        return dip2px(context, dip);
    }
}
