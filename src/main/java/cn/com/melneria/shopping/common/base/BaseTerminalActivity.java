/*
 * Activity that shows a web page in a BaseWebView using one of two load modes. loadData calls
 * loadUrl(url), which shows loading, syncs the session cookie and then either lets the WebView
 * load the URL directly or calls loadPage. loadPage fetches the HTML with the WebView's cookies,
 * displays it via loadDataWithBaseURL, then passes the parsed metadata tag to onMetaDataResult,
 * which builds mShareContent. loadType is read by loadUrl and syncCookie, so setLoadType must come
 * before loading. BaseWebViewClient switches mUEView for direct loads and sends links the subclass
 * does not handle to paserProtocol.
 */
package cn.com.melneria.shopping.common.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.ShareUtils;
import cn.com.melneria.shopping.common.utils.URIUtils;
import cn.com.melneria.shopping.common.widget.view.ShareLayout;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.common.widget.webview.BaseWebView;

import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 网页终端页: 在BaseWebView里打开url(intent的key_url, 或子类在initData里设置), 标题为key_title.
 *
 * 加载方式(setLoadType):
 * LOAD_TYPE_META(默认, 应用自己的页面): 通过应用的网络层取页面的HTML(带WebView同步过的cookie),
 * 把HTML交给WebView显示, 并把页面的元数据交给onMetaDataResult. 元数据是<head>里的一个标签
 * <meta name="metadata" content='{...}'>, content为JSON对象(可HTML转义); 子类读取其中的
 * title, skuId, price, buyLink, openLink, priceHistory([{"time":..,"price":..}]), 分享读取
 * title, description, image(链接为页面url). 没有这个标签时为null. 不依赖页面脚本.
 * LOAD_TYPE_URL(0, 第三方页面): WebView直接加载url, 没有元数据, 分享内容为标题和链接.
 *
 * 页面里的链接先交给子类的BaseWebViewClient.shouldOverrideUrlLoading, 它不处理的交给
 * paserProtocol: 应用协议(Env.schema)走URIUtils.dispatch, http链接走URIUtils.dispatchByUrl.
 */
public class BaseTerminalActivity extends BaseActivity {

    private static final int LOAD_TYPE_URL = 0;
    private static final int LOAD_TYPE_META = 1;

