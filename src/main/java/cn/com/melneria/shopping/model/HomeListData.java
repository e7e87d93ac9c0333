/*
 * Holds one entry of the home feed with an optional list of related articles, built from JSON. The
 * constructor reads plain fields, formats the numeric "time" through StringUtils.parseTime and
 * builds arts with Art.parseList; the outer parseList maps a JSON array to entries in order.
 */
package cn.com.melneria.shopping.model;

import cn.com.melneria.shopping.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页列表
 */
public class HomeListData {

	public String id;
	public String type;
	public String image;
	public String title;
	public String price;
	public String source;
	public String time;//生成的已经处理过的时间
	public List<Art> arts;
	
	public static class Art{
		public String title;
		public String image;
		public String id;

		public Art(JSONObject json) {
			if (json != null) {
				this.id = json.optString("id");
				this.image = json.optString("image");
				this.title = json.optString("title");
			}
		}

		public static List<Art> parseList(JSONArray array) {
			// Returns null when "arts" is missing, so arts may be null on an entry.
			List<Art> list = null;
			if (array != null) {
				list = new ArrayList<Art>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					Art art = new Art(object);
					list.add(art);
				}
			}
			return list;
		}
	}

	public HomeListData(JSONObject json) {
		if (null != json) {
			this.id = json.optString("id");
			this.type = json.optString("type");
			this.title = json.optString("title");
			this.image = json.optString("image");
			this.price = json.optString("price");
			// A missing "time" passes 0 to StringUtils.parseTime.
			this.time = StringUtils.parseTime(json.optLong("time", 0));
			// source is read from the "mallName" key.
			this.source = json.optString("mallName");
			this.arts = Art.parseList(json.optJSONArray("arts"));
		}
	}

	public static List<HomeListData> parseList(JSONArray array) {
		// A null array returns null; a non-object element gives an entry whose fields are all
		// null.
		List<HomeListData> items = null;
		if (array != null) {
			items = new ArrayList<HomeListData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				items.add(new HomeListData(object));
			}
		}
		return items;
	}
}
