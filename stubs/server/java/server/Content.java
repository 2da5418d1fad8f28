// Stand-in for the app's backend: channels, articles (lists, search, detail, recommendations),
// KOLs and follows, likes, favourites, ads, hot searches and the pull-down panel.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Req.obj;
import static server.Req.refuse;

/**
 * Holds the seeded channels, articles, KOLs and ads in memory and answers the content requests as
 * Gson JSON. Most list handlers gather matching Article objects and pass them to page, which sorts
 * them with NEWEST, cuts out one PAGE_SIZE page and turns each article into the app's row through
 * dataBean. dataBean is also the base of the detail and recommendation replies. Likes, follows and
 * favourites are kept per user id. Anonymous requests look these up under the empty id, where
 * nothing is stored. like_num and fans_num change with the same toggles. The pull-down panel's
 * figures come from the shared Market.
 */
final class Content {
    static final int PAGE_SIZE = 10;

    /** Seed fields by name (they are also the JSON names the app reads). */
    static final class Kol {
        /**
         * Gson fills these fields from the seed by name and writes them back out under the same
         * names.
         */
        int kol_id, is_v, fans_num, watch_num;
        String nick, img, sign, introduction;
    }

    static final class Article {
        int id, type_id, kol_id, pv, like_num, is_hot, is_top, is_video, score;
        String title, author = "", author_img = "", cover = "", content, editor_name = "", editor_replay = "", translate = "";
        List<String> gallery = new ArrayList<>();
        /**
         * hours_ago comes only from the seed and is turned into release when the seed is loaded.
         */
        double hours_ago;
        /**
         * transient makes Gson skip this field both when reading the seed and when writing rows.
         * dataBean adds release_date itself.
         */
        transient long release;
    }

    /**
     * Channels: parent 1 = information channels, parent 2 = news tabs. The app matches channel
     * names against its strings: R.string.topLine = "头条", R.string.newFlash = "快讯",
     * R.string.Twitter = "Twitter", R.string.miniBolg = "微博", R.string.follow = "关注". The app adds
     * the "关注" channel itself (ChannelSelector), so the server does not send it.
     */
    private final JsonArray categories;
    /**
     * Maps each child channel id to its parent id. Parent ids themselves have no entry.
     */
    private final Map<Integer, Integer> parentOf = new HashMap<>();
    /**
     * Channels flagged "all" in the seed, which list every article under their parent.
     */
    private final Set<Integer> aggregate = new HashSet<>();
    private final Map<Integer, Kol> kols = new LinkedHashMap<>();
    private final Map<Integer, Article> articles = new LinkedHashMap<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private final List<String> hotSeed = new ArrayList<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, Set<Integer>> zans = new HashMap<>(), follows = new HashMap<>();
    /**
     * A LinkedHashSet keeps the order favourites were added, and favor reverses that order to list
     * the newest first.
     */
    private final Map<String, LinkedHashSet<Integer>> favors = new HashMap<>();
    /**
     * Every weight report is appended here.
     */
    final List<JsonObject> actions = new ArrayList<>();
    /**
     * kolRowPosition is the row index of the KOL row on page 1. flashChannel is the channel the
     * newest flash item comes from.
     */
    private final int kolRowPosition, flashChannel;
    private final Market market;

    Content(JsonObject seed, Market market) {
        this.market = market;
        long now = Req.now();
        categories = seed.getAsJsonArray("categories");
        for (JsonElement p : categories) {
            for (JsonElement ce : p.getAsJsonObject().getAsJsonArray("child")) {
                JsonObject c = ce.getAsJsonObject();
                parentOf.put(c.get("id").getAsInt(), c.get("parent_id").getAsInt());
                if (c.has("all")) aggregate.add(c.get("id").getAsInt());
                // The "all" flag is removed so that the categories sent to the app no longer carry
                // it.
                c.remove("all");
            }
        }
        for (JsonElement e : seed.getAsJsonArray("kols")) {
            Kol k = Req.GSON.fromJson(e, Kol.class);
            kols.put(k.kol_id, k);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            Article a = Req.GSON.fromJson(e, Article.class);
            // For example, hours_ago 1.5 gives a release of now − 5400.
            a.release = now - Math.round(a.hours_ago * 3600);
            articles.put(a.id, a);
        }
        seed.getAsJsonArray("ads").forEach(e -> ads.add(e.getAsJsonObject()));
        seed.getAsJsonArray("hotSearch").forEach(e -> hotSeed.add(e.getAsString()));
        kolRowPosition = seed.get("kolRowPosition").getAsInt();
        flashChannel = seed.get("flashChannel").getAsInt();
    }

