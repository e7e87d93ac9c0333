/*
 * Holds a popular keyword with its id and subscription flag read from JSON; parseList maps an
 * array to keywords in order and returns null for a null array.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门关键词
 */
public class HotWord {
	public String id;
	public String str;
    public boolean subed;
    
	public HotWord(JSONObject json) {
		if (null != json) {
			this.str = json.optString("str");
            this.id = json.optString("id");
            // false when "subed" is missing.
            this.subed = json.optBoolean("subed");
		}
	}

	public static List<HotWord> parseList(JSONArray array) {
		List<HotWord> list = null;
		if (array != null) {
			list = new ArrayList<HotWord>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(new HotWord(object));
			}
		}
		return list;
	}
}
