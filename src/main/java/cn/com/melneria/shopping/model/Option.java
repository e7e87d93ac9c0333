/*
 * Reads selectable options, each with an integer id and a name, from JSON and joins their ids into
 * one comma-separated string. parseOptionList looks up the array under the "option" object by a
 * key the caller gives, while parseList takes the array directly. Both build each item through
 * parseBean. isSelected is never set by parsing, so it starts false.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Option {

    public int id;
    public String name;
    public boolean isSelected;

    /**
     * Returns null, not an empty list, when the object, its "option" child or the keyed array is
     * absent; an empty array gives an empty list.
     */
    public static List<Option> parseOptionList(JSONObject jsonObject, String key) {
        if (jsonObject != null && jsonObject.optJSONObject("option") != null) {
            JSONArray array = jsonObject.optJSONObject("option").optJSONArray(key);
            if (array != null) {
                List<Option> options = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    options.add(parseBean(array.optJSONObject(i)));
                }
                return options;
            }
        }
        return null;
    }

    /**
     * Unlike parseOptionList, a null array here yields an empty list instead of null.
     */
    public static List<Option> parseList(JSONArray array) {
        List<Option> options = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                options.add(parseBean(array.optJSONObject(i)));
            }
        }
        return options;
    }

    private static Option parseBean(JSONObject jsonObject) {
        Option option = new Option();
        // optInt gives 0 when "id" is missing or not numeric.
        option.id = jsonObject.optInt("id");
        option.name = jsonObject.optString("name");
        return option;
    }

    /**
     * For options with ids 3 and 7 this builds "3,7,", then trims it to "3,7"; null or empty input
     * gives "".
     */
    public static String formatIds(List<Option> options) {
        if (options == null || options.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Option option : options) {
            sb.append(option.id).append(",");
        }
        // Cuts off the comma appended after the last id; the empty check above guarantees at least
        // one comma is there.
        return sb.toString().substring(0, sb.length() - 1);
    }
}