    private static String uid(Accounts.User u) {
        return u == null ? "" : u.id;
    }

    private boolean follows(Accounts.User u, int kolId) {
        // An empty default is used so a lookup never creates an entry.
        return follows.getOrDefault(uid(u), Set.of()).contains(kolId);
    }

    private Article article(Req r) {
        Article a = articles.get(r.pInt("new_id", -1));
        if (a == null) throw refuse("文章不存在");
        return a;
    }

    private Kol kol(Req r) {
        Kol k = kols.get(r.pInt("kol_id", -1));
        if (k == null) throw refuse("作者不存在");
        return k;
    }

    private JsonObject kolBean(Kol k, Accounts.User u) {
        // new_num counts this KOL's articles released within the last 86400, one day in the
        // seconds the code uses.
        long since = Req.now() - 86400;
        JsonObject o = Req.GSON.toJsonTree(k).getAsJsonObject();
        o.addProperty("is_watch", follows(u, k.kol_id) ? 1 : 0);
        o.addProperty("new_num", articles.values().stream().filter(a -> a.kol_id == k.kol_id && a.release > since).count());
        return o;
    }

    /** InformationBean.DataBean of an article for this user (resources_type 0). */
    JsonObject dataBean(Article a, Accounts.User u) {
        Kol k = kols.get(a.kol_id);
        JsonObject o = Req.GSON.toJsonTree(a).getAsJsonObject();
        // hours_ago and score leave the list row. detail adds score back.
        o.remove("hours_ago");
        o.remove("score");
        if (k != null) {
            // The KOL's nick and image override the article's own author fields.
            o.addProperty("author", k.nick);
            o.addProperty("author_img", k.img);
        }
        o.addProperty("is_v", k == null ? 0 : k.is_v);
        o.addProperty("is_watch", k != null && follows(u, k.kol_id) ? 1 : 0);
        o.addProperty("is_zan", zans.getOrDefault(uid(u), Set.of()).contains(a.id) ? 1 : 0);
        o.addProperty("release_date", String.valueOf(a.release));
        o.addProperty("updated_at", Req.time(a.release, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("resources_type", 0);
        return o;
    }

    /**
     * Topped articles come first, then later releases, then higher ids. This is also the order min
     * uses in pullDownList.
     */
    private static final Comparator<Article> NEWEST =
            Comparator.comparingInt((Article a) -> -a.is_top).thenComparingLong(a -> -a.release).thenComparingInt(a -> -a.id);

    private boolean inChannel(Article a, int typeId) {
        if (a.type_id == typeId) return true;
        Integer parent = parentOf.get(a.type_id);
        if (parent == null) return false;
        // An article matches its own channel and its channel's parent. It also matches an
        // aggregating channel that shares its parent. For example, with children 11 and 12 of
        // parent 1, where 11 aggregates, an article in 12 matches 12, 1 and 11. If the asked id
        // has no parent, the final equals gets null and is false.
        return parent == typeId || (aggregate.contains(typeId) && parent.equals(parentOf.get(typeId)));
    }

    private JsonObject page(List<Article> list, int page, Accounts.User u, List<JsonObject> extra) {
        // The caller's list is sorted in place.
        list.sort(NEWEST);
        List<JsonObject> rows = new ArrayList<>();
        // Page 1 covers items 0–9 and page 2 items 10–19. Both bounds are clamped to the size, so
        // a page past the end is empty.
        for (Article a : list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE))) {
            rows.add(dataBean(a, u));
        }
        if (page == 1 && extra != null) {
            // Extras go in on page 1 only, each at its _pos clamped to the current row count. They
            // are placed in list order, so a later insert can shift an earlier one. _pos is
            // removed from each extra before it is sent.
            for (JsonObject x : extra) rows.add(Math.min(rows.size(), x.remove("_pos").getAsInt()), x);
        }
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        // total counts articles only, not the extra rows.
        return obj("data", data, "total", list.size());
    }

    /** A list row that is not an article: all DataBean fields blank, plus resources_type and listStr. */
    private JsonObject row(int pos, int id, String title, int type, JsonElement listStr) {
        Article a = new Article();
        a.id = id;
        a.title = title;
        a.release = Req.now();
        a.content = "";
        // dataBean is given a null user, so the like and follow flags come out 0. kol_id stays 0,
        // so a KOL is attached only if one has id 0.
        JsonObject o = dataBean(a, null);
        o.addProperty("resources_type", type);
        o.add("listStr", listStr);
        o.addProperty("_pos", pos);
        return o;
    }

