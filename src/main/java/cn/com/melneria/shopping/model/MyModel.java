/*
 * Holds one price-history point as two strings. The JSON constructor and parseList read points
 * from a server array, while the no-argument constructor with the setters lets callers build or
 * change a point themselves.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史价格的一个点：time 为毫秒时间（或图表里换算后的 yyyy-MM-dd），price 为价格文本
 */
public class MyModel {

    private String time;
    private String price;

    public MyModel() {
    }

    public MyModel(JSONObject json) {
        if (null != json) {
            // Both values are kept as text; optString turns a missing key into an empty string and
            // a number into its string form.
            this.time = json.optString("time");
            this.price = json.optString("price");
        }
    }

    /**
     * Returns null for a null array, like the other parsers.
     */
    public static List<MyModel> parseList(JSONArray array) {
        List<MyModel> list = null;
        if (array != null) {
            list = new ArrayList<MyModel>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new MyModel(array.optJSONObject(i)));
            }
        }
        return list;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "{time=" + time + ", price=" + price + "}";
    }
}
