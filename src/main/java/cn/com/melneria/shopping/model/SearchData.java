/*
 * Parses search results: parseDataList turns each array element into a DataBean. Its image field
 * is always a list, either the whole "image" array for items of type "art" or a one-element list
 * wrapping the "image" string otherwise. transArrayToList converts string arrays and returns null
 * when they are absent. parseDataList does not use SubDataBean, which parses objects on its own.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchData {

    /**
     * Returns null for a null array; an element that is not an object gives a bean with all fields
     * null or false.
     */
    public static List<DataBean> parseDataList(JSONArray array) {
        List<DataBean> list = null;
        if (array != null) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new DataBean(array.optJSONObject(i)));
            }
        }
        return list;
    }

    public static class DataBean {
        public String id;
        public String mallIcon;
        public String type;
        public String time;
        public String mallName;
        public List<String> image;
        public String promotionTag;
        public String simage;
        public String title;
        public String source;
        public String price;
        public String style;
        public List<String> tag;
        public boolean bijia;

        /**
         * Private, so beans are created only through parseDataList.
         */
        private DataBean(JSONObject o) {
            if (o != null) {
                id = o.optString("id");
                mallIcon = o.optString("mallIcon");
                type = o.optString("type");
                time = o.optString("time");
                mallName = o.optString("mallName");
                // {"type":"art","image":["a","b"]} gives image [a, b], while
                // {"type":"sku","image":"a"} gives [a]; an "art" item without an image array gets
                // a null list.
                if ("art".equals(type)) {
                    image = transArrayToList(o.optJSONArray("image"));
                } else {
                    image = new ArrayList<>();
                    // Even when "image" is missing, this branch still yields a one-element list.
                    image.add(o.optString("image"));
                }
                promotionTag = o.optString("promotionTag");
                simage = o.optString("simage");
                title = o.optString("title");
                source = o.optString("source");
                price = o.optString("price");
                style = o.optString("style");
                // tag is filled from the "keywords" key, not "tag", and is null when that array is
                // absent.
                tag = transArrayToList(o.optJSONArray("keywords"));
                bijia = o.optBoolean("bijia");
            }
        }
    }

    public static class SubDataBean {
        public String image;
        public String str;
        public String type;
        public String mallId;
        public String cateId;
        public String brandId;
        public String name;
        public String artNum;
        public String id;

        /**
         * Reads nine string keys, leaving them all null when o is null.
         */
        public SubDataBean(JSONObject o) {
            if (o != null) {
                image = o.optString("image");
                str = o.optString("str");
                type = o.optString("type");
                mallId = o.optString("mallId");
                cateId = o.optString("cateId");
                brandId = o.optString("brandId");
                name = o.optString("name");
                artNum = o.optString("artNum");
                id = o.optString("id");
            }
        }
    }

    /**
     * Each element is read with optString, so ["x", 5] becomes the strings "x" and "5".
     */
    private static List<String> transArrayToList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
