/*
 * Stand-in for the app's backend (test and start-driver use only): products. Keyword search over
 * products and articles, the sku list with its filters, price comparison, sku detail and link
 * lookup, cheap items, coupons, limited-time buys, and the third-party lists the app parses
 * (Taobao, Tmall, JD keyword suggestions) (endpoints.md §2.7, §2.10, §3).
 */
package shopping.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Shop extends Base {

    Shop(Data d, State s) {
        super(d, s);
    }

    static final Comparator<Data.Sku> BEST_SELLING = new Comparator<Data.Sku>() {
        @Override
        public int compare(Data.Sku a, Data.Sku b) {
            return b.sales - a.sales;
        }
    };

    static final Comparator<Data.Sku> CHEAPEST = new Comparator<Data.Sku>() {
        @Override
        public int compare(Data.Sku a, Data.Sku b) {
            return Double.compare(a.price, b.price);
        }
    };

    List<Data.Sku> skus(String kw) {
        List<Data.Sku> out = new ArrayList<Data.Sku>();
        for (Data.Sku k : d.skus) if (d.skuMatches(k, kw)) out.add(k);
        return sorted(out, BEST_SELLING);
    }

    private List<Data.Article> articles(String kind, String kw) {
        List<Data.Article> out = new ArrayList<Data.Article>();
        for (Data.Article a : d.articles(kind)) if (d.articleMatches(a, kw)) out.add(a);
        return sorted(out, NEWEST);
    }

    /** The subject a keyword names (a brand, category or mall), else the keyword itself. */
    Map<String, Object> subject(String kw, State.User u) {
        String type = "kw", ref = kw, name = kw, image = "";
        for (Data.Named b : d.products.brands) if (b.name.equalsIgnoreCase(kw)) { type = "brand"; ref = "" + b.id; name = b.name; image = Data.img("brand/" + b.id); }
        for (Data.Named c : d.products.categories) if (c.name.equalsIgnoreCase(kw)) { type = "category"; ref = "" + c.id; name = c.name; image = Data.img("cate/" + c.id); }
        for (Data.Mall m : d.products.malls) if (m.name.equalsIgnoreCase(kw)) { type = "mall"; ref = "" + m.id; name = m.name; image = Data.img("mall/" + m.key); }
        List<Data.Article> arts = subjectArticles(type, ref);
        if ("kw".equals(type) && !arts.isEmpty()) image = d.images(arts.get(0)).get(0);
        State.Sub sub = s.findSub(u, type, ref);
        return Json.o("type", type, "str", name, "name", name, "image", image, "artNum", String.valueOf(arts.size()),
                "id", sub != null ? sub.id : "kw".equals(type) ? "" : ref,
                "brandId", "brand".equals(type) ? ref : "", "cateId", "category".equals(type) ? ref : "",
                "mallId", "mall".equals(type) ? ref : "", "subed", sub != null);
    }

    /** searchNewsList.xsp: type=choice gives every section at once; other types one paged list. */
    Object search(Req r) {
        String kw = r.p("kw");
        if (kw == null) return fail(-1, "请输入关键词");
        String type = r.p("type");
        State.User u = user(r);
        if ("choice".equals(type)) {
            Map<String, Object> out = ok();
            String[][] sections = {{"newsArray", "news"}, {"artArray", "art"}, {"listArray", "list"}};
            for (String[] sec : sections) {
                List<Object> beans = new ArrayList<Object>();
                for (Data.Article a : articles(sec[1], kw)) if (beans.size() < 3) beans.add(searchBean(a));
                out.put(sec[0], beans);
            }
            List<Object> skuBeans = new ArrayList<Object>();
            for (Data.Sku k : skus(kw)) if (skuBeans.size() < 20) skuBeans.add(searchBean(k));
            out.put("skuArray", skuBeans);
            out.put("subData", subject(kw, u));
            return out;
        }
        List<Object> beans = new ArrayList<Object>();
        if ("sku".equals(type)) {
            for (Data.Sku k : skus(kw)) beans.add(searchBean(k));
        } else {
            String kind = "news".equals(type) || "art".equals(type) || "list".equals(type) ? type : null;
            for (Data.Article a : articles(kind, kw)) if (!"ad".equals(a.kind)) beans.add(searchBean(a));
        }
        Map<String, Object> out = ok();
        out.put("data", page(r, beans, out));
        if (firstPage(r)) out.put("subData", subject(kw, u));
        return out;
    }

    private static Set<Integer> ints(List<String> ids) {
        Set<Integer> out = new LinkedHashSet<Integer>();
        for (String id : ids) {
            try {
                out.add(Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
                // not an option id
            }
        }
        return out;
    }

    private static Double number(String v) {
        try {
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean passes(Data.Sku k, Data.Named filter) {
        if ("down".equals(filter.rule)) return d.trend(k) < 0;
        if ("promo".equals(filter.rule)) return k.promo != null && !k.promo.isEmpty();
        return d.bijia(k);
    }

    /** getSkuList.xsp: keyword matches, then the mall, category, filter and price choices. */
    Object skuList(Req r) {
        String kw = r.p("kw");
        if (kw == null) return fail(-1, "请输入关键词");
        Set<Integer> malls = ints(r.list("mallId"));
        Set<Integer> cates = ints(r.list("categoryId"));
        Set<Integer> filters = ints(r.list("filter"));
        Double min = number(r.p("price1"));
        Double max = number(r.p("price2"));
        List<Data.Sku> matches = skus(kw);
        Map<Integer, Object> mallOptions = new LinkedHashMap<Integer, Object>();
        Map<Integer, Object> cateOptions = new LinkedHashMap<Integer, Object>();
        List<Object> rows = new ArrayList<Object>();
        for (Data.Sku k : matches) {
            mallOptions.put(k.mall, Json.o("id", k.mall, "name", d.mall(k).name));
            cateOptions.put(k.g.category, Json.o("id", k.g.category, "name", d.category(k).name));
            if (!malls.isEmpty() && !malls.contains(k.mall)) continue;
            if (!cates.isEmpty() && !cates.contains(k.g.category)) continue;
            boolean all = true;
            for (Data.Named f : d.products.filters) if (filters.contains(f.id) && !passes(k, f)) all = false;
            if (!all) continue;
            if (min != null && k.price < min || max != null && k.price > max) continue;
            rows.add(sku(k));
        }
        Map<String, Object> out = ok();
        out.put("sku", page(r, rows, out));
        if (firstPage(r)) {
            List<Object> filterOptions = new ArrayList<Object>();
            for (Data.Named f : d.products.filters) filterOptions.add(Json.o("id", f.id, "name", f.name));
            out.put("option", Json.o("mall", new ArrayList<Object>(mallOptions.values()),
                    "category", new ArrayList<Object>(cateOptions.values()), "filter", filterOptions));
            out.put("subData", subject(kw, user(r)));
        }
        return out;
    }

    /** getSkuPriceList.xsp: the same product in every mall (aggs names another product group). */
    Object parity(Req r) {
        Data.Sku k = d.skuById.get(r.p("skuId"));
        if (k == null) return fail(-1, "商品不存在");
        Data.Group g = k.g;
        String aggs = r.p("aggs");
        if (aggs != null) for (Data.Group o : d.products.groups) if (o.group.equals(aggs)) g = o;
        Set<Integer> malls = ints(r.list("mallId"));
        List<Data.Sku> list = new ArrayList<Data.Sku>();
        List<Object> mallOptions = new ArrayList<Object>();
        for (Data.Sku o : g.skus) {
            mallOptions.add(Json.o("id", o.mall, "name", d.mall(o).name));
            if (malls.isEmpty() || malls.contains(o.mall)) list.add(o);
        }
        list = sorted(list, "1".equals(r.p("sortType")) ? CHEAPEST : BEST_SELLING);
        List<Object> rows = new ArrayList<Object>();
        for (Data.Sku o : list) rows.add(sku(o));
        Map<String, Object> out = ok("skuInfo", sku(k), "mall", mallOptions);
        out.put("data", page(r, rows, out));
        return out;
    }

    Object skuDetail(Req r) {
        Data.Sku k = d.skuById.get(r.p("skuId"));
        if (k == null) return fail(1, "商品不存在");
        Map<String, Object> out = ok();
        out.putAll(shopInfo(k, user(r)));
        return out;
    }

    /** getSkuByLink.xsp: a buy link, an app link or a detail address of one of the products. */
    Object skuByLink(Req r) {
        String link = r.p("buyLink");
        if (link == null) return fail(1, "请输入商品链接");
        try {
            if (link.contains("%")) link = URLDecoder.decode(link, "UTF-8");
        } catch (Exception ignored) {
            // kept as sent
        }
        Data.Sku found = null;
        for (Data.Sku k : d.skus) {
            String id = k.skuId;
            if (link.equals(d.buyLink(k)) || link.equals(d.openLink(k)) || link.contains("/item/" + id + ".html")
                    || link.matches(".*[?&](skuId|id|sku)=" + id + "(&.*)?")) {
                found = k;
            }
        }
        if (found == null) return fail(1, "暂不支持该链接，请复制商城的商品链接");
        return ok("data", shopInfo(found, user(r)));
    }

    /** getCheapList.xsp: orderby 0 newest, 1 best selling, 2 price up, 3 price down. */
    Object cheap(Req r) {
        final int order = r.pInt("orderby", 0);
        List<Data.Cheap> list = sorted(d.site.cheap, new Comparator<Data.Cheap>() {
            @Override
            public int compare(Data.Cheap a, Data.Cheap b) {
                if (order == 1) return b.sales - a.sales;
                if (order == 2) return Double.compare(a.price, b.price);
                if (order == 3) return Double.compare(b.price, a.price);
                return Double.compare(a.hours, b.hours);
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (Data.Cheap c : list) {
            String link = Data.WWW + "item/" + c.id + ".html";
            rows.add(Json.o("id", c.id, "title", c.title, "image", Data.img("cheap/" + c.id), "price", Data.money(c.price),
                    "sales", c.sales, "coupon", c.coupon, "buyLink", link, "openLink", link));
        }
        Map<String, Object> out = ok();
        out.put("data", page(r, rows, out));
        return out;
    }

    /** searchCoupons.xsp?q=: sort by tk sales (default), all sales, or the price after the coupon. */
    Object coupons(Req r) {
        final String sort = r.p("sort") == null ? "tk_total_sales_des" : r.p("sort");
        String q = r.p("q");
        List<Data.Coupon> list = new ArrayList<Data.Coupon>();
        for (Data.Coupon c : d.site.coupons) if (q == null || Data.hasWords(c.title, q)) list.add(c);
        list = sorted(list, new Comparator<Data.Coupon>() {
            @Override
            public int compare(Data.Coupon a, Data.Coupon b) {
                if ("total_sales_des".equals(sort)) return b.volume - a.volume;
                if ("price_asc".equals(sort)) return Double.compare(a.price - a.amount, b.price - b.amount);
                if ("price_des".equals(sort)) return Double.compare(b.price - b.amount, a.price - a.amount);
                return b.tkVolume - a.tkVolume;
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (Data.Coupon c : list) {
            rows.add(Json.o("id", c.id, "title", c.title, "image", Data.img("coupon/" + c.id), "price", Data.money(c.price),
                    "quanhouPrice", Data.money(c.price - c.amount), "couponInfo", c.couponInfo, "volume", c.volume,
                    "isMall", c.isMall, "couponUrl", Data.WWW + "coupon/" + c.id + ".html"));
        }
        Map<String, Object> out = ok();
        out.put("data", page(r, rows, out));
        return out;
    }

    /** secondkill/get*List.xsp: today's time tabs (tabId = start in seconds) and the chosen tab's items. */
    Object limitBuy(Req r) {
        String key = r.path.contains("Jd") ? "jd" : r.path.contains("Suning") ? "suning" : "tmall";
        List<Integer> hours = d.site.limitBuy.hours;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long nowMs = System.currentTimeMillis();
        int current = 0;
        long[] starts = new long[hours.size()];
        for (int i = 0; i < hours.size(); i++) {
            c.set(Calendar.HOUR_OF_DAY, hours.get(i));
            starts[i] = c.getTimeInMillis();
            if (starts[i] <= nowMs) current = i;
        }
        List<Object> tabs = new ArrayList<Object>();
        int chosen = r.p("tabId") == null ? current : -1;
        for (int i = 0; i < hours.size(); i++) {
            String tabId = String.valueOf(starts[i] / 1000);
            if (tabId.equals(r.p("tabId"))) chosen = i;
            tabs.add(Json.o("tab", String.format("%02d:00", hours.get(i)), "tabId", tabId,
                    "txt", i < current ? "已开抢" : i == current ? "抢购中" : "即将开始"));
        }
        Map<String, Object> out = ok("groups", Json.o("curTab", current, "tabs", tabs));
        List<Object> rows = new ArrayList<Object>();
        boolean started = chosen >= 0 && chosen <= current;
        for (Data.LimitItem it : d.site.limitBuy.malls.get(key)) {
            Data.Sku k = d.skuById.get(it.sku);
            if (it.slot != chosen || k == null) continue;
            // an item whose stock is all sold (soldper 100) can't be bought in a started slot either
            rows.add(Json.o("title", k.g.title, "image", d.skuImage(k), "oriprice", Data.money(k.price), "price", Data.money(it.price),
                    "status", started && it.soldper < 100 ? 1 : 0, "soldper", started ? it.soldper : 0, "buyLink", d.buyLink(k), "openLink", d.openLink(k)));
        }
        out.put("data", page(r, rows, out));
        return out;
    }

    // ---- third-party lists

    private Object mallList(Req r, boolean tmallOnly) {
        String q = r.p("q");
        List<Object> rows = new ArrayList<Object>();
        for (Data.Sku k : skus(q)) {
            String mall = d.mall(k).key;
            if (!"tmall".equals(mall) && (tmallOnly || !"taobao".equals(mall)) || !d.onSale(k)) continue;
            String shop = d.brand(k).name + ("tmall".equals(mall) ? "官方旗舰店" : "数码专营店");
            if (tmallOnly) {
                rows.add(Json.o("sku_id", k.skuId, "shop_name", shop, "url", d.buyLink(k), "title", k.g.title,
                        "price", Data.money(k.price), "img", d.skuImage(k), "comment_num", String.valueOf(k.sales / 10)));
            } else {
                rows.add(Json.o("itemNumId", k.skuId, "nick", shop, "url", d.buyLink(k), "title", k.g.title,
                        "price", Data.money(k.price), "img2", d.skuImage(k), "commentCount", String.valueOf(k.sales / 10)));
            }
        }
        Map<String, Object> out = ok();
        out.put("wareList", page(r, rows, out));
        return out;
    }

    Object taobao(Req r) {
        return mallList(r, false);
    }

    Object tmall(Req r) {
        return mallList(r, true);
    }

    /** JD keyword suggestions: "callback(" + [{keyword, tag:[{tagsearchquery, tagshowquery}]}] + ")". */
    Object jdDropdown(Req r) {
        String key = r.p("key");
        Map<String, List<Object>> words = new LinkedHashMap<String, List<Object>>();
        if (key != null) {
            for (String w : d.site.search.hotWord) if (w.toLowerCase().contains(key.toLowerCase())) words.put(w, new ArrayList<Object>());
            for (Data.Sku k : skus(key)) {
                String[] parts = k.g.title.split(" ");
                String word = parts[0] + " " + parts[1];
                if (!words.containsKey(word)) words.put(word, new ArrayList<Object>());
                List<Object> tags = words.get(word);
                Object tag = Json.o("tagsearchquery", word + " " + d.category(k).name, "tagshowquery", d.category(k).name);
                if (!tags.contains(tag)) tags.add(tag);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> e : words.entrySet()) {
            if (list.size() < 10) list.add(Json.o("keyword", e.getKey(), "tag", e.getValue()));
        }
        return new Backend.Raw(200, "application/javascript; charset=utf-8",
                ("callback(" + Json.str(list) + ")").getBytes(StandardCharsets.UTF_8));
    }
}
