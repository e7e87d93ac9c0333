/*
 * Holds one subscribed entry read from a JSON object, with its time formatted through
 * StringUtils.parseTime, and parseList maps an array to entries one by one.
 */
package cn.com.melneria.shopping.model;

import cn.com.melneria.shopping.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeList {
    public String image;
    public String source;
    public String priceStr;
    public String id;
    public String time;
    public String title;
    public String type;
    public String subsource;

    public SubscribeList(JSONObject o){
        if(o!=null){
            // source is filled from the "mallName" key, not from a "source" key.
            source = o.optString("mallName");
            title = o.optString("title");
            type = o.optString("type");
            subsource = o.optString("subsource");
            id = o.optString("id");
            priceStr = o.optString("priceStr");
            image = o.optString("image");
            // A missing "time" passes 0 to parseTime.
            time = StringUtils.parseTime(o.optLong("time", 0));
        }
    }

    /**
     * Returns null for a null array and an empty list for an empty one.
     */
    public static List<SubscribeList> parseList(JSONArray jsonArray) {
        List<SubscribeList> list = null;
        if (jsonArray != null) {
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new SubscribeList(jsonArray.optJSONObject(i)));
            }
        }
        return list;
    }
}
