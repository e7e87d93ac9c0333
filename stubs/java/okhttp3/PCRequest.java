package okhttp3;

/**
 * Stand-in for Request.PCRequest of the maker's OkHttp fork, which can't be had (stock OkHttp 3.12
 * has no such type): the per-request data HttpManager and ImageLoader attach to a request. On stock
 * OkHttp it rides along as a typed tag: Request.Builder.tag(PCRequest.class, ...), read back with
 * Request.tag(PCRequest.class). CallFinishEventListener fills in isCallServer and hasExecuted.
 * The fork's HTTP-DNS retry, which read needRetry, httpDnsFirst and httpdnsIP and set rawUrl, has
 * no stand-in: the CDN stays off, so nothing sets those fields.
 */
public class PCRequest {
    public boolean needRetry;
    public boolean httpDnsFirst;
    public String httpdnsIP;
    public RequestType cacheType;
    /** The last attempt reached the server (got a response from it, or failed on the way). */
    public boolean isCallServer;
    /** The url before an IP was put in place of the host. */
    public String rawUrl;
    /** An earlier attempt already reached the server. */
    public boolean hasExecuted;

    public enum RequestType {
        NETWORK_FIRST, CACHE_FIRST, FORCE_CACHE, FORCE_NETWORK, CACHE_FIRST_AND_FORCE_NETWORK
    }
}
