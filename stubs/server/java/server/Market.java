// Stand-in for the app's backend: coins, exchanges, a deterministic price series per coin,
// K-line candles, the kl/cr/yq indices, attention ("feel") figures and per-user watchlists.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.LongToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Req.obj;
import static server.Req.refuse;

/**
 * Request handlers here read parameters from a Req, compute each figure on demand from the coins
 * and exchanges built out of the JSON seed, and return Gson arrays or objects, or an empty string
 * for watchlist edits. Prices pass through ensure, which grows a coin's hourly arrays by appending
 * draws from that coin's single Random, so earlier hours never change once filled, and through
 * minutes, whose per-hour bridges sit in an access-ordered cache capped at 4000 entries. Quotes,
 * candles and index values sample price and volume through ohlc over the windows built by ranges,
 * and an exchange scales price by its priceFactor and volume by its volumeShare. Watchlists live
 * only in memory, keyed by userId, and today's row count per coin feeds attention, so watchlist
 * edits change getFeelExponnet, exponentInfo and the yq index.
 */
final class Market {
    /**
     * Price model: per coin an hourly log-price walk from EPOCH (seeded Random, mean-reverting
     * towards the seed's base price so it stays near it), and inside each hour a Brownian bridge
     * per minute seeded by (coin, hour). So every price, candle and volume is a pure function of
     * the coin and the time, identical across runs and across intervals.
     */
    static final long EPOCH = 1199145600L; // 2008-01-01T00:00:00Z
    private static final double THETA = 0.003;

    /** Seed fields by name; the rest is the lazily grown hourly series. */
    static final class Coin {
        int id, attention;
        String name, e_name, introduce, logo, androidKey, source;
        double basePrice, hourlyVolatility, dayVolume;
        long seed;
        transient double[] logH = new double[0], volH = new double[0];
        transient int n;
        transient Random rnd;
    }

    static final class Exchange {
        int id;
        String name, logo;
        double priceFactor, volumeShare;
        List<Integer> coins = new ArrayList<>();
    }

    /** One watchlist row: a coin on an exchange; listId is what top/delAttention name. */
    static final class Watch {
        int listId, coinId, exchangeId;
    }

