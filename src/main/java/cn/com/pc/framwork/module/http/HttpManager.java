/*
 * Wraps one shared OkHttp client so callers can describe a GET or POST in a PCRequest and get back
 * a PCResponse holding text, bytes or a stream. Every request helper funnels into request().
 * There, checkHttps may rewrite the URL, and initRequest adds query, body, headers, tags and CDN
 * hints. A step-0 call then runs, and most request types get a step-1 call with different cache
 * control. The client, cache, common headers, session URL list and domain lists are static, so
 * every instance shares them. Builder.build sets these statics, replaces the default instance and
 * starts the domain-config fetch that checkHttps reads.
 */
package cn.com.pc.framwork.module.http;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.AppUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.preload.PreLoadManager;

import com.google.gson.Gson;
import com.imofan.android.basic.MFNetSpeedMonitor;
import com.imofan.android.basic.Mofang;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class HttpManager {

    private static final String TAG = "HttpManager";
    /**
     * Timeouts are in seconds: the constructor hands them to OkHttp with TimeUnit.SECONDS.
     */
    public static final long CONNECT_TIMEOUT = 10;
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Only cancelRequest uses this pool, so tag lookup and cancellation run off the caller's
     * thread.
     */
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * getMediaType maps each RequestMediaType constant onto one of these four types, and FILE is
     * also its fallback.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("multipart/form-data; charset=utf-8");
    private static final MediaType IMAGE_JPG = MediaType.parse("image/pjpeg");
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Mirrors the last value given to setMFNetSpeedMonitorEnable.
     */
    private static boolean isOpenMFNetSpeedMonitor = false;
    /**
     * Built during class initialisation, while context is still null, so this default instance has
     * no session URL list and no cache; Builder.build replaces it. The timeout and cache-time
     * constants it reads are compile-time constants, so their later declaration does not leave
     * them at zero. Fields declared below without initialisers keep what this constructor writes.
     */
    private static HttpManager okHttpManager = new HttpManager(null, null, null, CONNECT_TIMEOUT, HttpManager.READ_TIMEOUT, HttpManager.WRITE_TIMEOUT, HttpManager.CACHE_TIME);
    /**
     * Application context stored by Builder.build; the constructor needs it to start
     * SessionManager, and hasCache and getCache pass it to the image loader's cache lookup.
     */
    private static Context context;
    private static final String WARNING_RE_INIT_CONFIG = "Try to initialize OkHttpUtil which had already been initialized before";
    private static final String URL_ERROR_NOT_INIT = "URL is not valid";
    private static final String OKHTTP_CACHE = "okCache";
    public static final long READ_TIMEOUT = 20;
    public static final long WRITE_TIMEOUT = 20;

    /**
     * 60 * 60 * 24 * 365 = 31,536,000 seconds, one 365-day year.
     */
    private static final long CACHE_TIME = 60 * 60 * 24 * 365;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, used by Builder.build when no positive cache size was
     * given.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    public static boolean DEBUG = false;
    /**
     * Starts false, so no https upgrade happens until Builder.build copies the builder's value,
     * which defaults to true.
     */
    private static boolean isHttpsEnable = false;

    /**
     * checkHttps rewrites a URL only when the whole string matches this pattern: an http or https
     * scheme, a host ending in one of the listed domains, then a slash. A URL with nothing after
     * the host is therefore never rewritten.
     */
    private static String companyDomainRegex = "^http[s]?://.*\\.(online-portal.example|auto-portal.example|lady-portal.example|baby-portal.example|house-portal.example|group-portal.example|video-portal.example|digital-portal.example|stats-portal.example){1}/.*";
    /**
     * Shared by every instance and replaced by the constructor, setInterceptorCallBack and
     * deleteCache; each request reads the current value when it creates its call.
     */
    private static OkHttpClient client;
    /**
     * Enables the image-host rewrite stage of checkHttps; set from Builder.build.
     */
    private static boolean isExecuteNewDomain = false;
    private File cacheDir;
    /**
     * Static even though the constructor assigns it through this, so the last instance built
     * decides which disk cache every instance uses.
     */
    private static Cache cache;
    /**
     * Values for PCResponse.responseType; checkResponse uses 0 as the third case, when a reply has
     * neither a network nor a cache leg.
     */
    public static int RESPONSE_TYPE_CACHE = 0x1;
    public static int RESPONSE_TYPE_NETWORK = 0x2;
    /**
     * Common headers added to every request by addHeaders; set by the constructor from the Builder
     * and changed later through setPartHeaders and addPartHeaders.
     */
    private static Map<String, String> partHeaders;
    /**
     * Session list of requested URLs; it stays null until an instance is built with a context, so
     * the methods using it do nothing before Builder.build.
     */
    private static ArrayList<String> urls;
    private long cacheTime;
    /**
     * Patterns whose matching URLs checkHttps upgrades to https; filled from the config that
     * getHttpsDomains fetches.
     */
    private static List<String> httpsDomainList;

    /**
     * Patterns whose matching URLs checkHttps turns back to http; set only through
     * setHttpsReverseDomainList.
     */
    private static ArrayList<String> httpsReverseDomainList;

    /**
     * Parsed domain config; its image-domain rules drive the host rewrite in checkHttps.
     */
    private static HttpNewDomainConfigData httpNewDomainConfigData;

    private static HttpNewDomainData httpNewDomainData;

    /**
     * Builds the header set every Builder starts from: a fixed PC-Agent, the stored user agent
     * filtered to printable ASCII, the Mofang device id as Appsession and the app's versionName as
     * Version. Each optional header is skipped when its value is missing. Mofang errors are
     * ignored, and package lookup errors are only printed.
     */
    public static HashMap<String, String> getDefaultHeader(Context context) {
        HashMap<String, String> header = new HashMap<>();
        header.put("PC-Agent", "SampleGroup Android APP");
        String userAgent = PreferencesUtils.getUserAgentSP(context);
        if (userAgent != null) {
            String result = formatHeader(userAgent);
            // A stored agent made only of filtered-out characters becomes an empty string and is
            // left out.
            if(result.length() > 0){
                header.put("User-Agent", result);
            }
        }

        try {
            Mofang.init(context);
            String appsession = Mofang.getDevId(context);
            if (appsession != null) {
                header.put("Appsession", appsession);
            }
        } catch (Exception e) {
        }

        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            String versionName = pinfo.versionName;
            if (versionName != null) {
                header.put("Version", versionName);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

        return header;
    }


    /**
     * Writes the shared statics cache, partHeaders and client, so constructing any instance
     * reconfigures every existing one. SessionManager is started and the URL list created only
     * when the static context is already set, which Builder.build ensures before calling this.
     */
    HttpManager(File cacheDir, Cache cache, Map<String, String> partHeaders, long connectTimeout, long readTimeout, long writeTimeout, long cacheTime) {
        if (context != null) {
            SessionManager.init(context);
            urls = new ArrayList<>();
        }
        this.cacheDir = cacheDir;
        this.cache = cache;
        this.partHeaders = partHeaders;
        this.cacheTime = cacheTime;
        client = new OkHttpClient();
        // HTTP/1.1 only, retry on connection failure, the given disk cache (a null cache means no
        // caching) and a logging event listener on every call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .cache(cache)
                .eventListener(new HttpLogHelper.LogEventListener());
        // Must run on the builder before build(); it replaces the TLS socket factory, not the
        // hostname check.
        setHostnameVerifier(builder);
        client = builder.build();

    }

    /**
     * Returns the current shared instance, first calling initialize() on the cache if it has been
     * closed; a failure there is only printed.
     */
    public static HttpManager getInstance() {
        if (cache != null && cache.isClosed()) {
            try {
                cache.initialize();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return okHttpManager;
    }


    /**
     * Wraps the current client in a copy with one more application interceptor, and a null
     * callback changes nothing. A later constructor call replaces the client and drops the
     * interceptor, so this must run after construction, as Builder.build does.
     */
    public static void setInterceptorCallBack(InterceptorCallBack callBack) {
        if(callBack != null){
            client = client.newBuilder().addInterceptor(new LoggingInterceptor(callBack)).build();
        }

    }

    /**
     * 统计所有的接口请求-默认关闭
     */
    public static void setMFNetSpeedMonitorEnable(boolean isOpen) {
        isOpenMFNetSpeedMonitor = isOpen;
        MFNetSpeedMonitor.setMonitorEnable(isOpenMFNetSpeedMonitor);
    }

    /**
     * 会话内单独对某个url开启关闭CDN
     */
    public static void setHttpCDNEnableInSession(Object url, boolean httpCDNEnable) {
        HttpCDNManager_wangsu.getInstants().setHttpCDNEnableInSession(url, httpCDNEnable);
    }

    /**
     * 全局开启关闭CDN
     */
    public static void setHttpCDNEnable(boolean httpCDNEnable, ArrayList<String> cdnDomainList) {
        HttpCDNManager_wangsu.setDefaultCDNDomainList(cdnDomainList);
        HttpCDNManager_wangsu.getInstants().setHttpCDNEnable(httpCDNEnable);
    }

    /**
     * Installs an SSL socket factory built on the platform trust store: TrustManagerFactory
     * initialised with a null KeyStore yields the system trust managers, and the first is used as
     * the X509 manager that OkHttp needs alongside the factory. Any failure, including a first
     * manager that is not X509, is printed and leaves the builder's default TLS setup in place.
     */
    public static void setHostnameVerifier(OkHttpClient.Builder builder) {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext mCtx = SSLContext.getInstance("TLS");
            mCtx.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(mCtx.getSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Used only by the async path; a sync request returns its PCResponse instead. With enqueue
     * these methods run on OkHttp's dispatcher thread. A CACHE_FIRST request can see
     * onReceiveResponse twice: once for the cached copy and once for a network reply whose text
     * differs.
     */
    public interface RequestCallBack {
        void onReceiveResponse(PCResponse response);

        void onReceiveFailure(Exception e);
    }

    /**
     * Fluent description of one call, read by request and initRequest. requestMode has no default
     * and initRequest dereferences it, so it must be set. request() overwrites url with its
     * checkHttps form, which changes the caller's object.
     */
    public static class PCRequest {

        private String url;
        private RequestCallBack requestCallBack;
        private RequestType requestType;
        private String tag;
        private RequestMode requestMode;
        private Map<String, String> headersMap;
        private Map<String, String> bodyMap;
        /**
         * Requests are async unless setAsync(false) is called; sync ones block the calling thread
         * in execute().
         */
        private boolean isAsync = true;
        /**
         * When both flags are set checkResponse returns bytes, because isReturnBytes is tested
         * first.
         */
        private boolean isReturnBytes = false;
        private boolean isReturnByteStream = false;

        public PostBean getPostBean() {
            return postBean;
        }

        public PCRequest setPostBean(PostBean postBean) {
            this.postBean = postBean;
            return this;
        }

        private PostBean postBean;

        /**
         * POST payload. An explicit mediaType wins, else requestMediaType is mapped. With isForm,
         * an existing postFile, else postString, else postByte becomes one multipart form part
         * named by postName and postFileName. Without isForm only postString, then postByte, are
         * sent as the raw body.
         */
        public static class PostBean {
            private boolean isForm;
            private byte[] postByte;
            private String postString;
            private File postFile;
            private MediaType mediaType;
            /**
             * Unset names stay empty, giving name="" and filename="" in the part's
             * Content-Disposition header.
             */
            private String postName = "";

            private String postFileName = "";

            private RequestMediaType requestMediaType;

            public MediaType getMediaType() {
                return mediaType;
            }

            public PostBean setMediaType(MediaType mediaType) {
                this.mediaType = mediaType;
                return this;
            }

            public boolean isForm() {
                return isForm;
            }

            public PostBean setForm(boolean form) {
                isForm = form;
                return this;
            }

            public String getPostString() {
                return postString;
            }

            public PostBean setPostString(String postString) {
                this.postString = postString;
                return this;
            }

            public String getPostName() {
                return postName;
            }

            public PostBean setPostName(String postName) {
                this.postName = postName;
                return this;
            }

            public String getPostFileName() {
                return postFileName;
            }

            public PostBean setPostFileName(String postFileName) {
                this.postFileName = postFileName;
                return this;
            }

            public File getPostFile() {
                return postFile;
            }

            public PostBean setPostFile(File postFile) {
                this.postFile = postFile;
                return this;
            }

            public byte[] getPostByte() {
                return postByte;
            }

            public PostBean setPostByte(byte[] postByte) {
                this.postByte = postByte;
                return this;
            }

            public RequestMediaType getRequestMediaType() {
                return requestMediaType;
            }

            public PostBean setRequestMediaType(RequestMediaType requestMediaType) {
                this.requestMediaType = requestMediaType;
                return this;
            }
        }

        public PCRequest setReturnBytes(boolean returnBytes) {
            isReturnBytes = returnBytes;
            return this;
        }

        public PCRequest setReturnByteStream(boolean returnByteStream) {
            isReturnByteStream = returnByteStream;
            return this;
        }

        public PCRequest setUrl(String url) {
            this.url = url;
            return this;
        }

        public PCRequest setRequestCallBack(RequestCallBack requestCallBack) {
            this.requestCallBack = requestCallBack;
            return this;
        }

        public PCRequest setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public PCRequest setRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public PCRequest setRequestMode(RequestMode requestMode) {
            this.requestMode = requestMode;
            return this;
        }

        public PCRequest setHeadersMap(Map<String, String> headersMap) {
            this.headersMap = headersMap;
            return this;
        }

        public PCRequest setBodyMap(Map<String, String> bodyMap) {
            this.bodyMap = bodyMap;
            return this;
        }

        public PCRequest setAsync(boolean async) {
            isAsync = async;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public RequestCallBack getRequestCallBack() {
            return requestCallBack;
        }

        public String getTag() {
            return tag;
        }

        public RequestType getRequestType() {
            return requestType;
        }

        public RequestMode getRequestMode() {
            return requestMode;
        }

        public Map<String, String> getHeadersMap() {
            return headersMap;
        }

        public Map<String, String> getBodyMap() {
            return bodyMap;
        }

        public boolean isReturnBytes() {
            return isReturnBytes;
        }

        public boolean isReturnByteStream() {
            return isReturnByteStream;
        }

        public boolean isAsync() {
            return isAsync;
        }
    }

    /**
     * Single entry point behind the helpers below. Async calls return null at once and report
     * through the callback. Sync calls block and return the PCResponse, or null when both attempts
     * fail. An empty URL is reported to any callback as a NullPointerException and returns null
     * without building a request.
     */
    public PCResponse request(PCRequest pcRequest) {
        String url = pcRequest.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (pcRequest.getRequestCallBack() != null) {
                pcRequest.getRequestCallBack().onReceiveFailure(new NullPointerException("url is empty"));
            }
            return null;
        } else {
            pcRequest.setUrl(checkHttps(url));
        }
        // Created once and mutated by getRequesetTypeBuilder for each step; every build() takes a
        // snapshot, so step-1 cache changes do not alter the step-0 request already sent.
        final Request.Builder requestBuilder = initRequest(pcRequest);
        // One callback serves both attempts: it re-enqueues itself for step 1, so step and
        // cacheResponse carry state from the first call into the second. step only moves from 0 to
        // 1, so a request makes at most one follow-up call.
        Callback callback = new Callback() {

            // Cached reply seen in step 0, kept so the step-1 network reply can be compared with
            // it.
            PCResponse cacheResponse;

            // 0 for the first call, 1 once the follow-up call has been enqueued.
            int step = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure on the first call gives every type except FORCE_CACHE and
                // FORCE_NETWORK one follow-up with step-1 cache control. For example,
                // NETWORK_FIRST falls back to cache-only and CACHE_FIRST goes to the network.
                // Those two types, and any step-1 failure, reach onReceiveFailure with the
                // original exception.
                if (step == 0) {
                    if(pcRequest.getRequestType() != RequestType.FORCE_CACHE
                            && pcRequest.getRequestType() != RequestType.FORCE_NETWORK){
                        step += 1;
                        client.newCall(getRequesetTypeBuilder(1, pcRequest, requestBuilder).build()).enqueue(this);
                    }else {
                        if (pcRequest.getRequestCallBack() != null) {
                            pcRequest.getRequestCallBack().onReceiveFailure(e);
                        }
                    }

                } else {
                    if (pcRequest.getRequestCallBack() != null) {
                        pcRequest.getRequestCallBack().onReceiveFailure(e);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply, or one without a body, counts as a failure, and its body is
                    // closed first to release the connection. OkHttp answers a cache-only request
                    // with no usable entry with a 504, so a CACHE_FIRST cache miss lands here and
                    // moves on to the network in step 1.
                    if (response == null || !response.isSuccessful() || response.body() == null) {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        if (step == 0) {
                            if(pcRequest.getRequestType() != RequestType.FORCE_CACHE
                                    && pcRequest.getRequestType() != RequestType.FORCE_NETWORK) {
                                step += 1;
                                client.newCall(getRequesetTypeBuilder(1, pcRequest, requestBuilder).build()).enqueue(this);
                            }else {
                                if (pcRequest.getRequestCallBack() != null) {
                                    pcRequest.getRequestCallBack().onReceiveFailure(new NullPointerException("Response is null"));
                                }
                            }
                        } else {
                            if (pcRequest.getRequestCallBack() != null) {
                                pcRequest.getRequestCallBack().onReceiveFailure(new NullPointerException("Response is null"));
                            }
                        }
                    } else {
                        PCResponse pcResponse = checkResponse(pcRequest, response);
                        // A cache-served reply is remembered. A later network reply whose text
                        // equals it returns without a callback, so CACHE_FIRST callers are not
                        // told the same content twice.
                        if (pcResponse.responseType == RESPONSE_TYPE_CACHE) {
                            cacheResponse = pcResponse;
                        } else if (cacheResponse != null && pcResponse.responseType == RESPONSE_TYPE_NETWORK) {
                            if (cacheResponse.getResponse() != null && pcResponse.getResponse() != null) {
                                if (cacheResponse.getResponse().equals(pcResponse.getResponse())) {
                                    return;
                                }
                            }
                        }

                        // Step 0 of CACHE_FIRST and CACHE_FIRST_AND_FORCE_NETWORK delivers the
                        // cached reply and then enqueues the network call. For a CACHE_FIRST cache
                        // hit, step 0 delivers the cached text, then step 1 drops the
                        // Cache-Control header and fetches. An identical body is suppressed by the
                        // check above; a different one arrives as a second callback.
                        if (step == 0 && (pcRequest.getRequestType() == RequestType.CACHE_FIRST
                                || pcRequest.getRequestType() == RequestType.CACHE_FIRST_AND_FORCE_NETWORK)) {
                            // cacheResponse is only non-null here when this reply really came from
                            // the cache, so a step-0 network reply is not delivered early.
                            if (cacheResponse != null && pcRequest.getRequestCallBack() != null) {
                                pcRequest.getRequestCallBack().onReceiveResponse(pcResponse);
                            }
                            step += 1;
                            client.newCall(getRequesetTypeBuilder(1, pcRequest, requestBuilder).build()).enqueue(this);
                        } else {
                            if (pcRequest.getRequestCallBack() != null) {
                                pcRequest.getRequestCallBack().onReceiveResponse(pcResponse);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from reading the body or from the caller's callback are wrapped
                    // and passed to onFailure with the current step, so at step 0 they can still
                    // start the follow-up call.
                    onFailure(call, new IOException(e));
                }

            }
        };


        // Applies step-0 cache control to the builder before it is built; step-1 changes are made
        // later on the same builder.
        getRequesetTypeBuilder(0, pcRequest, requestBuilder);

        Request request = requestBuilder.build();
        if (pcRequest.isAsync()) {
            Call call = client.newCall(request);
            call.enqueue(callback);
        } else {
            // is sync
            PCResponse pcResponse;
            // Records whether the step-1 call already ran inside the try, so the catch does not
            // start a third attempt.
            boolean hasTry = false;
            try {

                Call call = client.newCall(request);
                Response response = call.execute();
                // Sync mode passes non-2xx replies through. Only a reply with responseType 0, such
                // as OkHttp's own 504 for an unsatisfiable cache-only request, triggers the retry
                // below.
                pcResponse = checkResponse(pcRequest, response);
                // In sync mode, a null, NETWORK_FIRST, CACHE_FIRST or CACHE_FIRST_AND_FORCE_NETWORK
                // request that ends with neither a network nor a cache response is retried once in
                // step-1 mode, which applies that type's step-1 cache control.
                if ((pcRequest.getRequestType() == null || pcRequest.getRequestType() == RequestType.NETWORK_FIRST
                        || pcRequest.getRequestType() == RequestType.CACHE_FIRST
                        || pcRequest.getRequestType() == RequestType.CACHE_FIRST_AND_FORCE_NETWORK)
                        && (pcResponse == null || pcResponse.getResponseType() == 0)) {
                    hasTry = true;
                    pcResponse = checkResponse(pcRequest, client.newCall(getRequesetTypeBuilder(1, pcRequest, requestBuilder).build()).execute());
                }

            } catch (Exception e) {
                // An exception before the retry gives every type, including FORCE_CACHE and
                // FORCE_NETWORK, one step-1 attempt. For those two types the builder is left
                // unchanged, so the same request simply runs again.
                if (!hasTry) {
                    try {
                        pcResponse = checkResponse(pcRequest, client.newCall(getRequesetTypeBuilder(1, pcRequest, requestBuilder).build()).execute());
                    } catch (Exception ex) {
                        pcResponse = null;
                    }
                } else {
                    pcResponse = null;
                }
            }
            return pcResponse;
        }
        // Reached only by async requests, whose result arrives through the callback.
        return null;
    }

    /**
     * Sets Cache-Control for one step on the shared builder and returns it. In step 0,
     * CACHE_FIRST, FORCE_CACHE and CACHE_FIRST_AND_FORCE_NETWORK read only the cache,
     * FORCE_NETWORK skips it, and NETWORK_FIRST and null keep OkHttp's defaults. In step 1, null
     * and NETWORK_FIRST switch to cache-only, CACHE_FIRST reverts to default rules and
     * CACHE_FIRST_AND_FORCE_NETWORK forces the network.
     */
    private Request.Builder getRequesetTypeBuilder(int step, PCRequest pcRequest, Request.Builder requestBuilder) {
        if (step == 0) {
            if (pcRequest.getRequestType() != null) {
                switch (pcRequest.getRequestType()) {
                    case NETWORK_FIRST:

                        break;
                    case CACHE_FIRST:
                        //先取本地缓存再请求
                        requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                        break;
                    case FORCE_CACHE:
                        //仅返回本地缓存
                        requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                        break;
                    case FORCE_NETWORK:
                        //仅返回网络请求
                        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                        break;
                    case CACHE_FIRST_AND_FORCE_NETWORK:
                        //先返回缓存再返回网络请求
                        requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                        break;
                }
            }
        } else {
            if (pcRequest.getRequestType() == null) {
                requestBuilder = requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
            } else {
                switch (pcRequest.getRequestType()) {
                    case NETWORK_FIRST:
                        requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                        break;
                    case CACHE_FIRST:
                        // Removing the Cache-Control header set in step 0 lets OkHttp's normal
                        // cache rules apply to the network call.
                        requestBuilder.removeHeader("Cache-Control");
                        break;
                    case FORCE_CACHE:

                        break;
                    case FORCE_NETWORK:

                        break;
                    case CACHE_FIRST_AND_FORCE_NETWORK:
                        //先返回缓存再返回网络请求
                        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                        break;
                }
            }
        }
        return requestBuilder;
    }

    /**
     * A null type is also accepted: step 0 keeps default cache rules and the follow-up reads the
     * cache, the same as NETWORK_FIRST.
     */
    public enum RequestType {
        //先访问缓存再访问网络
        CACHE_FIRST,
        //不读取缓存数据直接访问网络
        NETWORK_FIRST,
        //只读缓存，若缓存数据不存在则报错
        FORCE_CACHE,
        //只走网络，不取缓存结果
        FORCE_NETWORK,
        //先缓存后网络，缓存和网络都会执行
        CACHE_FIRST_AND_FORCE_NETWORK,
    }

    public enum RequestMode {
        GET,
        POST
    }

    public enum RequestMediaType {
        JSON,
        FILE,
        IMAGE_JPG,
        MEDIA_TYPE_MARKDOWN
    }

    /**
     * Shortest form: a CACHE_FIRST GET, so a cached copy may be delivered before the network
     * reply.
     */
    public void asyncRequest(String url, RequestCallBack callback, String tag) {
        asyncRequest(url, callback, RequestType.CACHE_FIRST, RequestMode.GET, tag, null, null);
    }

    public void asyncRequest(String url, RequestCallBack callback, RequestType requestType, String tag) {
        asyncRequest(url, callback, requestType, RequestMode.GET, tag, null, null);
    }

    public void asyncRequest(String url, RequestCallBack callback, RequestType requestType, RequestMode requestMode, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        request(new PCRequest().setUrl(url).setRequestMode(requestMode)
                .setRequestType(requestType).setTag(tag).setHeadersMap(headersMap)
                .setBodyMap(bodyMap).setRequestCallBack(callback));
    }


    /**
     * Blocking cache-only read that returns the body as a stream. The caller must read and close
     * the InputStream, which keeps the response body open.
     */
    public PCResponse syncRequestForceCacheForInputStream(String url, RequestMode requestMode, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        return request(new PCRequest().setUrl(url).setRequestMode(requestMode).setRequestType(RequestType.FORCE_CACHE).setTag(tag)
                .setReturnByteStream(true).setHeadersMap(headersMap).setAsync(false).setBodyMap(bodyMap));
    }


    /**
     * No request type is set, so this takes the null path: default cache rules first, then a
     * cache-only retry when the first call throws or yields neither a network nor a cache reply.
     */
    public PCResponse syncRequestForInputStream(String url, RequestMode requestMode, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        return request(new PCRequest().setUrl(url).setRequestMode(requestMode)
                .setTag(tag).setHeadersMap(headersMap).setReturnByteStream(true).setAsync(false).setBodyMap(bodyMap));
    }


    /**
     * @desc 返回inputStream
     */
    public void asyncRequestForInputStream(String url, RequestCallBack callBack, RequestMode requestMode, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        // The callback gets a PCResponse whose InputStream still holds the open response body, so
        // it must read and close it.
        request(new PCRequest().setUrl(url).setRequestMode(requestMode)
                .setTag(tag).setHeadersMap(headersMap).setReturnByteStream(true).setRequestCallBack(callBack).setBodyMap(bodyMap));
    }

    /**
     * @desc 返回bytes数组
     */
    public void asyncRequestForBytes(String url, RequestCallBack callBack, RequestMode requestMode, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        // checkResponse reads the whole body into a byte array and closes it, so the callback gets
        // a self-contained PCResponse whose text is empty.
        request(new PCRequest().setUrl(url).setRequestMode(requestMode)
                .setTag(tag).setHeadersMap(headersMap).setReturnBytes(true).setRequestCallBack(callBack).setBodyMap(bodyMap));
    }


    /**
     * @desc 异步上传文件
     */
    public void asyncRequestWithFile(String name, String filename, String url, RequestCallBack callback, RequestMediaType requestMediaType, File file, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        // The three async upload overloads differ only in whether the form payload is a File, a
        // String or a byte array. No request type is set, so after a failure they take the null
        // path's cache-only step-1 retry.
        request(new PCRequest().setUrl(url).setRequestMode(RequestMode.POST).setTag(tag).setHeadersMap(headersMap).setPostBean(new PCRequest.PostBean().setForm(true).setPostName(name).setPostFileName(filename).setRequestMediaType(requestMediaType).setPostFile(file)).setRequestCallBack(callback).setBodyMap(bodyMap));
    }

    /**
     * @desc 异步上传文件
     */
    public void asyncRequestWithFile(String name, String filename, String url, RequestCallBack callback, RequestMediaType requestMediaType, String content, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        request(new PCRequest().setUrl(url).setRequestMode(RequestMode.POST).setTag(tag).setHeadersMap(headersMap).setPostBean(new PCRequest.PostBean().setForm(true).setPostName(name).setPostFileName(filename).setRequestMediaType(requestMediaType).setPostString(content)).setRequestCallBack(callback).setBodyMap(bodyMap));
    }


    public void asyncRequestWithFile(String name, String filename, String url, RequestCallBack callback, RequestMediaType requestMediaType, byte[] bytes, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        request(new PCRequest().setUrl(url).setRequestMode(RequestMode.POST).setTag(tag).setHeadersMap(headersMap).setPostBean(new PCRequest.PostBean().setForm(true).setPostName(name).setPostFileName(filename).setRequestMediaType(requestMediaType).setPostByte(bytes)).setRequestCallBack(callback).setBodyMap(bodyMap));
    }


    /**
     * @desc 同步上传文件
     */
    public PCResponse syncRequestWithFile(String name, String filename, String url, RequestCallBack callback, RequestMediaType requestMediaType, File file, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        // Blocks until the upload finishes and returns the converted reply, or null after two
        // failed attempts.
        return request(new PCRequest().setUrl(url).setRequestMode(RequestMode.POST).setTag(tag).setHeadersMap(headersMap).setAsync(false).setPostBean(new PCRequest.PostBean().setForm(true).setPostName(name).setPostFileName(filename).setRequestMediaType(requestMediaType).setPostFile(file)).setBodyMap(bodyMap));
    }

    /**
     * @desc 同步上传文件
     */
    public PCResponse syncRequestWithFile(String name, String filename, String url, RequestCallBack callback, RequestMediaType requestMediaType, String content, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        return request(new PCRequest().setUrl(url).setRequestMode(RequestMode.POST).setTag(tag).setHeadersMap(headersMap).setAsync(false).setPostBean(new PCRequest.PostBean().setForm(true).setPostName(name).setPostFileName(filename).setRequestMediaType(requestMediaType).setPostString(content)).setBodyMap(bodyMap));
    }


    public PCResponse syncRequestWithFile(String name, String filename, String url, RequestCallBack callback, RequestMediaType requestMediaType, byte[] bytes, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        return request(new PCRequest().setUrl(url).setRequestMode(RequestMode.POST).setTag(tag).setHeadersMap(headersMap).setAsync(false).setPostBean(new PCRequest.PostBean().setForm(true).setPostName(name).setPostFileName(filename).setRequestMediaType(requestMediaType).setPostByte(bytes)).setBodyMap(bodyMap));
    }


    /**
     * @desc 同步post Content数据，可指定MediaType
     */
    public PCResponse syncRequestWithContent(String contentType, Object content, String url, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        // The parsed contentType wins over any RequestMediaType in initRequest. The bean is not a
        // form, so the String or byte[] content is sent as the raw body.
        PCRequest.PostBean postBean = new PCRequest.PostBean();
        postBean.setMediaType(MediaType.parse(contentType));
        if (content instanceof String) {
            postBean.setPostString((String) content);
        } else if (content instanceof byte[]) {
            postBean.setPostByte((byte[]) content);
        } else {
            // Content that is neither a String nor a byte[] returns null without sending anything.
            return null;
        }
        return request(new PCRequest().setUrl(url).setRequestMode(RequestMode.POST).setTag(tag).setHeadersMap(headersMap)
                .setAsync(false).setPostBean(postBean).setBodyMap(bodyMap));
    }

    /**
     * @desc 异步post Content数据，可指定MediaType
     */
    public void asyncRequestWithContent(String contentType, Object content, String url, String tag, Map<String, String> headersMap, Map<String, String> bodyMap, RequestCallBack callback) {
        // Same as the sync version, except unsupported content returns without calling the
        // callback.
        PCRequest.PostBean postBean = new PCRequest.PostBean();
        MediaType mediaType = MediaType.parse(contentType);
        postBean.setMediaType(mediaType);
        if (content instanceof String) {
            postBean.setPostString((String) content);
        } else if (content instanceof byte[]) {
            postBean.setPostByte((byte[]) content);
        } else {
            return;
        }
        request(new PCRequest().setUrl(url).setRequestMode(RequestMode.POST).setTag(tag).setHeadersMap(headersMap).setPostBean(postBean).setRequestCallBack(callback).setBodyMap(bodyMap));
    }


    /**
     * @desc 同步请求工具支持get、post，支持设置String键值的Headers
     */

    public PCResponse syncRequest(String url, RequestType requestType, String tag) {
        // GET shortcut with no headers or parameters.
        return syncRequest(url, requestType, RequestMode.GET, tag, null, null);
    }

    public PCResponse syncRequest(String url, RequestType requestType, RequestMode requestMode, String tag, Map<String, String> headersMap, Map<String, String> bodyMap) {
        return request(new PCRequest().setUrl(url).setRequestMode(requestMode)
                .setRequestType(requestType).setTag(tag).setHeadersMap(headersMap)
                .setBodyMap(bodyMap).setAsync(false));
    }


    /**
     * Builds the OkHttp request from pcRequest: URL with query parameters, headers and string tag
     * through addHeaders, a body for POST, and a typed okhttp3.PCRequest tag carrying the cache
     * type and any CDN IP.
     */
    private Request.Builder initRequest(PCRequest pcRequest) {
        Request.Builder bind = new Request.Builder();
        String finalUrl = pcRequest.getUrl();
        // Typed tag attached under its own class key at the end, separate from the string tag that
        // cancelRequest matches.
        okhttp3.PCRequest okPCRequest = new okhttp3.PCRequest();
        if (pcRequest.getRequestMode().equals(RequestMode.GET)) {

            finalUrl = attachHttpGetParams(finalUrl, pcRequest.getBodyMap());
            addHeaders(bind, pcRequest.getTag(), pcRequest.getHeadersMap());

        } else if (pcRequest.getRequestMode().equals(RequestMode.POST)) {
                // With a null map the URL comes back unchanged, so POST parameters never go into
                // the query string; bodyMap is only used below when there is no PostBean.
                finalUrl = attachHttpGetParams(finalUrl, null);
                MediaType mediaType;
                if (pcRequest.getPostBean() != null) {

                    mediaType = pcRequest.getPostBean().getMediaType();
                    // An explicit media type takes precedence; otherwise requestMediaType is
                    // mapped, so a bean needs one of the two.
                    if (mediaType == null) {
                        mediaType = getMediaType(pcRequest.getPostBean().getRequestMediaType());
                    }
                    if (pcRequest.getPostBean().isForm()) {
                        RequestBody multipartBody = null;
                        // A file that does not exist is passed over in favour of the string or the
                        // bytes.
                        if (pcRequest.getPostBean().getPostFile() != null && pcRequest.getPostBean().getPostFile().exists()) {
                            multipartBody = RequestBody.create(mediaType, pcRequest.getPostBean().getPostFile());
                        } else if (pcRequest.getPostBean().getPostString() != null) {
                            multipartBody = RequestBody.create(mediaType, pcRequest.getPostBean().getPostString());
                        } else if (pcRequest.getPostBean().getPostByte() != null) {
                            multipartBody = RequestBody.create(mediaType, pcRequest.getPostBean().getPostByte());
                        }
                        // The chosen payload becomes the only part of a multipart/form-data body,
                        // with a Content-Disposition header such as name="pic"; filename="a.jpg".
                        if (multipartBody != null) {
                            RequestBody requestBody = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + pcRequest.getPostBean().postName + "\"; filename=\"" + pcRequest.getPostBean().getPostFileName() + "\""), multipartBody)
                                    .build();
                            addHeaders(bind, pcRequest.getTag(), pcRequest.getHeadersMap());
                            bind.post(requestBody);
                        }
                    } else {

                        RequestBody requestBody = null;
                        if (pcRequest.getPostBean().getPostString() != null) {
                            requestBody = RequestBody.create(mediaType, pcRequest.getPostBean().getPostString());
                        } else if (pcRequest.getPostBean().getPostByte() != null) {
                            requestBody = RequestBody.create(mediaType, pcRequest.getPostBean().getPostByte());
                        }
                        if (requestBody != null) {
                            addHeaders(bind, pcRequest.getTag(), pcRequest.getHeadersMap());
                            bind.post(requestBody);
                        }
                    }
                } else if (pcRequest.getPostBean() == null) {
                    // Without a PostBean the body is a URL-encoded form of bodyMap, skipping
                    // entries with null values.
                    FormBody.Builder builder = new FormBody.Builder();
                    if (pcRequest.getBodyMap() != null) {
                        for (Map.Entry<String, String> itr : pcRequest.getBodyMap().entrySet()) {
                            if(itr != null && itr.getValue() != null){
                                builder.add(itr.getKey(), itr.getValue());
                            }
                        }
                    } else {
                        // A null bodyMap still yields a form body with a single pair whose name
                        // and value are empty, which encodes as "=".
                        builder.add("", "");
                    }

                    RequestBody body = builder.build();
                    addHeaders(bind, pcRequest.getTag(), pcRequest.getHeadersMap());
                    bind.post(body);

                }
        }

        // When the CDN switch is on and getCNDIP returns an IP for the URL's host, the typed tag
        // is marked for retry with that IP and the HTTP-DNS-first flag. A URL that java.net.URL
        // cannot parse only skips this step.
        try {
            URL tempUrl = new URL(finalUrl);
            String host = tempUrl.getHost();
            if (HttpCDNManager_wangsu.isHttpCDNEnable()) {
                String tempIp = HttpCDNManager_wangsu.getInstants().getCNDIP(host);
                if (tempIp != null) {
                    okPCRequest.needRetry = true;
                    okPCRequest.httpDnsFirst = HttpCDNManager_wangsu.isHttpdnsFirst();
                    okPCRequest.httpdnsIP = tempIp;
                }
            }
        } catch (Exception e) {
        }

        // The cache type mirrors requestType one to one, and null maps to NETWORK_FIRST.
        if (pcRequest.getRequestType() == null) {
            okPCRequest.cacheType = okhttp3.PCRequest.RequestType.NETWORK_FIRST;
        } else {
            switch (pcRequest.getRequestType()) {
                case NETWORK_FIRST:
                    okPCRequest.cacheType = okhttp3.PCRequest.RequestType.NETWORK_FIRST;
                    break;
                case CACHE_FIRST:
                    okPCRequest.cacheType = okhttp3.PCRequest.RequestType.CACHE_FIRST;
                    break;
                case FORCE_CACHE:
                    okPCRequest.cacheType = okhttp3.PCRequest.RequestType.FORCE_CACHE;
                    break;
                case FORCE_NETWORK:
                    okPCRequest.cacheType = okhttp3.PCRequest.RequestType.FORCE_NETWORK;
                    break;
                case CACHE_FIRST_AND_FORCE_NETWORK:
                    okPCRequest.cacheType = okhttp3.PCRequest.RequestType.CACHE_FIRST_AND_FORCE_NETWORK;
                    break;
            }
        }
        bind.url(finalUrl);
        // OkHttp keys tags by class, so this typed tag and the untyped tag from addHeaders do not
        // overwrite each other.
        bind.tag(okhttp3.PCRequest.class, okPCRequest);
        return bind;
    }


    /**
     * Records a URL unless hasRequested already reports it, and stores nothing before
     * Builder.build has created the list. hasRequested answers false while sessions are disabled,
     * so the same URL can be added more than once then.
     */
    private synchronized void checkUrl(String url) {
        if (!hasRequested(url)) {
            if (urls != null)
                urls.add(url);
        }
    }

    /**
     * Looks in the cache directory for the file named by Cache.key of the checkHttps URL plus
     * ".1", the entry's body file, then falls back to the image loader's cache for the raw URL.
     * Returns false when no cache is configured, as for the default instance, or when the URL is
     * empty.
     */
    public boolean hasCache(String rawUrl) throws IOException {
        String url = checkHttps(rawUrl);
        boolean hasCache = false;
        if (cache == null || TextUtils.isEmpty(url)) {
            return false;
        }
        File result = new File(cache.directory().getAbsolutePath() + File.separatorChar + Cache.key(HttpUrl.get(url)) + ".1");
        if (result == null || !result.exists()) {
            result = ImageLoader.getCache(context, rawUrl);
            if (result == null) {
                hasCache = false;
            } else {
                hasCache = result.exists();
            }
        } else {
            hasCache = result.exists();
        }

        return hasCache;
    }

    public File getCache(String rawUrl) {
        String url = checkHttps(rawUrl);
        // Tries the committed ".1" body file first, then the ".tmp" file of the same entry, then
        // the image loader's file for the raw URL. The result can be null or a file that does not
        // exist, so callers must check; client.cache() must be configured.
        File result = new File(client.cache().directory().getAbsolutePath() + "/" + Cache.key(HttpUrl.get(url)) + ".1");
        if (!result.exists()) {
            result = new File(client.cache().directory().getAbsolutePath() + "/" + Cache.key(HttpUrl.get(url)) + ".1.tmp");
        }
        if (result == null || !result.exists()) {
            result = ImageLoader.getCache(context, rawUrl);
        }
        return result;
    }

    /**
     * 清除Okhttp网络缓存
     */
    public static void deleteCache() {
        // Deletes every cached entry and creates a new Cache object in the same directory, which
        // the client then uses in place of the closed one.
        if (cache != null) {
            try {
                cache.delete();
                cache = new Cache(cache.directory(), cache.maxSize());
                client = client.newBuilder().cache(cache).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the client current at call time; deleteCache and setInterceptorCallBack replace it,
     * so a stored reference can go stale.
     */
    public OkHttpClient getOkHttpClient() {
        return client;
    }


    /**
     * 在会话内是否请求过这个url,isSessionEnabled为false时候一直false
     */
    public boolean hasRequested(String url) {
        // Compares the checkHttps form of the URL against the list, which is only consulted while
        // SessionManager.isSessionEnabled is true.
        String url1 = checkHttps(url);
        boolean isContains = false;
        if (urls != null && SessionManager.isSessionEnabled) {
            isContains = urls.contains(url1);
        }
        return isContains;
    }

    /**
     * 在请求单独删除单个url
     */
    public void removeRequested(String url) {
        // Removes the first entry equal to the checkHttps form of the URL.
        String url1 = checkHttps(url);
        if (urls != null) {
            urls.remove(url1);
        }
    }

    /**
     * 清理url缓存
     */
    public void clearRequested(String url) {
        // Empties the whole list. The argument is normalised but selects no entry, so this acts
        // like clearUrls.
        String checkedUrl = checkHttps(url);
        if (urls != null) {
            urls.clear();
        }
    }

    /**
     * Returns the live list, null before Builder.build, so the caller's changes affect
     * hasRequested.
     */
    public ArrayList<String> getUrls() {
        return urls;
    }


    /**
     * Resolves the "okCache" directory through getBitmapCachePath and creates it if missing. The
     * returned File may not exist if mkdirs fails; null comes back only when an exception occurs
     * before the File is made.
     */
    public static File createCacheDir(Context context) {
        File file = null;
        try {
            String cachePath = getBitmapCachePath(context, OKHTTP_CACHE);
            file = new File(cachePath);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Starts from the internal cache directory and prefers external storage when it is mounted:
     * the storage root on API 8 and below, otherwise the app's external cache directory if the
     * system returns one. For example, "okCache" yields <external cache dir>/okCache on a device
     * with mounted storage.
     */
    public static String getBitmapCachePath(Context context, String paramName) {
        String filepath = context.getCacheDir().getAbsolutePath() + File.separatorChar + paramName;
        if (isSDCardAvaliable()) {
            if (Build.VERSION.SDK_INT <= 8) {
                filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + paramName;
            } else {
                if (context.getExternalCacheDir() != null) {
                    filepath = context.getExternalCacheDir().getAbsolutePath() + File.separatorChar + paramName;
                }
            }
        }
        return filepath;
    }

    private static boolean isSDCardAvaliable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void clearUrls() {
        if (urls != null) {
            urls.clear();
        }
    }


    public static String encode(String url) {
        String newUrl = url;
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String query = uri.getQuery();
                if (!TextUtils.isEmpty(query)) {
                    newUrl = url.replace(query, Uri.encode(query, "=&"));
                }
            }
        }
        return newUrl;
    }

    /**
     * Common partHeaders go first and per-request headers second. Request.Builder.header replaces
     * an earlier value, so a request header overrides a common one of the same name. Keys and
     * values pass through formatHeader, and a pair is dropped if either comes out empty.
     */
    private void addHeaders(Request.Builder bind, String tag, Map<String, String> headersMap) {
        // Untagged requests get the current time in milliseconds as their string tag, so every
        // request built here carries one.
        if (!TextUtils.isEmpty(tag)) {
            bind.tag(tag);
        } else {
            bind.tag(String.valueOf(System.currentTimeMillis()));
        }

        //common Headers
        if (partHeaders != null && partHeaders.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = partHeaders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> header = iterator.next();
                String headerKey = formatHeader(header.getKey());
                String headerValue = formatHeader(header.getValue());
                if (!TextUtils.isEmpty(headerKey) && !TextUtils.isEmpty(headerValue)) {
                    bind.header(headerKey, headerValue);
                }
            }
        }

        //special Headers
        if (headersMap != null && headersMap.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headersMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> header = iterator.next();
                String headerKey = formatHeader(header.getKey());
                String headerValue = formatHeader(header.getValue());
                if (!TextUtils.isEmpty(headerKey) && !TextUtils.isEmpty(headerValue)) {
                    bind.header(headerKey, headerValue);
                }
            }
        }
    }


    /**
     * URLEncodedUtils form-encodes names and values in UTF-8 and joins pairs with '&', so a space
     * becomes '+'.
     */
    private static String formatParams(List<BasicNameValuePair> params) {
        return URLEncodedUtils.format(params, CHARSET_NAME);
    }

    /**
     * Appends the map as a query string in the map's iteration order. A null map, or one that
     * formats to an empty string, returns the URL unchanged.
     */
    public static String attachHttpGetParams(String url, Map<String, String> headlerMap) {
        if (headlerMap != null) {
            List<BasicNameValuePair> params = new ArrayList<>();
            for (Map.Entry<String, String> itr : headlerMap.entrySet()) {
                params.add(new BasicNameValuePair(itr.getKey(), itr.getValue()));
            }
            String formatParams = formatParams(params);
            if (formatParams != null && !formatParams.equals("")) {
                url += url.contains("?") ? "&" : "?";
                url += formatParams(params);
            }
        }
        return url;
    }


    // 合并url中原有参数与新参数，按参数名排序后重新拼接
    public static String attachHttpGetParamsBySort(String url, Map<String, String> headlerMap) {

        List<BasicNameValuePair> params = new ArrayList<>();
        String rawUrl = url;

        int index = url.indexOf('?');
        if (index != -1) {
            String paramStr = url.substring(index + 1, url.length());
            rawUrl = url.substring(0, index);
            String[] pairs = paramStr.split("&");
            for (String s : pairs) {
                String[] keyvalue = s.split("=", 2);
                if (keyvalue != null && keyvalue.length > 0) {
                    if (keyvalue.length == 2 && !keyvalue[0].equals("")) {
                        params.add(new BasicNameValuePair(keyvalue[0], keyvalue[1]));
                    } else if (!keyvalue[0].equals("")) {
                        params.add(new BasicNameValuePair(keyvalue[0], ""));
                    }
                }
            }
        }
        if (headlerMap != null) {
            for (Map.Entry<String, String> itr : headlerMap.entrySet()) {
                params.add(new BasicNameValuePair(itr.getKey(), itr.getValue()));
            }
        }
        // Sorting compares names only, and Collections.sort is stable, so repeated names keep the
        // URL's pairs ahead of the map's.
        Collections.sort(params, new Comparator<BasicNameValuePair>() {
            @Override
            public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        String formatParams = formatParams(params);
        if (formatParams != null && !formatParams.equals("")) {
            rawUrl += rawUrl.contains("?") ? "&" : "?";
            rawUrl += formatParams;
        } else {
            // With nothing to append the original URL is returned untouched, including a bare
            // trailing '?'.
            return url;
        }

        return rawUrl;
    }


    /**
     * Converts a Response in one of three modes: bytes (body read fully and closed), stream (body
     * left open for the caller) or text. The same mode is applied recursively to priorResponse, so
     * redirect and auth hops form a chain. Returns null only for a null response.
     */
    private static PCResponse checkResponse(PCRequest pcRequest, Response response) throws IOException {
        if (response == null) {
            return null;
        }

        // networkResponse is checked first, so a conditional request the server revalidated, which
        // has both a network and a cache response, counts as NETWORK. 0 means neither, as in
        // OkHttp's 504 for an unsatisfiable cache-only request.
        int responseType = 0;
        if (response.networkResponse() != null) {
            responseType = RESPONSE_TYPE_NETWORK;
        } else if (response.cacheResponse() != null) {
            responseType = RESPONSE_TYPE_CACHE;
        }
        PCResponse pcResponse;
        if (pcRequest.isReturnBytes()) {
            pcResponse = new PCResponse("", response.headers().toMultimap(),
                    response.code(), responseType, response.body() != null ? response.body().bytes() : null);
            pcResponse.setUrl(response.request().url().toString());
            if (response.priorResponse() != null) {
                pcResponse.setPriorResponse(checkResponse(pcRequest, response.priorResponse()));
            }
        } else if (pcRequest.isReturnByteStream()) {
            pcResponse = new PCResponse("", response.headers().toMultimap(),
                    response.code(), responseType, response.body() != null ? response.body().byteStream() : null);
            pcResponse.setUrl(response.request().url().toString());
            if (response.priorResponse() != null) {
                pcResponse.setPriorResponse(checkResponse(pcRequest, response.priorResponse()));
            }
        } else {
            String result = "";
            // Gzip is decoded by hand only when the header says exactly "gzip". The body is then
            // read to the end to release it. Any decoding error closes the body and is thrown as
            // an IOException.
            if (response.header("Content-Encoding", "").equals("gzip")) {
                try {
                    ByteArrayBuffer bt = new ByteArrayBuffer(4096);
                    // OkHttp only unzips a body itself when it added Accept-Encoding on its own,
                    // and then it removes Content-Encoding. If the header is still present here,
                    // the raw gzip bytes are decoded by hand.
                    GZIPInputStream gis = new GZIPInputStream(response.body().byteStream());
                    byte[] tmp = new byte[4096];
                    int l;
                    while ((l = gis.read(tmp)) != -1) {
                        bt.append(tmp, 0, l);
                    }
                    result = new String(bt.toByteArray(), "utf-8");
                    if (response.body() != null) {
                        response.body().string();
                    }

                } catch (Exception e) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    throw new IOException(e);
                }
            } else {
                // ResponseBody.string() reads everything and closes the body, decoding with the
                // charset named in Content-Type, or UTF-8 when none is named.
                result = (response.body() != null ? response.body().string() : "");
            }
            pcResponse = new PCResponse(result, response.headers().toMultimap(),
                    response.code(), responseType);
            pcResponse.setUrl(response.request().url().toString());
            if (response.priorResponse() != null) {
                pcResponse.setPriorResponse(checkResponse(pcRequest, response.priorResponse()));
            }
        }

        return pcResponse;
    }

    /**
     * Cancels every queued and running call of the shared client whose untyped tag equals tag; the
     * typed okhttp3.PCRequest tag is not compared. The work runs on the pool, so this returns
     * before any cancellation, and null or empty tags are ignored there.
     */
    public static void cancelRequest(String tag) {

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tag == null || tag.equals("")) {
                        return;
                    }
                    // The dispatcher hands back snapshots, so calls started after this point are
                    // not touched.
                    List<Call> waitingCall = client.dispatcher().queuedCalls();
                    List<Call> runningCall = client.dispatcher().runningCalls();
                    for (Call call : waitingCall) {
                        if (tag.equals(call.request().tag()) && !call.isCanceled()) {
                            call.cancel();
                        }
                    }
                    for (Call call : runningCall) {
                        if (tag.equals(call.request().tag()) && !call.isCanceled()) {
                            call.cancel();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 获取统一设置的头文件
     */
    public static Map<String, String> getPartHeaders() {
        // Returns the live shared map that addHeaders reads for every request.
        return partHeaders;
    }


    /**
     * 设置统一设置的头文件
     */
    public static void setPartHeaders(Map<String, String> partHeaders) {
        // Replaces the whole common set, including the defaults the Builder put in; a null map
        // stops common headers.
        HttpManager.partHeaders = partHeaders;
    }


    /**
     * 添加新的头文件数据
     */
    public static void addPartHeaders(Map<String, String> partHeaders) {
        // Merges into the existing map, creating one if needed, and same-named keys are
        // overwritten. The map is read as each request is built, so only later requests see the
        // change.
        if (HttpManager.partHeaders == null) {
            HttpManager.partHeaders = new HashMap<>();
        }
        HttpManager.partHeaders.putAll(partHeaders);
    }


    /**
     * Maps the enum onto the shared MediaType constants; the default branch falls back to
     * multipart/form-data.
     */
    private MediaType getMediaType(RequestMediaType requestMediaType) {
        MediaType mediaType;
        switch (requestMediaType) {
            case JSON:
                mediaType = JSON;
                break;
            case FILE:
                mediaType = FILE;
                break;
            case IMAGE_JPG:
                mediaType = IMAGE_JPG;
                break;
            case MEDIA_TYPE_MARKDOWN:
                mediaType = MEDIA_TYPE_MARKDOWN;
                break;
            default:
                mediaType = FILE;
        }
        return mediaType;
    }

    /**
     * One reply as built by checkResponse. response holds decoded text in text mode and is empty
     * in bytes or stream mode, where bytes or inputStream carry the body. responseType is
     * RESPONSE_TYPE_NETWORK, RESPONSE_TYPE_CACHE or 0, and priorResponse links to the reply that
     * led here.
     */
    public static class PCResponse {

        private String response;
        private Map<String, List<String>> headers;
        private int code;
        private InputStream inputStream;
        private byte[] bytes;
        private int responseType;
        private PCResponse priorResponse;
        private String url;

        public PCResponse(String response, Map<String, List<String>> headers, int code) {
            this.response = response;
            this.headers = headers;
            this.code = code;
        }

        public PCResponse(String response, Map<String, List<String>> headers, int code, int responseType) {
            this.response = response;
            this.headers = headers;
            this.code = code;
            this.responseType = responseType;
        }

        public PCResponse(String response, Map<String, List<String>> headers, int code, int responseType, InputStream inputStream) {
            this.response = response;
            this.headers = headers;
            this.code = code;
            this.responseType = responseType;
            this.inputStream = inputStream;
        }

        public PCResponse(String response, Map<String, List<String>> headers, int code, int responseType, byte[] bytes) {
            this.response = response;
            this.headers = headers;
            this.code = code;
            this.responseType = responseType;
            this.bytes = bytes;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public PCResponse getPriorResponse() {
            return priorResponse;
        }

        public void setPriorResponse(PCResponse priorResponse) {
            this.priorResponse = priorResponse;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        public int getResponseType() {
            return responseType;
        }

        public void setResponseType(int responseType) {
            this.responseType = responseType;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public void setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public String getResponse() {
            return response;
        }

        public void setResponse(String response) {
            this.response = response;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        public void setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            // Prints every field, including the full byte array and the whole prior chain, so the
            // output grows with the body size.
            return "PCResponse{" +
                    "response='" + response + '\'' +
                    ", headers=" + headers +
                    ", code=" + code +
                    ", inputStream=" + inputStream +
                    ", bytes=" + Arrays.toString(bytes) +
                    ", responseType=" + responseType +
                    ", priorResponse=" + priorResponse +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Keeps only U+0020 to U+007E, the printable ASCII range, since OkHttp refuses most characters
     * outside it in header names and values. "Agent/1.0\n(é)" becomes "Agent/1.0()". Null gives an
     * empty string, which callers treat as absent.
     */
    private static String formatHeader(String header) {
        String result = "";
        if(header != null){
            int length = header.length();
            for (int i = 0; i < length; i++) {
                char c = header.charAt(i);
                if (c > '\u001f' && c < '\u007f') {
                    result += c;
                }
            }
        }
        return result;
    }

    /**
     * checkHttps reads this list on every call, and a match here takes precedence over the https
     * upgrade list.
     */
    public static void setHttpsReverseDomainList(ArrayList<String> httpsReverseDomainList) {
        HttpManager.httpsReverseDomainList = httpsReverseDomainList;
    }



    /**
     * Fetches the domain config with CACHE_FIRST, so the handler can run twice, once for the
     * cached copy and once for a differing network copy, with the last parse winning. A failed
     * request or parse is ignored, which leaves both fields as they were.
     */
    private void getHttpsDomains() {
        asyncRequest("https://mrobot.auto-portal.example/configs/http_domain_list", new RequestCallBack() {
            @Override
            public void onReceiveResponse(PCResponse pcResponse) {
                if (pcResponse != null && pcResponse.getResponse() != null) {
                    try {
                        httpNewDomainConfigData = new Gson().fromJson(pcResponse.getResponse(), HttpNewDomainConfigData.class);
                        httpsDomainList = httpNewDomainConfigData.getHttpsDomain();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceiveFailure(Exception e) {
            }
        }, RequestType.CACHE_FIRST,null);
    }

    /**
     * Same as checkHttps(url, false), so the image-host rewrite then needs a path ending in an
     * image extension.
     */
    public static <T> T checkHttps(T url){
        return checkHttps(url,false);
    }

    /**
     * Rewrites a String URL in up to three stages, only when the original fully matches
     * companyDomainRegex; any other value or type comes back unchanged. Stage one may swap the
     * image host, stage two returns an http form for reverse-list matches, and stage three returns
     * an https form for httpsDomainList matches. Each list pattern is compiled per call and must
     * match the whole URL, because matches() is used.
     */
    public static <T> T checkHttps(T url, boolean fromImageLoader) {
        Pattern c_pattern;
        Matcher c_matcher;
        Pattern pattern;
        T url1 = url;
        //返回参数
        if (url != null && url instanceof String) {
            String rawUrl = (String) url;
            c_pattern = Pattern.compile(companyDomainRegex);
            c_matcher = c_pattern.matcher((String) url);
            if (c_matcher.matches()) {
                // start is the index of the first '?', so first is the part before the query and
                // last keeps the query with its '?'.
                int start = ((String) url).indexOf("?");
                String first = (String) url;
                String last = "";
                if(start > 0){
                    first = ((String) url).substring(0, start);
                    last = ((String) url).substring(start,((String) url).length());
                }

                // The image rewrite needs the new-domain switch, a call from the image loader or a
                // path ending in .png, .jpg, .gif or .webp (case-insensitive), and a loaded config
                // with image-domain rules.
                if (isExecuteNewDomain
                        &&(fromImageLoader||first.toLowerCase().endsWith(".png")||first.toLowerCase().endsWith(".jpg")||first.toLowerCase().endsWith(".gif")||first.toLowerCase().endsWith(".webp"))
                        && httpNewDomainConfigData != null && httpNewDomainConfigData.getHttpsImgDomain() != null) {
                    for (HttpNewDomainConfigData.HttpsImgDomainBean bean : httpNewDomainConfigData.getHttpsImgDomain()) {
                        if (!TextUtils.isEmpty(bean.getRegex()) && !TextUtils.isEmpty(bean.getReplace())) {
                            // Rules are tried in order, and the first one that changes the URL
                            // wins. With a query only the part before '?' is rewritten and the
                            // query is appended back, so a rule never alters parameters; without
                            // one the whole URL is rewritten.
                            if (((String) url1).contains("?")) {
                                if(start > 0){
                                    String tempFirst = first.replaceFirst(bean.getRegex(), bean.getReplace());
                                    if(!tempFirst.equals(first)){
                                        url1 = (T)(tempFirst+last);
                                        break;
                                    }
                                }
                            } else {
                                url1 = (T) ((String) url1).replaceFirst(bean.getRegex(), bean.getReplace());
                                if(!url1.equals(rawUrl)){
                                    break;
                                }
                            }
                        }
                    }
                }

                // Checked against the possibly rewritten URL; a match returns at once, so the
                // upgrade list below is never consulted for it.
                if (httpsReverseDomainList != null) {
                    Iterator<String> iterator = httpsReverseDomainList.iterator();
                    while (iterator.hasNext()) {
                        String value = iterator.next();
                        Matcher matcher = null;
                        Pattern pattern1 = Pattern.compile(value);
                        matcher = pattern1.matcher((String) url1);
                        if (matcher.matches()) {
                            // replaceFirst swaps the first "https" in the string, which for an
                            // https URL is its scheme.
                            return (T) ((String) url1).replaceFirst("https", "http");
                        }
                    }

                }
                if (isHttpsEnable && httpsDomainList != null) {
                    if (((String) url1).startsWith("http")) {
                        if (((String) url1).contains("nohttps=1")) {
                            return url1;
                        }

                        Iterator<String> iterator = httpsDomainList.iterator();
                        while (iterator.hasNext()) {
                            String value = iterator.next();
                            Matcher matcher = null;
                            pattern = Pattern.compile(value);
                            matcher = pattern.matcher((String) url1);
                            if (matcher.matches()) {
                                return (T) ((String) url1).replaceFirst("^http://", "https://");
                            }
                        }
                    }
                }
            }
        }
        return url1;
    }

    public static List<String> getHttpsDomainList() {
        return httpsDomainList;
    }

    // 根据异常信息返回对应的错误码
    public static int getExceptionCode(Exception e) {
        // Matches on the exception message, case-sensitively. No exception or no message gives
        // 508, exactly "timeout" gives 504, a message containing "Unable to resolve host" or
        // "failed to connect to" gives 506, and anything else gives 509.
        if (e == null || e.getMessage() == null) {
            return 508;
        }
        if (e.getMessage().equals("timeout")) {
            return 504;
        }
        if (e.getMessage().contains("Unable to resolve host") || e.getMessage().contains("failed to connect to")) {
            return 506;
        }
        return 509;
    }

    /**
     * Added with addInterceptor, so it runs as an application interceptor once per call, including
     * replies served from the cache. It sends a start event before proceeding and a received event
     * after. An exception from proceed propagates, and no received event is sent.
     */
    public static class LoggingInterceptor implements Interceptor {

        private InterceptorCallBack loggingInterceptor;

        public LoggingInterceptor(InterceptorCallBack callBack) {
            this.loggingInterceptor = callBack;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.currentTimeMillis();
            if(loggingInterceptor!=null){
                InterceptorInfo interceptorInfo = new InterceptorInfo();
                interceptorInfo.startTime = t1;
                interceptorInfo.url = request.url().url();
                interceptorInfo.header = request.headers().toMultimap();
                loggingInterceptor.onStart(interceptorInfo);
            }
            Response response = chain.proceed(request);
            long t2 = System.currentTimeMillis();

            if(loggingInterceptor!=null){
                InterceptorInfo interceptorInfo = new InterceptorInfo();
                interceptorInfo.startTime = t1;
                interceptorInfo.endTime = t2;
                // Uses the request attached to the response, which after redirects is the final
                // one, and the response's headers rather than the request's.
                interceptorInfo.url = response.request().url().url();
                interceptorInfo.header = response.headers().toMultimap();
                interceptorInfo.code = response.code();
                // Any response without a network leg counts as from cache, including OkHttp's 504
                // for an unsatisfiable cache-only request.
                interceptorInfo.fromCache = response.networkResponse()==null;
                loggingInterceptor.onReceived(interceptorInfo);
            }
            return response;
        }
    }


    /**
     * Times are System.currentTimeMillis values; code, endTime and fromCache are only filled in
     * the received event.
     */
    public static class InterceptorInfo {
        public URL url;
        public Map<String, List<String>> header;
        public int code;
        public long startTime;
        public long endTime;
        public boolean fromCache;
    }

    /**
     * Both methods run on the thread that executes the call, which for enqueued requests is
     * OkHttp's dispatcher thread.
     */
    public interface InterceptorCallBack {
        public void onStart(InterceptorInfo interceptorInfo);

        public void onReceived(InterceptorInfo interceptorInfo);
    }


    /**
     * 构建器
     */
    public static class Builder {
        /**
         * Collects settings that build() copies into the shared statics. Defaults are 10, 20 and
         * 20 second timeouts, a 365-day cache time, https upgrading on, and image-host rewriting,
         * CDN and speed monitor off.
         */
        private File cacheDir;
        private long cacheSize;
        private int connectTimeout = 10, readTimeout = 20, writeTimeout = 20;

        private int cacheTime = 365 * 24 * 60 * 60;
        private boolean isMFNetSpeedMonitorEnable = false;

        private boolean httpCDNEnable = false;
        private ArrayList<String> cdnDomainList = new ArrayList<>();

        /**
         * HttpManager's static starts false, but the builder defaults to true, so https upgrading
         * turns on once build() runs unless setHttps(false) is called.
         */
        private boolean isHttpsEnable = true;
        private boolean isExecuteNewDomain = false;

        private Map<String, String> partHeaders;

        private Cache cache;

        private InterceptorCallBack interceptorCallBack;

        private Application context;

        private String configName;

        private String preloadUrl;


        /**
         * The default headers are computed here, which initialises Mofang with this context;
         * setHeaders later merges caller headers over them.
         */
        public Builder(Application context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
            partHeaders = new HashMap<>();
            partHeaders.putAll(getDefaultHeader(context));


        }

        /**
         * A same-named key replaces the default value, so a caller's User-Agent overrides the
         * stored one.
         */
        public Builder setHeaders(HashMap<String, String> headers) {
            if (headers != null) {
                this.partHeaders.putAll(headers);
            }
            return this;
        }

        public Builder setExecuteNewDomain(boolean isExecuteNewDomain) {
            this.isExecuteNewDomain = isExecuteNewDomain;
            return this;
        }

        public Builder setHttps(boolean enable) {
            this.isHttpsEnable = enable;
            return this;
        }

        /**
         * 设置OkHttp超时操作
         */
        public Builder setTimeOut(int connectTime, int readTime, int writeTime) {
            this.connectTimeout = connectTime;
            this.readTimeout = readTime;
            this.writeTimeout = writeTime;
            return this;
        }

        /**
         * 设置OkHttp缓存位置和缓存大小
         */
        public Builder setCacheDirFile(File cacheDir, int cacheSize) {
            // cacheSize is in bytes. build() uses the 10 MiB default for a value of zero or less,
            // and createCacheDir for a null directory.
            this.cacheDir = cacheDir;
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * 是否开启魔方统计-默认关闭
         */
        public Builder setMFNetSpeedMonitorEnable(boolean isMFNetSpeedMonitorEnable) {
            this.isMFNetSpeedMonitorEnable = isMFNetSpeedMonitorEnable;
            return this;
        }

        public Builder setCacheTime(int cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }

        public Builder setInterceptorCallBack(InterceptorCallBack interceptorCallBack) {
            this.interceptorCallBack = interceptorCallBack;
            return this;
        }

        public Builder setHttpCDNEnable(boolean httpCDNEnable, ArrayList<String> cdnDomainList) {
            this.httpCDNEnable = httpCDNEnable;
            this.cdnDomainList = cdnDomainList;
            return this;
        }


        public Builder setHttpCDNEnable(boolean httpCDNEnable, ArrayList<String> cdnDomainList, String configName) {
            this.httpCDNEnable = httpCDNEnable;
            this.cdnDomainList = cdnDomainList;
            this.configName = configName;
            return this;
        }

        public Builder setPreloadUrl(String preloadUrl) {
            this.preloadUrl = preloadUrl;
            return this;
        }


        /**
         * Applies every setting and returns the new shared instance. The interceptor is added
         * after the constructor, which replaces the client. The https flags are set before the
         * config fetch, so checkHttps runs on the fetch URL with the new switches.
         */
        public HttpManager build() {
            int pid = android.os.Process.myPid();
            String processName = AppUtils.getProcessName(this.context, android.os.Process.myPid());
            // In a process whose name contains ':', a secondary process of the app, nothing is
            // initialised and the current shared instance is returned.
            if (pid > 0 && processName != null && processName.contains(":")) {
                //子进程不进行初始化
                return okHttpManager;
            }
            HttpCDNManager_wangsu.setContext(this.context);
            HttpManager.isHttpsEnable = this.isHttpsEnable;
            HttpManager.isExecuteNewDomain = this.isExecuteNewDomain;

            if (cacheDir == null)
                cacheDir = createCacheDir(this.context);
            if (cacheSize <= 0)
                cacheSize = CACHE_SIZE;
            // Assigns the builder's own cache field, not the static; the constructor then copies
            // it into HttpManager.cache.
            cache = new Cache(cacheDir, cacheSize);
            // Stored before the constructor runs, because the constructor needs it to start
            // SessionManager and create the URL list.
            HttpManager.context = this.context.getApplicationContext();
            okHttpManager = new HttpManager(cacheDir, cache, partHeaders, connectTimeout, readTimeout, writeTimeout, cacheTime);
            HttpManager.setMFNetSpeedMonitorEnable(isMFNetSpeedMonitorEnable);

            HttpManager.setInterceptorCallBack(interceptorCallBack);

            HttpCDNManager_wangsu.setDefaultCDNDomainList(cdnDomainList);
            HttpCDNManager_wangsu.setConfigName(configName);

            // The CDN switch is only toggled when it differs from its current state.
            if (HttpCDNManager_wangsu.isHttpCDNEnable() != httpCDNEnable) {
                HttpCDNManager_wangsu.getInstants().setHttpCDNEnable(httpCDNEnable);
            }

            if (this.context != null) {
                this.context.registerActivityLifecycleCallbacks(new SessionActivityLifecycleCallbacks());
            }
            // Fetches the https and image-domain config asynchronously; until it arrives,
            // checkHttps applies only the reverse list.
            okHttpManager.getHttpsDomains();

            HttpLogHelper.init(context);

            PreLoadManager.getInstants().init(context, this.preloadUrl);

            return okHttpManager;
        }
    }
}
