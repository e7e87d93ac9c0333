/*
 * Models recommended items. parseList builds one RectList per array element and tags every item
 * with the same track string from the caller. Each item parses its nested "noInterest" array into
 * NoInterest entries, and equality goes by id alone.
 */
package cn.com.melneria.shopping.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RectList {
    public String id, image, title, price, promotionTag,type, mallIcon,mallName, source, url, track;
    public int seq;
    public List<NoInterest> noInterest;

    /**
     * track is stored only when o is non-null, so a null element gives an item whose strings,
     * track included, are all null and whose seq is 0.
     */
    public RectList(JSONObject o, String track){
        if(o !=null) {
            id = o.optString("id");
            mallIcon = o.optString("mallIcon");
            image = o.optString("image");
            title = o.optString("title");
            price = o.optString("price");
            promotionTag = o.optString("promotionTag");
            type = o.optString("type");
            mallName = o.optString("mallName");
            source = o.optString("source");
            url = o.optString("url");
            seq = o.optInt("seq");
            this.track = track;
            // noInterest stays null rather than empty when the key is absent.
            noInterest = NoInterest.parseList(o.optJSONArray("noInterest"));
        }
    }

    /**
     * Returns null for a null array; otherwise one item per element, in order.
     */
    public static List<RectList> parseList(JSONArray jsonArray, String track){
        List<RectList> rectList = null;
        if(jsonArray!=null){
            rectList = new ArrayList<>();
            for(int i = 0; i<jsonArray.length(); i++){
                RectList rect = new RectList(jsonArray.optJSONObject(i),track);
                rectList.add(rect);
            }
        }

        return rectList;
    }

    /**
     * Items with equal ids are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof RectList){
            RectList rectList = (RectList)o;
            return id.equals(rectList.id);
        }else {
            return false;
        }
    }

    /**
     * Holds the interestType, cid and text strings of one entry from an item's "noInterest" array.
     */
    public static class NoInterest {
        public String interestType, cid ,text;

        public NoInterest(JSONObject o){
            if(o  != null){
                // The JSON key is spelled "cId", with an uppercase I, while the field is cid.
                cid = o.optString("cId");
                interestType = o.optString("interestType");
                text = o.optString("text");
            }
        }

        /**
         * Returns null for a null array and an empty list for an empty one.
         */
        public static List<NoInterest> parseList(JSONArray jsonArray){
            List<NoInterest> noInterestList = null;
            if(jsonArray!=null){
                noInterestList = new ArrayList<>();
                for(int i=0;i<jsonArray.length();i++){
                    noInterestList.add(new NoInterest(jsonArray.optJSONObject(i)));
                }
            }
            return noInterestList;
        }
    }
}
