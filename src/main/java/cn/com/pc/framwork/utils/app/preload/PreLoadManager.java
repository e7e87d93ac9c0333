package cn.com.pc.framwork.utils.app.preload;

import android.app.Application;
import android.text.TextUtils;

import org.json.JSONArray;

import cn.com.pc.framwork.module.http.HttpManager;

/**
 * Warms the HTTP cache at start-up: the preload url answers with a JSON array of urls, and each of
 * them is fetched once from the network so later CACHE_FIRST requests find it.
 */
public class PreLoadManager {

    private static PreLoadManager instance;

    private PreLoadManager() {
    }

    public static synchronized PreLoadManager getInstants() {
        if (instance == null) {
            instance = new PreLoadManager();
        }
        return instance;
    }

    /**
     * Does nothing when no preload url is set.
     */
    public void init(Application application, String preloadUrl) {
        if (TextUtils.isEmpty(preloadUrl)) {
            return;
        }
        HttpManager.getInstance().asyncRequest(preloadUrl, new HttpManager.RequestCallBack() {
            @Override
            public void onReceiveResponse(HttpManager.PCResponse response) {
                try {
                    JSONArray urls = new JSONArray(response.getResponse());
                    for (int i = 0; i < urls.length(); i++) {
                        HttpManager.getInstance().asyncRequest(urls.getString(i), IGNORE, HttpManager.RequestType.FORCE_NETWORK, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceiveFailure(Exception e) {
            }
        }, HttpManager.RequestType.FORCE_NETWORK, null);
    }

    /** The preloaded answers only need to reach the cache. */
    private static final HttpManager.RequestCallBack IGNORE = new HttpManager.RequestCallBack() {
        @Override
        public void onReceiveResponse(HttpManager.PCResponse response) {
        }

        @Override
        public void onReceiveFailure(Exception e) {
        }
    };
}