    /**
     * Matches the text of each whole <meta ...> tag so that its attributes can be checked one tag
     * at a time.
     */
    private static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);

    protected String url;
    protected String title;
    protected BaseWebView mWebView;
    protected UEView mUEView;
    protected MFSnsShareContent mShareContent;

    private int loadType = LOAD_TYPE_META;
    private View mWebLayout;
    private LinearLayout mTopViewLayout;
    private LinearLayout mFixedBottomLayout;
    private ShareLayout mShareLayout;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_base_terminal;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        url = getIntent().getStringExtra("key_url");
        title = getIntent().getStringExtra("key_title");
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv(title);
    }

    @Override
    protected void initView() {
        super.initView();
        mWebLayout = findViewById(R.id.fl_web_layout);
        mWebView = (BaseWebView) findViewById(R.id.web_view);
        mUEView = (UEView) findViewById(R.id.ueview);
        mTopViewLayout = (LinearLayout) findViewById(R.id.ll_top_view);
        mFixedBottomLayout = (LinearLayout) findViewById(R.id.ll_fixed_bottom);
        mShareLayout = (ShareLayout) findViewById(R.id.share_layout);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Subclasses replace this through setWebViewClient with their own BaseWebViewClient
        // subclass, which keeps the paserProtocol fallback.
        setWebViewClient(new BaseWebViewClient());
    }

    @Override
    protected void initListener() {
        super.initListener();
        mUEView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadUrl(url);
    }

    /**
     * @param type LOAD_TYPE_URL或LOAD_TYPE_META, 对之后的loadUrl生效
     */
    public void setLoadType(int type) {
        loadType = type;
    }

    public void loadUrl(String url) {
        mUEView.showLoading();
        syncCookie(mContext, url);
        if (loadType == LOAD_TYPE_URL) {
            // Share content is fixed at load time from the title and URL. In META mode the
            // previous value stays until metadata is found.
            mShareContent = ShareUtils.wrapShareContent(title, null, url, null);
            mWebView.loadUrl(url);
        } else {
            loadPage(url);
        }
    }

    /**
     * 重新加载页面
     */
    public void reLoad() {
        // This reloads the url field, not whatever URL was last passed to loadUrl.
        loadUrl(url);
    }

    /**
     * 把登录的cookie同步给WebView(LOAD_TYPE_URL的第三方页面不同步)
     */
    public void syncCookie(Context context, String url) {
        // createInstance must come before the getInstance().sync() call below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (loadType != LOAD_TYPE_URL) {
            // The cookie value is the COMMON_SESSION_ID prefix followed by the current session id.
            cookieManager.setCookie(url, Urls.COMMON_SESSION_ID + AccountUtils.getSessionId());
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 取页面HTML: 显示它, 并把其中的meta交给onMetaDataResult
     */
    private void loadPage(final String pageUrl) {
        Map<String, String> headersMap = new HashMap<>();
        // The fetch goes through the app's network layer, so it reads back the cookies stored for
        // the page, including the one set by syncCookie, and sends them as a header.
        String cookie = CookieManager.getInstance().getCookie(pageUrl);
        if (!TextUtils.isEmpty(cookie)) {
            headersMap.put("Cookie", cookie);
        }
        HttpManager.getInstance().asyncRequest(pageUrl, new RequestCallBackHandler() {
            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                // The raw body is returned here and cast back to a String in onResponse.
                return response.getResponse();
            }

            @Override
            public void onResponse(Object resFromBackground, HttpManager.PCResponse response) {
                String html = (String) resFromBackground;
                // A non-200 code or an empty body counts as failure, and onFailure shows only the
                // error page.
                if (response.getCode() != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(html)) {
                    onFailure(response.getCode(), new Exception(html));
                    return;
                }
                // Using the page URL as the base and history URL lets relative links and resources
                // resolve against the real page.
                mWebView.loadDataWithBaseURL(pageUrl, html, "text/html", "utf-8", pageUrl);
                mUEView.hideAll();
                // Metadata is parsed after the page is displayed, and null is passed when no
                // matching tag is found.
                onMetaDataResult(parseMetaData(html));
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                mUEView.showError();
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headersMap, null);
    }

    /**
     * 页面的<meta name="metadata" content='{...}'>, 没有时为null
     */
    private JSONObject parseMetaData(String html) {
        Matcher tag = META_TAG.matcher(html);
        // The first tag named metadata whose content parses as JSON wins, and a parse error moves
        // on to the next tag. Example: <meta name="metadata" content='{"title":"A"}'> gives
        // {"title":"A"}.
        while (tag.find()) {
            if ("metadata".equals(getAttribute(tag.group(), "name"))) {
                try {
                    return new JSONObject(getAttribute(tag.group(), "content"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String getAttribute(String tag, String name) {
        // The attribute must be preceded by whitespace and quoted. Group 2 holds a double-quoted
        // value and group 3 a single-quoted one; an unquoted value gives null.
        Matcher matcher = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE)
                .matcher(tag);
        if (!matcher.find()) {
            return null;
        }
        String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
        // &amp; is replaced last, so "&amp;quot;" becomes "&quot;" and not a quote. Example:
        // {&quot;title&quot;:&quot;A&quot;} becomes {"title":"A"}.
        return value.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }

    /**
     * 页面的元数据(键见类说明), 没有时为null; 基类用它生成分享内容
     */
    protected void onMetaDataResult(JSONObject metaData) {
        if (metaData != null) {
            // The share link is the activity's url field, and missing keys become empty strings
            // through optString.
            mShareContent = ShareUtils.wrapShareContent(metaData.optString("title"), metaData.optString("description"),
                    url, metaData.optString("image"));
        }
    }

    /**
     * 处理页面里的协议链接: 应用协议交给URIUtils.dispatch, http链接交给URIUtils.dispatchByUrl
     *
     * @return 是否已处理
     */
    protected boolean paserProtocol(String protocolUrl) {
        // True stops the WebView from navigating. Network URLs go to dispatchByUrl and everything
        // else goes to dispatch.
        if (URLUtil.isNetworkUrl(protocolUrl)) {
            return URIUtils.dispatchByUrl(mContext, mWebView, protocolUrl);
        }
        return URIUtils.dispatch(mContext, protocolUrl);
    }

    public void setWebViewClient(BaseWebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    /**
     * 用自定义的容器布局包住网页区域: 网页区域放进容器里id为fl_web_container的布局
     */
    public void setWebContainer(View containerView) {
        // The web area moves out of its parent and into the container's fl_web_container, so
        // containerView must contain that id. The container then takes index 0 in the old parent.
        ViewGroup parent = (ViewGroup) mWebLayout.getParent();
        parent.removeView(mWebLayout);
        ((ViewGroup) containerView.findViewById(R.id.fl_web_container)).addView(mWebLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 放在最下层, 盖在网页上的顶部view仍在上面
        parent.addView(containerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加盖在网页顶部的view
     */
    public void addTopView(View view) {
        mTopViewLayout.addView(view);
    }

    /**
     * 添加固定在网页下方的view
     */
    public void addFixedBottom(View view) {
        mFixedBottomLayout.addView(view);
    }

    /**
     * 打开分享面板
     *
     * @param listener 为null时用ShareUtils的默认监听
     */
    public void openShareLayout(MFSnsShareContent shareContent, MFSnsShareListener listener) {
        mShareLayout.setContentMessage(shareContent);
        mShareLayout.setShareListener(listener != null ? listener : ShareUtils.getMFSnsShareListener(null));
        // createLogentKey returns null unless a subclass overrides it.
        mShareLayout.setLogentKey(createLogentKey());
        mShareLayout.animationUp();
    }

    /**
     * @return 分享统计带的页面参数, 如"skuId=1;"
     */
    public String createLogentKey() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享(SSO)的回调
        mShareLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 网页的WebViewClient: 子类覆盖shouldOverrideUrlLoading(WebView, String)处理页面自己的链接,
     * 没处理的链接交给paserProtocol; 直接加载url时页面结束/出错切换mUEView.
     */
    public class BaseWebViewClient extends WebViewClient {
        /**
         * Reset in onPageStarted so that an error affects only the load in which it occurred.
         */
        private boolean isLoadError;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String requestUrl = request.getUrl().toString();
            // Only this overload reaches paserProtocol. Platforms that call just the String
            // overload get false from it and do not use the fallback.
            return shouldOverrideUrlLoading(view, requestUrl) || paserProtocol(requestUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isLoadError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isLoadError = true;
            mUEView.showError();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If an error arrived during this load, the error page set in onReceivedError stays
            // visible.
            if (!isLoadError) {
                mUEView.hideAll();
            }
        }
    }
}
