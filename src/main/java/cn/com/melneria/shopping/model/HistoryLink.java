/*
 * Keeps a history of links with titles and images, newest first, as one JSON string under
 * "key_history_search_link" in the "default_pref" store of PreferencesUtils. getFromLocal reads
 * and parses it, add2Local removes a matching entry, puts the new one at the front and writes the
 * whole list back through Gson, and clear blanks the stored value. equals decides which entry
 * counts as the same when add2Local removes an old copy.
 */
package cn.com.melneria.shopping.model;

import android.text.TextUtils;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.ShoppingApplication;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史记录
 */
public class HistoryLink {

	public String link;
	public String title;
	public String image;

	public HistoryLink(String link,String title,String image) {
		this.link = link;
		this.title = title;
		this.image = image;
	}

	public HistoryLink(String link, String title) {
		this(link, title, null);
	}

	public HistoryLink(JSONObject json) {
		if (null != json) {
			this.link = json.optString("link");
			this.title = json.optString("title");
            this.image = json.optString("image");
		}
	}

	public static List<HistoryLink> parseList(JSONArray array) {
		List<HistoryLink> items = null;
		if (array != null) {
			items = new ArrayList<HistoryLink>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				items.add(new HistoryLink(object));
			}
		}
		return items;
	}
	
	public static List<HistoryLink> getFromLocal(){
		String next = PreferencesUtils.getPreference(ShoppingApplication.mAppContext,
				"default_pref", "key_history_search_link",
                null);
		// A missing or empty value, or text that fails to parse, gives a new empty list, so
		// callers never receive null.
		if(!TextUtils.isEmpty(next)) {
			try {
				JSONArray oldArray = new JSONArray(next);
				return HistoryLink.parseList(oldArray);
			} catch (Exception e) {
			}
		}
		return new ArrayList<HistoryLink>();
	}
	
	public static void add2Local(HistoryLink obj) {
		// contains and remove use equals below, so one entry with the same link or title is
		// dropped before the new one goes to index 0; the list is never cut to a maximum length.
		List<HistoryLink> list = getFromLocal();
		if(list.contains(obj)) {
			list.remove(obj);
		}
		list.add(0, obj);
		// Gson writes the public fields link, title and image, the same keys the JSONObject
		// constructor reads back in getFromLocal.
		String next = new Gson().toJson(list);
		PreferencesUtils.setPreferences(ShoppingApplication.mAppContext,
				"default_pref", "key_history_search_link",
				next);
	}
	
	public static void clear() {
		PreferencesUtils.setPreferences(ShoppingApplication.mAppContext,
				"default_pref", "key_history_search_link",
				"");
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof HistoryLink) {
			HistoryLink other = (HistoryLink)o;
			// Two entries match if their links are equal, or if this title is non-empty and the
			// titles are equal; for example ("a","x") matches ("b","x"), but ("a","") does not
			// match ("b",""). Otherwise the identity check decides.
			if (this.link.equals(other.link) || !TextUtils.isEmpty(this.title) && !this.link.equals(other.link) && this.title.equals(other.title)) {
				return true;
			}
		}
		return super.equals(o);
	}
}