    /**
     * /new: type_id (a channel id, or a parent id = all its channels; the 头条 channel aggregates
     * its siblings), name = keyword (title/content), page. With kol_id it lists that KOL's articles
     * (the app's KOL page uses this path). Page 1 of a channel carries its list ads (resources_type 1,
     * listStr = ad object) and, for 头条, a KOL row (resources_type 3, listStr = [{kol_id,nick,img,is_v}]).
     */
    Object list(Req r) {
        String key = r.p("name");
        int typeId = r.pInt("type_id", -1), kolId = r.pInt("kol_id", 0);
        List<Article> list = new ArrayList<>();
        for (Article a : articles.values()) {
            // With a kol_id, only that author decides the match. With no keyword, the channel
            // decides. With a keyword, the channel is optional and the title or content must
            // contain the keyword.
            boolean hit = kolId > 0 ? a.kol_id == kolId : key.isEmpty() ? inChannel(a, typeId)
                    : (typeId < 0 || inChannel(a, typeId)) && (a.title.contains(key) || a.content.contains(key));
            if (hit) list.add(a);
        }
        // Every keyword is counted, even when it finds nothing. hotSearch reads these counts.
        if (!key.isEmpty()) searches.merge(key, 1, Integer::sum);
        List<JsonObject> extra = new ArrayList<>();
        if (key.isEmpty() && kolId == 0) {
            for (JsonObject ad : ads) {
                if (ad.get("type").getAsInt() == 1 && ad.get("type_id").getAsInt() == typeId) {
                    // Ad rows get ids of 900000 + the ad id, and the KOL row gets 800000 + the
                    // channel id.
                    extra.add(row(ad.get("position").getAsInt(), 900000 + ad.get("id").getAsInt(), ad.get("name").getAsString(), 1, adJson(ad)));
                }
            }
            // The KOL row appears only in aggregating channels, and only when any KOLs exist.
            if (aggregate.contains(typeId) && !kols.isEmpty()) {
                JsonArray kolRow = new JsonArray();
                kols.values().forEach(k -> kolRow.add(obj("kol_id", k.kol_id, "nick", k.nick, "img", k.img, "is_v", k.is_v)));
                extra.add(row(kolRowPosition, 800000 + typeId, "推荐作者", 3, kolRow));
            }
        }
        return page(list, r.page(), r.user, extra);
    }

    Object newWatch(Req r) {
        List<Article> list = new ArrayList<>();
        // An anonymous user follows nobody, so this list comes back empty.
        for (Article a : articles.values()) if (a.kol_id > 0 && follows(r.user, a.kol_id)) list.add(a);
        return page(list, r.page(), r.user, null);
    }

    Object newMy(Req r) {
        Accounts.User u = r.needUser();
        List<Article> list = new ArrayList<>();
        // A user without a KOL entry (kolId 0) gets an empty list.
        for (Article a : articles.values()) if (u.kolId > 0 && a.kol_id == u.kolId) list.add(a);
        return page(list, r.page(), u, null);
    }

    Object category(Req r) {
        return categories;
    }

    /** ArticleDetailBean: the list fields plus fans_num, is_favors, score, share_url, news_content. */
    Object detail(Req r) {
        Article a = article(r);
        // Each detail view counts towards pv, which recommend ranks by.
        a.pv++;
        Kol k = kols.get(a.kol_id);
        JsonObject d = dataBean(a, r.user);
        d.addProperty("fans_num", k == null ? 0 : k.fans_num);
        d.addProperty("is_favors", favors.getOrDefault(uid(r.user), new LinkedHashSet<>()).contains(a.id) ? 1 : 0);
        d.addProperty("score", a.score);
        d.addProperty("share_url", "http://h5.app.example/phoneMerge/share.html?id=" + a.id);
        d.add("news_content", obj("content", a.content));
        return d;
    }

    Object recommend(Req r) {
        Article a = article(r);
        List<Article> list = new ArrayList<>(articles.values());
        list.remove(a);
        // Articles from the same channel come first, then those with the most views. The first
        // five are returned, and the article itself is left out.
        list.sort(Comparator.comparingInt((Article x) -> x.type_id == a.type_id ? 0 : 1).thenComparingInt(x -> -x.pv));
        JsonArray out = new JsonArray();
        list.subList(0, Math.min(5, list.size())).forEach(x -> out.add(dataBean(x, r.user)));
        return out;
    }

