/*
 * Turns a JSON array of suggestion entries into AssociationalWord objects, each with a keyword and
 * the display texts of its tags. parseAssociationalList walks the array and hands each entry to
 * parseAssociationalBean, which reads the keyword and passes the "tag" array through parseTagList
 * and parseTagBean.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssociationalWord {
	public String keyword;
	public List<String> tag;

	public static List<AssociationalWord> parseAssociationalList(JSONArray array) {
		List<AssociationalWord> dataList = new ArrayList<AssociationalWord>();
		if (array != null) {
			JSONObject jsonObject;
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.optJSONObject(i);
				// Entries without a "keyword" key are left out of the result.
				if (jsonObject.has("keyword")) {
					AssociationalWord bean = parseAssociationalBean(jsonObject);
					dataList.add(bean);
				}
			}
		}
		// Never null: a null array gives an empty list.
		return dataList;
	}

	private static AssociationalWord parseAssociationalBean(JSONObject jsonObject) {
		AssociationalWord bean = new AssociationalWord();
		bean.keyword = jsonObject.optString("keyword");
		bean.tag = parseTagList(jsonObject.optJSONArray("tag"));
		return bean;
	}

	private static List<String> parseTagList(JSONArray array) {
		// Unlike the outer list, this returns null when the entry has no "tag" array, so tag may
		// be null.
		List<String> dataList = null;
		if (array != null) {
			dataList = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				Tag bean = parseTagBean(object);
				// Only the display text is kept; tagsearchquery is read into the Tag and then
				// discarded.
				dataList.add(bean.tagshowquery);
			}
		}
		return dataList;
	}

	private static Tag parseTagBean(JSONObject jsonObject) {
		Tag tag = new Tag();
		tag.tagsearchquery = jsonObject.optString("tagsearchquery");
		tag.tagshowquery = jsonObject.optString("tagshowquery");
		return tag;
	}

	public static class Tag {
		String tagsearchquery;
		String tagshowquery;
	}
}
