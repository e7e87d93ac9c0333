/*
 * Holds a focus-image banner and builds it from JSON through two static parsers. parse fills every
 * field and trims the publish date to its first ten characters; parseFocus reads only id, title,
 * type, image and url, leaving pubDate and protocol null. getItemBean lets JsonBeanInterface
 * callers reach parse through an instance, and setJSONObject keeps a raw object that toString
 * prints.
 */
package cn.com.melneria.shopping.model;

import android.text.TextUtils;

import cn.com.melneria.shopping.callback.JsonBeanInterface;

import org.json.JSONObject;

/**
 * 焦点图
 */
public class Focus implements JsonBeanInterface {

	private String id;
	private String image;
	private String pubDate;
	private String title;
	private String url;
	/**
	 * Set only through setJSONObject; neither parser stores its source object here.
	 */
	private JSONObject jsonObject;
	private String type;
	private String protocol;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String geProtocol() {
		return protocol;
	}

	public static Focus parse(JSONObject jsonObject) {
		// A null object returns null instead of an empty Focus.
		Focus focus = null;
		if (jsonObject != null) {
			focus = new Focus();
			focus.setId(jsonObject.optString("id"));
			focus.setTitle(jsonObject.optString("title"));
			String publishDate = jsonObject.optString("pubDate");
			// Strings of ten or more characters are cut to the first ten, so a 19-character value
			// keeps 10; empty strings and strings of nine or fewer characters pass through
			// unchanged.
			if (!TextUtils.isEmpty(publishDate) && publishDate.length() > 9) {
				publishDate = publishDate.substring(0, 10);
			}
			focus.setPubDate(publishDate);
			focus.setUrl(jsonObject.optString("url"));
			focus.setImage(jsonObject.optString("image"));
			focus.setType(jsonObject.optString("type"));
			focus.setProtocol(jsonObject.optString("protocol"));
		}
		return focus;
	}

	/** 焦点图 */
	public static Focus parseFocus(JSONObject jsonObject) {
		// Returns null for a null object; pubDate and protocol are not read here.
		Focus focus = null;
		if (jsonObject != null) {
			focus = new Focus();
			focus.setId(jsonObject.optString("id"));
			focus.setTitle(jsonObject.optString("title"));
			focus.setType(jsonObject.optString("type"));
			focus.setImage(jsonObject.optString("image"));
			focus.setUrl(jsonObject.optString("url"));
		}
		return focus;
	}

	@Override
	public Object getItemBean(JSONObject jsonObject) {
		// Builds a new Focus through parse and leaves this instance's fields untouched.
		return parse(jsonObject);
	}

	@Override
	public String toString() {
		// protocol is not part of this text.
		return "Focus{" +
				"id='" + id + '\'' +
				", image='" + image + '\'' +
				", pubDate='" + pubDate + '\'' +
				", title='" + title + '\'' +
				", url='" + url + '\'' +
				", jsonObject=" + jsonObject +
				", type='" + type + '\'' +
				'}';
	}

	@Override
	public void setJSONObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	@Override
	public JSONObject getJSONObject() {
		return jsonObject;
	}
}
