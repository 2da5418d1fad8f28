// Stand-in for the app's backend: per-user wallets (balances from records, bound withdrawal
// addresses, balance curve, paged records, withdrawals), keyed by the userId parameter.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Req.obj;
import static server.Req.refuse;

final class Wallet {
    static final class Rec {
        String coinId, nick;
        BigDecimal amount;
        long at;
    }

    static final class Account {
        final List<Rec> records = new ArrayList<>(); // oldest first
        final Map<String, String> addresses = new HashMap<>(); // currencyName -> address
    }

    private final Map<String, JsonObject> coins = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Accounts users;
    private final Market market;

    Wallet(JsonObject seed, Accounts users, Market market) {
        this.users = users;
        this.market = market;
        for (JsonElement e : seed.getAsJsonArray("walletCoins")) coins.put(e.getAsJsonObject().get("currencyId").getAsString(), e.getAsJsonObject());
    }

    /** The wallet of the userId param; a new wallet starts with each coin's sign-up reward. */
    private Account account(Req r) {
        String userId = r.p("userId");
        if (userId.isEmpty()) throw refuse("请先登录");
        Accounts.User u = users.users.get(userId);
        if (u == null) throw refuse("用户不存在");
        return accounts.computeIfAbsent(userId, k -> {
            Account a = new Account();
            for (JsonObject c : coins.values()) add(a, c, new BigDecimal(c.get("reward").getAsString()), "注册奖励", u.createdAt);
            return a;
        });
    }

    private static void add(Account a, JsonObject c, BigDecimal amount, String nick, long at) {
        Rec rec = new Rec();
        rec.coinId = c.get("currencyId").getAsString();
        rec.amount = amount;
        rec.nick = nick;
        rec.at = at;
        a.records.add(rec);
    }

    private JsonObject coin(Req r) {
        JsonObject c = coins.get(r.p("cId"));
        if (c == null) throw refuse("币种不存在");
        return c;
    }

    private static BigDecimal balance(Account a, String coinId, long until) {
        BigDecimal b = BigDecimal.ZERO;
        for (Rec rec : a.records) if (rec.coinId.equals(coinId) && rec.at <= until) b = b.add(rec.amount);
        return b;
    }

    private double price(JsonObject c) {
        return market.price(market.coins.get(c.get("marketCoin").getAsInt()), Req.now());
    }

    Object myWallet(Req r) {
        Account a = account(r);
        double total = 0;
        JsonArray data = new JsonArray();
        for (JsonObject c : coins.values()) {
            double amount = balance(a, c.get("currencyId").getAsString(), Long.MAX_VALUE).doubleValue(), price = Market.round(price(c));
            total += amount * price;
            data.add(obj("logo", c.get("logo"), "currencyId", c.get("currencyId"), "currencyName", c.get("currencyName"),
                    "introduce", c.get("introduce"), "amount", amount, "price", price));
        }
        return obj("total", String.format("%.2f", total), "data", data);
    }

    Object getWalletAddress(Req r) {
        Account a = account(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : coins.values()) {
            String name = c.get("currencyName").getAsString();
            out.add(obj("currencyId", c.get("currencyId"), "currencyName", name, "walletAddress", a.addresses.getOrDefault(name, "")));
        }
        return out;
    }

    /** addresses = [{"currencyName":"BTC","currencyAddress":".."},..]; an empty address unbinds. */
    Object bindWallet(Req r) {
        Account a = account(r);
        JsonArray list;
        try {
            list = new JsonParser().parse(r.p("addresses")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw refuse("参数错误");
        }
        Map<String, String> next = new HashMap<>(a.addresses);
        for (JsonElement e : list) {
            String name = e.getAsJsonObject().get("currencyName").getAsString();
            String addr = e.getAsJsonObject().has("currencyAddress") ? e.getAsJsonObject().get("currencyAddress").getAsString().trim() : "";
            JsonObject c = coins.values().stream().filter(x -> x.get("currencyName").getAsString().equals(name)).findFirst()
                    .orElseThrow(() -> refuse("不支持的币种" + name));
            if (addr.isEmpty()) {
                next.remove(name);
            } else if (!addr.matches(c.get("addressPattern").getAsString())) {
                throw refuse(name + "地址格式不正确");
            } else {
                next.put(name, addr);
            }
        }
        a.addresses.clear();
        a.addresses.putAll(next);
        return "";
    }

    /** {total: balance, price: CNY price, data: balance at the end of each of the last 7 days}. */
    Object getAssetsCurve(Req r) {
        Account a = account(r);
        JsonObject c = coin(r);
        String id = c.get("currencyId").getAsString();
        JsonArray data = new JsonArray();
        LocalDate today = LocalDate.now(Req.ZONE);
        for (int i = 6; i >= 0; i--) {
            LocalDate d = today.minusDays(i);
            long end = d.plusDays(1).atStartOfDay(Req.ZONE).toEpochSecond() - 1;
            data.add(obj("amount", balance(a, id, end).doubleValue(), "createdAt", d.toString()));
        }
        return obj("total", balance(a, id, Long.MAX_VALUE).toPlainString(), "price", Market.round(price(c)), "data", data);
    }

    Object getAssetsRecords(Req r) {
        Account a = account(r);
        String id = coin(r).get("currencyId").getAsString();
        List<Rec> list = new ArrayList<>();
        for (int i = a.records.size() - 1; i >= 0; i--) if (a.records.get(i).coinId.equals(id)) list.add(a.records.get(i));
        int from = (r.page() - 1) * 10;
        JsonArray out = new JsonArray();
        for (Rec rec : list.subList(Math.min(from, list.size()), Math.min(from + 10, list.size()))) {
            out.add(obj("logo", coins.get(id).get("logo"), "amount", (rec.amount.signum() > 0 ? "+" : "") + rec.amount.toPlainString(),
                    "nick", rec.nick, "createdAt", Req.time(rec.at, "yyyy-MM-dd HH:mm")));
        }
        return out;
    }

    /** Withdraws the whole balance of the coin to its bound address. */
    Object extract(Req r) {
        Account a = account(r);
        JsonObject c = coin(r);
        String name = c.get("currencyName").getAsString();
        if (!a.addresses.containsKey(name)) throw refuse("请先绑定" + name + "钱包地址");
        BigDecimal b = balance(a, c.get("currencyId").getAsString(), Long.MAX_VALUE);
        if (b.signum() <= 0) throw refuse("余额不足");
        add(a, c, b.negate(), "提币至" + a.addresses.get(name), Req.now());
        return "";
    }
}
