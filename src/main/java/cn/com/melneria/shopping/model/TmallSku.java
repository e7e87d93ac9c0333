/*
 * Reads items from a JSON array into TmallSku objects whose fields are all strings. parseList
 * always returns a list, which is empty for a null array, and fills each entry through parseBean.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmallSku {
    public String skuId;
    public String shopName;
    public String url;
    public String title;
    public String price;
    public String img;
    public String commentNum;

    public static List<TmallSku> parseList(JSONArray array) {
        List<TmallSku> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseBean(array.optJSONObject(i)));
            }
        }
        return list;
    }

    private static TmallSku parseBean(JSONObject o) {
        TmallSku bean = new TmallSku();
        // The JSON keys use underscores (sku_id, shop_name, comment_num) and map onto the
        // camel-case fields; missing keys give "".
        bean.skuId = o.optString("sku_id");
        bean.shopName = o.optString("shop_name");
        bean.url = o.optString("url");
        bean.title = o.optString("title");
        bean.price = o.optString("price");
        bean.img = o.optString("img");
        bean.commentNum = o.optString("comment_num");
        return bean;
    }
}
