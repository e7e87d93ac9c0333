/*
 * Holds one price-push product read from a JSON object by the constructor, and parseList maps each
 * array element through that constructor. The constructor leaves selected false.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PricePush {
    public String title, skuId, image, mallIcon, price, expPrice, buyLink, mallName;
    public boolean selected, isPush;

    /**
     * A null object leaves every string field null, instead of the empty strings optString gives
     * for missing keys.
     */
    public PricePush(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            skuId = jsonObject.optString("skuId");
            image = jsonObject.optString("image");
            mallIcon = jsonObject.optString("mallIcon");
            isPush = jsonObject.optBoolean("isPush");
            price = jsonObject.optString("price");
            expPrice = jsonObject.optString("expPrice");
            buyLink = jsonObject.optString("buyLink");
            mallName = jsonObject.optString("mallName");
        }
    }

    /**
     * Returns null for a null array and an empty list for an empty one; an element that is not an
     * object becomes an item with null fields.
     */
    public static List<PricePush> parseList(JSONArray jsonArray) {
        List<PricePush> pricePushList = null;
        if (jsonArray != null) {
            pricePushList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                pricePushList.add(new PricePush(jsonArray.optJSONObject(i)));
            }
        }
        return pricePushList;
    }

}
