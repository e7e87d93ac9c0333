/*
 * Reads items from a JSON array into TaobaoSku objects whose fields are all strings. parseList
 * always returns a list, which is empty for a null array, and fills each entry through parseBean.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoSku {

    public String itemNumId;
    public String nick;
    public String url;
    public String title;
    public String price;
    public String img2;
    public String commentCount;

    public static List<TaobaoSku> parseList(JSONArray array) {
        List<TaobaoSku> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseBean(array.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * Every value is read with optString, so a numeric price of 12.5 arrives as "12.5", and a
     * missing key gives "".
     */
    private static TaobaoSku parseBean(JSONObject o) {
        TaobaoSku bean = new TaobaoSku();
        bean.itemNumId = o.optString("itemNumId");
        bean.nick = o.optString("nick");
        bean.url = o.optString("url");
        bean.title = o.optString("title");
        bean.price = o.optString("price");
        bean.img2 = o.optString("img2");
        bean.commentCount = o.optString("commentCount");
        return bean;
    }
}
