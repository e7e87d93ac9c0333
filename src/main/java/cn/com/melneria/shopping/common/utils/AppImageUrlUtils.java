/*
 * Normalizes image addresses: null or empty becomes an empty string, anything starting with "http"
 * is kept, and any other value, such as one starting with two slashes, gets "https:" prepended.
 */
package cn.com.melneria.shopping.common.utils;

import android.text.TextUtils;

public class AppImageUrlUtils {
    /**
     * 解析图片url地址
     *
     * @param imageUrl
     * @return
     */
    public static String parseImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        } else if (!imageUrl.startsWith("http")) {
            imageUrl = "https:" + imageUrl;
        }
        return imageUrl;
    }
}
