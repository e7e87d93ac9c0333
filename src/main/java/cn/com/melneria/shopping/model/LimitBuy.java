/*
 * Holds a time-limited deal read from JSON; parseList maps each array element in order and returns
 * null for a null array. Missing string keys give empty strings, while status and soldper give 0
 * when missing or not readable as numbers.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时购
 */
public class LimitBuy {
	public String image;
	public String title;
	public String price;
	public int status;
	public int soldper;
	public String buyLink;// 去哪购买

	public String openLink;

	public String oriprice;
	public LimitBuy(JSONObject json) {
		if (json != null) {
			// oriprice and openLink are read like the other strings and are empty when their keys
			// are missing.
			this.oriprice=json.optString("oriprice");
			this.price = json.optString("price");
			this.status = json.optInt("status");
			this.buyLink = json.optString("buyLink");
			this.image = json.optString("image");
			this.title = json.optString("title");
			this.soldper = json.optInt("soldper");
			this.openLink=json.optString("openLink");
		}
	}

	public static List<LimitBuy> parseList(JSONArray array) {
		List<LimitBuy> list = null;
		if (array != null) {
			list = new ArrayList<LimitBuy>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				LimitBuy limitBuy = new LimitBuy(object);
				list.add(limitBuy);
			}
		}
		return list;
	}
}
