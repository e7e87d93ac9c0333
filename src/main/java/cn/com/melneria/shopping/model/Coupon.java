/*
 * Holds a coupon deal read from JSON; parseList maps each array element to a Coupon in the same
 * order. Missing string keys give empty strings and a missing "isMall" gives 0.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class Coupon {
	public String title;
	public String quanhouPrice;
	public String image;
	public String couponUrl;
	public String couponInfo;
	public String volume;// 月销量
	public String price;
	public int isMall;

	public Coupon(JSONObject json) {
		if (json != null) {
			this.title = json.optString("title");
			this.quanhouPrice = json.optString("quanhouPrice");
			this.image = json.optString("image");
			this.couponUrl = json.optString("couponUrl");
			// optInt gives 0 when "isMall" is missing or cannot be read as a number.
			this.isMall = json.optInt("isMall");
			this.couponInfo = json.optString("couponInfo");
			this.volume = json.optString("volume");
			this.price = json.optString("price");
		}
	}

	public static List<Coupon> parseList(JSONArray array) {
		// A null array returns null rather than an empty list; a non-object element gives a Coupon
		// with null strings and isMall 0.
		List<Coupon> list = null;
		if (array != null) {
			list = new ArrayList<Coupon>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				Coupon coupon = new Coupon(object);
				list.add(coupon);
			}
		}
		return list;
	}
}
