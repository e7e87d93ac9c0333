/*
 * Holds the time-limited sale tabs: the index of the current tab and the list of tabs, read from
 * JSON. The constructor reads "curTab" and hands the "tabs" array to Tab.parseList, which builds
 * one Tab per element in order.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时购 bean
 */
public class LimitTime {
    public int currTab;
    public List<Tab> tabs;

    public LimitTime(JSONObject json) {
        if (json != null) {
            // The key is "curTab"; a missing key gives 0.
            this.currTab = json.optInt("curTab");
            this.tabs = Tab.parseList(json.optJSONArray("tabs"));
        }
    }

    public static class Tab {

        /** tab的时间点 */
        public String time;

        /** txt 如：疯抢中 */
        public String txt;
        public String tabId;


        public Tab(JSONObject json){
            if(json != null){
                // time is read from the "tab" key.
                this.time = json.optString("tab");
                this.txt = json.optString("txt");
                this.tabId = json.optString("tabId");
            }
        }

        public static List<Tab> parseList(JSONArray array) {
            // A null array returns null, so tabs may be null.
            List<Tab> list = null;
            if (array != null) {
                list = new ArrayList<Tab>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    list.add(new Tab(object));
                }
            }
            return list;
        }
    }
}
