/*
 * Carries extra request data for a Glide load over OkHttp: a header map, a RequestType and a
 * PCRequest. equals and hashCode decide whether two loads count as the same cache key, and both
 * depend only on the request type and the header map.
 */
package com.bumptech.glide.integration.okhttp3;

import com.bumptech.glide.load.model.Headers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.PCRequest;

public class OkHttpGlideHeader implements Headers {
    public enum RequestType {
        NONE,//默认请求
        FORCE_NETWORK,//强制访问网络
        FORCE_CACHE   //强制访问缓存
    }

    public Map<String, String> headers;
    public RequestType requestType;
    public PCRequest pcRequest;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public PCRequest getPcRequest() {
        return pcRequest;
    }

    public void setPcRequest(PCRequest pcRequest) {
        this.pcRequest = pcRequest;
    }

    public OkHttpGlideHeader(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public OkHttpGlideHeader(Map<String, String> headers, RequestType requestType) {
        this.headers = headers;
        this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Never returns null. A missing map yields a new empty HashMap on each call, so callers
        // can iterate without a check, but anything written into that map is lost.
        return headers == null ? new HashMap<String, String>() : headers;
    }

    /**
     * 重写equals用于缓存命中的判断
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OkHttpGlideHeader)) {
            return false;
        } else {
            OkHttpGlideHeader otherHeader = (OkHttpGlideHeader) o;
            boolean type, header,resultText;
            // Each field matches when both sides are null, or when both are non-null and equal. If
            // only one side is null, that field does not match.
            if (this.requestType == null && otherHeader.requestType == null) {
                type = true;
            } else if (this.requestType != null && otherHeader.requestType != null) {
                type = this.requestType.equals(otherHeader.requestType);
            } else {
                type = false;
            }

            if (this.headers == null && otherHeader.headers == null) {
                header = true;
            } else if (this.headers != null && otherHeader.headers != null) {
                header = this.headers.equals(otherHeader.headers);
            } else {
                header = false;
            }
            if (this.pcRequest == null && otherHeader.pcRequest == null) {
                resultText = true;
            } else if (this.pcRequest != null && otherHeader.pcRequest != null) {
                resultText = this.pcRequest.equals(otherHeader.pcRequest);
            } else {
                resultText = false;
            }
            // Only type and headers decide the result, so two instances that differ only in
            // pcRequest compare equal.
            return type && header;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null field counting as 0. For example, a null
        // type and null headers give 31*0+0 = 0.
        int result = requestType == null ? 0 : requestType.hashCode();
        result = 31 * result + (headers == null ? 0 : headers.hashCode());
        return result;
    }


}
