/*
 * Holds one advertisement read from JSON; a null object leaves every field null, and a missing key
 * gives an empty string.
 */
package cn.com.melneria.shopping.model;

import org.json.JSONObject;

/**
 * 广告
 */
public class Adv {
	public String image;
	public String smallImage;
	public String url;
	public String title;
	public String kw;

	public Adv(JSONObject json) {
		if (null != json) {
			this.image = json.optString("image");
			this.smallImage = json.optString("smallImage");
			this.url = json.optString("url");
			// The title is read from the "actName" key.
			this.title = json.optString("actName");
			this.kw = json.optString("kw");
		}
	}
}
