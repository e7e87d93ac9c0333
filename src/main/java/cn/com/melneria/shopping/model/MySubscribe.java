/*
 * Holds one subscription whose meaning depends on its type, read from JSON; parseList maps an
 * array to subscriptions in order and returns null for a null array. getTargetId chooses which id
 * field identifies the subscription.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订阅
 */
public class MySubscribe {

	public String image;
	public String subNum;
	public String name;
	public String brandId;
	public String id;
	public String type;
	public String mallId;
	public String cateId;
	
	/**
	 * Not set from JSON; it starts false.
	 */
	public boolean selected;//编辑状态选中状态

	public MySubscribe(JSONObject json) {
		if (null != json) {
			this.image = json.optString("image");
			this.type = json.optString("type");

			this.subNum = json.optString("subNum");
			this.name = json.optString("name");
			this.id = json.optString("id");
			this.mallId = json.optString("mallId");
			this.brandId = json.optString("brandId");
			this.cateId = json.optString("cateId");

		}
	}

	public static List<MySubscribe> parseList(JSONArray array) {
		List<MySubscribe> items = null;
		if (array != null) {
			items = new ArrayList<MySubscribe>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				items.add(new MySubscribe(object));
			}
		}
		return items;
	}

	public String getTargetId() {
		// Type "brand" returns brandId, "kw" returns id, "mall" returns mallId and "category"
		// returns cateId; any other type, including an empty one, also returns id.
		return "brand".equals(type) ? brandId : "kw".equals(type) ? id : "mall".equals(type) ? mallId : "category".equals(type) ? cateId : id;
	}
}
