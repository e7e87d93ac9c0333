/*
 * Decides how to open a product purchase link: first as a mall app URL scheme when the matching
 * app is installed, then by domain-specific rules for item.yhd.com, jd.com, taobao.com and
 * tmall.com links, and finally as a web page in BusinessDetailActivity. toGoBuy tries these in a
 * fixed order and returns at the first step whose conditions hold, so a failing startActivity in
 * an early step returns false instead of trying later steps. The helpers test link prefixes and
 * domains and rebuild web links into app schemes. Several paths cast the Context to Activity, so
 * callers pass an Activity.
 */
package cn.com.melneria.shopping.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import cn.com.melneria.shopping.module.terminal.BusinessDetailActivity;

import com.imofan.android.basic.config.MFConfigService;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class ShopControlUtils {

    /**
     * 天猫
     */
    public static final int TIANMAO = 1;
    /**
     * 京东
     */
    public static final int JINGDONG = 2;
    /**
     * 淘宝
     */
    public static final int TAOBAO = 3;
    /**
     * 国美
     */
    public static final int GUOMEI = 5;
    /**
     * 苏宁
     */
    public static final int SUNING = 4;
    /**
     * 外部网页协议前缀
     */
    private static final String OUTER_WEB = "pconlinebestbuy://best-outer-web/";

    /**
     * 跳转到购买地或跳转到详情页面
     *
     * @param context
     * @param openLink 购买地链接
     * @param link     优先尝试以电商协议打开的链接
     * @return true：跳转到购买地  false: 不能跳转到购买地
     */
    public static boolean toGoBuy(final Context context, String openLink, String link) {
        if (context == null) {
            return false;
        }
        // link is tried before openLink, and each is used only when isMallProtocol sees its scheme
        // with the matching app installed.
        Intent intent = null;
        //1.电商协议体直接打开
        if (!TextUtils.isEmpty(link) && isMallProtocol(context, link)) {
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        //2. 电商协议体直接打开
        if (!TextUtils.isEmpty(openLink) && isMallProtocol(context, openLink)) {
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openLink));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        //3.特殊处理yhd链接，用其app打开
        if (!TextUtils.isEmpty(openLink) && openLink.contains("http://item.yhd.com") && AppUtils.isInstalled(context, "com.thestore.main") && MFConfigService.getInstance().getConfig("yhdSwitch").equals("true")) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getProtocol(openLink)));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(openLink)) {
            //4.查看openLink链接是否是京东的链接 则使用京东的详情页打开
            if (isInsideHeader(openLink, "jd.com")) {
                // Returns true at once; the callback later opens the page in
                // BusinessDetailActivity when Kepler reports a state above 1.
                KeplerApiManager.getWebViewService().openAppWebViewPage(context, openLink, new KeplerAttachParameter(), new OpenAppAction() {
                    @Override
                    public void onStatus(int state, String url) {
                        if (state > 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_url", url);
                            JumpUtils.startActivity((Activity) context, BusinessDetailActivity.class, bundle);
                        }
                    }
                });
                return true;
            }
            //5.查看openLink链接是否是淘宝链接  如果是使用淘宝app打开
            if (isTaobaoLink(openLink) && jumpHandleByUrl((Activity) context, null, openLink)) {
                return true;
            }
            // 6.查看openLink链接能被其对应app直接打开
            if (!TextUtils.isEmpty(getMallProtocolByLink(openLink)) && AppUtils.isExistApp((Activity) context, "com.tmall.wireless")) {
                try {
                    String mallProtocol = getMallProtocolByLink(openLink);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mallProtocol));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        //7.在本地打开openLink的详情页
        if (!TextUtils.isEmpty(openLink) && URLUtil.isNetworkUrl(openLink)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_url", openLink);
            JumpUtils.startActivity((Activity) context, BusinessDetailActivity.class, bundle);
            return true;
        }
        return false;
    }

    private static String getMallProtocolByLink(String openLink) {
        String mallProtocalByLink = null;
        Uri uri = Uri.parse(openLink);
        if (isInsideHeader(openLink, "tmall.com")) {//天猫
            String id = uri.getQueryParameter("id");
            // A tmall.com link with the query id=123 yields the tmall scheme URI with action
            // item:id=123.
            mallProtocalByLink = "tmall://tmallclient/?{\"action\":\"item:id=" + id + "\"}";
        }
        return mallProtocalByLink;
    }

    /**
     * 在本地打开购买地购买详情页
     *
     * @param context
     * @param url
     */
    public static void toGoBuy(Context context, String url) {
        // A null context or empty url does nothing; otherwise this opens the same page as the
        // final toGoBuy step.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        JumpUtils.startActivity((Activity) context, BusinessDetailActivity.class, bundle);
    }

    /**
     * 判断地址是否是已安装商城app的协议地址
     *
     * @param url 需要判断的地址
     */
    public static boolean isMallProtocol(Context context, String url) {
        // The prefix check is case-insensitive and must pair with the matching installed package;
        // url must be non-null and context an Activity.
        return (url.toLowerCase().startsWith("openapp.jdmobile://") && AppUtils.isExistApp((Activity) context, "com.jingdong.app.mall")) ||
                (url.toLowerCase().startsWith("openjd://") && AppUtils.isExistApp((Activity) context, "com.jingdong.app.mall")) ||
                (url.toLowerCase().startsWith("suning://") && AppUtils.isExistApp((Activity) context, "com.suning.mobile.ebuy")) ||
                (url.toLowerCase().startsWith("gomeplusapp://") && AppUtils.isExistApp((Activity) context, "com.gome.eshopnew")) ||
                (url.toLowerCase().startsWith("tmall://") && AppUtils.isExistApp((Activity) context, "com.tmall.wireless")) ||
                (url.toLowerCase().startsWith("taobao://") && AppUtils.isExistApp((Activity) context, "com.taobao.taobao"));
    }

    /**
     * 判断链接是否是某一个购买地的
     *
     * @param url    需要判断的地址
     * @param header 某一家购买地的域名
     */
    public static boolean isInsideHeader(String url, String header) {
        // Only the part before the first ? is searched, so a domain that appears only in query
        // parameters does not count; the match is a plain substring test.
        if (url.contains("?")) {
            return url.substring(0, url.indexOf("?")).contains(header);
        }
        return url.contains(header);
    }

    private static String getProtocol(String openLink) {
        // Example: item path 123 with the query tracker_u=456 gives pmId 123 and tracker_u 456 in
        // the yhd scheme body; a link without ? makes substring throw, which the catch in toGoBuy
        // turns into false.
        String body = openLink.replace("http://item.yhd.com/item/", "");
        String pmId = body.substring(0, body.indexOf("?"));
        String other = body.substring(body.indexOf("?") + 1);
        // Only the tracker_u= text is removed, so the rest of the query stays: tracker_u=456&x=1
        // becomes 456&x=1.
        other = other.replace("tracker_u=", "");

        return "yhd://productdetail?body={\"pmId\":\"" + pmId + "\",\"tracker_u\":\"" + other + "\"}";
    }

    /**
     * 判断地址时是否是淘宝的链接
     *
     * @param openLink
     */
    public static boolean isTaobaoLink(String openLink) {
        // Links with the OUTER_WEB prefix carry the real address after the first ?url=, which is
        // kept; links containing redirect. are rejected.
        if (openLink.startsWith(OUTER_WEB)) {
            openLink = openLink.substring(openLink.indexOf("?url=") + 5);
        }
        return openLink.contains("taobao.com") && !openLink.contains("redirect.");
    }


    /**
     * 处理淘宝和天猫链接
     *
     * @param activity
     * @param webView
     * @param url
     */
    public static boolean jumpHandleByUrl(Activity activity, WebView webView, String url) {
        if (url.startsWith(OUTER_WEB)) {
            url = url.substring(url.indexOf("?url=") + 5);
        }
        if (url.contains("taobao.com") && !url.contains("redirect.") && !url.startsWith("tbopen://") && isTaobaoavAvailable(activity)) {
            try {
                Uri buyLink;
                if (url.startsWith("https")) {
                    buyLink = Uri.parse(url.replace("https", "taobao"));
                } else {
                    buyLink = Uri.parse(url.replace("http", "taobao"));
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, buyLink);
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {

            }
        }
        // Reached when the link is not converted or startActivity throws; webView may be null, as
        // toGoBuy passes.
        return URIUtils.dispatchByUrl(activity, webView, url);
    }

    private static boolean isTaobaoavAvailable(Context context) {
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves packageInfo null and
            // the result false.
            packageInfo = context.getPackageManager()
                    .getPackageInfo("com.taobao.taobao", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 淘宝App版本名比如5.5.1
        if (packageInfo != null) {
            String versionName = packageInfo.versionName;
            // The dotted version is read as one number: 5.5.1 becomes 551, above 490, so true;
            // 4.9.0 gives 490 and false.
            versionName = versionName.replace(".", "");
            versionName = versionName.trim();
            if (versionName != null) {
                try {
                    if (Integer.parseInt(versionName) > 490) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    // Version names with non-digit characters fail to parse and return false.
                    e.printStackTrace();
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
}
