/*
 * Shows a business detail page in the shared web terminal with a dialog of refresh,
 * open-in-browser and copy-link actions behind the title-bar more icon. initView creates the
 * dialog and initListener wires its callbacks, so initView must run first. Back presses walk the
 * web history before closing, while the title-bar back button closes at once, and cookie syncing
 * is replaced by clearing cookies.
 */
package cn.com.melneria.shopping.module.terminal;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.utils.ClipboardUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.utils.URIUtils;
import cn.com.melneria.shopping.common.widget.dialog.WebviewDialog;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

public class BusinessDetailActivity extends BaseTerminalActivity {

    private WebviewDialog webviewDialog;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setLeftLVisible(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the inherited back handler directly, so the history walk in this class's
                // onBackPressed is skipped.
                BusinessDetailActivity.super.onBackPressed();
            }
        });
        titleBar.setRightIcon1(R.drawable.ic_wish_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webviewDialog != null)
                    webviewDialog.show();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        webviewDialog = new WebviewDialog(mContext);
        // Tapping outside the dialog dismisses it.
        webviewDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        webviewDialog.setListener(new WebviewDialog.WebViewControlListaner() {
            @Override
            public void refresh(View v) {
                loadUrl(mWebView.getUrl());
            }

            @Override
            public void openOut(View v) {
                URIUtils.gotobrowser(mContext, mWebView.getUrl());
            }

            @Override
            public void copyLink(View v) {
                // On success the address is also recorded with ShoppingApplication.
                boolean b = ClipboardUtils.copyToClipboard(mContext, mWebView.getUrl());
                if (b) {
                    ToastUtils.showShort("链接已复制");
                    ShoppingApplication.addCopyUrl(mWebView.getUrl());
                } else
                    ToastUtils.showShort("复制失败");
            }

            @Override
            public void cancel(View v) {
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // Every load, including refresh from the dialog, first sets load type 0.
        setLoadType(0);
        super.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            // If the current entry is the first in history and is not an http or https address,
            // the page closes instead of going back.
            if (mWebBackForwardList.getCurrentIndex() == 0) {
                String firstPage = mWebBackForwardList.getItemAtIndex(0).getUrl();
                if (!URLUtil.isNetworkUrl(firstPage)) {
                    super.onBackPressed();
                    return;
                }
            }
            mWebView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public void syncCookie(Context context, String url) {
        // Instead of passing a session to the web view, this enables cookies, removes session
        // cookies and every stored cookie, and flushes the change, so pages here load with no
        // earlier cookies.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
