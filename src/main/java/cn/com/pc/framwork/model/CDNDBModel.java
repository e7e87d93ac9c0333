package cn.com.pc.framwork.model;

/**
 * One stored HTTP-DNS answer (a row of CDNDataHelper): the raw JSON, its time to live in seconds
 * and the time it was stored, in milliseconds as text.
 */
public class CDNDBModel {
    public String data;
    public int ttl;
    public String time;
}
