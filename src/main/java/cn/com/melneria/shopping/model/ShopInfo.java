/*
 * Carries one product's shop details and its price history, and parseList builds one ShopInfo per
 * array element. Parsing of the nested history goes to MyModel.parseList. The no-argument
 * constructor leaves every field at its default for callers that fill the fields directly.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopInfo {
    public String title, image, price, mallName, mallIcon, expPrice, buyLink, promotionTag, listId, skuId;
    public boolean reminded, isPush;
    public List<MyModel> priceHistory;

    public ShopInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            mallIcon = jsonObject.optString("mallIcon");
            skuId = jsonObject.optString("skuId");
            image = jsonObject.optString("image");
            price = jsonObject.optString("price");
            listId = jsonObject.optString("listId");
            buyLink = jsonObject.optString("buyLink");
            promotionTag = jsonObject.optString("promotionTag");
            mallName = jsonObject.optString("mallName");
            // The raw "priceHistory" array is handed over as is, so it may be null when the key is
            // absent.
            priceHistory = MyModel.parseList(jsonObject.optJSONArray("priceHistory"));
            isPush = jsonObject.optBoolean("isPush");
            reminded = jsonObject.optBoolean("reminded");
            isPush = jsonObject.optBoolean("isPush");
            expPrice = jsonObject.optString("expPrice");
        }
    }


    public ShopInfo() {

    }

    /**
     * Returns null for a null array; otherwise one ShopInfo per element, in order.
     */
    public static List<ShopInfo> parseList(JSONArray jsonArray) {
        List<ShopInfo> shopInfoList = null;
        if (jsonArray != null) {
            shopInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                shopInfoList.add(new ShopInfo(jsonArray.optJSONObject(i)));
            }
        }
        return shopInfoList;
    }


}
