/*
 * Wraps Glide behind static entry points that load images from strings, Uris, resource ids, files
 * or URLs into ImageViews or bitmap callbacks, after init has set up Glide with a forked disk
 * cache and an OkHttp client. An init overload has to run before any load, because it builds the
 * shared okHttpClient and defaultHeaders that initHeader and getCacheByClient read. Each load goes
 * through HttpManager.checkHttps first. Then initHeader turns string and URL models into a
 * GlideUrl carrying headers, CDN routing and a cache mode, and translateConfig maps an
 * ImageLoaderConfig onto Glide RequestOptions. Helpers look up, delete, clear and measure the
 * Glide and OkHttp disk caches.
 */
package cn.com.pc.framwork.module.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.com.pc.framwork.module.http.HttpCDNManager_wangsu;
import cn.com.pc.framwork.module.http.HttpLogHelper;
import cn.com.pc.framwork.module.http.HttpManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideHeader;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.ForkDiskCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.PCRequest;
import okhttp3.ProgressResponseInterceptor;
import okhttp3.ProgressResponseListener;
import okhttp3.Protocol;

/**
 * All state is static, so every caller shares one Glide setup and one OkHttp client, and a later
 * init call replaces the client and headers.
 */
public class ImageLoader {

    private static final String CACHE_PATH = "okCache";// 定义okhttpclient的缓存地址
    private static final long READ_TIMEOUT = 10;// 定义读取数据的超时时间
    private static final long WRITE_TIMEOUT = 10;// 定义写数据的超时时间
    private static final long CONNECT_TIMEOUT = 10;// 定义连接超时时间
    private static int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;// 定义最小缓存大小
    private static int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;// 定义最大缓存大小
    /**
     * Refilled from HttpManager's default headers on each init and handed to every
     * OkHttpGlideHeader that initHeader builds; it stays null until init has run.
     */
    private static HashMap<String, String> defaultHeaders;// 默认请求头
    /**
     * Set only by the config-taking init overloads and never cleared, so a later plain init still
     * sees it; init reads it for timeouts and translateConfig uses it when a request passes no
     * config.
     */
    private static ImageLoaderConfig defaultImageLoaderConfig;// 默认图片加载配置
    /**
     * Package-visible shared client: init rebuilds it, and the interceptor overloads swap in an
     * extended copy and then point Glide at that copy.
     */
    static OkHttpClient okHttpClient;

