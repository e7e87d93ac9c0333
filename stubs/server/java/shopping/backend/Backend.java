/*
 * Stand-in for the app's backend (test and start-driver use only): a small replacement server for
 * the hosts the app calls (reference/endpoints.md). One router by host and path sends each request
 * to a handler method; every answer is computed from the request, the data set in
 * stubs/server/data and the state kept while it runs. Listens on 0.0.0.0:80 (http) and :443
 * (https, key store target/tls/server.p12, made by the pom's test-tls step).
 *
 * Settings (system properties): backend.data (stubs/server/data), backend.keystore
 * (target/tls/server.p12), backend.log (target/backend.log), backend.http (80), backend.https
 * (443), backend.sessionMinutes, backend.watchStdin (exit when standard input closes: set by
 * BackendProcess). The log has a line per request, and the codes it "sends":
 * "SMS to <phone>: <code>", "CAPTCHA <key>: <text>", "SLIDER <key>: x=<x> y=<y>".
 */
package shopping.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend implements HttpHandler {

    static final String CSC = "csc.melneria.com.cn";
    static final String PASSPORT = "passport3.melneria.com.cn";
    static final String CAPTCHA = "captcha.melneria.com.cn";
    static final String UPC = "upc.melneria.com.cn";
    static final String MY = "my.melneria.com.cn";

    /** host, path (a trailing '*' matches any rest), handler.method */
    static final String[][] ROUTES = {
            // passport3: account, login, password, phone bind (endpoints.md §2.1)
            {PASSPORT, "/passport3/api/sendVerificationCode.jsp", "account.sendVerificationCode"},
            {PASSPORT, "/passport3/api/reset_password.jsp", "account.resetPassword"},
            {PASSPORT, "/passport3/api/validate_mobile.jsp", "account.validateMobile"},
            {PASSPORT, "/passport3/api/mobile_bind2.jsp", "account.mobileBind"},
            {PASSPORT, "/passport3/api/mobile_over_bind.jsp", "account.mobileOverBind"},
            {PASSPORT, "/passport3/api/mobile_bind_new.jsp", "account.mobileBindNew"},
            {PASSPORT, "/passport3/rest/login.jsp", "account.login"},
            {PASSPORT, "/passport3/passport/mobile_login.jsp", "account.mobileLogin"},
            {PASSPORT, "/passport3/api/login_xauth.jsp", "account.openLogin"},
            {PASSPORT, "/passport3/api/registerOpen4App.jsp", "account.openLogin"},
            // captcha (§2.2)
            {CAPTCHA, "/captcha/v.jpg", "account.pictureCaptcha"},
            {CAPTCHA, "/captcha/slidecaptcha_flush.jsp", "account.sliderFlush"},
            {CAPTCHA, "/captcha/slideCaptchaImg", "account.sliderImage"},
            {CAPTCHA, "/captcha/slideCaptchaThumb", "account.sliderThumb"},
            {CAPTCHA, "/captcha/slidecaptcha_check.jsp", "account.sliderCheck"},
            // my / upc (§2.3)
            {MY, "/intf/syncNickName.jsp", "account.syncNickName"},
            {UPC, "/upload_head.jsp", "account.uploadHead"},
            {UPC, "/upload_quick.jsp", "mine.uploadPicture"},
            // csc: user, config, home, ads (§2.4)
            {CSC, "/s/buy/user/getUserInfo.xsp", "account.userInfo"},
            {CSC, "/api/user/updateUserInfo.do", "account.updateUserInfo"},
            {CSC, "/api/user/register.do", "account.register"},
            {CSC, "/s-900/buy/ad/advPlace.xsp", "mine.ads"},
            {CSC, "/s-600/buy/config/getHomeCates.xsp", "mine.homeCates"},
            {CSC, "/s-600/buy/find/getFindInfo.xsp", "mine.findInfo"},
            {CSC, "/s/buy/user/getInMsgNotice.xsp", "mine.notice"},
            {CSC, "/s-86400/buy/user/getAboutUsInfo.xsp", "pages.about"},
            {CSC, "/s-86400/buy/user/getUserAccordInfo.xsp", "pages.agreement"},
            // csc: home feed and recommend (§2.5)
            {CSC, "/s-120/buy/find/getHomeFlow.xsp", "feed.homeFlow"},
            {CSC, "/s/buy/recommend/getRecommendList.xsp", "feed.recommend"},
            {CSC, "/recommend/api/no_interest", "feed.noInterest"},
            {CSC, "/s-600/buy/recommend/getSimilarPage.xsp", "feed.similar"},
            {CSC, "/s-3600/buy/recommend/getHotWord.xsp", "feed.hotWord"},
            {CSC, "/s/buy/recommend/getSubscribeItem.xsp", "feed.subscribeItem"},
            {CSC, "/s/buy/subscribe/getSubscribeList.xsp", "feed.subscribeList"},
            {CSC, "/s/buy/user/getUserSubscribe.xsp", "feed.userSubscribe"},
            {CSC, "/s/buy/search/searchSubscribe.xsp", "feed.searchSubscribe"},
            {CSC, "/api/subscription/updateSub.do", "feed.updateSub"},
            // csc: headlines, articles, lists (§2.6)
            {CSC, "/s-300/buy/find/getFocusList.xsp", "feed.focusList"},
            {CSC, "/s/buy/recommend/getArticleRecommend.xsp", "feed.articleRecommend"},
            {CSC, "/s-600/buy/recommend/getListRecommend.xsp", "feed.listRecommend"},
            {CSC, "/s-300/buy/recommend/getArticleInfo.xsp", "pages.article"},
            {CSC, "/s-300/buy/recommend/getQingdanInfo.xsp", "pages.list"},
            {CSC, "/s-300/buy/find/getNewsDetail.xsp", "pages.news"},
            {CSC, "/s/buy/collect/getArticleCollect.xsp", "mine.articleCollected"},
            {CSC, "/s/buy/collect/getQingDanCollect.xsp", "mine.listCollected"},
            {CSC, "/s/buy/collect/getNewsCollect.xsp", "mine.newsCollected"},
            // csc: search, sku, parity, price history (§2.7)
            {CSC, "/s/buy/search/searchNewsList.xsp", "shop.search"},
            {CSC, "/s/buy/find/getSkuList.xsp", "shop.skuList"},
            {CSC, "/s-300/buy/recommend/getSkuPriceList.xsp", "shop.parity"},
            {CSC, "/s-300/buy/recommend/getSkuInfo.xsp", "pages.sku"},
            {CSC, "/s/buy/collect/getSkuCollect.xsp", "mine.skuCollected"},
            {CSC, "/s/buy/recommend/getSkuDetail.xsp", "shop.skuDetail"},
            {CSC, "/s/buy/search/getSkuByLink.xsp", "shop.skuByLink"},
            {"csc.shopping.example", "/s/buy/search/getSkuByLink.xsp", "shop.skuByLink"},
            {"api.shopping.example", "/s/buy/search/getSkuByLink.xsp", "shop.skuByLink"},
            {CSC, "/s-86400/buy/wish/getAddSkuLinkInfo.xsp", "pages.linkHelper"},
            // csc: collections, price alerts (§2.8, §2.9)
            {CSC, "/s-86400/buy/collect/getCollectList.xsp", "mine.collectList"},
            {CSC, "/api/collect/collect.do", "mine.collect"},
            {CSC, "/api/wish/cleanWishSku.do", "mine.cleanInvalid"},
            {CSC, "/s/buy/wish/pushList.xsp", "mine.pushList"},
            {CSC, "/api/collect/updateSkuCollect.do", "mine.updateAlert"},
            // csc: cabbage, coupons, limited-time buy (§2.10)
            {CSC, "/s-300/buy/find/getCheapList.xsp", "shop.cheap"},
            {"api.shop.example", "/s/buy/tbk/searchCoupons.xsp", "shop.coupons"},
            {CSC, "/s-300/buy/secondkill/getJdList.xsp", "shop.limitBuy"},
            {CSC, "/s-300/buy/secondkill/getSuningList.xsp", "shop.limitBuy"},
            {CSC, "/s-300/buy/secondkill/getTaobaoList.xsp", "shop.limitBuy"},
            // csc: messages and counters (§2.11)
            {CSC, "/s-1800/buy/user/getMsgCenterList.xsp", "mine.messages"},
            {CSC, "/s-86400/buy/user/getMsgInfo.xsp", "pages.message"},
            {CSC, "/recommend/api/click_count", "mine.count"},
            {CSC, "/recommend/api/view_count", "mine.count"},
            // third-party data and pages (§3), the network-log upload
            {"s.m.taobao.com", "/search", "shop.taobao"},
            {"list.tmall.com", "/m/search_items.htm", "shop.tmall"},
            {"wq.jd.com", "/bases/searchdropdown/getdropdown", "shop.jdDropdown"},
            {"so.m.jd.com", "/ware/search.action", "pages.mallSearch"},
            {"m.gome.com.cn", "/category.html", "pages.mallSearch"},
            {"m.suning.com", "/search/*", "pages.mallSearch"},
            {"netinfo.example", "/netinfo.jsp", "mine.netLog"},
            // the data set's own pictures, buy pages, coupon and ad pages
            {"img.shopping.example", "/*", "pics.image"},
            {"www.shopping.example", "/item/*", "pages.item"},
            {"www.shopping.example", "/coupon/*", "pages.coupon"},
            {"www.shopping.example", "/ad/*", "pages.ad"},
    };

    /** A reply other than JSON or a page. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final State state;
    private final Map<String, Object[]> routes = new LinkedHashMap<String, Object[]>();

    Backend(Data data) throws NoSuchMethodException {
        state = new State(data);
        Map<String, Object> parts = new LinkedHashMap<String, Object>();
        parts.put("account", new Account(data, state));
        parts.put("feed", new Feed(data, state));
        parts.put("shop", new Shop(data, state));
        parts.put("mine", new Mine(data, state));
        parts.put("pages", new Pages(data, state));
        parts.put("pics", new Pics(data, state));
        for (String[] r : ROUTES) {
            String[] hm = r[2].split("\\.");
            Object target = parts.get(hm[0]);
            Method m = target.getClass().getDeclaredMethod(hm[1], Req.class);
            m.setAccessible(true);
            routes.put(r[0] + r[1], new Object[]{target, m});
        }
    }

    public static void main(String[] args) throws Exception {
        File logPath = new File(System.getProperty("backend.log", "target/backend.log"));
        logPath.getAbsoluteFile().getParentFile().mkdirs();
        logFile = new PrintStream(new FileOutputStream(logPath, true), true, "UTF-8");
        Data data = new Data(new File(System.getProperty("backend.data", "stubs/server/data")));
        Backend backend = new Backend(data);
        int http = Integer.getInteger("backend.http", 80);
        int https = Integer.getInteger("backend.https", 443);

        HttpServer plain = HttpServer.create(new InetSocketAddress("0.0.0.0", http), 64);
        plain.createContext("/", backend);
        plain.setExecutor(Executors.newFixedThreadPool(8));

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/tls/server.p12"));
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("0.0.0.0", https), 64);
        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
        secure.createContext("/", backend);
        secure.setExecutor(Executors.newFixedThreadPool(8));

        plain.start();
        secure.start();
        if (Boolean.getBoolean("backend.watchStdin")) {
            Thread watch = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (System.in.read() >= 0) {
                            // the parent keeps standard input open while it lives
                        }
                    } catch (IOException ignored) {
                        // closed
                    }
                    log("parent gone, stopping");
                    System.exit(0);
                }
            });
            watch.setDaemon(true);
            watch.start();
        }
        log("backend ready on http :" + http + " and https :" + https + " (" + data.skus.size() + " skus, "
                + data.articles.size() + " articles, " + backend.state.users.size() + " users)");
    }

    private static PrintStream logFile;

    /** To standard output and to the log file (backend.log, default target/backend.log). */
    static synchronized void log(String line) {
        String text = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line;
        System.out.println(text);
        System.out.flush();
        if (logFile != null) logFile.println(text);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        Req r = null;
        try {
            r = new Req(ex);
            Object[] route = routes.get(r.host + r.path);
            if (route == null) {
                for (Map.Entry<String, Object[]> e : routes.entrySet()) {
                    String k = e.getKey();
                    if (k.endsWith("*") && (r.host + r.path).startsWith(k.substring(0, k.length() - 1))) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            Object result = null;
            if (route != null) {
                synchronized (state) {
                    result = ((Method) route[1]).invoke(route[0], r);
                }
            }
            if (result == null) {
                status = 404;
                out = Json.str(Json.o("status", -1, "msg", "not found")).getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof Raw) {
                status = ((Raw) result).status;
                type = ((Raw) result).type;
                out = ((Raw) result).body;
            } else if (result instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else {
                out = Json.str(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            StringWriter trace = new StringWriter();
            cause.printStackTrace(new PrintWriter(trace));
            log("error: " + trace);
            status = 500;
            out = Json.str(Json.o("status", -1, "msg", String.valueOf(cause))).getBytes(StandardCharsets.UTF_8);
        }
        log(ex.getRequestMethod() + " " + (r == null ? "?" : r.host) + ex.getRequestURI() + " -> " + status + " " + out.length + "B");
        ex.getResponseHeaders().add("Content-Type", type);
        if (r != null) {
            List<String> cookies = r.setCookies;
            for (String c : cookies) ex.getResponseHeaders().add("Set-Cookie", c);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }
}
