/*
 * Stand-in for the app's backend (test and start-driver use only): the data set read from
 * stubs/server/data (products.json, articles.json, site.json, users.json), its indexes, and the
 * addresses and values computed from it (times, picture and buy links, price trends, categories).
 */
package shopping.backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Data {

    static final String IMG = "https://img.shopping.example/";
    static final String WWW = "https://www.shopping.example/";
    static final String CSC = "https://csc.melneria.com.cn/";
    static final long HOUR = 3600000L;

    static class Mall { int id; String key, name, openLink; }
    static class Named { int id; String name, rule; }
    static class Group { String group, title; int category, brand; List<Sku> skus; }
    static class Sku { String skuId, promo; int mall, sales; double price; List<Double> history; transient Group g; }
    static class Products { List<Mall> malls; List<Named> categories, brands, filters; int historyStepDays; List<Group> groups; }
    static class Article { String id, kind, title, sku, price, style, source, body; List<String> skus, tags; List<Integer> categories; int images; double hours; Integer focus; }
    static class Articles { List<Article> articles; }
    static class HomeCate { String id, name; List<Integer> categories; }
    static class Words { String text; List<String> hotWord; }
    static class Ad { String id, slot, actName, kw; }
    static class Coupon { String id, title, couponInfo; double price, amount; int volume, tkVolume, isMall; }
    static class Cheap { String id, title, coupon; double price, hours; int sales; }
    static class LimitItem { String sku; double price; int soldper, slot; }
    static class LimitBuy { List<Integer> hours; Map<String, List<LimitItem>> malls; }
    static class Msg { String id, title, body; int type; double hours; boolean read; }
    static class Pages { String about, agreement, linkHelper; }
    static class Site { List<HomeCate> homeCates; Words search, coupon; List<String> subscribeWords; List<Ad> ads; List<Coupon> coupons; List<Cheap> cheap; LimitBuy limitBuy; List<Msg> messages; Pages pages; }
    static class SeedItem { String type, id, str; double price, hours; }
    static class SeedAlert { String sku, expPrice; boolean push; }
    static class Seed { String userId, phone, password, userName, openToken, sex, age, expenses, tag; int type; List<SeedItem> collections, subscriptions; List<SeedAlert> alerts; List<Msg> messages; }
    static class Users { List<Seed> users; }

    final long now = System.currentTimeMillis();
    final Products products;
    final Site site;
    final List<Article> articles;
    final List<Seed> seeds;
    final List<Sku> skus = new ArrayList<Sku>();
    final Map<String, Sku> skuById = new LinkedHashMap<String, Sku>();
    final Map<String, Article> articleById = new LinkedHashMap<String, Article>();
    final Map<Integer, Mall> mallById = new LinkedHashMap<Integer, Mall>();
    final Map<String, Mall> mallByKey = new LinkedHashMap<String, Mall>();
    final Map<Integer, Named> categoryById = new LinkedHashMap<Integer, Named>();
    final Map<Integer, Named> brandById = new LinkedHashMap<Integer, Named>();

    Data(File dir) throws IOException {
        Gson gson = new Gson();
        products = read(gson, new File(dir, "products.json"), Products.class);
        articles = read(gson, new File(dir, "articles.json"), Articles.class).articles;
        site = read(gson, new File(dir, "site.json"), Site.class);
        seeds = read(gson, new File(dir, "users.json"), Users.class).users;
        for (Mall m : products.malls) {
            mallById.put(m.id, m);
            mallByKey.put(m.key, m);
        }
        for (Named c : products.categories) categoryById.put(c.id, c);
        for (Named b : products.brands) brandById.put(b.id, b);
        for (Group g : products.groups) {
            for (Sku s : g.skus) {
                s.g = g;
                skus.add(s);
                skuById.put(s.skuId, s);
            }
        }
        for (Article a : articles) articleById.put(a.id, a);
    }

    private static <T> T read(Gson gson, File f, Class<T> type) throws IOException {
        Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
        try {
            return gson.fromJson(r, type);
        } finally {
            r.close();
        }
    }

    long time(double hoursAgo) {
        return now - (long) (hoursAgo * HOUR);
    }

    static String money(double v) {
        return new BigDecimal(String.valueOf(v)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String img(String name) {
        return IMG + name + ".png";
    }

    // ---- products

    Mall mall(Sku s) { return mallById.get(s.mall); }
    Named category(Sku s) { return categoryById.get(s.g.category); }
    Named brand(Sku s) { return brandById.get(s.g.brand); }
    String skuImage(Sku s) { return img("sku/" + s.skuId); }
    String mallIcon(Sku s) { return img("mall/" + mall(s).key); }
    String buyLink(Sku s) { return WWW + "item/" + s.skuId + ".html"; }
    String openLink(Sku s) { return mall(s).openLink + s.skuId; }
    boolean onSale(Sku s) { return s.price > 0; }

    /** 0 steady, -1 down, 1 up: the last point of the history against the one before. */
    int trend(Sku s) {
        List<Double> h = s.history;
        if (h == null || h.size() < 2) return 0;
        double last = onSale(s) ? s.price : h.get(h.size() - 1);
        double prev = h.get(h.size() - 2);
        return last < prev ? -1 : last > prev ? 1 : 0;
    }

    /** Other skus of the same product on sale, so a price comparison has something to show. */
    boolean bijia(Sku s) {
        int n = 0;
        for (Sku o : s.g.skus) if (onSale(o)) n++;
        return n > 1;
    }

    /** [{time, price}]: one point every historyStepDays, the last at the start of today. */
    List<Map<String, Object>> history(Sku s) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        long day = 24 * HOUR;
        long today = now - ((now + 8 * HOUR) % day);
        int n = s.history.size();
        for (int i = 0; i < n; i++) {
            out.add(Json.o("time", String.valueOf(today - (long) (n - 1 - i) * products.historyStepDays * day),
                    "price", money(s.history.get(i))));
        }
        return out;
    }

    /** Every space-separated word of the keyword occurs in the title, category, brand or mall name. */
    boolean skuMatches(Sku s, String kw) {
        return kw == null || hasWords(s.g.title + " " + category(s).name + " " + brand(s).name + " " + mall(s).name, kw);
    }

    static boolean hasWords(String text, String kw) {
        String hay = text.toLowerCase();
        for (String w : kw.toLowerCase().trim().split("\\s+")) if (!hay.contains(w)) return false;
        return true;
    }

    // ---- articles

    List<Sku> skusOf(Article a) {
        List<Sku> out = new ArrayList<Sku>();
        if (a.sku != null && skuById.containsKey(a.sku)) out.add(skuById.get(a.sku));
        if (a.skus != null) for (String id : a.skus) if (skuById.containsKey(id)) out.add(skuById.get(id));
        return out;
    }

    Set<Integer> categoriesOf(Article a) {
        Set<Integer> out = new LinkedHashSet<Integer>();
        if (a.categories != null) out.addAll(a.categories);
        for (Sku s : skusOf(a)) out.add(s.g.category);
        return out;
    }

    Set<Integer> brandsOf(Article a) {
        Set<Integer> out = new LinkedHashSet<Integer>();
        for (Sku s : skusOf(a)) out.add(s.g.brand);
        return out;
    }

    Set<Integer> mallsOf(Article a) {
        Set<Integer> out = new LinkedHashSet<Integer>();
        for (Sku s : skusOf(a)) out.add(s.mall);
        return out;
    }

    boolean articleMatches(Article a, String kw) {
        if (kw == null) return true;
        if (hasWords(a.title + " " + (a.tags == null ? "" : a.tags.toString()), kw)) return true;
        for (Sku s : skusOf(a)) if (skuMatches(s, kw)) return true;
        return false;
    }

    List<Article> articles(String kind) {
        List<Article> out = new ArrayList<Article>();
        for (Article a : articles) if (kind == null || kind.equals(a.kind)) out.add(a);
        return out;
    }

    /** The pictures of an article: one, or `images` of them for an evaluation. */
    List<String> images(Article a) {
        List<String> out = new ArrayList<String>();
        if ("news".equals(a.kind) && !skusOf(a).isEmpty()) {
            out.add(skuImage(skusOf(a).get(0)));
            return out;
        }
        int n = Math.max(1, a.images);
        for (int i = 1; i <= n; i++) out.add(img(a.kind + "/" + a.id + (n > 1 ? "-" + i : "")));
        return out;
    }

    /** The page the app opens for an article. */
    String pageUrl(Article a) {
        if ("news".equals(a.kind)) return CSC + "s-300/buy/find/getNewsDetail.xsp?newsId=" + a.id;
        if ("list".equals(a.kind)) return CSC + "s-300/buy/recommend/getQingdanInfo.xsp?listId=" + a.id;
        if ("art".equals(a.kind)) return CSC + "s-300/buy/recommend/getArticleInfo.xsp?artId=" + a.id;
        return WWW + "ad/" + a.id + ".html";
    }
}
