/*
 * Stand-in for the app's backend (test and start-driver use only): the user's own things and the
 * start-up calls. Ads, home categories, hot words, the notice counts, collections, price alerts,
 * messages, picture uploads, click and view counters, and the network-log upload
 * (endpoints.md §2.3, §2.4, §2.6, §2.8, §2.9, §2.11).
 */
package shopping.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Mine extends Base {

    private static final String[] COLLECT_TYPES = {"sku", "news", "list", "art"};

    Mine(Data d, State s) {
        super(d, s);
    }

    // ---- start-up calls

    Object ads(Req r) {
        Map<String, Object> out = ok();
        for (Data.Ad ad : d.site.ads) {
            if (out.containsKey(ad.slot)) continue;
            out.put(ad.slot, Json.o("image", Data.img("adv/" + ad.id), "smallImage", Data.img("adv/" + ad.id + "-s"),
                    "url", Data.WWW + "ad/" + ad.id + ".html", "actName", ad.actName, "kw", ad.kw));
        }
        return out;
    }

    Object homeCates(Req r) {
        List<Object> rows = new ArrayList<Object>();
        for (Data.HomeCate c : d.site.homeCates) rows.add(Json.o("id", c.id, "name", c.name));
        return ok("data", rows);
    }

    Object findInfo(Req r) {
        return ok("search", d.site.search, "coupon", d.site.coupon);
    }

    private int unread(State.User u) {
        int n = 0;
        for (Data.Msg m : d.site.messages) if (!u.read.contains(m.id)) n++;
        for (Data.Msg m : u.messages) if (!u.read.contains(m.id)) n++;
        return n;
    }

    /** getInMsgNotice.xsp: price drops since collected, unread messages, alerts reached, subscription articles the feed has not shown yet. */
    Object notice(Req r) {
        State.User u = user(r);
        int tip = 0, unread = 0, reached = 0, subscribed = 0;
        if (u != null) {
            for (State.Collect c : u.collections.values()) {
                Data.Sku k = "sku".equals(c.type) ? d.skuById.get(c.id) : null;
                if (k != null && d.onSale(k) && k.price < c.price) tip++;
            }
            unread = unread(u);
            for (State.Alert a : u.alerts.values()) {
                Data.Sku k = d.skuById.get(a.sku);
                if (a.push && k != null && d.onSale(k) && k.price <= Double.parseDouble(a.expPrice)) reached++;
            }
            for (Data.Article a : d.articles) {
                if (u.subSeen.contains(a.id)) continue;
                for (State.Sub sub : u.subs) {
                    if (subjectArticles(sub.type, sub.ref).contains(a)) {
                        subscribed++;
                        break;
                    }
                }
            }
        }
        return ok("data", Json.o("collect_tip", tip, "unread_msg", unread, "collect_msg", reached, "subscribe_msg", subscribed));
    }

    // ---- collections

    private Object collected(Req r, String type, String param) {
        State.User u = user(r);
        String id = r.p(param);
        return ok("data", Json.o("collected", u != null && id != null && u.collections.containsKey(type + ":" + id)));
    }

    Object articleCollected(Req r) {
        return collected(r, "art", "artId");
    }

    Object listCollected(Req r) {
        return collected(r, "list", "listId");
    }

    Object newsCollected(Req r) {
        return collected(r, "news", "newsId");
    }

    /** getSkuCollect.xsp: collected, and the price alert if any. data is always there. */
    Object skuCollected(Req r) {
        State.User u = user(r);
        String id = r.p("skuId");
        State.Alert a = u == null || id == null ? null : u.alerts.get(id);
        return ok("data", Json.o("collected", u != null && id != null && u.collections.containsKey("sku:" + id),
                "reminded", a != null, "isPush", a != null && a.push, "expPrice", a == null ? "" : a.expPrice));
    }

    private boolean exists(String type, String id) {
        if ("sku".equals(type)) return d.skuById.containsKey(id);
        Data.Article a = d.articleById.get(id);
        return a != null && a.kind.equals(type);
    }

    private Map<String, Object> collectionRow(State.Collect c) {
        Map<String, Object> row = Json.o("type", c.type, "id", c.id, "time", c.time);
        if ("sku".equals(c.type)) {
            Data.Sku k = d.skuById.get(c.id);
            double saved = d.onSale(k) && k.price < c.price ? c.price - k.price : 0;
            row.putAll(Json.o("title", k.g.title, "image", d.skuImage(k), "mallName", d.mall(k).name, "source", d.mall(k).name,
                    "promotionTag", k.promo, "price", Data.money(k.price), "priceStr", "¥" + Data.money(k.price),
                    "isValid", d.onSale(k), "saveMoney", saved, "discount", saved > 0 ? Data.money(saved) : "", "style", "",
                    "tag", Json.a(d.brand(k).name, d.category(k).name)));
            return row;
        }
        Data.Article a = d.articleById.get(c.id);
        List<Data.Sku> skus = d.skusOf(a);
        boolean news = "news".equals(a.kind);
        row.putAll(Json.o("title", a.title, "image", "art".equals(a.kind) ? d.images(a) : d.images(a).get(0),
                "mallName", news && !skus.isEmpty() ? d.mall(skus.get(0)).name : "", "source", a.source,
                "promotionTag", "", "price", news ? a.price : "", "priceStr", news ? "¥" + a.price : "", "isValid", true,
                "saveMoney", 0, "discount", "", "style", a.style == null ? "" : a.style,
                "tag", a.tags == null ? new ArrayList<String>() : a.tags));
        return row;
    }

    /** getCollectList.xsp?type=all|sku|news|list|art: newest first; on the sku tab the valid ones first. */
    Object collectList(Req r) {
        State.User u = user(r);
        if (u == null) return fail(-1, loginMsg(r));
        final String type = r.p("type") == null ? "all" : r.p("type");
        List<State.Collect> list = new ArrayList<State.Collect>();
        double total = 0;
        for (State.Collect c : u.collections.values()) {
            if ("all".equals(type) || type.equals(c.type)) list.add(c);
            Data.Sku k = "sku".equals(c.type) ? d.skuById.get(c.id) : null;
            if (k != null && d.onSale(k) && k.price < c.price) total += c.price - k.price;
        }
        list = sorted(list, new Comparator<State.Collect>() {
            @Override
            public int compare(State.Collect a, State.Collect b) {
                if ("sku".equals(type)) {
                    boolean va = d.onSale(d.skuById.get(a.id)), vb = d.onSale(d.skuById.get(b.id));
                    if (va != vb) return va ? -1 : 1;
                }
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (State.Collect c : list) rows.add(collectionRow(c));
        Map<String, Object> out = ok();
        if (firstPage(r)) out.put("totalSaveMoney", Double.valueOf(Data.money(total)));
        out.put("data", page(r, rows, out));
        return out;
    }

    /** collect.do: act add|del with the type as the key (sku, news, list, art), ids comma-joined. Failures are status 1. */
    Object collect(Req r) {
        State.User u = user(r);
        if (u == null) return fail(1, loginMsg(r));
        String act = r.p("act");
        if (!"add".equals(act) && !"del".equals(act)) return fail(1, "参数错误");
        int done = 0;
        for (String type : COLLECT_TYPES) {
            for (String id : r.list(type)) {
                if ("add".equals(act)) {
                    if (!exists(type, id)) return fail(1, "内容不存在");
                    if (!u.collections.containsKey(type + ":" + id)) {
                        State.Collect c = new State.Collect();
                        c.type = type;
                        c.id = id;
                        c.price = "sku".equals(type) ? d.skuById.get(id).price : 0;
                        c.time = System.currentTimeMillis();
                        u.collections.put(type + ":" + id, c);
                    }
                } else {
                    u.collections.remove(type + ":" + id);
                }
                done++;
            }
        }
        if (done == 0) return fail(1, "参数错误");
        return ok("msg", "add".equals(act) ? "收藏成功" : "已取消收藏");
    }

    /** cleanWishSku.do (type=0): drops the collected products no longer on sale. */
    Object cleanInvalid(Req r) {
        State.User u = user(r);
        if (u == null) return fail(1, loginMsg(r));
        int n = 0;
        for (Iterator<State.Collect> it = u.collections.values().iterator(); it.hasNext(); ) {
            State.Collect c = it.next();
            if ("sku".equals(c.type) && !d.onSale(d.skuById.get(c.id))) {
                it.remove();
                n++;
            }
        }
        return ok("msg", "已清除" + n + "件失效商品");
    }

    // ---- price alerts

    Object pushList(Req r) {
        State.User u = user(r);
        if (u == null) return fail(-1, loginMsg(r));
        List<State.Alert> alerts = sorted(new ArrayList<State.Alert>(u.alerts.values()), new Comparator<State.Alert>() {
            @Override
            public int compare(State.Alert a, State.Alert b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (State.Alert a : alerts) {
            Data.Sku k = d.skuById.get(a.sku);
            rows.add(Json.o("skuId", k.skuId, "title", k.g.title, "image", d.skuImage(k), "mallIcon", d.mallIcon(k),
                    "mallName", d.mall(k).name, "price", Data.money(k.price), "expPrice", a.expPrice, "isPush", a.push,
                    "buyLink", d.buyLink(k)));
        }
        Map<String, Object> out = ok();
        out.put("data", page(r, rows, out));
        return out;
    }

    /**
     * updateSkuCollect.do: act=update sets the expected price (a new one must be below the current
     * price) and push on or off, answering data.push; act=del removes the alerts of a comma list.
     */
    Object updateAlert(Req r) {
        State.User u = user(r);
        if (u == null) return fail(1, loginMsg(r));
        String act = r.p("act");
        List<String> ids = r.list("sku");
        if (ids.isEmpty() || !"update".equals(act) && !"del".equals(act)) return fail(1, "参数错误");
        if ("del".equals(act)) {
            for (String id : ids) u.alerts.remove(id);
            return ok("msg", "已删除", "data", Json.o("push", 0));
        }
        Data.Sku k = d.skuById.get(ids.get(0));
        if (k == null) return fail(1, "商品不存在");
        if (!d.onSale(k)) return fail(1, "商品已下架，无法设置提醒");
        Double exp = null;
        try {
            exp = Double.valueOf(r.p("expPrice"));
        } catch (Exception ignored) {
            // stays null
        }
        if (exp == null || exp <= 0) return fail(1, "期望价格设置有误");
        State.Alert a = u.alerts.get(k.skuId);
        boolean changed = a == null || !Data.money(exp).equals(Data.money(Double.parseDouble(a.expPrice)));
        if (changed && exp >= k.price) return fail(1, "期望价格需低于当前价格");
        if (a == null) {
            a = new State.Alert();
            a.sku = k.skuId;
            a.push = true;
            a.time = System.currentTimeMillis();
            u.alerts.put(k.skuId, a);
        }
        a.expPrice = Data.money(exp);
        if (r.p("push") != null) a.push = "1".equals(r.p("push"));
        return ok("msg", a.push ? "设置成功，降价时将通知你" : "设置成功", "data", Json.o("push", a.push ? 1 : 0));
    }

    // ---- messages

    /** getMsgCenterList.xsp: platform and activity messages for all, private ones for the user; newest first. */
    Object messages(Req r) {
        State.User u = user(r);
        if (u == null) return fail(-1, loginMsg(r));
        List<Data.Msg> all = new ArrayList<Data.Msg>(d.site.messages);
        all.addAll(u.messages);
        all = sorted(all, new Comparator<Data.Msg>() {
            @Override
            public int compare(Data.Msg a, Data.Msg b) {
                return Double.compare(a.hours, b.hours);
            }
        });
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Object> rows = new ArrayList<Object>();
        for (Data.Msg m : all) {
            rows.add(Json.o("msgId", m.id, "msgType", m.type, "msgTitle", m.title, "msgDate", fmt.format(new Date(d.time(m.hours))),
                    "isRead", u.read.contains(m.id)));
        }
        Map<String, Object> out = ok();
        out.put("data", page(r, rows, out));
        return out;
    }

    // ---- uploads, counters, logs

    /** upload_quick.jsp (multipart): kept, and answered as files[0].url with the _120x90 thumbnail suffix. */
    Object uploadPicture(Req r) {
        List<Object> files = new ArrayList<Object>();
        for (byte[] b : r.files.values()) {
            String id = "f" + (s.uploads.size() + 1);
            s.uploads.put(id, b);
            files.add(Json.o("url", Data.IMG + "upload/" + id + "_120x90.jpg"));
        }
        return Json.o("files", files);
    }

    /** click_count / view_count: JSON {id, type, ...}; ids and types may be comma lists in step. */
    Object count(Req r) {
        String kind = r.path.endsWith("click_count") ? "click" : "view";
        JsonObject body;
        try {
            body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        } catch (Exception e) {
            return fail(-1, "参数错误");
        }
        if (!body.has("id") || !body.has("type")) return fail(-1, "参数错误");
        String[] ids = body.get("id").getAsString().split(",");
        String[] types = body.get("type").getAsString().split(",");
        for (int i = 0; i < ids.length; i++) {
            String key = kind + ":" + types[Math.min(i, types.length - 1)] + ":" + ids[i];
            Integer n = s.counters.get(key);
            s.counters.put(key, n == null ? 1 : n + 1);
        }
        return ok();
    }

    /** netinfo.jsp: the framework's gzip JSON network log; the entries are kept. */
    Object netLog(Req r) {
        int entries = 0;
        try {
            JsonElement data = JsonParser.parseString(r.bodyText()).getAsJsonObject().get("data");
            if (data instanceof JsonArray) entries = ((JsonArray) data).size();
        } catch (Exception e) {
            return fail(-1, "参数错误");
        }
        s.netLogs.add(r.bodyText());
        Backend.log("network log: " + entries + " entries");
        return ok();
    }
}