    /** Like toggle per user; an anonymous like only counts up. */
    Object zan(Req r) {
        Article a = article(r);
        boolean on = true;
        if (r.user != null) {
            Set<Integer> s = zans.computeIfAbsent(r.user.id, k -> new HashSet<>());
            // Set.add returns false when the article was already liked, and that case turns the
            // like off. An anonymous call is always a like and adds 1 each time.
            on = s.add(a.id);
            if (!on) s.remove(a.id);
        }
        a.like_num += on ? 1 : -1;
        return obj("is_zan", on ? 1 : 0);
    }

    Object favor(Req r) {
        Accounts.User u = r.needUser();
        LinkedHashSet<Integer> s = favors.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (r.isPost()) {
            Article a = article(r);
            // A successful remove means the favourite was on, so this call turns it off.
            boolean on = !s.remove(a.id);
            if (on) s.add(a.id);
            return obj("is_favors", on ? "1" : "0");
        }
        List<Integer> ids = new ArrayList<>(s);
        // Reversing the insertion order lists the most recently added favourite first.
        java.util.Collections.reverse(ids);
        JsonArray data = new JsonArray();
        int from = (r.page() - 1) * PAGE_SIZE;
        for (int id : ids.subList(Math.min(from, ids.size()), Math.min(from + PAGE_SIZE, ids.size()))) {
            data.add(obj("news", dataBean(articles.get(id), u)));
        }
        // total is the count of all favourites, not just this page.
        return obj("data", data, "total", ids.size());
    }

    /** GET: the user's followed KOLs (all KOLs as suggestions when none / anonymous). POST: follow toggle. */
    Object watch(Req r) {
        if (r.isPost()) {
            Kol k = kol(r);
            boolean on = true;
            if (r.user != null) {
                Set<Integer> s = follows.computeIfAbsent(r.user.id, x -> new HashSet<>());
                on = s.add(k.kol_id);
                // The follow toggle works like zan: anonymous calls always follow and add a fan.
                if (!on) s.remove(k.kol_id);
            }
            k.fans_num += on ? 1 : -1;
            return obj("is_watch", on ? 1 : 0);
        }
        JsonArray out = new JsonArray();
        for (Kol k : kols.values()) if (follows(r.user, k.kol_id)) out.add(kolBean(k, r.user));
        // Nothing followed, including every anonymous call, returns all KOLs as suggestions.
        if (out.size() == 0) kols.values().forEach(k -> out.add(kolBean(k, r.user)));
        return out;
    }

    /** Recommended KOLs (RecKolActivity): every KOL, most fans first, with this user's follow flag. */
    Object recommendKol(Req r) {
        List<Kol> list = new ArrayList<>(kols.values());
        list.sort(Comparator.comparingInt(k -> -k.fans_num));
        JsonArray out = new JsonArray();
        list.forEach(k -> out.add(kolBean(k, r.user)));
        return out;
    }

    /** The user's followed KOLs (AttentionActivity), without suggestions. */
    Object myWatch(Req r) {
        Accounts.User u = r.needUser();
        JsonArray out = new JsonArray();
        for (Kol k : kols.values()) if (follows(u, k.kol_id)) out.add(kolBean(k, u));
        return out;
    }

    Object author(Req r) {
        return kolBean(kol(r), r.user);
    }

    /** An ad as the app reads it: href is a JSON string ({type,url} or {url}). */
    private static JsonObject adJson(JsonObject ad) {
        // href is sent as JSON text, not as an object. For example, {"url":"x"} becomes the string
        // {"url":"x"}.
        return obj("sid", ad.get("id").getAsString(), "name", ad.get("name"), "type", ad.get("type"), "url", ad.get("url"),
                "href", ad.get("href").toString());
    }

    Object img(Req r) {
        JsonArray out = new JsonArray();
        // With no type parameter, ads of type 2 are listed.
        for (JsonObject ad : ads) if (ad.get("type").getAsInt() == r.pInt("type", 2)) out.add(adJson(ad));
        return out;
    }

