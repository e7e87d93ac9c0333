/*
 * Builds semicolon-terminated key=value strings from optional identifiers, skipping any null or
 * empty value, then logs the result under the "cww" tag and returns it; the two methods differ
 * only in which keys they accept.
 */
package cn.com.melneria.shopping.common.utils;

import android.text.TextUtils;

import cn.com.pc.framwork.utils.app.LogUtils;

public class StrMofangEventUtils {

    public static String strMofangEvent(String uid,String listId,String skuId,String artId,
                                        String newsId,String track){
        // Pairs keep the parameter order, so uid "7", listId "" and skuId "9" give
        // "uid=7;skuId=9;"; with every argument empty the result is the empty string.
        String str = "";
        if (!TextUtils.isEmpty(uid)){
            str += "uid="+uid+";";
        }
        if (!TextUtils.isEmpty(listId)){
            str += "listId="+listId+";";
        }
        if (!TextUtils.isEmpty(skuId)){
            str += "skuId="+skuId+";";
        }
        if (!TextUtils.isEmpty(artId)){
            str += "artId="+artId+";";
        }
        if (!TextUtils.isEmpty(newsId)){
            str += "newsId="+newsId+";";
        }
        if (!TextUtils.isEmpty(track)){
            str += "track="+track+";";
        }
        LogUtils.i("cww", "mofang====" + str);
        return str;
    }

    /**
     * Same rules as strMofangEvent, with kw appended last in place of the article, news and track
     * keys.
     */
    public static String strMofangHavaKwEvent(String uid,String listId,String skuId,String kw){
        String str = "";
        if (!TextUtils.isEmpty(uid)){
            str += "uid="+uid+";";
        }
        if (!TextUtils.isEmpty(listId)){
            str += "listId="+listId+";";
        }
        if (!TextUtils.isEmpty(skuId)){
            str += "skuId="+skuId+";";
        }
        if (!TextUtils.isEmpty(kw)){
            str += "kw="+kw+";";
        }
        LogUtils.i("cww", "mofang====" + str);
        return str;
    }

}
