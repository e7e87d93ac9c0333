/*
 * Plain Gson bean for the network-log upload, with no logic of its own. The outer class has
 * setters only, so its values are read back solely through serialisation, where each private field
 * name becomes a JSON key; renaming a field changes the uploaded format. The caller fills one
 * dataBean per logged request, collects them in a list and passes that list to setData along with
 * the app and device fields.
 */
package cn.com.pc.framwork.module.http;

import java.util.ArrayList;

/**
 * Upload body of the HTTP-DNS network log (serialised with Gson): the request rows plus the app,
 * device and config they came from.
 */
public class HttpLogData {
    /**
     * Stays null until setData is called; Gson leaves null fields out of its output by default, so
     * the upload then has no data key.
     */
    private ArrayList<dataBean> data;
    /**
     * Like every String field here it stays null, and so is omitted, unless its setter is called.
     */
    private String app;
    private String version;
    private String platform;
    private String appsession;
    private String osVersion;
    private String httpdnsVersion;
    private String configVersion;
    private String model;
    private String channel;

    public void setData(ArrayList<dataBean> data) {
        // Keeps the caller's list itself, not a copy, so rows added to it afterwards still appear
        // when the object is serialised.
        this.data = data;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppsession(String appsession) {
        this.appsession = appsession;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setHttpdnsVersion(String httpdnsVersion) {
        this.httpdnsVersion = httpdnsVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * One logged request: the attempt through the local DNS and the one through HTTP-DNS, each
     * with its send and response times, response code and error message.
     */
    public static class dataBean {
        /**
         * Each field name here is the JSON key of that value in the row, so renaming one changes
         * the key the row is uploaded with.
         */
        private String requestType;
        private String localUrl;
        /**
         * Send and response times are text, so Gson writes them as JSON strings, not numbers.
         */
        private String localDnsSendTime;
        private String localDnsResponseTime;
        /**
         * An int code defaults to 0 when its setter is never called, and Gson still writes that 0,
         * whereas an unset String is left out.
         */
        private int localDnsResponseCode;
        private String httpDns;
        private String httpDnsSendTime;
        private String httpDnsResponseTime;
        private int httpDnsResponseCode;
        private String netProvider;
        private String netType;
        private String localErrMsg;
        private String httpErrMsg;

        public String getRequestType() {
            return requestType;
        }

        public void setRequestType(String requestType) {
            this.requestType = requestType;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public String getLocalDnsSendTime() {
            return localDnsSendTime;
        }

        public void setLocalDnsSendTime(String localDnsSendTime) {
            this.localDnsSendTime = localDnsSendTime;
        }

        public String getLocalDnsResponseTime() {
            return localDnsResponseTime;
        }

        public void setLocalDnsResponseTime(String localDnsResponseTime) {
            this.localDnsResponseTime = localDnsResponseTime;
        }

        public int getLocalDnsResponseCode() {
            return localDnsResponseCode;
        }

        public void setLocalDnsResponseCode(int localDnsResponseCode) {
            this.localDnsResponseCode = localDnsResponseCode;
        }

        public String getHttpDns() {
            return httpDns;
        }

        public void setHttpDns(String httpDns) {
            this.httpDns = httpDns;
        }

        public String getHttpDnsSendTime() {
            return httpDnsSendTime;
        }

        public void setHttpDnsSendTime(String httpDnsSendTime) {
            this.httpDnsSendTime = httpDnsSendTime;
        }

        public String getHttpDnsResponseTime() {
            return httpDnsResponseTime;
        }

        public void setHttpDnsResponseTime(String httpDnsResponseTime) {
            this.httpDnsResponseTime = httpDnsResponseTime;
        }

        public int getHttpDnsResponseCode() {
            return httpDnsResponseCode;
        }

        /**
         * Overwrites any earlier code; the two codes of a row are independent, so setting one
         * leaves the other at its value or 0.
         */
        public void setHttpDnsResponseCode(int httpDnsResponseCode) {
            this.httpDnsResponseCode = httpDnsResponseCode;
        }

        public String getNetProvider() {
            return netProvider;
        }

        public void setNetProvider(String netProvider) {
            this.netProvider = netProvider;
        }

        public String getNetType() {
            return netType;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public String getLocalErrMsg() {
            return localErrMsg;
        }

        public void setLocalErrMsg(String localErrMsg) {
            this.localErrMsg = localErrMsg;
        }

        public String getHttpErrMsg() {
            return httpErrMsg;
        }

        /**
         * Setters only store the value given, with no checking or trimming, so an empty string is
         * uploaded as an empty JSON string.
         */
        public void setHttpErrMsg(String httpErrMsg) {
            this.httpErrMsg = httpErrMsg;
        }
    }
}
