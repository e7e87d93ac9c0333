package cn.com.pc.framwork.module.http;

/**
 * Type of HttpManager's httpNewDomainData field, which nothing reads or sets.
 */
public class HttpNewDomainData {
}
