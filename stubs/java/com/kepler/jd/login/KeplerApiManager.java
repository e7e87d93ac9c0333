package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;

import com.kepler.jd.Listener;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * Stand-in for the JD Kepler SDK's entry point (com.kepler.jd.login.KeplerApiManager): not the
 * vendor's code; written from the app's calls. asyncInitSdk answers onSuccess(). Opening a JD page
 * in the JD app is not rebuilt: openAppWebViewPage answers onStatus(3, url), a status above 1, which
 * the app's callers treat as "the JD app can't open it" and so open the URL in their own web page.
 */
public class KeplerApiManager {

    /** The status reported for every page: the JD app is not there to open it. */
    private static final int STATUS_NO_JD_APP = 3;

    private static final WebViewService webViewService = new WebViewService();

    public static void asyncInitSdk(Application application, String appKey, String appSecret,
                                    Listener.AsyncInitListener listener) {
        listener.onSuccess();
    }

    public static WebViewService getWebViewService() {
        return webViewService;
    }

    public static class WebViewService {

        public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter,
                                       Listener.OpenAppAction action) {
            action.onStatus(STATUS_NO_JD_APP, url);
        }
    }
}
