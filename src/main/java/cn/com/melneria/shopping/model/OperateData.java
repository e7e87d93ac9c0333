/*
 * Turns the "data" array of a JSON object into OperateData items that each hold an id, an image
 * and a title as strings. parseList walks the array and hands each element to parseBean. equals
 * compares items by id alone.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperateData {

    private String title;
    private String id;
    private String image;

    /**
     * Expects a "data" array under o. If the key is missing, an empty list is returned.
     * An empty array gives an empty list.
     */
    public static List<OperateData> parseList(JSONObject o) {
        JSONArray array = o.optJSONArray("data");
        List<OperateData> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseBean(array.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Copies the three keys with org.json's optString, so a missing key gives an empty string
     * rather than null.
     */
    private static OperateData parseBean(JSONObject o) {
        OperateData bean = new OperateData();
        bean.setId(o.optString("id"));
        bean.setImage(o.optString("image"));
        bean.setTitle(o.optString("title"));
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Two items with equal ids are equal even when their titles or images differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof OperateData) {
            OperateData operateData = (OperateData) o;
            return id.equals(operateData.id);
        }
        return false;
    }
}
