/*
 * Stand-in for the app's backend (test and start-driver use only): the web pages. Plain HTML for
 * products, news, lists, evaluations, ads, messages, about, agreement, the link tutorial, the
 * mall search pages, and the buy and coupon pages of the data set.
 *
 * Detail pages carry their metadata (endpoints.md §1.5) as one tag in the head, its content a JSON
 * object with no ' < > & = characters, so it can be read as it stands:
 *   <meta name="metadata" content='{"buyLink":…,"openLink":…,"price":…,"priceHistory":[…]}'>
 * and the app links the app intercepts (pconlineshopping://show-history, sku-list?data=,
 * webview-goto-skuInfo, webview-goto-skuPriceList, search-result, news-detail, list-detail,
 * shopping_web?data=) as plain <a href> links.
 */
package shopping.backend;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Pages extends Base {

    private static final String APP = "pconlineshopping://";

    Pages(Data d, State s) {
        super(d, s);
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    private static String html(String title, Map<String, Object> meta, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title>"
                + (meta == null ? "" : "\n<meta name=\"metadata\" content='" + Json.SAFE.toJson(meta) + "'>")
                + "</head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>\n";
    }

    /** A link whose query carries raw JSON: single-quoted, the JSON written without ' < > & =. */
    private static String jsonLink(String href, Object json, String text) {
        return "<p><a href='" + href + Json.SAFE.toJson(json) + "'>" + esc(text) + "</a></p>\n";
    }

    private static String para(String text) {
        return "<p>" + esc(text) + "</p>\n";
    }

    private static String picture(String url) {
        return "<p><img src=\"" + esc(url) + "\" width=\"160\" height=\"160\"></p>\n";
    }

    private static Object missing(String what) {
        String page = html(what + "不存在", null, para("内容不存在或已下线。"));
        return new Backend.Raw(404, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private String when(double hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.time(hours)));
    }

    private String buyLinks(Data.Sku k) {
        return jsonLink(APP + "shopping_web?data=", Json.o("buyLink", d.buyLink(k), "openLink", d.openLink(k)), "去" + d.mall(k).name + "购买");
    }

    private String skuLink(Data.Sku k) {
        return link(APP + "webview-goto-skuInfo?skuId=" + k.skuId, k.g.title + "  " + d.mall(k).name + " ¥" + Data.money(k.price));
    }

    // ---- csc detail pages

    /** getSkuInfo.xsp?skuId= : product page; metadata buyLink, openLink, price, priceHistory. */
    Object sku(Req r) {
        Data.Sku k = d.skuById.get(r.p("skuId"));
        if (k == null) return missing("商品");
        StringBuilder b = new StringBuilder();
        b.append(picture(d.skuImage(k)));
        b.append(para(d.mall(k).name + (d.onSale(k) ? "  ¥" + Data.money(k.price) : "  已售罄")));
        if (!k.promo.isEmpty()) b.append(para(k.promo));
        b.append(link(APP + "show-history", "查看历史价格"));
        for (Map<String, Object> p : d.history(k)) {
            b.append(para(new SimpleDateFormat("MM-dd").format(new Date(Long.parseLong((String) p.get("time")))) + "  ¥" + p.get("price")));
        }
        if (d.bijia(k)) b.append(link(APP + "webview-goto-skuPriceList?skuId=" + k.skuId + "&aggs=" + k.g.group, "全网比价"));
        if (d.onSale(k)) b.append(buyLinks(k));
        for (Data.Article a : d.articles) {
            if (!d.skusOf(a).contains(k)) continue;
            if ("news".equals(a.kind)) b.append(link(APP + "news-detail?id=" + a.id, a.title));
            if ("list".equals(a.kind)) b.append(link(APP + "list-detail?listId=" + a.id, a.title));
        }
        Map<String, Object> meta = Json.o("skuId", k.skuId, "title", k.g.title, "image", d.skuImage(k), "price", k.price,
                "buyLink", d.buyLink(k), "openLink", d.openLink(k), "priceHistory", d.history(k));
        return html(k.g.title, meta, b.toString());
    }

    private Data.Article article(String id, String kind) {
        Data.Article a = id == null ? null : d.articleById.get(id);
        return a != null && a.kind.equals(kind) ? a : null;
    }

    private String tags(Data.Article a, String type) {
        StringBuilder b = new StringBuilder();
        if (a.tags != null) for (String t : a.tags) b.append(link(APP + "search-result?kw=" + enc(t) + "&type=" + type, "#" + t));
        return b.toString();
    }

    /** getNewsDetail.xsp?newsId= : a deal; metadata buyLink, openLink, skuId, title. */
    Object news(Req r) {
        Data.Article a = article(r.p("newsId"), "news");
        if (a == null) return missing("爆料");
        Data.Sku k = d.skusOf(a).isEmpty() ? null : d.skusOf(a).get(0);
        StringBuilder b = new StringBuilder();
        b.append(para(a.source + "  " + when(a.hours)));
        b.append(picture(d.images(a).get(0)));
        b.append(para(a.body));
        b.append(para("爆料价 ¥" + a.price));
        for (Data.Sku s : d.skusOf(a)) {
            b.append(skuLink(s));
            b.append(jsonLink(APP + "show-history?data=", d.history(s), s.g.title + " 历史价格"));
        }
        if (k != null) b.append(buyLinks(k));
        b.append(tags(a, "news"));
        Map<String, Object> meta = Json.o("title", a.title, "skuId", k == null ? "0" : k.skuId,
                "buyLink", k == null ? "" : d.buyLink(k), "openLink", k == null ? "" : d.openLink(k), "price", a.price);
        return html(a.title, meta, b.toString());
    }

    /** getQingdanInfo.xsp?listId= : a list of products; metadata title; the sku-list link with them all. */
    Object list(Req r) {
        Data.Article a = article(r.p("listId"), "list");
        if (a == null) return missing("清单");
        StringBuilder b = new StringBuilder();
        b.append(para(a.source + "  " + when(a.hours)));
        b.append(picture(d.images(a).get(0)));
        b.append(para(a.body));
        List<Object> skus = new ArrayList<Object>();
        for (Data.Sku k : d.skusOf(a)) {
            b.append(skuLink(k));
            skus.add(sku(k));
        }
        b.append(link(APP + "sku-list?data=" + enc(Json.str(skus)), "清单里的" + skus.size() + "件商品"));
        return html(a.title, Json.o("title", a.title, "listId", a.id), b.toString());
    }

    /** getArticleInfo.xsp?artId= : an evaluation; metadata title. */
    Object article(Req r) {
        Data.Article a = article(r.p("artId"), "art");
        if (a == null) return missing("评测");
        StringBuilder b = new StringBuilder();
        b.append(para(a.source + "  " + when(a.hours)));
        for (String img : d.images(a)) b.append(picture(img));
        b.append(para(a.body));
        for (Data.Sku k : d.skusOf(a)) b.append(skuLink(k));
        b.append(tags(a, "art"));
        return html(a.title, Json.o("title", a.title, "artId", a.id), b.toString());
    }

    /** getMsgInfo.xsp?msgId= : a message; reading it marks it read for the user of the session. */
    Object message(Req r) {
        String id = r.p("msgId");
        State.User u = user(r);
        Data.Msg msg = null;
        for (Data.Msg m : d.site.messages) if (m.id.equals(id)) msg = m;
        if (u != null) for (Data.Msg m : u.messages) if (m.id.equals(id)) msg = m;
        if (msg == null) return missing("消息");
        if (u != null) u.read.add(msg.id);
        return html(msg.title, Json.o("title", msg.title, "msgId", msg.id), para(when(msg.hours)) + para(msg.body));
    }

    Object about(Req r) {
        String v = r.p("v");
        return html("关于我们", Json.o("title", "关于我们"), para(d.site.pages.about) + (v == null ? "" : para("当前版本 " + v)));
    }

    Object agreement(Req r) {
        return html("用户协议", Json.o("title", "用户协议"), para(d.site.pages.agreement));
    }

    /** getAddSkuLinkInfo.xsp: how to copy a product link, with the malls whose links are understood. */
    Object linkHelper(Req r) {
        StringBuilder b = new StringBuilder(para(d.site.pages.linkHelper));
        for (Data.Mall m : d.products.malls) b.append(para(m.name + "：例如 " + d.buyLink(firstOf(m))));
        return html("如何查询历史价格", Json.o("title", "如何查询历史价格"), b.toString());
    }

    private Data.Sku firstOf(Data.Mall m) {
        for (Data.Sku k : d.skus) if (k.mall == m.id) return k;
        return d.skus.get(0);
    }

    // ---- the data set's own pages

    private static String lastSegment(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
    }

    /** www.shopping.example/item/<id>.html : the mall's page of a product or a cheap item. */
    Object item(Req r) {
        String id = lastSegment(r.path);
        Data.Sku k = d.skuById.get(id);
        if (k != null) {
            return html(k.g.title, null, picture(d.skuImage(k)) + para(d.mall(k).name + "  " + (d.onSale(k) ? "¥" + Data.money(k.price) : "已售罄"))
                    + para(k.promo + "  月销 " + k.sales));
        }
        for (Data.Cheap c : d.site.cheap) {
            if (c.id.equals(id)) return html(c.title, null, picture(Data.img("cheap/" + c.id)) + para("¥" + Data.money(c.price) + "  " + c.coupon));
        }
        return missing("商品");
    }

    Object coupon(Req r) {
        String id = lastSegment(r.path);
        for (Data.Coupon c : d.site.coupons) {
            if (c.id.equals(id)) {
                return html(c.title, null, picture(Data.img("coupon/" + c.id)) + para(c.couponInfo)
                        + para("券后 ¥" + Data.money(c.price - c.amount) + "（原价 ¥" + Data.money(c.price) + "）"));
            }
        }
        return missing("优惠券");
    }

    /** www.shopping.example/ad/<id>.html : a slot ad (a1…) or an ad article; links to the search it promotes. */
    Object ad(Req r) {
        String id = lastSegment(r.path);
        for (Data.Ad ad : d.site.ads) {
            if (!ad.id.equals(id)) continue;
            String kw = ad.kw.isEmpty() ? d.site.search.text : ad.kw;
            return html(ad.actName, Json.o("title", ad.actName), picture(Data.img("adv/" + ad.id))
                    + link(APP + "search-result?kw=" + enc(kw) + "&type=sku", "去看看：" + kw));
        }
        Data.Article a = article(id, "ad");
        if (a == null) return missing("活动");
        StringBuilder b = new StringBuilder(picture(d.images(a).get(0)) + para(a.body));
        for (Integer c : d.categoriesOf(a)) {
            String name = d.categoryById.get(c).name;
            b.append(link(APP + "search-result?kw=" + enc(name) + "&type=sku", name));
        }
        return html(a.title, Json.o("title", a.title), b.toString());
    }

    /** The mall search pages (JD, Gome, Suning): that mall's products matching the keyword. */
    Object mallSearch(Req r) {
        String mallKey = r.host.contains("jd") ? "jd" : r.host.contains("gome") ? "gome" : "suning";
        String kw = "jd".equals(mallKey) ? r.p("keyword") : "gome".equals(mallKey) ? r.p("key_word") : null;
        if ("suning".equals(mallKey)) {
            try {
                kw = URLDecoder.decode(r.path.substring("/search/".length()).replace("/", ""), "UTF-8");
            } catch (Exception e) {
                kw = null;
            }
        }
        Data.Mall mall = d.mallByKey.get(mallKey);
        StringBuilder b = new StringBuilder(para("搜索：" + (kw == null ? "" : kw)));
        int n = 0;
        for (Data.Sku k : d.skus) {
            if (k.mall != mall.id || !d.skuMatches(k, kw == null || kw.isEmpty() ? null : kw)) continue;
            b.append(link(d.buyLink(k), k.g.title + "  " + (d.onSale(k) ? "¥" + Data.money(k.price) : "已售罄")));
            n++;
        }
        if (n == 0) b.append(para("没有找到相关商品"));
        return html(mall.name + "搜索", null, b.toString());
    }
}