    /**
     * 初始化 ImageLoader
     *
     * @param context
     * @param maxMemorySize
     */
    public static void init(Context context, int maxMemorySize) {
        // 设置 Bitmap 池大小
        GlideBuilder glideBuilder = new GlideBuilder().setDiskCache(new ForkDiskCache(new InternalCacheDiskCacheFactory(context)));
        // Zero or a negative size keeps Glide's own bitmap pool; only a positive byte count
        // installs an LruBitmapPool of that size.
        if (maxMemorySize > 0) {
            glideBuilder.setBitmapPool(new LruBitmapPool(maxMemorySize));
        }
        // Runs before the registry change below, so that change is made on the Glide instance
        // built from this builder.
        Glide.init(context, glideBuilder);

        // 配置OKHttpClient
        okHttpClient = null;
        // Retries on connection failure are enabled and only HTTP/1.1 is offered; the progress
        // interceptor serves listeners registered through ProgressResponseInterceptor.listen in
        // initHeader.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .eventListener(new HttpLogHelper.LogEventListener()).addInterceptor(new ProgressResponseInterceptor());
        // Timeouts come from the stored default config only if it was set before this call, in
        // seconds; otherwise each one is 10 seconds.
        if (defaultImageLoaderConfig != null) {
            long connectTimeOut = defaultImageLoaderConfig.getConnectTimeout();
            long readTimeOut = defaultImageLoaderConfig.getReadTimeout();
            long writeTimeOut = defaultImageLoaderConfig.getWriteTimeout();
            builder.connectTimeout(connectTimeOut, TimeUnit.SECONDS);
            builder.readTimeout(readTimeOut, TimeUnit.SECONDS);
            builder.writeTimeout(writeTimeOut, TimeUnit.SECONDS);
        } else {
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        }
        //设置 Https 相关
        HttpManager.setHostnameVerifier(builder);
        // Built only after the hostname verifier is set on the builder, so the client carries that
        // HTTPS setting.
        okHttpClient = builder.build();
        // A fresh map on each init, so headers from an earlier init do not linger.
        defaultHeaders = new HashMap<>();
        defaultHeaders.putAll(HttpManager.getDefaultHeader(context));
        // 设置okhttp为默认实现
        Glide.get(context).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

    /**
     * Keeps Glide's default bitmap pool and does not touch defaultImageLoaderConfig, so any config
     * stored earlier still supplies the timeouts.
     */
    public static void init(Context context) {
        init(context, 0);
    }

    /**
     * The config is stored before init runs, so its timeouts apply to the new client and
     * translateConfig can fall back to it.
     */
    public static void init(Context context, ImageLoaderConfig imageLoaderConfig) {
        defaultImageLoaderConfig = imageLoaderConfig;
        init(context);
    }

    /**
     * Leaves the stored default config as it was; with a null callback this behaves exactly like
     * init(context, maxMemorySize).
     */
    public static void init(Context context, HttpManager.InterceptorCallBack interceptorCallBack, int maxMemorySize) {
        init(context, maxMemorySize);
        if (interceptorCallBack != null) {
            // The interceptor is added to a rebuilt client, which then replaces the one given to
            // Glide, so it affects image requests as well.
            OkHttpClient okHttpClient = ImageLoader.okHttpClient.newBuilder()
                    .addInterceptor(new HttpManager.LoggingInterceptor(interceptorCallBack)).build();
            ImageLoader.okHttpClient = okHttpClient;
            Glide.get(context).getRegistry()
                    .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        }
    }

    /**
     * 初始化 ImageLoader
     *
     * @param context
     */
    public static void init(Context context, ImageLoaderConfig imageLoaderConfig,HttpManager.InterceptorCallBack interceptorCallBack, int maxMemorySize) {
        // Storing the config first lets the client built by init pick up its timeouts; the
        // interceptor step that follows matches the three-argument overload.
        defaultImageLoaderConfig = imageLoaderConfig;
        init(context, maxMemorySize);
        if (interceptorCallBack != null) {
            OkHttpClient okHttpClient = ImageLoader.okHttpClient.newBuilder()
                    .addInterceptor(new HttpManager.LoggingInterceptor(interceptorCallBack)).build();
            ImageLoader.okHttpClient = okHttpClient;
            Glide.get(context).getRegistry()
                    .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        }
    }

    /**
     * 加载图片
     *
     * @param uri               图片地址
     * @param imageView         需要显示的controller
     * @param imageLoaderConfig 图片加载配置项
     */
    public static void load(String uri, ImageView imageView, ImageLoaderConfig imageLoaderConfig, ImageLoadingListener imageLoaderListener) {
        // Every config-based load overload funnels into the Object-typed loadImage, which chooses
        // its behaviour by the runtime type of uri.
        loadImage(uri, imageView, imageLoaderConfig,imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri               图片地址
     * @param imageView         需要显示的controller
     * @param imageLoaderConfig 图片加载配置项
     */
    public static void load(Uri uri, ImageView imageView, ImageLoaderConfig imageLoaderConfig, ImageLoadingListener imageLoaderListener) {
        loadImage(uri, imageView, imageLoaderConfig,imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri               图片地址
     * @param imageView         需要显示的controller
     * @param imageLoaderConfig 图片加载配置项
     */
    public static void load(int uri, ImageView imageView, ImageLoaderConfig imageLoaderConfig, ImageLoadingListener imageLoaderListener) {
        loadImage(uri, imageView, imageLoaderConfig,imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri               图片地址
     * @param imageView         需要显示的controller
     * @param imageLoaderConfig 图片加载配置项
     */
    public static void load(File uri, ImageView imageView, ImageLoaderConfig imageLoaderConfig, ImageLoadingListener imageLoaderListener) {
        loadImage(uri, imageView, imageLoaderConfig,imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri               图片地址
     * @param imageView         需要显示的controller
     * @param imageLoaderConfig 图片加载配置项
     */
    public static void load(URL uri, ImageView imageView, ImageLoaderConfig imageLoaderConfig, ImageLoadingListener imageLoaderListener) {
        loadImage(uri, imageView, imageLoaderConfig, imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri         图片地址
     * @param imageView   需要显示的ImageView
     * @param defResId    默认图片
     * @param errorResId  图片错误
     * @param imageLoaderListener 加载图片监听
     */
    public static void load(String uri, ImageView imageView, int defResId, int errorResId, ImageLoadingListener imageLoaderListener) {
            // The resource-id overloads wrap the two ids in a fresh config and nothing else.
            // Because that config is not null, the stored default config is never consulted for
            // these requests.
            loadImage(uri, imageView, defResId, errorResId,imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri         图片地址
     * @param imageView   需要显示的ImageView
     * @param defResId    默认图片
     * @param errorResId  图片错误
     * @param imageLoaderListener 加载图片或者监听
     */
    public static void load(Uri uri, ImageView imageView, int defResId, int errorResId, ImageLoadingListener imageLoaderListener) {
        loadImage(uri, imageView, defResId, errorResId,imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri         图片地址
     * @param imageView   需要显示的ImageView
     * @param defResId    默认图片
     * @param errorResId  图片错误
     * @param imageLoaderListener 加载图片或者监听
     */
    public static void load(int uri, ImageView imageView, int defResId, int errorResId, ImageLoadingListener imageLoaderListener) {
        loadImage(uri, imageView, defResId, errorResId,imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri         图片地址
     * @param imageView   需要显示的ImageView
     * @param defResId    默认图片
     * @param errorResId  图片错误
     * @param imageLoaderListener 加载图片成功或者失败的监听
     */
    public static void load(File uri, ImageView imageView, int defResId, int errorResId, ImageLoadingListener imageLoaderListener) {
        loadImage(uri, imageView, defResId, errorResId,imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri         图片地址
     * @param imageView   需要显示的ImageView
     * @param defResId    默认图片
     * @param errorResId  图片错误
     * @param imageLoaderListener 加载图片成功或者失败的监听
     */
    public static void load(URL uri, ImageView imageView, int defResId, int errorResId, ImageLoadingListener imageLoaderListener) {
        loadImage(uri, imageView, defResId, errorResId, imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri
     * @param imageView
     * @param defResId
     * @param errorResId
     */
    private static void loadImage(Object uri, ImageView imageView, int defResId,
                                  int errorResId, ImageLoadingListener imageLoaderListener) {
        // An id of 0 means none, because translateConfig and the fallback path below only use ids
        // greater than zero.
        loadImage(uri, imageView, new ImageLoaderConfig.Builder().setImageDefault(defResId).setImageOnFail(errorResId).build(),imageLoaderListener);
    }

    /**
     * 加载图片
     *
     * @param uri               图片地址
     * @param imageView         需要显示的controller
     * @param imageLoaderConfig 图片加载配置项
     */
    private static void loadImage(Object uri, ImageView imageView, ImageLoaderConfig imageLoaderConfig,ImageLoadingListener imageLoaderListener) {
        // checkHttps runs before the null test, so the test checks whatever value it returns.
        uri = HttpManager.checkHttps(uri,true);
        boolean isException = false;
        // A missing view or model skips Glide entirely and goes straight to the fallback image
        // below.
        if (imageView == null || uri == null) {
            isException = true;
        }else{
            try {
                // Only String and URL models become a GlideUrl with headers; Uri, File and
                // resource-id models pass through unchanged.
                uri = initHeader(uri,imageLoaderConfig);
                // asBitmap decodes to a Bitmap, so an animated source shows a single frame;
                // otherwise Glide decodes to a Drawable.
                if (imageLoaderConfig != null && imageLoaderConfig.isAsBitmap()) {
                    RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(imageView.getContext())
                            .asBitmap()
                            .load(uri);
                    // Both listeners return false, so after the callback Glide still puts the
                    // result or its error drawable into the view.
                    bitmapRequestBuilder.listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (imageLoaderListener != null) {
                                imageLoaderListener.onError();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageLoaderListener != null) {
                                imageLoaderListener.onSuccess();
                            }
                            return false;
                        }
                    });
                    // Options are applied after the listener and before into, because into starts
                    // the request with the options set up to that point.
                    translateConfig(bitmapRequestBuilder, imageLoaderConfig);
                    // Glide's into(ImageView) cancels any earlier request made for the same view
                    // before starting this one.
                    bitmapRequestBuilder.into(imageView);
                }else {
                    RequestBuilder<Drawable> drawableTypeRequest = Glide.with(imageView.getContext())
                            .load(uri);
                    drawableTypeRequest.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (imageLoaderListener != null) {
                                imageLoaderListener.onError();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageLoaderListener != null) {
                                imageLoaderListener.onSuccess();
                            }
                            return false;
                        }
                    });
                    translateConfig(drawableTypeRequest, imageLoaderConfig);
                    drawableTypeRequest.into(imageView);
                }
            } catch (Exception e) {
                // Any exception while building or starting the request, for example from
                // initHeader, is handled the same way as a missing input.
                isException = true;
            }
        }
        // The fallback only uses the config that was passed in, not the stored default, and the
        // error image wins over the placeholder. For example, errorResId 0 with defResId 5 shows
        // resource 5, and if both are 0 nothing is set.
        if (isException && imageView != null) {
            try {
                if (imageLoaderConfig != null) {
                    if (imageLoaderConfig.getErrorResId() > 0) {
                        imageView.setImageResource(imageLoaderConfig.getErrorResId());
                    } else if (imageLoaderConfig.getDefResId() > 0) {
                        imageView.setImageResource(imageLoaderConfig.getDefResId());
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Builds one RequestOptions and applies it to the given builder, which is changed in place and
     * also returned. A null config falls back to defaultImageLoaderConfig, and if that is also
     * null, empty options are applied.
     */
    private static RequestBuilder translateConfig(RequestBuilder requestCreator, ImageLoaderConfig imageLoaderConfig) {
        RequestOptions requestOptions = new RequestOptions();
        if (imageLoaderConfig == null){
            imageLoaderConfig = defaultImageLoaderConfig;
        }
        if (imageLoaderConfig != null) {
            if (imageLoaderConfig.getPriority() != null) {
                // A priority other than HIGH, NORMAL or LOW leaves Glide's default priority.
                switch (imageLoaderConfig.getPriority()) {
                    case HIGH:
                        requestOptions.priority(Priority.HIGH);
                        break;
                    case NORMAL:
                        requestOptions.priority(Priority.NORMAL);
                        break;
                    case LOW:
                        requestOptions.priority(Priority.LOW);
                        break;
                        default:
                            break;
                }
            }

            // Policies add up: passing both NO_CACHE and NO_STORE skips the memory cache and also
            // turns off disk caching.
            if (imageLoaderConfig.getMemoryPolicies() != null && imageLoaderConfig.getMemoryPolicies().length > 0) {
                for (ImageLoaderConfig.MemoryPolicy memoryPolicy : imageLoaderConfig.getMemoryPolicies()) {
                    switch (memoryPolicy) {
                        case NO_CACHE:
                            requestOptions.skipMemoryCache(true);
                            break;
                        case NO_STORE:// 跳过磁盘存储
                            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Resource ids of zero or below count as unset, so no error or placeholder drawable is
            // added for them.
            if (imageLoaderConfig.getErrorResId() > 0) {
                requestOptions.error(imageLoaderConfig.getErrorResId());
            }
            if (imageLoaderConfig.getDefResId() > 0) {
                requestOptions.placeholder(imageLoaderConfig.getDefResId());
            }
            // Animations are always turned off whenever a config is in effect.
            requestOptions.dontAnimate();
            if (imageLoaderConfig.getImageSize() != null) {
                // override makes Glide decode at this pixel size instead of the target view's
                // measured size.
                requestOptions.override(imageLoaderConfig.getImageSize().getTargetWidth()
                        , imageLoaderConfig.getImageSize().getTargetHeight());
            }
            // 1: centerCrop, 2: fitCenter
            switch (imageLoaderConfig.getFixType()) {
                // Fix types other than 1 and 2 add no scaling transformation of their own.
                case 1:
                    requestOptions.centerCrop();
                    break;
                case 2:
                    requestOptions.fitCenter();
                    break;
            }
            if (imageLoaderConfig.getRoundedTransformationBuilder() != null) {
                // The rounded builder may return null, and in that case no extra transformation is
                // added.
                Transformation<Bitmap> bitmapTransformation = imageLoaderConfig.getRoundedTransformationBuilder().build();
                if (bitmapTransformation != null) {
                    requestOptions.transform(bitmapTransformation);
                }
            }
        }
        requestCreator.apply(requestOptions);
        return requestCreator;
    }

    /**
     * Returns the model Glide should load. String or URL input becomes a GlideUrl whose header
     * object carries the default headers, an optional CDN IP and a cache mode; any other input is
     * returned unchanged. Errors from URL parsing and the CDN lookup are swallowed, and other
     * errors reach the caller.
     */
    private static Object initHeader(Object object, ImageLoaderConfig imageLoaderConfig ) throws Exception {
        String url = null;
        if (object instanceof String) {
            url = (String) object;
        } else if (object instanceof URL) {
            url = object.toString();
        }
        // Created for every model but attached only when url is set, that is, for String or URL
        // input.
        OkHttpGlideHeader okHttpGlideHeader = new OkHttpGlideHeader(defaultHeaders);
        PCRequest okPCRequest = new PCRequest();
        if (url != null) {
            try {
                URL temp_url = new URL(url);
                String host = temp_url.getHost();
                // The CDN IP is recorded only when the CDN is enabled and a lookup for this host
                // returns an address; needRetry and httpDnsFirst are set alongside it on the same
                // PCRequest.
                if (HttpCDNManager_wangsu.isHttpCDNEnable()) {
                    String temp_cnd_ip = HttpCDNManager_wangsu.getInstants().getCNDIP(host);
                    if (temp_cnd_ip != null) {
                        okPCRequest.needRetry = true;
                        okPCRequest.httpDnsFirst = HttpCDNManager_wangsu.isHttpdnsFirst();
                        okPCRequest.httpdnsIP = temp_cnd_ip;
                    }
                }
            } catch (Exception e) {
            }
            // With no network policy, the header keeps its initial request type and PCRequest
            // keeps its initial cacheType. NO_STORE also leaves both untouched, and any value not
            // listed falls to NONE with NETWORK_FIRST.
            if (imageLoaderConfig != null && imageLoaderConfig.getNetworkPolicies() != null) {
                switch (imageLoaderConfig.getNetworkPolicies()) {
                    case NO_STORE:
                        break;
                    case OFFLINE:
                        okHttpGlideHeader.setRequestType(OkHttpGlideHeader.RequestType.FORCE_CACHE);
                        okPCRequest.cacheType = PCRequest.RequestType.FORCE_CACHE;
                        break;
                    case NO_CACHE:
                        okHttpGlideHeader.setRequestType(OkHttpGlideHeader.RequestType.FORCE_NETWORK);
                        okPCRequest.cacheType = PCRequest.RequestType.FORCE_NETWORK;
                        break;
                    default:
                        okHttpGlideHeader.setRequestType(OkHttpGlideHeader.RequestType.NONE);
                        okPCRequest.cacheType = PCRequest.RequestType.NETWORK_FIRST;
                        break;
                }
            }
            okHttpGlideHeader.setPcRequest(okPCRequest);
            // The original string, not the parsed URL, becomes the GlideUrl, so Glide's cache key
            // is that string and does not depend on the headers.
            object = new GlideUrl(url, okHttpGlideHeader);
        }
        if (imageLoaderConfig != null){
            // The progress listener is registered under the GlideUrl's string form, which is the
            // same url text the request is built from.
            if (imageLoaderConfig.getProgressResponseListener() != null) {
                ProgressResponseInterceptor.listen(((GlideUrl) object).toStringUrl(), imageLoaderConfig.getProgressResponseListener());
            }
        }
        return object;
    }

    public static void getBitmap(Context context, String uri , BitmapLoadingListener bitmapLoadingListener,int overrideWidth,int overrideHeight) {
        // Same as the full String overload, but with no progress reporting.
        getBitmap(context, uri , bitmapLoadingListener,overrideWidth,overrideHeight,null);
    }

    public static void getBitmap(Context context, String uri , BitmapLoadingListener bitmapLoadingListener) {
        // When no size is given, the bitmap is decoded to fit 500 by 500 pixels.
        getBitmap(context, uri , bitmapLoadingListener,500,500);
    }

    /**
     * File variant: it skips initHeader and any default config, caches nothing on disk, and
     * reports success through the SimpleTarget rather than the listener, whose onResourceReady
     * does nothing.
     */
    public static void getBitmap(Context context, File uri , BitmapLoadingListener bitmapLoadingListener,int overrideWidth,int overrideHeight) {
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context).asBitmap()
                .load(uri);

        bitmapRequestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (bitmapLoadingListener != null) {
                    bitmapLoadingListener.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .override(overrideWidth, overrideHeight);
        bitmapRequestBuilder.apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (bitmapLoadingListener != null) {
                    bitmapLoadingListener.onSuccess(resource);
                }
            }
        });
    }

    /**
     * A config is created only to carry a progress listener; without one, translateConfig falls
     * back to the stored default config.
     */
    public static void getBitmap(Context context, String uri , BitmapLoadingListener bitmapLoadingListener,int overrideWidth,int overrideHeight,ProgressResponseListener progressResponseListener) {
        uri = HttpManager.checkHttps(uri,true);
        ImageLoaderConfig imageLoaderConfig = null;
        if (progressResponseListener != null){
            imageLoaderConfig  = new ImageLoaderConfig.Builder()
                    .setProgressResponseListener(progressResponseListener)
                    .build();
        }

        try {
            // Any exception thrown while wrapping the url or setting up the Glide request is
            // reported through onError in the catch block below.
            GlideUrl uri2 = (GlideUrl) initHeader(uri,imageLoaderConfig);
            RequestBuilder<Bitmap> drawableTypeRequest = Glide.with(context).asBitmap().load(uri2);
            drawableTypeRequest.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (bitmapLoadingListener != null) {
                        bitmapLoadingListener.onError();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (bitmapLoadingListener != null) {
                        bitmapLoadingListener.onSuccess(resource);
                    }
                    return false;
                }
            });
            translateConfig(drawableTypeRequest, imageLoaderConfig);
            // Applied after translateConfig, so this size wins over any image size set in the
            // default config.
            drawableTypeRequest.apply(new RequestOptions().override(overrideWidth, overrideHeight));
            // Success is already delivered by the listener, so this empty target only starts the
            // request; because the listener returns false, the target still receives the bitmap.
            drawableTypeRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                }
            });
        } catch (Exception e) {
            if (bitmapLoadingListener != null) {
                bitmapLoadingListener.onError();
            }
        }
    }

    /**
     * Looks the url up in the forked disk cache under a source-data key built from a plain
     * GlideUrl and an empty signature, so it matches data cached for the same url string; any
     * failure returns null.
     */
    public static File getCache(Context context,String uri) {
        uri = HttpManager.checkHttps(uri,true);
        File file = null;
        try {
            file = ForkDiskCache.getDiskCache().get(ForkDiskCache.dataCacheKey(new GlideUrl(uri), EmptySignature.obtain()));
        }catch (Exception e){
        }
        return file;
    }

    /**
     * Each cache is cleared in its own try block, so a failure removing the Glide entry does not
     * stop removal of the OkHttp file.
     */
    public static  void clearCache(Context context,String uri) {
        uri = HttpManager.checkHttps(uri,true);
        try {
            ForkDiskCache.getDiskCache().delete(ForkDiskCache.dataCacheKey(new GlideUrl(uri), EmptySignature.obtain()));
        }catch (Exception e){
        }
        try{
            File cFile = getCacheByClient(context,uri);
            if (cFile.exists()){
                cFile.delete();
            }
        }catch (Exception e){
        }
    }

    /**
     * Builds the path of the OkHttp cache file for this url's response body, which is the cache
     * directory plus Cache.key of the url plus ".1". If that file is absent, it uses the ".1.tmp"
     * name of an entry still being written. Exceptions, such as from parsing the url, propagate to
     * the caller.
     */
    public static File getCacheByClient(Context context,String url){
        url = HttpManager.checkHttps(url);
        File result = new File(okHttpClient.cache().directory().getAbsolutePath()+"/"+ Cache.key(HttpUrl.get(url))+".1");
        if (!result.exists()){
            result = new File(okHttpClient.cache().directory().getAbsolutePath()+"/"+ Cache.key(HttpUrl.get(url))+".1.tmp");
        }
        return result;
    }

    /**
     * The disk cache is cleared on a new thread, while clearMemory runs on the calling thread,
     * which Glide requires to be the main thread.
     */
    public static void clearCache(Context context) {
        // This method must be called on a background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
        Glide.get(context).clearMemory();
    }

    /**
     * Adds up the sizes of the plain files directly inside Glide's photo cache directory.
     * Subdirectories are not counted, and a missing or unlistable directory gives 0. The method is
     * synchronised on the class, so concurrent callers run one at a time.
     */
    public synchronized static long getCacheSize(Context context) {
        long cacheSize = 0;
        if (Glide.getPhotoCacheDir(context) != null && Glide.getPhotoCacheDir(context).exists()) {
            File[] tempFile = Glide.getPhotoCacheDir(context).listFiles();
            if (tempFile != null) {
                for (File temp : tempFile) {
                    if (temp.isFile()) {
                        cacheSize += temp.length();
                    }
                }
            }
        }
        return cacheSize;
    }

}
