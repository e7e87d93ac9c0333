/*
 * Holds one push message read from JSON. parse returns null for a null object. The constructor
 * leaves all three fields null for a null object, and optString turns a missing key into an empty
 * string.
 */
package cn.com.melneria.shopping.common.push;

import org.json.JSONObject;

/**
 * 推送消息：url 为点击后打开的协议链接，title、content 为通知的标题和正文
 */
public class Push {

    private String url;
    private String title;
    private String content;

    public Push(JSONObject json) {
        if (json != null) {
            url = json.optString("url");
            title = json.optString("title");
            content = json.optString("content");
        }
    }

    /**
     * Null for a null object.
     */
    public static Push parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new Push(json);
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