    final Map<Integer, Coin> coins = new LinkedHashMap<>();
    final Map<Integer, Exchange> exchanges = new LinkedHashMap<>();
    final Map<String, List<Watch>> watchlists = new HashMap<>();
    private final JsonObject indices;
    private final double usdCny;
    private int nextListId = 1;
    private final Map<Long, double[]> minuteCache = new LinkedHashMap<>(256, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry<Long, double[]> e) {
            return size() > 4000;
        }
    };

    Market(JsonObject seed) {
        usdCny = seed.get("usdCny").getAsDouble();
        indices = seed.getAsJsonObject("indices");
        for (JsonElement e : seed.getAsJsonArray("coins")) {
            Coin c = Req.GSON.fromJson(e, Coin.class);
            c.rnd = new Random(mix(c.seed));
            coins.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("exchanges")) {
            Exchange x = Req.GSON.fromJson(e, Exchange.class);
            exchanges.put(x.id, x);
        }
    }

    /** More coins after the seed's, each with its own seeded price series; the first exchange lists them. */
    void addCoins(int count) {
        Exchange first = exchanges.values().iterator().next();
        Random r = new Random(mix(count));
        for (int i = 1; i <= count; i++) {
            Coin c = new Coin();
            c.id = coins.size() + 1;
            c.name = String.format("COIN%03d", i);
            c.e_name = "Coin " + i;
            c.introduce = "币种" + i;
            c.logo = "http://static.example/images/coin_" + i + ".png";
            c.androidKey = "";
            c.source = "资讯";
            c.basePrice = Math.round(Math.exp(8 * r.nextDouble()) * 100) / 100.0;
            c.hourlyVolatility = 0.005 + 0.01 * r.nextDouble();
            c.dayVolume = 1_000_000 / c.basePrice;
            c.attention = 50 + r.nextInt(200);
            c.seed = 5000 + i;
            c.rnd = new Random(mix(c.seed));
            coins.put(c.id, c);
            first.coins.add(c.id);
        }
    }

    // ---- price series ----

    private void ensure(Coin c, int h) {
        if (h < c.n) return;
        int cap = h + 24 * 31;
        c.logH = Arrays.copyOf(c.logH, cap);
        c.volH = Arrays.copyOf(c.volH, cap);
        for (; c.n < cap; c.n++) {
            c.logH[c.n] = c.n == 0 ? 0 : c.logH[c.n - 1] * (1 - THETA) + c.hourlyVolatility * c.rnd.nextGaussian();
            c.volH[c.n] = c.dayVolume / 24 * (0.4 + 1.2 * c.rnd.nextDouble());
        }
    }

    /** Scrambles a seed (SplitMix64), since java.util.Random gives similar first values for nearby seeds. */
    private static long mix(long x) {
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return x ^ (x >>> 31);
    }

    /** 61 minute log-prices of hour h (both ends included), then 60 minute volumes. */
    private double[] minutes(Coin c, int h) {
        return minuteCache.computeIfAbsent(c.id * 10_000_000L + h, k -> {
            ensure(c, h + 1);
            Random r = new Random(mix(c.seed * 1_000_003L + h));
            double[] w = new double[61], out = new double[121];
            for (int i = 1; i <= 60; i++) w[i] = w[i - 1] + r.nextGaussian();
            double s = c.hourlyVolatility / Math.sqrt(60), sum = 0;
            for (int i = 0; i <= 60; i++) {
                out[i] = c.logH[h] + (c.logH[h + 1] - c.logH[h]) * i / 60.0 + s * (w[i] - i / 60.0 * w[60]);
            }
            for (int i = 0; i < 60; i++) sum += out[61 + i] = 0.3 + r.nextDouble();
            for (int i = 0; i < 60; i++) out[61 + i] *= c.volH[h] / sum;
            return out;
        });
    }

    /** CNY price at time t (seconds), minute resolution. */
    double price(Coin c, long t) {
        long m = (t - EPOCH) / 60;
        int h = (int) (m / 60), k = (int) (m % 60);
        ensure(c, h + 1);
        return c.basePrice * Math.exp(k == 0 ? c.logH[h] : minutes(c, h)[k]);
    }

    /** Traded amount in coin units in [t0, t1). */
    double volume(Coin c, long t0, long t1) {
        long m = (t0 - EPOCH) / 60, m1 = (t1 - EPOCH) / 60;
        double v = 0;
        while (m < m1) {
            int h = (int) (m / 60), k = (int) (m % 60);
            if (k == 0 && m + 60 <= m1) {
                ensure(c, h);
                v += c.volH[h];
                m += 60;
            } else {
                double[] mm = minutes(c, h);
                int end = (int) Math.min(60, k + (m1 - m));
                for (int i = k; i < end; i++) v += mm[61 + i];
                m += end - k;
            }
        }
        return v;
    }

    private double index(String cname, long t) {
        JsonObject ix = indices.getAsJsonObject(cname);
        double sum = 0, wsum = 0;
        for (Map.Entry<String, JsonElement> w : ix.getAsJsonObject("weights").entrySet()) {
            Coin c = coins.get(Integer.parseInt(w.getKey()));
            sum += w.getValue().getAsDouble() * price(c, t) / c.basePrice;
            wsum += w.getValue().getAsDouble();
        }
        return ix.get("base").getAsDouble() * sum / wsum;
    }

    private double indexVolume(String cname, long t0, long t1) {
        double v = 0;
        for (String id : indices.getAsJsonObject(cname).getAsJsonObject("weights").keySet()) {
            Coin c = coins.get(Integer.parseInt(id));
            v += volume(c, t0, t1) * price(c, t1);
        }
        return v;
    }

    // ---- candles ----

    private static final Pattern SPAN = Pattern.compile("(\\d+)([mhdwM])");

    private static ChronoUnit unit(char u) {
        return switch (u) {
            case 'm' -> ChronoUnit.MINUTES;
            case 'h' -> ChronoUnit.HOURS;
            case 'd' -> ChronoUnit.DAYS;
            case 'w' -> ChronoUnit.WEEKS;
            default -> ChronoUnit.MONTHS;
        };
    }

    /** [start, end) of up to count candles of the interval, oldest first, the last one holding now. */
    static List<long[]> ranges(String interval, int count, long from, long now) {
        Matcher m = SPAN.matcher(interval);
        if (!m.matches()) throw refuse("不支持的K线周期");
        int n = Integer.parseInt(m.group(1));
        char u = m.group(2).charAt(0);
        ZonedDateTime z = Instant.ofEpochSecond(now).atZone(Req.ZONE);
        ZonedDateTime s = switch (u) {
            case 'm' -> z.truncatedTo(ChronoUnit.MINUTES).minusMinutes(z.getMinute() % n);
            case 'h' -> z.truncatedTo(ChronoUnit.HOURS).minusHours(z.getHour() % n);
            case 'd' -> z.truncatedTo(ChronoUnit.DAYS);
            case 'w' -> z.truncatedTo(ChronoUnit.DAYS).minusDays(z.getDayOfWeek().getValue() - 1);
            default -> z.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
        };
        LinkedList<long[]> out = new LinkedList<>();
        while (out.size() < count && s.toEpochSecond() >= EPOCH + 3600) {
            long end = s.plus(n, unit(u)).toEpochSecond();
            if (end <= from) break;
            out.addFirst(new long[]{s.toEpochSecond(), end});
            s = s.minus(n, unit(u));
        }
        return out;
    }

    /** {open, close, high, low} of a series over [t0, min(t1, now)], sampled per minute or per hour. */
    private static double[] ohlc(LongToDoubleFunction f, long t0, long t1, long now) {
        long end = Math.min(t1, now), step = t1 - t0 < 3600 ? 60 : 3600;
        double open = f.applyAsDouble(t0), close = f.applyAsDouble(end), hi = Math.max(open, close), lo = Math.min(open, close);
        for (long t = t0 + step; t < end; t += step) {
            double v = f.applyAsDouble(t);
            hi = Math.max(hi, v);
            lo = Math.min(lo, v);
        }
        return new double[]{open, close, hi, lo};
    }

    static double round(double v) {
        int digits = v >= 100 ? 2 : v >= 1 ? 4 : 6;
        return Math.round(v * Math.pow(10, digits)) / Math.pow(10, digits);
    }

    static String fmt(double v) {
        return java.math.BigDecimal.valueOf(round(v)).toPlainString();
    }

    static String pct(double v) {
        return String.format("%.2f", v);
    }

    private Coin coin(String id) {
        try {
            Coin c = coins.get(Integer.parseInt(id));
            if (c != null) return c;
        } catch (NumberFormatException ignored) {
        }
        throw refuse("币种不存在");
    }

    /**
     * huobiKData (cid, eid, cname, startTime "now-<n><m|h|d|w|M>", endTime, interval): the coin's
     * candles on exchange eid (the market's without one), at most 200, oldest first. endTime "now"
     * ends them at the current candle, a candle start in unix seconds just before that candle (the
     * older data); startTime reaches back from that end. The coin is found by cid. TempKLineBean's
     * fields are not in the app, so the names are chosen here:
     * {"id": candle start in unix seconds, "open", "close", "high", "low": CNY prices, "vol": coin units}.
     */
    Object huobiKData(Req r) {
        Coin c = coin(r.p("cid"));
        Exchange e = exchanges.get(r.pInt("eid", 0));
        double f = e == null ? 1 : e.priceFactor, share = e == null ? 1 : e.volumeShare;
        long now = Req.now(), end = r.p("endTime").matches("\\d+") ? Long.parseLong(r.p("endTime")) - 1 : now, from = 0;
        Matcher m = Pattern.compile("now-(\\d+)([mhdwM])").matcher(r.p("startTime"));
        if (m.matches()) {
            from = Instant.ofEpochSecond(end).atZone(Req.ZONE).minus(Long.parseLong(m.group(1)), unit(m.group(2).charAt(0))).toEpochSecond();
        }
        JsonArray a = new JsonArray();
        for (long[] g : ranges(r.p("interval").isEmpty() ? "15m" : r.p("interval"), 200, from, end)) {
            double[] v = ohlc(t -> price(c, t) * f, g[0], g[1], now);
            a.add(obj("id", g[0], "open", round(v[0]), "close", round(v[1]), "high", round(v[2]), "low", round(v[3]),
                    "vol", round(volume(c, g[0], Math.min(g[1], now)) * share)));
        }
        return a;
    }

    /** A 24h quote of a coin, on one exchange or (e == null) across the market. */
    private JsonObject quote(Coin c, Exchange e) {
        long now = Req.now();
        double f = e == null ? 1 : e.priceFactor, share = e == null ? 1 : e.volumeShare;
        double p = price(c, now) * f, ago = price(c, now - 86400) * f;
        double[] v = ohlc(t -> price(c, t) * f, now - 86400, now, now);
        double vol = volume(c, now - 86400, now) * share;
        return obj("name", c.name, "e_name", c.e_name, "introduce", c.introduce, "price", fmt(p / usdCny),
                "cnyprice", fmt(p), "cnyHightPrice", fmt(v[2]), "cnyLowPrice", fmt(v[3]),
                "riseRate", pct((p / ago - 1) * 100), "cnyVolume", String.valueOf(Math.round(vol * p)), "cVolume", Math.round(vol));
    }

    JsonObject coinBean(Coin c) {
        JsonObject o = quote(c, null);
        o.addProperty("currencyId", c.id);
        o.addProperty("logo", c.logo);
        return o;
    }

    /** A coin's quote on an exchange; exchangeList's rows (exchangeRow) carry the exchange's name and logo. */
    private JsonObject platformBean(Coin c, Exchange e, String userId, boolean exchangeRow) {
        JsonObject o = quote(c, e);
        o.addProperty("cVolume", o.get("cVolume").getAsString());
        o.addProperty("id", String.valueOf(e.id));
        o.addProperty("exchangeId", String.valueOf(e.id));
        o.addProperty("exchangeName", e.name);
        o.addProperty("exchangeLogo", e.logo);
        o.addProperty("logo", exchangeRow ? e.logo : c.logo);
        if (exchangeRow) o.addProperty("name", e.name);
        o.addProperty("isLike", find(userId, c.id, e.id) != null ? 1 : 0);
        return o;
    }

    Object getCurrencyTop(Req r) {
        JsonArray a = new JsonArray();
        List<JsonObject> list = new ArrayList<>();
        coins.values().forEach(c -> list.add(coinBean(c)));
        list.sort(Comparator.comparingDouble((JsonObject o) -> -Double.parseDouble(o.get("cnyVolume").getAsString())));
        list.forEach(a::add);
        return a;
    }

    Object searchCurrency(Req r) {
        String term = r.p("term").toLowerCase();
        JsonArray a = new JsonArray();
        if (term.isEmpty()) return a;
        for (Coin c : coins.values()) {
            if ((c.name + " " + c.e_name + " " + c.introduce).toLowerCase().contains(term)) a.add(coinBean(c));
        }
        return a;
    }

    Object currencyListNavigate(Req r) {
        JsonArray a = new JsonArray();
        for (Coin c : coins.values()) a.add(obj("id", String.valueOf(c.id), "name", c.name, "androidKey", c.androidKey));
        return a;
    }

    private JsonArray listings(Coin c, String userId, boolean exchangeRow) {
        JsonArray a = new JsonArray();
        for (Exchange e : exchanges.values()) {
            if (e.coins.contains(c.id)) a.add(platformBean(c, e, userId, exchangeRow));
        }
        return a;
    }

    Object newestDealings(Req r) {
        return listings(coin(r.p("currencyId")), r.p("userId"), false);
    }

    Object exchangeList(Req r) {
        return listings(coin(r.p("currencyId")), r.p("userId"), true);
    }

    Object graphs24(Req r) {
        Coin c = coin(r.p("currency_id"));
        long now = Req.now();
        JsonArray points = new JsonArray(), deals = new JsonArray();
        double max = 0, min = Double.MAX_VALUE;
        for (long t = now - 86400; t <= now; t += 1800) {
            double p = price(c, t);
            max = Math.max(max, p);
            min = Math.min(min, p);
            double[] v = ohlc(x -> price(c, x), t - 1800, t, now);
            points.add(obj("time", Req.time(t, "HH:mm"), "created_at", Req.time(t, "yyyy-MM-dd HH:mm:ss"),
                    "price", round(p / usdCny), "cnyHightPrice", round(v[2]), "cnyprice", round(p), "cnyLowPrice", round(v[3]),
                    "riseRate", pct((p / price(c, t - 86400) - 1) * 100), "cnyVolume", Math.round(volume(c, t - 1800, t) * p),
                    "cVolume", String.valueOf(Math.round(volume(c, t - 1800, t)))));
        }
        for (Exchange e : exchanges.values()) {
            if (!e.coins.contains(c.id)) continue;
            JsonObject q = quote(c, e);
            q.addProperty("time", Req.time(now, "HH:mm"));
            q.addProperty("created_at", Req.time(now, "yyyy-MM-dd HH:mm:ss"));
            deals.add(q);
        }
        return obj("name", c.name, "time", Req.time(now, "HH:mm"), "price", round(price(c, now)),
                "created_at", Req.time(now, "yyyy-MM-dd HH:mm:ss"), "graph24_max", round(max), "graph24_min", round(min),
                "deal_overviewList", deals, "graph24", points);
    }

    // ---- watchlists (per userId param) ----

    private List<Watch> list(Req r) {
        String userId = r.p("userId");
        if (userId.isEmpty()) throw refuse("请先登录");
        return watchlists.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private Watch find(String userId, int coinId, int exchangeId) {
        for (Watch w : watchlists.getOrDefault(userId, List.of())) {
            if (w.coinId == coinId && w.exchangeId == exchangeId) return w;
        }
        return null;
    }

    private Watch byListId(List<Watch> list, Req r) {
        for (Watch w : list) if (String.valueOf(w.listId).equals(r.p("listId"))) return w;
        throw refuse("自选不存在");
    }

    /**
     * myAttention rows (MyCoinBeanExchanger is not in the app; names chosen here): id (listId, int),
     * c_id / currencyId (int), exchangeId, exchangeName, name, e_name, introduce, logo, price,
     * cny_price, rate (24h change, numeric string), cVolume (string).
     */
    Object myAttention(Req r) {
        JsonArray a = new JsonArray();
        for (Watch w : list(r)) {
            Coin c = coins.get(w.coinId);
            Exchange e = exchanges.get(w.exchangeId);
            JsonObject q = quote(c, e);
            a.add(obj("id", w.listId, "c_id", c.id, "currencyId", c.id, "exchangeId", String.valueOf(e.id),
                    "exchangeName", e.name, "name", c.name, "e_name", c.e_name, "introduce", c.introduce, "logo", c.logo,
                    "price", q.get("price"), "cny_price", q.get("cnyprice"), "rate", q.get("riseRate"),
                    "cVolume", q.get("cVolume").getAsString()));
        }
        return a;
    }

    Object top(Req r) {
        List<Watch> list = list(r);
        Watch w = byListId(list, r);
        list.remove(w);
        list.add(0, w);
        return "";
    }

    Object delAttention(Req r) {
        List<Watch> list = list(r);
        list.remove(byListId(list, r));
        return "";
    }

    /** currencyList = {"<coinId>":{"add_list":[exchangeId..],"del_list":[exchangeId..]},..} */
    Object addAttentionCurrency(Req r) {
        List<Watch> list = list(r);
        JsonObject changes;
        try {
            changes = new JsonParser().parse(r.p("currencyList")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("参数错误");
        }
        for (Map.Entry<String, JsonElement> ce : changes.entrySet()) {
            Coin c = coin(ce.getKey());
            JsonObject ch = ce.getValue().getAsJsonObject();
            if (ch.has("del_list")) {
                for (JsonElement x : ch.getAsJsonArray("del_list")) list.remove(find(r.p("userId"), c.id, x.getAsInt()));
            }
            if (ch.has("add_list")) {
                for (JsonElement x : ch.getAsJsonArray("add_list")) {
                    Exchange e = exchanges.get(x.getAsInt());
                    if (e == null || !e.coins.contains(c.id)) throw refuse("该交易所没有此币种");
                    if (find(r.p("userId"), c.id, e.id) != null) continue;
                    Watch w = new Watch();
                    w.listId = nextListId++;
                    w.coinId = c.id;
                    w.exchangeId = e.id;
                    list.add(w);
                }
            }
        }
        return "";
    }

    // ---- indices and attention ----

    private static LocalDate today() {
        return LocalDate.now(Req.ZONE);
    }

    /** Attention of a coin on a day: seeded daily noise around the seed figure, plus 10 per watchlist row today. */
    int attention(Coin c, LocalDate day) {
        double noise = new Random(mix(c.seed * 31 + day.toEpochDay())).nextDouble();
        int watchers = 0;
        if (day.equals(today())) {
            for (List<Watch> l : watchlists.values()) for (Watch w : l) if (w.coinId == c.id) watchers++;
        }
        return (int) Math.round(c.attention * (0.6 + 0.8 * noise)) + 10 * watchers;
    }

    private JsonObject feel(Coin c, LocalDate day) {
        int a = attention(c, day), prev = attention(c, day.minusDays(1));
        return obj("id", c.id + "-" + day, "currencyId", String.valueOf(c.id), "currencyName", c.name,
                "currencyLogo", c.logo, "introduce", c.introduce, "attention", a,
                "attentionRatio", String.format("%.1f%%", (a / (double) prev - 1) * 100),
                "attentionSpan", (a >= prev ? "+" : "") + (a - prev), "source", c.source, "createAt", day.toString());
    }

    Object getFeelExponnet(Req r) {
        List<JsonObject> list = new ArrayList<>();
        coins.values().forEach(c -> list.add(feel(c, today())));
        list.sort(Comparator.comparingInt((JsonObject o) -> -o.get("attention").getAsInt()));
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    Object getCurrencyDetails(Req r) {
        Coin c = coin(r.p("currencyId"));
        int days = Math.min(90, Math.max(1, r.pInt("day", 7)));
        JsonArray a = new JsonArray();
        for (int i = days - 1; i >= 0; i--) a.add(feel(c, today().minusDays(i)));
        return a;
    }

    private double yq(LocalDate day) {
        double sum = 0, base = 0;
        for (Coin c : coins.values()) {
            sum += attention(c, day);
            base += c.attention;
        }
        return 100 * sum / base;
    }

    /** {value, change, raise%} of kl, cr or yq now against 24h (yq: one day) before. */
    double[] indexNow(String cname) {
        long now = Req.now();
        double v = cname.equals("yq") ? yq(today()) : index(cname, now);
        double ago = cname.equals("yq") ? yq(today().minusDays(1)) : index(cname, now - 86400);
        return new double[]{v, v - ago, (v / ago - 1) * 100};
    }

    Object exponentInfo(Req r) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"kl", "cr", "yq"}) {
            double[] v = indexNow(k);
            o.addProperty(k + "Exponnet", String.format("%.2f", v[0]));
            o.addProperty(k + "Change", String.format("%.2f", v[1]));
            o.addProperty(k + "Raise", String.format("%.2f%%", v[2]));
        }
        Coin hot = coins.values().stream().max(Comparator.comparingInt(c -> attention(c, today()))).orElseThrow();
        o.addProperty("currencyName", hot.name);
        return o;
    }

    private static String cname(Req r) {
        String c = r.p("cname");
        if (!c.equals("kl") && !c.equals("cr")) throw refuse("指数不存在");
        return c;
    }

    /** exponent (cname, startTime "now-<n><m|h|d|w|M>", endTime "now", interval): index candles, oldest first. */
    Object exponent(Req r) {
        String cname = cname(r);
        long now = Req.now(), from = now - 86400;
        Matcher m = Pattern.compile("now-(\\d+)([mhdwM])").matcher(r.p("startTime"));
        if (m.matches()) {
            from = Instant.ofEpochSecond(now).atZone(Req.ZONE).minus(Long.parseLong(m.group(1)), unit(m.group(2).charAt(0))).toEpochSecond();
        }
        JsonArray a = new JsonArray();
        for (long[] g : ranges(r.p("interval").isEmpty() ? "1d" : r.p("interval"), 500, from, now)) {
            double[] v = ohlc(t -> index(cname, t), g[0], g[1], now);
            a.add(obj("open", round(v[0]), "close", round(v[1]), "max", round(v[2]), "min", round(v[3]),
                    "volume", Math.round(indexVolume(cname, g[0], Math.min(g[1], now))),
                    "date", Req.time(g[0], "yyyy-MM-dd HH:mm"), "timestamp", String.valueOf(g[0] * 1000)));
        }
        return a;
    }

    Object todayExponent(Req r) {
        String cname = cname(r);
        long now = Req.now(), start = today().atStartOfDay(Req.ZONE).toEpochSecond();
        double[] v = ohlc(t -> index(cname, t), start, now, now);
        return obj("max", String.format("%.2f", v[2]), "min", String.format("%.2f", v[3]));
    }

    /** CoinData of the pull-down panel (ToastBean): a coin on its first exchange. */
    JsonObject coinData(Coin c, String titleInfo) {
        Exchange e = exchanges.values().stream().filter(x -> x.coins.contains(c.id)).findFirst().orElseThrow();
        JsonObject q = quote(c, e);
        return obj("currencyName", c.name, "exchangeName", e.name, "introduce", c.introduce, "cnyprice", q.get("cnyprice"),
                "price", q.get("price"), "currencyId", String.valueOf(c.id), "logo", c.logo,
                "exchangeId", String.valueOf(e.id), "riseRate", q.get("riseRate"), "titleInfo", titleInfo);
    }

    double riseRate(Coin c) {
        long now = Req.now();
        return price(c, now) / price(c, now - 86400) - 1;
    }
}
