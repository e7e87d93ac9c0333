/*
 * Holds one saved favorite read from JSON; parseList maps an array to favorites in order and
 * returns null for a null array. The constructor reads "image" differently by type and uses
 * getStrings for both the image list and the tags. selected, skuType and totalSaveMoney are never
 * set from JSON here.
 */
package cn.com.melneria.shopping.model;

import cn.com.melneria.shopping.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollection {
	public String type;
	public String image;
	public List<String> images;// type为art时的图片数组
	public String id;
	public String source;
	public String time;
	public String promotionTag;
	public String priceStr;
	public boolean isValid;
	public String price;
	public String mallName;
	public Double saveMoney;
	public String title;
	public String discount;//优惠折扣
	public String style;//折扣方式
	public List<String> tag;

	public Double totalSaveMoney;

	/** 编辑状态选中状态 */
	public boolean selected;

	//宝贝类型
	public String skuType;

	public MyCollection(){}

	public MyCollection(JSONObject json) {
		if (null != json) {
			this.type = json.optString("type");
			this.id = json.optString("id");
			this.source = json.optString("source");
			this.mallName = json.optString("mallName");
			
			// For type "art" the "image" key holds an array, stored in images with image left
			// null; for other types it is read as a string and images stays null.
			if("art".equals(this.type)){
				this.images = parseImages(json.optJSONArray("image"));
			}else{
				this.image = json.optString("image");
			}

			// A missing "time" passes 0 to StringUtils.parseTime.
			this.time = StringUtils.parseTime(json.optLong("time", 0));
			this.promotionTag = json.optString("promotionTag");// 促销语
			this.priceStr = json.optString("priceStr");// 价钱
			this.isValid = json.optBoolean("isValid");

			this.price = json.optString("price");
			this.tag = parseTags(json.optJSONArray("tag"));
			// optDouble gives 0 when the key is missing or not a number, so saveMoney is never
			// null after this constructor.
			this.saveMoney = json.optDouble("saveMoney", 0);

			this.title = json.optString("title");
			this.discount = json.optString("discount");//优惠折扣
			this.style = json.optString("style");//折扣方式
		}
	}

	private List<String> parseImages(JSONArray array) {
		return getStrings(array);
	}

	private List<String> parseTags(JSONArray array) {
		return getStrings(array);
	}

	private List<String> getStrings(JSONArray array) {
		// Returns null when the array is missing; otherwise each element is read with optString,
		// so non-string values are stored as their text.
		List<String> tag = null;
		if (null != array) {
			tag = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				tag.add(array.optString(i));
			}
		}
		return tag;
	}

	public static List<MyCollection> parseList(JSONArray array) {
		List<MyCollection> items = null;
		if (array != null) {
			items = new ArrayList<MyCollection>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				items.add(new MyCollection(object));
			}
		}
		return items;
	}
}
