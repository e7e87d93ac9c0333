/*
 * Holds a recommended product, built either from JSON or from explicit values, and parseList maps
 * a JSON array to products in order. equals compares only skuId, so list lookups such as contains
 * and remove treat two products with the same skuId as one.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 您可能喜欢的特色商品
 */
public class LikeShop {
    public String skuId;
    public String image;
    public String title;
    public String price;
    public String mallIcon;
    public String mallName;

    /** 标签 */
    public String promotionTag;
	/**
	 * Only this constructor fills mallIcon; the value constructor leaves it null.
	 */
	public LikeShop(JSONObject json) {
		if (json != null) {
			this.image = json.optString("image");
            this.mallName = json.optString("mallName");
            this.skuId = json.optString("skuId");
            this.mallIcon = json.optString("mallIcon");
			this.title = json.optString("title");
			this.price = json.optString("price");
            this.promotionTag = json.optString("promotionTag");
		}
	}
	
	public static List<LikeShop> parseList(JSONArray array) {
		// A null array returns null rather than an empty list.
		List<LikeShop> list = null;
		if (array != null) {
			list = new ArrayList<LikeShop>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
                LikeShop likeShop = new LikeShop(object);
				list.add(likeShop);
			}
		}
		return list;
	}

    public LikeShop(){}

    public LikeShop(String skuId, String image, String title,
                    String price, String mallName, String promotionTag){
        this.skuId = skuId;
        this.image = image;
        this.title = title;
        this.price = price;
        this.mallName = mallName;
        this.promotionTag = promotionTag;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof LikeShop) {
            LikeShop other = (LikeShop)o;
            // Other fields, such as price or title, may differ and the products still count as
            // equal.
            return this.skuId.equals(other.skuId);
        }

        // Any object that is not a LikeShop, null included, is not equal.
        return false;
    }
}
