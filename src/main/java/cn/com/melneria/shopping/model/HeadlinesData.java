/*
 * Turns a headlines response into two lists of beans: parseDataList reads the "data" array into
 * DataBeans, and parseFocusList reads the "focus" array into FocusBeans. Both accept a null object
 * and return a fresh list, never null. Each bean constructor copies fields with opt getters, so
 * missing keys become empty strings or 0.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热点头条 / 评测文章列表：焦点图在 "focus"，文章与清单在 "data"
 */
public class HeadlinesData {

    /**
     * Empty list when "data" is missing.
     */
    public static List<DataBean> parseDataList(JSONObject jsonObject) {
        List<DataBean> list = new ArrayList<>();
        // A null object, or a "data" value that is not an array, leaves the list empty.
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for a non-object element; the bean is still added with
                // null fields, so the list keeps the array's length.
                list.add(new DataBean(array.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * Empty list when "focus" is missing.
     */
    public static List<FocusBean> parseFocusList(JSONObject jsonObject) {
        List<FocusBean> list = new ArrayList<>();
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("focus");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new FocusBean(array.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * Returns null rather than an empty list for a null array, which DataBean uses to tell an
     * array value from a plain one.
     */
    private static List<String> transArrayToList(JSONArray array) {
        List<String> list = null;
        if (array != null) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * 文章或清单：type 为 list、art 或 ad；style 为 A、B、C（art 的样式）
     */
    public static class DataBean {
        public String id;
        public String title;
        public String style;
        public String type;
        public String url;
        public List<String> image;
        public List<String> tag;

        /**
         * "image" is an array of urls, or one url that becomes a one-element list.
         */
        private DataBean(JSONObject o) {
            if (o != null) {
                id = o.optString("id");
                title = o.optString("title");
                style = o.optString("style");
                type = o.optString("type");
                url = o.optString("url");
                image = transArrayToList(o.optJSONArray("image"));
                // When "image" is not an array, e.g. "image": "a.jpg", the single string becomes
                // ["a.jpg"]; a missing key gives [""].
                if (image == null) {
                    image = new ArrayList<>();
                    image.add(o.optString("image"));
                }
                // Unlike image, tag stays null when it is missing or not an array.
                tag = transArrayToList(o.optJSONArray("tag"));
            }
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 焦点图：seq 为位置（1-6）
     */
    public static class FocusBean {
        public String id;
        public String title;
        public String url;
        public String type;
        public String image;
        public int seq;

        private FocusBean(JSONObject o) {
            if (o != null) {
                id = o.optString("id");
                title = o.optString("title");
                url = o.optString("url");
                type = o.optString("type");
                image = o.optString("image");
                // optInt gives 0 when seq is missing or not a number.
                seq = o.optInt("seq");
            }
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }
    }
}
