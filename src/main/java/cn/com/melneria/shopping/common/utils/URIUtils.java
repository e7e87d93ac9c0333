/*
 * Routes in-app protocol URLs and web links to screens, external apps or a WebView, returning
 * whether a branch took the URL. dispatch matches the URL against Protocols prefixes in a fixed
 * order, reads query parameters, and starts activities through JumpUtils. Unmatched URLs go to
 * ShopControlUtils.toGoBuy, whose answer becomes the result. dispatchByUrl handles plain http(s)
 * links for a WebView, choosing between downloads, app launches, the system browser and in-view
 * loading.
 */
package cn.com.melneria.shopping.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Protocols;
import cn.com.melneria.shopping.module.search.SearchResultActivity;
import cn.com.melneria.shopping.module.search.ShopParityActivity;
import cn.com.melneria.shopping.module.terminal.BusinessDetailActivity;
import cn.com.melneria.shopping.module.terminal.NewsDetailActivity;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class URIUtils {

    public static boolean dispatch(final Activity activity, String url) {
        boolean eventHandled = false;
        // Since Jelly Bean, Uri.getQueryParameter decodes '+' as a space, so encoding it first
        // keeps a literal plus in values such as kw.
        String newUrl = url.replace("+", "%2B");
        Uri uri = Uri.parse(newUrl);
        Intent intent = null;
        // Branches are tested top to bottom, and the first matching prefix wins, so reordering
        // them changes which handler a URL reaches.
        if (newUrl.startsWith(Protocols.LIST_DETAIL)) {
            eventHandled = true;
            String listId = uri.getQueryParameter("listId");
            JumpUtils.jump2ListDetail(activity, listId);
        } else if (newUrl.startsWith(Protocols.GOTO_SHARE_SKU_INFO)) {
        	//字段不需要解析...
            eventHandled = true;
		} else if (newUrl.startsWith(Protocols.GOTO_SKU_INFO)) {
            eventHandled = true;
            String skuId = uri.getQueryParameter("skuId");
            String track = uri.getQueryParameter("track");
            if (TextUtils.isEmpty(skuId)) {
                // Links may carry the product id as "id" instead of "skuId"; a URL with neither
                // passes null on.
                skuId = uri.getQueryParameter("id");
            }
            JumpUtils.jump2ShopDetail(activity, skuId, track);
        } else if (newUrl.startsWith(Protocols.GOTO_SKU_PRICE_LIST)) {
            eventHandled = true;
            MFEvent.onEvent(activity, 10156);
            String skuId = uri.getQueryParameter("skuId");
            String mallId = uri.getQueryParameter("mallId");
            String aggs = uri.getQueryParameter("aggs");
            Intent intentShop = new Intent(activity, ShopParityActivity.class);
            intentShop.putExtra("key_id", skuId);
            intentShop.putExtra("mallId", mallId);
            intentShop.putExtra("aggs", aggs);
            JumpUtils.toActivity(activity, intentShop);
        } else if (newUrl.startsWith(Protocols.SEARCH_RESULT)) {
            eventHandled = true;
            String kw = uri.getQueryParameter("kw");
            String type = uri.getQueryParameter("type");
            Log.e("URIUtils", "kw=" + kw);
            intent = new Intent(activity, SearchResultActivity.class);
            intent.putExtra("key_word", kw);
            intent.putExtra("key_type", type);
            JumpUtils.toActivity(activity, intent);
            // Only "art" and "list" search types log an event; other types still open the results
            // screen.
            if ("art".equals(type)) {
                MFEvent.onEvent(activity, 10197, String.format("kw=%s;", kw));
            } else if ("list".equals(type)) {
                MFEvent.onEvent(activity, 11244, String.format("kw=%s;", kw));
            }
        } else if (newUrl.startsWith(Protocols.NEWS_DETAIL)) {
            eventHandled = true;
            String id = uri.getQueryParameter("id");
            String track = uri.getQueryParameter("track");

            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("key_id", id);
            intent.putExtra("key_tag", track);
            JumpUtils.toActivity(activity, intent);
        } else if (newUrl.startsWith(Protocols.SHOPPING_WEB)) {

            // Everything after "?data=" is parsed as raw JSON, with no URL decoding. If parsing
            // fails, the URL is still reported as handled, and optString gives "" for any missing
            // key.
            String data = newUrl.replace(Protocols.SHOPPING_WEB + "?data=", "");
            try {
                JSONObject object = new JSONObject(data);
                String buyLink = object.optString("buyLink");
                String openLink = object.optString("openLink");
                ShopControlUtils.toGoBuy( activity, buyLink, openLink );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventHandled = true;

        } else if (!TextUtils.isEmpty(newUrl) && newUrl.startsWith("http") && newUrl.contains("jd.com") && !newUrl.contains("cps.youmai.com/track.php") ) {

            KeplerApiManager.getWebViewService().openAppWebViewPage(activity, newUrl, new KeplerAttachParameter(), new OpenAppAction() {
                @Override
                public void onStatus(final int status, final String url) {
                    LogUtils.i("cww", "jingdong_status===" + status);
                    // A status above 1 makes the callback open the URL it reports in
                    // BusinessDetailActivity.
                    if (status > 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_url", url);
                        JumpUtils.startActivity(activity, BusinessDetailActivity.class, bundle);
                    }
                }
            });
            eventHandled = true;

        }

        else if (newUrl.startsWith(Protocols.RETURN)) {
            eventHandled = true;
        } else {
            // For any other URL the same string serves as both the buy link and the open link.
            eventHandled = ShopControlUtils.toGoBuy(activity, newUrl, newUrl);
        }

        return eventHandled;
    }


    static public void gotobrowser(Context context, String curUrl) {
        // A null context returns silently, while an empty URL shows the "链接为空" toast before
        // returning.
        if (context == null) {
            return;
        } else if (TextUtils.isEmpty(curUrl)) {
            ToastUtils.showShort("链接为空");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(curUrl);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /***
     * 匹配跳转http链接
     * @param url
     * @return
     */
    public static boolean dispatchByUrl(Activity activity, WebView view, String url) {
        boolean flag = false;
        // A null or empty URL returns false before any branch runs.
        if (url == null || "".equalsIgnoreCase(url)) {
            return false;
        }
        // The .apk test runs first, so a download link goes to an external viewer even when it
        // also contains "pkg".
        if ((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".apk")) {
            flag = true;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else if (url.indexOf("pkg") != -1 && AppUtils.isExistApp(activity, cn.com.pc.framwork.utils.app.AppUtils.getApkPackage(url))) {
            flag = true;
            if (!AppUtils.isCurrentAppPackage(activity, cn.com.pc.framwork.utils.app.AppUtils.getApkPackage(url))) {
                AppUtils.startApp(activity, cn.com.pc.framwork.utils.app.AppUtils.getApkPackage(url));
            }
        }else if (url.indexOf("pkg") != -1 && !AppUtils.isExistApp(activity, cn.com.pc.framwork.utils.app.AppUtils.getApkPackage(url))) {
            // When the package is not installed, the URL itself is opened externally.
            flag = true;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.toLowerCase().indexOf("mopentype=browserdirectlyopen") >-1) {
            flag = true;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else if ((url.startsWith("http://") || url.startsWith("https://")) && view != null) {
            // A WebView is needed here; with a null view, an http(s) link falls through and
            // returns false.
            flag = true;
            view.loadUrl(url);
        } else {
            flag = false;
        }

        return flag;
    }

}
