/*
 * Holds a popular brand with its subscription flag read from JSON; parseList maps an array to
 * brands in order and returns null for a null array.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门品牌
 */
public class HotBrand {
	
	public String image;
    public boolean subed;
    public String name;
    public String id;

	public HotBrand(JSONObject json) {
		if (null != json) {
			this.image = json.optString("image");
            // optBoolean gives false when "subed" is missing.
            this.subed = json.optBoolean("subed");
            this.name = json.optString("name");
            // id is read from the "brandId" key.
            this.id = json.optString("brandId");
		}
	}

	public static List<HotBrand> parseList(JSONArray array) {
		List<HotBrand> list = null;
		if (array != null) {
			list = new ArrayList<HotBrand>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(new HotBrand(object));
			}
		}
		return list;
	}
}
