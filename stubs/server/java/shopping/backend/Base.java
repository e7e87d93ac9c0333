/*
 * Stand-in for the app's backend (test and start-driver use only): what the handlers share. The
 * session and paging rules (endpoints.md §1.1, §1.3), the failure shapes, and the JSON views of
 * skus and articles in the key names the app's parsers read.
 */
package shopping.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

abstract class Base {

    final Data d;
    final State s;

    Base(Data d, State s) {
        this.d = d;
        this.s = s;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.o("status", 0);
        m.putAll(Json.o(kv));
        return m;
    }

    static Map<String, Object> fail(int status, String msg) {
        return Json.o("status", status, "msg", msg);
    }

    static String sid(Req r) {
        String sid = r.cookies.get("common_session_id");
        if (sid == null) sid = r.cookies.get("common_session_id1");
        return sid == null || sid.isEmpty() || "null".equals(sid) ? null : sid;
    }

    State.User user(Req r) {
        return s.user(sid(r));
    }

    /** Why there is no user: no session at all, or one that is unknown or expired. */
    static String loginMsg(Req r) {
        return sid(r) == null ? "请先登录" : "登录已过期，请重新登录";
    }

    /** Whose "not interested" choices and anonymous profile apply: the user, else the global uid. */
    String owner(Req r) {
        State.User u = user(r);
        if (u != null) return "user:" + u.userId;
        String uid = r.p("uid");
        return uid == null ? "anonymous" : "uid:" + uid;
    }

    /** One page of a list: sets total and echoes pageNo (§1.3). */
    static <T> List<T> page(Req r, List<T> all, Map<String, Object> out) {
        int pageNo = Math.max(1, r.pInt("pageNo", 1));
        int pageSize = Math.max(1, r.pInt("pageSize", 10));
        out.put("total", all.size());
        out.put("pageNo", pageNo);
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static boolean firstPage(Req r) {
        return r.pInt("pageNo", 1) <= 1;
    }

    static <T> List<T> sorted(List<T> list, Comparator<T> c) {
        List<T> out = new ArrayList<T>(list);
        Collections.sort(out, c);
        return out;
    }

    static final Comparator<Data.Article> NEWEST = new Comparator<Data.Article>() {
        @Override
        public int compare(Data.Article a, Data.Article b) {
            return Double.compare(a.hours, b.hours);
        }
    };

    /** Articles (not ads) about a subscription subject: a keyword, a brand, a category or a mall; newest first. */
    List<Data.Article> subjectArticles(String type, String ref) {
        List<Data.Article> out = new ArrayList<Data.Article>();
        for (Data.Article a : d.articles) {
            if ("ad".equals(a.kind)) continue;
            boolean match;
            if ("kw".equals(type)) match = d.articleMatches(a, ref);
            else if ("brand".equals(type)) match = d.brandsOf(a).contains(toInt(ref));
            else if ("category".equals(type)) match = d.categoriesOf(a).contains(toInt(ref));
            else match = d.mallsOf(a).contains(toInt(ref));
            if (match) out.add(a);
        }
        return sorted(out, NEWEST);
    }

    static Integer toInt(String v) {
        try {
            return Integer.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- views

    /** Sku (search, parity, lists): the keys model/Sku reads. */
    Map<String, Object> sku(Data.Sku k) {
        return Json.o("skuId", k.skuId, "title", k.g.title, "image", d.skuImage(k), "mallName", d.mall(k).name,
                "mallIcon", d.mallIcon(k), "mallId", k.mall, "promotionTag", k.promo, "price", Data.money(k.price),
                "priceTrend", d.trend(k), "bijia", d.bijia(k), "buyLink", d.buyLink(k), "openLink", d.openLink(k));
    }

    /** ShopInfo (getSkuDetail at top level, getSkuByLink under data), with the user's alert. */
    Map<String, Object> shopInfo(Data.Sku k, State.User u) {
        State.Alert a = u == null ? null : u.alerts.get(k.skuId);
        String listId = "";
        for (Data.Article art : d.articles("list")) if (art.skus.contains(k.skuId)) listId = art.id;
        return Json.o("skuId", k.skuId, "title", k.g.title, "image", d.skuImage(k), "mallName", d.mall(k).name,
                "mallIcon", d.mallIcon(k), "price", Data.money(k.price), "listId", listId, "buyLink", d.buyLink(k),
                "openLink", d.openLink(k), "promotionTag", k.promo, "priceHistory", d.history(k),
                "reminded", a != null, "isPush", a != null && a.push, "expPrice", a == null ? "" : a.expPrice);
    }

    /** SearchData.DataBean for an article: image is an array for evaluations (art). */
    Map<String, Object> searchBean(Data.Article a) {
        List<Data.Sku> skus = d.skusOf(a);
        Data.Sku k = skus.isEmpty() ? null : skus.get(0);
        boolean news = "news".equals(a.kind);
        List<String> images = d.images(a);
        return Json.o("id", a.id, "type", a.kind, "title", a.title, "time", String.valueOf(d.time(a.hours)),
                "image", "art".equals(a.kind) ? images : images.get(0), "simage", images.get(0),
                "mallName", news && k != null ? d.mall(k).name : "", "mallIcon", news && k != null ? d.mallIcon(k) : "",
                "promotionTag", news && k != null ? k.promo : "", "source", a.source, "price", news ? a.price : "",
                "style", a.style == null ? "A" : a.style, "keywords", a.tags == null ? new ArrayList<String>() : a.tags,
                "bijia", news && k != null && d.bijia(k));
    }

    /** SearchData.DataBean for a sku. */
    Map<String, Object> searchBean(Data.Sku k) {
        Map<String, Object> m = sku(k);
        m.put("id", k.skuId);
        m.put("type", "sku");
        m.put("time", String.valueOf(d.now));
        m.put("simage", d.skuImage(k));
        m.put("source", d.mall(k).name);
        m.put("style", "A");
        m.put("keywords", Json.a(d.brand(k).name, d.category(k).name));
        return m;
    }

    /** HeadlinesData.DataBean / FocusBean keys: image as a list, style, tag. */
    Map<String, Object> headline(Data.Article a) {
        return Json.o("id", a.id, "type", a.kind, "title", a.title, "url", d.pageUrl(a), "image", d.images(a),
                "style", a.style == null ? "A" : a.style, "tag", a.tags == null ? new ArrayList<String>() : a.tags,
                "source", a.source, "time", d.time(a.hours));
    }
}
