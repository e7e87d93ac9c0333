/*
 * Reads tabs with an id and a name from JSON. selected is never set by parsing and starts false,
 * and parseList returns null for a null array.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabInfo {
    public String id;
    public String name;
    public boolean selected;

    public TabInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
        }
    }


    /**
     * Builds an empty tab whose fields the caller sets directly.
     */
    public TabInfo() {

    }

    public static List<TabInfo> parseList(JSONArray jsonArray) {
        List<TabInfo> tabInfoList = null;
        if (jsonArray != null) {
            tabInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                tabInfoList.add(new TabInfo(jsonArray.optJSONObject(i)));
            }
        }
        return tabInfoList;
    }
}
