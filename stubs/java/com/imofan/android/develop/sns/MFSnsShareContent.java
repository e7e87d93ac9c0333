package com.imofan.android.develop.sns;

import java.io.Serializable;

/**
 * Stand-in for the Mofang SNS SDK's share payload (com.imofan.android.develop.sns.MFSnsShareContent):
 * not the vendor's code; written from the app's calls. A plain serializable bean, as the app passes
 * it as an intent extra.
 */
public class MFSnsShareContent implements Serializable {

    private String title;
    private String description;
    private String content;
    private String image;
    private String url;
    private String wapUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }
}
