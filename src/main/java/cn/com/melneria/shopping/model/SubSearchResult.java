/*
 * Parses a subscription search result, including a formatted time and a nested "info" array of
 * Info entries. parseList and Info.parseList each map an array one object per element and return
 * null for a null array. The no-argument constructor builds an empty result.
 */
package cn.com.melneria.shopping.model;

import cn.com.melneria.shopping.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubSearchResult {
    public String id;
    public String mallId;
    public String brandId;
    public String cateId;
    public String type;
    public String image;
    public String name;
    public String artNum;
    public String str;
    public String time;
    public boolean subed;
    public List<Info> infos;

    public SubSearchResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The time is read as a long that defaults to 0 when missing and is then formatted by
            // StringUtils.parseTime.
            time = StringUtils.parseTime(jsonObject.optLong("time", 0));
            id = jsonObject.optString("id");
            mallId = jsonObject.optString("mallId");
            brandId = jsonObject.optString("brandId");
            cateId = jsonObject.optString("cateId");
            type = jsonObject.optString("type");
            image = jsonObject.optString("image");
            str = jsonObject.optString("str");
            // subed is false when the key is missing.
            subed = jsonObject.optBoolean("subed");
            artNum = jsonObject.optString("artNum");
            name = jsonObject.optString("name");
            // The JSON key is the singular "info"; infos is null when that array is absent.
            infos = Info.parseList(jsonObject.optJSONArray("info"));
        }
    }


    /**
     * Leaves every string null and subed false for callers that set the fields themselves.
     */
    public SubSearchResult() {

    }

    public static List<SubSearchResult> parseList(JSONArray jsonArray) {
        List<SubSearchResult> subResultList = null;
        if (jsonArray != null) {
            subResultList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                subResultList.add(new SubSearchResult(jsonArray.optJSONObject(i)));
            }
        }
        return subResultList;

    }

    /**
     * Holds the type, id and title strings of one element in a result's "info" array.
     */
    public static class Info {
        public String type;
        public String id;
        public String title;

        public Info(JSONObject jsonObject) {
            if (jsonObject != null) {
                id = jsonObject.optString("id");
                title = jsonObject.optString("title");
                type = jsonObject.optString("type");
            }
        }

        /**
         * Returns null for a null array; otherwise one Info per element, in order.
         */
        public static List<Info> parseList(JSONArray jsonArray) {
            List<Info> infoList = null;
            if (jsonArray != null) {
                infoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    infoList.add(new Info(jsonArray.optJSONObject(i)));
                }
            }
            return infoList;

        }
    }
}
