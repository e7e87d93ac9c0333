/*
 * Shows web pages in a WebView screen with a menu dialog that can refresh the page, open it in a
 * browser, or copy its link. The menu acts on the WebView's current page and falls back to the
 * screen's url field. http and https links are loaded in the same WebView. Back first moves
 * through WebView history and closes the screen when there is no history to go back to. The title
 * bar has a back arrow, a second left button that closes the screen directly, and a right icon
 * that opens the menu.
 */
package cn.com.melneria.shopping.common.base;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.URIUtils;
import cn.com.melneria.shopping.common.widget.dialog.WebviewDialog;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

public class BaseLinkTerminalActivity extends BaseTerminalActivity {
    /**
     * Stays null until initView runs, which is why the right-icon click checks for null.
     * initListener dereferences it, so initView must run before initListener.
     */
    private WebviewDialog webviewDialog;
    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setLeft(R.drawable.ic_app_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Calls the parent's onBackPressed directly, which skips this class's WebView history
        // handling and closes the screen.
        titleBar.setLeftLVisible(true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseLinkTerminalActivity.super.onBackPressed();
            }
        });

        titleBar.setRightIcon1(R.drawable.ic_wish_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webviewDialog!=null)
                    webviewDialog.show();
            }
        });
    }
    @Override
    protected void initView() {
        super.initView();
       webviewDialog=new WebviewDialog(mContext);
        webviewDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The menu actions use the page currently shown in the WebView, falling back to the
        // screen's url field.
        webviewDialog.setListener(new WebviewDialog.WebViewControlListaner(){

            @Override
            public void refresh(View v) {
                // A page reached by a link is reloaded by the WebView itself, so loadUrl's session
                // cookie stays on the screen's own page.
                if (mWebView.getUrl() == null || mWebView.getUrl().equals(url)) {
                    loadUrl(url);
                } else {
                    mWebView.reload();
                }
            }
            @Override
            public void openOut(View v) {
                URIUtils.gotobrowser(mContext, mWebView.getUrl() != null ? mWebView.getUrl() : url);
            }
            @Override
            public void copyLink(View v) {
                ClipboardManager copy = (ClipboardManager) mContext .getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(mWebView.getUrl() != null ? mWebView.getUrl() : url);
                ToastUtils.showShort(mContext ,"链接已复制");
            }
            @Override
            public void cancel(View v) {
            }
        });


        // Returns true only for http and https URLs, which are loaded into the same view. Any
        // other scheme returns false and is left to the WebView's default handling.
        setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                boolean dealt=false;
                LogUtils.e("cys", "baseLinkTerminal:url=" + url2);

                if(URLUtil.isNetworkUrl(url2)){
                    view.loadUrl(url2);
                    dealt = true;
                }
                return dealt;
            }
        });
    }


    @Override
    protected boolean paserProtocol(String protocolUrl) {
        // If mWebView's shouldOverrideUrlLoading accepts the URL, the result is true. Otherwise
        // URIUtils.dispatch decides the result.
        return  mWebView.shouldOverrideUrlLoading(mWebView, protocolUrl)? true : URIUtils.dispatch(mContext, protocolUrl);
    }


    @Override
    public void onBackPressed() {
            // After going back, the method copies the history list. If that list reports index 0
            // and the first entry's URL is not http or https, the screen closes as well.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                if (mWebBackForwardList.getCurrentIndex() == 0) {
                    String weburl = mWebBackForwardList.getItemAtIndex(0).getUrl();
                    if (!URLUtil.isNetworkUrl(weburl)) {
                        super.onBackPressed();
                    }
                }
            }else{
                super.onBackPressed();
            }
    }
}
