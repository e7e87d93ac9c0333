/*
 * Reads one product SKU from a JSON object. The id comes from "skuId" or, if that key is missing,
 * from "id". parseList maps an array to Sku objects, one per element.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sku {

    public String title;
    public String image;
    public String skuId;
    public String price;
    public String mallName;
    public boolean bijia;
    public int priceTrend;
    public String promotionTag;
    public String buyLink;
    public String mallIcon;
    public Sku(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            image = jsonObject.optString("image");
            mallName = jsonObject.optString("mallName");
            promotionTag = jsonObject.optString("promotionTag");
            price = jsonObject.optString("price");
            // skuId wins when both keys exist; {"id":"9"} gives skuId "9", and with neither key
            // skuId stays null rather than "".
            if (jsonObject.has("skuId")) {
                skuId = jsonObject.optString("skuId");
            } else if (jsonObject.has("id")) {
                skuId = jsonObject.optString("id");
            }
            mallIcon = jsonObject.optString("mallIcon");
            // priceTrend is 0 when the key is missing or not numeric.
            priceTrend = jsonObject.optInt("priceTrend");
            bijia = jsonObject.optBoolean("bijia");
            buyLink = jsonObject.optString("buyLink");
        }
    }

    /**
     * Returns null for a null array and an empty list for an empty one.
     */
    public static List<Sku> parseList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<Sku> skuList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            skuList.add(new Sku(jsonArray.optJSONObject(i)));
        }
        return skuList;
    }
}
