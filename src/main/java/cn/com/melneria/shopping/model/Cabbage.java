/*
 * Holds a low-price deal read from JSON, and parseList maps a JSON array to such deals in order. A
 * null object leaves every field null; a missing key gives an empty string.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 白菜价
 */
public class Cabbage {
	public String image;
	public String title;
	public String price;
	public String sales;
	public String coupon;
	public String buyLink;
	public String openLink;

	public Cabbage(JSONObject json) {
		if (json != null) {
			this.image = json.optString("image");
			this.title = json.optString("title");
			this.price = json.optString("price");
			this.sales = json.optString("sales");
			this.coupon = json.optString("coupon");
			this.buyLink = json.optString("buyLink");
			this.openLink = json.optString("openLink");
		}
	}

	public static List<Cabbage> parseList(JSONArray array) {
		// A null array returns null, not an empty list; an element that is not an object gives a
		// Cabbage with null fields, since optJSONObject returns null for it.
		List<Cabbage> list = null;
		if (array != null) {
			list = new ArrayList<Cabbage>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				Cabbage cabbage = new Cabbage(object);
				list.add(cabbage);
			}
		}
		return list;
	}
}
