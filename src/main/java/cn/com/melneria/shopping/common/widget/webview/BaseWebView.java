package cn.com.melneria.shopping.common.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports each scroll of its content to a callback, and lets the screen ask its
 * WebViewClient about a url as if a link in the page had been followed.
 */
public class BaseWebView extends WebView {
    private OnScrollChangedCallback mOnScrollChangedCallback;
    private WebViewClient mWebViewClient;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallBack(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        mWebViewClient = client;
    }

    /**
     * Whether the WebViewClient handles the url itself; false when there is none.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mWebViewClient != null && mWebViewClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public interface OnScrollChangedCallback {
        /**
         * dx and dy are the change of the scroll offset since the last call.
         */
        void onScroll(int dx, int dy);
    }
}
