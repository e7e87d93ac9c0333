/*
 * Builds subscribable hot categories from JSON: the constructor reads one object, and parseList
 * maps an array onto a list of them.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门分类（可订阅）
 */
public class HotCategory {

    public String id;
    public String name;
    public String icon;
    public List<String> images;
    public boolean subed;

    public HotCategory(JSONObject json) {
        // Created before the null check, so images is an empty list even for a null object.
        images = new ArrayList<String>();
        if (null != json) {
            this.id = json.optString("id");
            this.name = json.optString("name");
            this.icon = json.optString("icon");
            this.subed = json.optBoolean("subed");
            JSONArray array = json.optJSONArray("images");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    images.add(array.optString(i));
                }
            }
        }
    }

    public static List<HotCategory> parseList(JSONArray array) {
        // Returns null for a null array; a null element still produces a category whose text
        // fields are null.
        List<HotCategory> list = null;
        if (array != null) {
            list = new ArrayList<HotCategory>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new HotCategory(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