    /** Seed terms and searched terms, most searched first (seed order breaks ties), at most 10. */
    Object hotSearch(Req r) {
        List<String> terms = new ArrayList<>(hotSeed);
        // Searched terms not in the seed join only after more than one search, in alphabetical
        // order. The stable sort by count then keeps seed order for ties. For example, with seed
        // [a, b], c searched 3 times and d once, the result is c, a, b.
        searches.keySet().stream().filter(k -> !terms.contains(k) && searches.get(k) > 1).sorted().forEach(terms::add);
        terms.sort(Comparator.comparingInt(t -> -searches.getOrDefault(t, 0)));
        JsonArray out = new JsonArray();
        terms.subList(0, Math.min(10, terms.size())).forEach(out::add);
        return out;
    }

    Object weight(Req r) {
        actions.add(obj("user_id", uid(r.user), "new_id", r.p("new_id"), "type", r.p("type"), "exchange", r.p("exchange")));
        return "";
    }

    /**
     * ToastBean: hottest coins, biggest fall/rise, the newest flash item (its content opens with a
     * headline paragraph, which the panel drops) and the kl/cr indices.
     */
    Object pullDownList(Req r) {
        List<Market.Coin> byAttention = new ArrayList<>(market.coins.values());
        java.time.LocalDate today = java.time.LocalDate.now(Req.ZONE);
        // Most attention today comes first. At least two coins are needed for the two hot entries
        // below.
        byAttention.sort(Comparator.comparingInt(c -> -market.attention(c, today)));
        List<Market.Coin> byRise = new ArrayList<>(market.coins.values());
        // The list is ascending by rise, so the first coin fell most and the last rose most.
        byRise.sort(Comparator.comparingDouble(market::riseRate));
        // min under NEWEST gives the first article of a channel listing. At least one article must
        // be in flashChannel, otherwise this throws.
        Article flash = articles.values().stream().filter(a -> a.type_id == flashChannel).min(NEWEST).orElseThrow();
        JsonObject[] ix = new JsonObject[2];
        String[][] names = {{"kl", "快链指数"}, {"cr", "创新指数"}};
        for (int i = 0; i < 2; i++) {
            double[] v = market.indexNow(names[i][0]);
            // The three values from indexNow are printed to two decimals, with a % sign on the
            // third. For example, 1234.5 becomes "1234.50".
            ix[i] = obj("exponnet", String.format("%.2f", v[0]), "change", String.format("%.2f", v[1]),
                    "titleInfo", names[i][1], "raise", String.format("%.2f%%", v[2]));
        }
        return obj("left_1", obj("titleInfo", "热门币种", "currency_1", market.coinData(byAttention.get(0), "关注度第一"),
                        "currency_2", market.coinData(byAttention.get(1), "关注度第二")),
                "left_2", obj("titleInfo", "24小时涨跌", "min", market.coinData(byRise.get(0), "跌幅最大"),
                        "max", market.coinData(byRise.get(byRise.size() - 1), "涨幅最大")),
                "right_1", obj("title", flash.title, "content", "<p>" + flash.title + "</p>" + flash.content, "titileInfo", "最新快讯"),
                "right_2", obj("exponnet_1", ix[0], "exponnet_2", ix[1]));
    }

    String articleTitle(int id) {
        Article a = articles.get(id);
        // An unknown id gives "".
        return a == null ? "" : a.title;
    }

    /** Test hook target: an approved KOL application gets its own KOL entry. */
    void createKolFor(Accounts.User u) {
        // A user who already has a KOL entry is left as is.
        if (u.kolId > 0) return;
        Kol k = new Kol();
        // The new id is one above the highest KOL id, or 1 when there are no KOLs.
        k.kol_id = kols.keySet().stream().max(Integer::compare).orElse(0) + 1;
        k.nick = u.nick;
        k.img = u.img;
        k.is_v = 1;
        k.sign = u.introduction;
        k.introduction = u.introduction;
        kols.put(k.kol_id, k);
        u.kolId = k.kol_id;
    }

    /** Test hook target: count articles by the user's KOL entry in 技术 (13), one an hour apart. */
    void publishFor(Accounts.User u, int count) {
        if (u.kolId == 0) throw new IllegalStateException("not a KOL");
        // New article ids continue from the current highest id.
        int id = articles.keySet().stream().max(Integer::compare).orElse(0);
        for (int i = 1; i <= count; i++) {
            Article a = new Article();
            a.id = id + i;
            a.type_id = 13;
            a.kol_id = u.kolId;
            a.title = "作品" + i;
            a.content = "<p>作品" + i + "的正文。</p>";
            // The last article is released now and each earlier one an hour before it. With count
            // 3 the releases are now − 7200, now − 3600 and now.
            a.release = Req.now() - (count - i) * 3600L;
            articles.put(a.id, a);
        }
    }
}
