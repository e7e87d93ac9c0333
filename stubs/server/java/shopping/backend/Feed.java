/*
 * Stand-in for the app's backend (test and start-driver use only): the feeds. Home flow by
 * category, the recommend list (less of what the user marked "not interested"), similar
 * products, headlines and their focus pictures, evaluation and list recommendations, and
 * subscriptions (endpoints.md §2.5, §2.6).
 *
 * Headlines (getFocusList.xsp, getArticleRecommend.xsp) put the focus pictures under "focus"
 * (page 1 of getFocusList) and the rows under "data"; both in the key names of endpoints.md §2.6.
 */
package shopping.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Feed extends Base {

    Feed(Data d, State s) {
        super(d, s);
    }

    private Data.HomeCate homeCate(String id) {
        for (Data.HomeCate c : d.site.homeCates) if (c.id.equals(id)) return c;
        return null;
    }

    private boolean inCate(Data.Article a, Data.HomeCate c) {
        if (c.categories.isEmpty()) return true;
        for (Integer id : d.categoriesOf(a)) if (c.categories.contains(id)) return true;
        return false;
    }

    /** getHomeFlow.xsp: news and lists of the category, with a strip of evaluations after every four rows. */
    Object homeFlow(Req r) {
        Data.HomeCate cate = homeCate(r.p("tagId"));
        if (cate == null) return fail(-1, "分类不存在");
        List<Data.Article> rows = new ArrayList<Data.Article>();
        List<Data.Article> arts = new ArrayList<Data.Article>();
        for (Data.Article a : sorted(d.articles, NEWEST)) {
            if (!inCate(a, cate)) continue;
            if ("news".equals(a.kind) || "list".equals(a.kind)) rows.add(a);
            else if ("art".equals(a.kind)) arts.add(a);
        }
        List<Object> flow = new ArrayList<Object>();
        int strip = 0;
        for (int i = 0; i < rows.size(); i++) {
            Data.Article a = rows.get(i);
            Data.Sku k = d.skusOf(a).isEmpty() ? null : d.skusOf(a).get(0);
            boolean news = "news".equals(a.kind);
            flow.add(Json.o("id", a.id, "type", a.kind, "title", a.title, "image", d.images(a).get(0),
                    "price", news ? a.price : "", "time", d.time(a.hours), "mallName", news && k != null ? d.mall(k).name : a.source));
            if (i % 4 == 3 && strip * 3 < arts.size()) {
                List<Object> items = new ArrayList<Object>();
                for (Data.Article art : arts.subList(strip * 3, Math.min(arts.size(), strip * 3 + 3))) {
                    items.add(Json.o("id", art.id, "image", d.images(art).get(0), "title", art.title));
                }
                flow.add(Json.o("id", "strip" + cate.id + "-" + strip, "type", "arts", "title", "评测精选",
                        "time", d.time(arts.get(strip * 3).hours), "arts", items));
                strip++;
            }
        }
        long newest = 0;
        for (Data.Article a : rows) newest = Math.max(newest, d.time(a.hours));
        long seen = 0;
        String mark = r.p("mark");
        if (mark != null && mark.matches("m\\d+")) seen = Long.parseLong(mark.substring(1)) * 1000;
        int update = 0;
        for (Data.Article a : rows) if (d.time(a.hours) / 1000 * 1000 > seen) update++;
        Map<String, Object> out = ok("mark", "m" + newest / 1000);
        if (firstPage(r)) out.put("update", update);
        out.put("data", page(r, flow, out));
        return out;
    }

    /** What a row can be marked "not interested" for: the item, and its category, brand or mall. */
    private List<Object> reasons(String type, String id, Data.Sku k) {
        List<Object> out = Json.a(Json.o("cId", type + "-" + id, "interestType", "item", "text", "看过了"));
        if (k != null) {
            out.add(Json.o("cId", "" + k.g.category, "interestType", "category", "text", "不想看：" + d.category(k).name));
            out.add(Json.o("cId", "" + k.g.brand, "interestType", "brand", "text", "不想看：" + d.brand(k).name));
            if ("sku".equals(type)) out.add(Json.o("cId", "" + k.mall, "interestType", "mall", "text", "不想看：" + d.mall(k).name));
        }
        return out;
    }

    private boolean excluded(Set<String> no, String type, String id, Data.Sku k) {
        if (no.contains("item:" + type + "-" + id)) return true;
        return k != null && (no.contains("category:" + k.g.category) || no.contains("brand:" + k.g.brand)
                || "sku".equals(type) && no.contains("mall:" + k.mall));
    }

    /** getRecommendList.xsp: the best offer of each product, lists, evaluations and ads, in turn. */
    @SuppressWarnings("unchecked")
    Object recommend(Req r) {
        Set<String> no = s.notInterested(owner(r));
        List<Object> skuRows = new ArrayList<Object>();
        for (Data.Group g : d.products.groups) {
            Data.Sku best = null;
            for (Data.Sku k : g.skus) if (d.onSale(k) && (best == null || k.price < best.price)) best = k;
            if (best == null || excluded(no, "sku", best.skuId, best)) continue;
            Map<String, Object> row = sku(best);
            row.put("id", best.skuId);
            row.put("type", "sku");
            row.put("source", d.mall(best).name);
            row.put("noInterest", reasons("sku", best.skuId, best));
            skuRows.add(row);
        }
        List<List<Object>> queues = new ArrayList<List<Object>>();
        queues.add(skuRows);
        for (String kind : new String[]{"list", "art", "ad"}) {
            List<Object> rows = new ArrayList<Object>();
            for (Data.Article a : sorted(d.articles(kind), NEWEST)) {
                Data.Sku k = d.skusOf(a).isEmpty() ? null : d.skusOf(a).get(0);
                if (excluded(no, kind, a.id, k)) continue;
                rows.add(Json.o("id", a.id, "type", kind, "title", a.title, "image", d.images(a).get(0), "price", "",
                        "promotionTag", "", "mallName", "", "mallIcon", "", "source", a.source,
                        "url", "ad".equals(kind) ? d.pageUrl(a) : "", "noInterest", reasons(kind, a.id, k)));
            }
            queues.add(rows);
        }
        List<Object> mixed = new ArrayList<Object>();
        int[] pattern = {0, 0, 1, 0, 2, 0, 3};
        for (int i = 0; ; i++) {
            boolean any = false;
            for (List<Object> q : queues) any |= !q.isEmpty();
            if (!any) break;
            List<Object> q = queues.get(pattern[i % pattern.length]);
            if (!q.isEmpty()) mixed.add(q.remove(0));
        }
        for (int i = 0; i < mixed.size(); i++) ((Map<String, Object>) mixed.get(i)).put("seq", i + 1);
        String track = r.p("track");
        Map<String, Object> out = ok("track", track == null ? s.token("t", 6) : track);
        out.put("data", page(r, mixed, out));
        return out;
    }

    /** no_interest: remembered for the user (or the install's uid) and left out of later recommend lists. */
    Object noInterest(Req r) {
        String type = r.p("interestType");
        String cId = r.p("cId");
        if (type == null || cId == null) return fail(-1, "参数错误");
        s.notInterested(owner(r)).add(type + ":" + cId);
        return ok("msg", "将减少此类推荐");
    }

    /** getSimilarPage.xsp: other products of the same category, nearest in price first. */
    Object similar(Req r) {
        final Data.Sku src = d.skuById.get(r.p("skuId"));
        if (src == null) return fail(-1, "商品不存在");
        List<Data.Sku> list = new ArrayList<Data.Sku>();
        for (Data.Group g : d.products.groups) {
            if (g == src.g || g.category != src.g.category) continue;
            for (Data.Sku k : g.skus) if (d.onSale(k)) list.add(k);
        }
        list = sorted(list, new java.util.Comparator<Data.Sku>() {
            @Override
            public int compare(Data.Sku a, Data.Sku b) {
                return Double.compare(Math.abs(a.price - src.price), Math.abs(b.price - src.price));
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (Data.Sku k : list) rows.add(sku(k));
        String track = r.p("track");
        Map<String, Object> out = ok("track", track == null ? s.token("t", 6) : track);
        out.put("data", page(r, rows, out));
        return out;
    }

    // ---- subscriptions

    private List<Object> hotWords(State.User u) {
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < d.site.subscribeWords.size(); i++) {
            String w = d.site.subscribeWords.get(i);
            State.Sub sub = s.findSub(u, "kw", w);
            out.add(Json.o("str", w, "id", sub != null ? sub.id : "w" + (i + 1), "subed", sub != null));
        }
        return out;
    }

    Object hotWord(Req r) {
        return ok("hotWord", hotWords(user(r)));
    }

    Object subscribeItem(Req r) {
        State.User u = user(r);
        List<Object> brands = new ArrayList<Object>();
        for (Data.Named b : d.products.brands) {
            brands.add(Json.o("brandId", "" + b.id, "name", b.name, "image", Data.img("brand/" + b.id),
                    "subed", s.findSub(u, "brand", "" + b.id) != null));
        }
        List<Object> cates = new ArrayList<Object>();
        for (Data.Named c : d.products.categories) {
            List<String> images = new ArrayList<String>();
            for (Data.Sku k : d.skus) if (k.g.category == c.id && images.size() < 3) images.add(d.skuImage(k));
            cates.add(Json.o("id", "" + c.id, "name", c.name, "icon", Data.img("cate/" + c.id), "images", images,
                    "subed", s.findSub(u, "category", "" + c.id) != null));
        }
        return ok("brand", brands, "kw", hotWords(u), "category", cates);
    }

    /** Name, picture and ids of a subscription subject. */
    private Map<String, Object> subjectView(State.Sub sub) {
        String name = sub.ref, image = "";
        Integer id = toInt(sub.ref);
        if ("brand".equals(sub.type) && d.brandById.containsKey(id)) { name = d.brandById.get(id).name; image = Data.img("brand/" + id); }
        if ("category".equals(sub.type) && d.categoryById.containsKey(id)) { name = d.categoryById.get(id).name; image = Data.img("cate/" + id); }
        if ("mall".equals(sub.type) && d.mallById.containsKey(id)) { name = d.mallById.get(id).name; image = Data.img("mall/" + d.mallById.get(id).key); }
        if ("kw".equals(sub.type)) {
            List<Data.Article> arts = subjectArticles("kw", sub.ref);
            image = arts.isEmpty() ? Data.img("kw/" + sub.id) : d.images(arts.get(0)).get(0);
        }
        return Json.o("type", sub.type, "id", sub.id, "name", name, "str", name, "image", image,
                "brandId", "brand".equals(sub.type) ? sub.ref : "", "cateId", "category".equals(sub.type) ? sub.ref : "",
                "mallId", "mall".equals(sub.type) ? sub.ref : "");
    }

    /** getSubscribeList.xsp: articles about any of the user's subscriptions, newest first; each page marks its articles seen. */
    Object subscribeList(Req r) {
        State.User u = user(r);
        if (u == null) return fail(-1, loginMsg(r));
        List<Object> rows = new ArrayList<Object>();
        long newest = 0;
        for (Data.Article a : sorted(d.articles, NEWEST)) {
            State.Sub by = null;
            for (State.Sub sub : u.subs) if (by == null && subjectArticles(sub.type, sub.ref).contains(a)) by = sub;
            if (by == null) continue;
            Data.Sku k = d.skusOf(a).isEmpty() ? null : d.skusOf(a).get(0);
            boolean news = "news".equals(a.kind);
            rows.add(Json.o("id", a.id, "type", a.kind, "title", a.title, "image", d.images(a).get(0), "time", d.time(a.hours),
                    "subsource", subjectView(by).get("name"), "mallName", news && k != null ? d.mall(k).name : a.source,
                    "priceStr", news ? "¥" + a.price : ""));
            newest = Math.max(newest, d.time(a.hours));
        }
        Map<String, Object> out = ok("mark", "s" + newest / 1000);
        List<Object> shown = page(r, rows, out);
        for (Object row : shown) u.subSeen.add((String) ((Map<?, ?>) row).get("id"));
        out.put("data", shown);
        return out;
    }

    Object userSubscribe(Req r) {
        State.User u = user(r);
        if (u == null) return fail(-1, loginMsg(r));
        List<Object> rows = new ArrayList<Object>();
        for (int i = u.subs.size() - 1; i >= 0; i--) {
            State.Sub sub = u.subs.get(i);
            Map<String, Object> row = subjectView(sub);
            row.put("subNum", s.subscribers(sub.type, sub.ref));
            rows.add(row);
        }
        return ok("data", rows);
    }

    /** searchSubscribe.xsp?kw=: the keyword and every brand, category or mall it names, with their latest articles. */
    Object searchSubscribe(Req r) {
        String kw = r.p("kw");
        if (kw == null) return fail(1, "请输入关键词");
        State.User u = user(r);
        List<State.Sub> subjects = new ArrayList<State.Sub>();
        subjects.add(subject("kw", kw));
        String k = kw.toLowerCase();
        for (Data.Named b : d.products.brands) if (k.contains(b.name.toLowerCase())) subjects.add(subject("brand", "" + b.id));
        for (Data.Named c : d.products.categories) if (k.contains(c.name.toLowerCase())) subjects.add(subject("category", "" + c.id));
        for (Data.Mall m : d.products.malls) if (k.contains(m.name.toLowerCase())) subjects.add(subject("mall", "" + m.id));
        List<Object> rows = new ArrayList<Object>();
        for (State.Sub subject : subjects) {
            List<Data.Article> arts = subjectArticles(subject.type, subject.ref);
            if (arts.isEmpty()) continue;
            State.Sub mine = s.findSub(u, subject.type, subject.ref);
            if (mine != null) subject.id = mine.id;
            Map<String, Object> row = subjectView(subject);
            List<Object> info = new ArrayList<Object>();
            for (Data.Article a : arts.subList(0, Math.min(3, arts.size()))) info.add(Json.o("id", a.id, "title", a.title, "type", a.kind));
            row.put("subed", mine != null);
            row.put("artNum", String.valueOf(arts.size()));
            row.put("time", d.time(arts.get(0).hours));
            row.put("info", info);
            rows.add(row);
        }
        return ok("data", rows);
    }

    private static State.Sub subject(String type, String ref) {
        State.Sub sub = new State.Sub();
        sub.type = type;
        sub.ref = ref;
        sub.id = "kw".equals(type) ? "" : ref;
        return sub;
    }

    /** updateSub.do: act add|del with kw (text on add, subscription id on del), brand, category or mall (comma lists on del). */
    Object updateSub(Req r) {
        State.User u = user(r);
        if (u == null) return fail(1, loginMsg(r));
        String act = r.p("act");
        if (!"add".equals(act) && !"del".equals(act)) return fail(2, "参数错误");
        String id = "";
        int done = 0;
        for (String type : new String[]{"kw", "brand", "category", "mall"}) {
            List<String> values = "add".equals(act) ? (r.p(type) == null ? new ArrayList<String>() : Arrays.asList(r.p(type))) : r.list(type);
            for (String v : values) {
                if ("add".equals(act)) {
                    if (!"kw".equals(type) && !exists(type, v)) return fail(2, "关注对象不存在");
                    id = s.addSub(u, type, v, System.currentTimeMillis()).id;
                } else {
                    State.Sub sub = s.findSub(u, type, v);
                    if (sub != null) u.subs.remove(sub);
                }
                done++;
            }
        }
        if (done == 0) return fail(2, "参数错误");
        return ok("msg", "add".equals(act) ? "关注成功" : "已取消关注", "act", act, "id", id);
    }

    private boolean exists(String type, String id) {
        Integer n = toInt(id);
        return "brand".equals(type) ? d.brandById.containsKey(n) : "category".equals(type) ? d.categoryById.containsKey(n) : d.mallById.containsKey(n);
    }

    // ---- headlines, evaluations, lists

    /** getFocusList.xsp: focus pictures (page 1) and the list, evaluation and ad rows. */
    Object focusList(Req r) {
        List<Object> rows = new ArrayList<Object>();
        List<Object> focus = new ArrayList<Object>();
        for (Data.Article a : sorted(d.articles, NEWEST)) {
            if ("news".equals(a.kind)) continue;
            rows.add(headline(a));
            if (a.focus != null) {
                focus.add(Json.o("id", a.id, "type", a.kind, "title", a.title, "url", d.pageUrl(a),
                        "image", d.images(a).get(0), "seq", a.focus));
            }
        }
        Map<String, Object> out = ok();
        if (firstPage(r)) out.put("focus", focus);
        out.put("data", page(r, rows, out));
        return out;
    }

    /** getArticleRecommend.xsp: evaluations of the category named by origin (a product category id), or all. */
    Object articleRecommend(Req r) {
        Integer origin = toInt(r.p("origin"));
        boolean known = origin != null && d.categoryById.containsKey(origin);
        List<Object> rows = new ArrayList<Object>();
        for (Data.Article a : sorted(d.articles("art"), NEWEST)) {
            if (!known || d.categoriesOf(a).contains(origin)) rows.add(headline(a));
        }
        String track = r.p("track");
        Map<String, Object> out = ok("track", track == null ? s.token("t", 6) : track);
        out.put("data", page(r, rows, out));
        return out;
    }

    Object listRecommend(Req r) {
        List<Object> rows = new ArrayList<Object>();
        for (Data.Article a : sorted(d.articles("list"), NEWEST)) rows.add(Json.o("id", a.id, "image", d.images(a).get(0), "title", a.title));
        String track = r.p("track");
        Map<String, Object> out = ok("track", track == null ? s.token("t", 6) : track);
        out.put("data", page(r, rows, out));
        return out;
    }
}
