// Stand-in for the app's backend: accounts (SMS codes, logins, tokens, third-party binding),
// profile, sign-in points, diamonds (cpt), invitations, feedback, update info and switches.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Req.obj;
import static server.Req.refuse;

/**
 * Keeps every account in memory and answers the account requests: each handler reads its
 * parameters through Req.p and either returns the response value or throws the error that refuse
 * builds. Users are indexed three ways that must stay in step: by id in users, by phone in
 * byPhone, and by platform plus openid in platformUsers. create is the only place that adds to
 * users and byPhone. Code-based flows need sendsms first, because it stores the code that
 * checkCode consumes. Each successful login, registration, reset or bind issues a new token
 * through tokenData, and byToken resolves that token until expireTokens marks it expired.
 */
final class Accounts {
    static final class User {
        String id, phone, password = "", nick, img = "", sex = "", email = "", refuse = "", introduction = "";
        /**
         * isKol starts as "0". becomeKol sets it to "1". becomeKol and rank treat "3" as an
         * approved KOL.
         */
        String isKol = "0", deviceToken = "", inviteCode;
        final Map<String, String> platformIds = new HashMap<>(); // weixin/weibo/qq -> openid
        final Map<String, String> platformNicks = new HashMap<>(); // weixin/weibo/qq -> nick there
        /**
         * score is the running total that addScore keeps. kolId stays 0 until Content.createKolFor
         * gives the user a KOL entry.
         */
        int score, kolId;
        /**
         * BigDecimal keeps the diamond sums exact, and toJson sends them through toPlainString.
         */
        BigDecimal diamond = BigDecimal.ZERO;
        /**
         * The three *Set flags record which profile fields have ever been given. perfect makes the
         * perfectDiamond reward a one-time payment.
         */
        boolean nickSet, imgSet, sexSet, perfect;
        LocalDate lastSign;
        /**
         * These hold times in the same unit as Req.now. The hour arithmetic below (3600 per hour)
         * treats that unit as seconds.
         */
        long createdAt, lastCptGrow;
        /**
         * cptIndex steps through the rewards.cpt amounts across every growCpt call for this user.
         */
        int cptIndex;
        /**
         * A pending diamond is identified by its amount and time strings together. A claim in cpt
         * must match both.
         */
        final List<String[]> cpt = new ArrayList<>();      // pending diamonds {cpt, cpt_time}
        final List<JsonObject> scoreLog = new ArrayList<>(); // newest first

        /**
         * Platform fields go out under the app's names: weibo becomes sina_* and weixin becomes
         * wechat_*. A platform that is not bound gives empty strings. score and diamond are sent
         * as strings.
         */
        JsonObject toJson() {
            return obj("id", id, "qq_id", pid("qq"), "sina_id", pid("weibo"), "wechat_uid", pid("weixin"),
                    "qq_nick", pnick("qq"), "sina_nick", pnick("weibo"), "wechat_nick", pnick("weixin"),
                    "phone", phone, "nick", nick, "img", img,
                    "sex", sex, "system_type", "android", "device_token", deviceToken, "score", String.valueOf(score),
                    "is_kol", isKol, "diamond", diamond.toPlainString(), "email", email, "refuse", refuse,
                    "introduction", introduction);
        }

        private String pid(String platform) {
            return platformIds.getOrDefault(platform, "");
        }

        private String pnick(String platform) {
            return platformNicks.getOrDefault(platform, "");
        }
    }

    /**
     * One generator serves both the login tokens and the SMS codes.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Insertion order is id order, and rank relies on it to order tied scores.
     */
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /**
     * An expired token stays in tokens. Only this set marks it unusable.
     */
    private final Set<String> expired = new HashSet<>();
    private final Map<String, User> platformUsers = new HashMap<>(); // "platform:openid"
    /**
     * pendingCodes holds codes that are still usable. sentCodes keeps the last code sent to each
     * phone even after it is used, and the rest of the package can read it.
     */
    private final Map<String, String> pendingCodes = new HashMap<>();
    final Map<String, String> sentCodes = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    private final JsonObject switches, rewards;
    JsonObject update;
    /**
     * Account ids are handed out in sequence, starting here.
     */
    private int nextId = 10001;

    /**
     * The seed must carry switches, rewards and update objects. rewards must have every key that
     * create, sign, cpt, applyProfile and invites read.
     */
    Accounts(JsonObject seed) {
        switches = seed.getAsJsonObject("switches");
        rewards = seed.getAsJsonObject("rewards");
        update = seed.getAsJsonObject("update");
    }

    /** The user of a Bearer token; throws Unauthorized for an unknown or expired token. */
    User byToken(String token) {
        User u = tokens.get(token);
        // The user lookup alone is not enough, because an expired token still maps to its user.
        if (u == null || expired.contains(token)) throw new StubServer.Unauthorized();
        return u;
    }

    void expireTokens() {
        // Only tokens issued so far are marked. Tokens issued afterwards keep working.
        expired.addAll(tokens.keySet());
    }

    User byPhone(String phone) {
        return byPhone.get(phone);
    }

    private JsonObject tokenData(User u, boolean created) {
        // The token is 16 random bytes written as 32 lowercase hex digits. For example, the bytes
        // 0x0a and -1 give "0a" and "ff".
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        tokens.put(t.toString(), u);
        // is_reg is "1" only when this request created the account.
        return obj("token", t.toString(), "is_reg", created ? "1" : "0");
    }

    private void checkCode(String phone, String code) {
        // The code must equal the one sendsms stored for this phone, and an empty code never
        // matches. A match is removed, so each code works once. A wrong code leaves the stored
        // code in place.
        if (code.isEmpty() || !code.equals(pendingCodes.get(phone))) throw refuse("验证码错误");
        pendingCodes.remove(phone);
    }

    private static void checkPhone(String phone) {
        // The phone must be 11 digits starting with 1. For example, 13800001234 passes and
        // 23800001234 fails.
        if (!phone.matches("1\\d{10}")) throw refuse("手机号格式不正确");
    }

    private User create(String phone, String inviteCode) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.phone = phone;
        // The default nick ends with the phone's last four digits.
        u.nick = "用户" + phone.substring(phone.length() - 4);
        // Base 36 of id·7919+100000, upper-cased. For id 10001 this is 79297919, which gives
        // "1B7MNZ". Different ids give different codes, so at most one user can match an invite
        // code.
        u.inviteCode = Integer.toString(Integer.parseInt(u.id) * 7919 + 100000, 36).toUpperCase();
        u.createdAt = Req.now();
        // A new account starts with the registerDiamond balance.
        u.diamond = new BigDecimal(rewards.get("registerDiamond").getAsString());
        JsonArray cpts = rewards.getAsJsonArray("cpt");
        // This seeds cptStart pending diamonds, dated an hour apart going back from creation. With
        // cptStart 3 they are dated createdAt, createdAt−3600 and createdAt−7200.
        for (int i = 0; i < rewards.get("cptStart").getAsInt(); i++) growCpt(u, u.createdAt - 3600L * i, cpts);
        // The periodic growth in cpt counts its periods from this moment.
        u.lastCptGrow = u.createdAt;
        users.put(u.id, u);
        byPhone.put(phone, u);
        for (User inviter : users.values()) {
            // Only an existing user whose code matches, ignoring case, gets the invite points. The
            // new user is already in users, so it is excluded explicitly. An empty invite code
            // rewards nobody.
            if (!inviteCode.isEmpty() && inviteCode.equalsIgnoreCase(inviter.inviteCode) && inviter != u) {
                addScore(inviter, rewards.get("invite").getAsInt(), "邀请好友");
            }
        }
        return u;
    }

    private static void growCpt(User u, long at, JsonArray amounts) {
        // Amounts cycle through rewards.cpt. With amounts [a, b], successive calls add a, b, a,
        // and so on.
        u.cpt.add(new String[]{amounts.get(u.cptIndex++ % amounts.size()).getAsString(), Req.time(at, "yyyy-MM-dd HH:mm:ss")});
    }

    private static void addScore(User u, int score, String name) {
        u.score += score;
        // Inserting at index 0 keeps scoreLog newest first.
        u.scoreLog.add(0, obj("created_at", Req.time(Req.now(), "yyyy-MM-dd HH:mm:ss"), "name", name, "score", String.valueOf(score)));
    }

    Object sendsms(Req r) {
        String phone = r.p("phone");
        checkPhone(phone);
        String type = r.p("type");
        // Type "5" is refused for a phone that is already registered, and type "2" for an unknown
        // phone. Other types are not restricted.
        if ("5".equals(type) && byPhone.containsKey(phone)) throw refuse("该手机号已注册");
        if ("2".equals(type) && !byPhone.containsKey(phone)) throw refuse("该手机号未注册");
        // The code is always six digits, zero-padded. For example, 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(phone, code);
        sentCodes.put(phone, code);
        return "";
    }

    Object fastLogin(Req r) {
        String phone = r.p("phone");
        checkPhone(phone);
        checkCode(phone, r.p("code"));
        User u = byPhone.get(phone);
        boolean created = u == null;
        // An unknown phone gets a new account, and invite_code is used only in that case.
        if (created) u = create(phone, r.p("invite_code"));
        return tokenData(u, created);
    }

    Object accountLogin(Req r) {
        User u = byPhone.get(r.p("phone"));
        // Accounts made by code login or bind have an empty password, so they can never log in
        // with a password.
        if (u == null || u.password.isEmpty() || !u.password.equals(r.p("password"))) throw refuse("账号或密码错误");
        return tokenData(u, false);
    }

    Object register(Req r) {
        String phone = r.p("phone");
        checkPhone(phone);
        // The cheap checks come before checkCode, so a refused request does not use up the SMS
        // code.
        if (byPhone.containsKey(phone)) throw refuse("该手机号已注册");
        if (r.p("password").length() < 6) throw refuse("密码至少6位");
        checkCode(phone, r.p("code"));
        User u = create(phone, r.p("invite_code"));
        u.password = r.p("password");
        return tokenData(u, true);
    }

    Object resetPwd(Req r) {
        String phone = r.p("phone");
        User u = byPhone.get(phone);
        if (u == null) throw refuse("该手机号未注册");
        if (r.p("password").length() < 6) throw refuse("密码至少6位");
        // The code is checked last, so a mismatch here leaves the code usable.
        if (!r.p("password").equals(r.p("password_confirmation"))) throw refuse("两次输入的密码不一致");
        checkCode(phone, r.p("code"));
        u.password = r.p("password");
        return tokenData(u, false);
    }

    private static String platform(Req r) {
        String p = r.p("platform");
        // Only weixin, weibo and qq are accepted, and these names are the keys of platformIds.
        if (!p.equals("weixin") && !p.equals("weibo") && !p.equals("qq")) throw refuse("不支持的登录方式");
        if (r.p("openid").isEmpty()) throw refuse("授权失败");
        return p;
    }

    Object platformLogin(Req r) {
        User u = platformUsers.get(platform(r) + ":" + r.p("openid"));
        // An unbound openid is refused, which sends the app on to bind.
        if (u == null) throw refuse("需要绑定");
        return tokenData(u, false);
    }

    Object bind(Req r) {
        String platform = platform(r), openid = r.p("openid");
        User u;
        boolean created = false;
        // A phone or code in the request binds to that phone's account, creating it if needed.
        // Otherwise the binding goes to the logged-in user, whom needUser requires.
        if (!r.p("phone").isEmpty() || !r.p("code").isEmpty()) {
            String phone = r.p("phone");
            checkPhone(phone);
            checkCode(phone, r.p("code"));
            u = byPhone.get(phone);
            created = u == null;
            if (created) u = create(phone, r.p("invite_code"));
        } else {
            u = r.needUser();
        }
        User other = platformUsers.get(platform + ":" + openid);
        // An openid that already belongs to another account is refused. Binding it again to the
        // same account is allowed.
        if (other != null && other != u) throw refuse("该账号已绑定其他手机号");
        String old = u.platformIds.put(platform, openid);
        // When the user's earlier openid on this platform is replaced, its key is dropped. This
        // keeps at most one platformUsers entry per user and platform.
        if (old != null) platformUsers.remove(platform + ":" + old);
        platformUsers.put(platform + ":" + openid, u);
        u.platformNicks.put(platform, platformNick(r.p("token")));
        return tokenData(u, created);
    }

    /**
     * The account's name on the platform, which a real backend asks the platform for with the
     * access token. The sign-in stand-in (UMShareAPI) gives "NAME-access-token" to "NAME user".
     */
    private static String platformNick(String accessToken) {
        // For example, "abc-access-token" gives "abc user". Any other token gives "".
        return accessToken.endsWith("-access-token") ? accessToken.replace("-access-token", " user") : "";
    }

    Object me(Req r) {
        return r.needUser().toJson();
    }

    /** Applies nick/img/sex; returns is_perfect "1" only the first time all three have been set. */
    private String applyProfile(User u, String nick, String img, String sex) {
        if (!nick.isEmpty()) {
            // An over-long nick is refused before anything is stored.
            if (nick.length() > 16) throw refuse("昵称不能超过16个字");
            u.nick = nick;
            u.nickSet = true;
        }
        if (!img.isEmpty()) {
            u.img = img;
            u.imgSet = true;
        }
        if (!sex.isEmpty()) {
            // A bad sex value is refused after nick and img have already been stored on the user.
            if (!sex.equals("1") && !sex.equals("2")) throw refuse("性别参数错误");
            u.sex = sex;
            u.sexSet = true;
        }
        // perfect turns true once and never resets. Later calls return "0" even when all three
        // fields are set.
        if (!u.perfect && u.nickSet && u.imgSet && u.sexSet) {
            u.perfect = true;
            u.diamond = u.diamond.add(new BigDecimal(rewards.get("perfectDiamond").getAsString()));
            return "1";
        }
        return "0";
    }

    Object upMe(Req r) {
        User u = r.needUser();
        // The request must carry at least one of nick, img and sex.
        if (r.p("nick").isEmpty() && r.p("img").isEmpty() && r.p("sex").isEmpty()) throw refuse("没有要修改的资料");
        return obj("is_perfect", applyProfile(u, r.p("nick"), r.p("img"), r.p("sex")), "is_ok", "1");
    }

    Object becomeKol(Req r) {
        User u = r.needUser();
        if (u.isKol.equals("1")) throw refuse("申请正在审核中");
        if (u.isKol.equals("3")) throw refuse("您已经是KOL");
        if (!r.p("email").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw refuse("邮箱格式不正确");
        if (r.p("introduction").isEmpty() || r.p("nick").isEmpty()) throw refuse("请填写完整的申请资料");
        // A phone that is sent, or a missing phone on the account, must pass the format check and
        // its SMS code.
        if (!r.p("phone").isEmpty() || u.phone.isEmpty()) { // the app sends none for a bound phone
            checkPhone(r.p("phone"));
            checkCode(r.p("phone"), r.p("code"));
        }
        u.email = r.p("email");
        u.introduction = r.p("introduction");
        u.isKol = "1";
        // A new application clears the reason recorded for an earlier refusal.
        u.refuse = "";
        // Passing "" for sex leaves the user's sex untouched.
        return obj("is_perfect", applyProfile(u, r.p("nick"), r.p("img"), ""), "is_ok", "1");
    }

    Object invite(Req r) {
        User u = r.needUser();
        return obj("code", u.inviteCode, "url", "http://api.example/images/invite_" + u.inviteCode + ".png");
    }

    Object sign(Req r) {
        User u = r.needUser();
        LocalDate today = LocalDate.now(Req.ZONE);
        // Points come once per calendar day in Req.ZONE. A repeat returns "0" rather than an
        // error.
        if (today.equals(u.lastSign)) return obj("sign_score", "0");
        u.lastSign = today;
        int reward = rewards.get("sign").getAsInt();
        addScore(u, reward, "签到");
        return obj("sign_score", String.valueOf(reward));
    }

    Object cpt(Req r) {
        User u = r.needUser();
        long period = rewards.get("cptHours").getAsLong() * 3600, now = Req.now();
        int max = rewards.get("cptMax").getAsInt();
        // This catches up whole periods since lastCptGrow. With cptHours 2 and 5 hours elapsed,
        // two periods pass and lastCptGrow advances 4 hours. The clock advances even when cptMax
        // diamonds are already pending, so periods at the cap add nothing.
        while (now - u.lastCptGrow >= period) {
            u.lastCptGrow += period;
            if (u.cpt.size() < max) growCpt(u, u.lastCptGrow, rewards.getAsJsonArray("cpt"));
        }
        // GET lists the pending diamonds. POST claims one of them.
        if (!r.isPost()) {
            JsonArray a = new JsonArray();
            for (String[] c : u.cpt) a.add(obj("cpt", c[0], "cpt_time", c[1]));
            return a;
        }
        for (String[] c : u.cpt) {
            if (c[0].equals(r.p("cpt")) && c[1].equals(r.p("cpt_time"))) {
                // The method returns right after removing, so the loop never continues over the
                // changed list.
                u.cpt.remove(c);
                u.diamond = u.diamond.add(new BigDecimal(c[0]));
                return obj("is_status", "1");
            }
        }
        // No pending diamond matched both the amount and the time.
        throw refuse("该钻石已被领取");
    }

    Object score(Req r) {
        JsonArray a = new JsonArray();
        r.needUser().scoreLog.forEach(a::add);
        return obj("data", a);
    }

    Object rank(Req r) {
        List<User> list = new ArrayList<>(users.values());
        // Highest score comes first. The sort is stable, so tied users keep id order. Only the
        // first 20 are sent.
        list.sort((a, b) -> b.score - a.score);
        JsonArray a = new JsonArray();
        for (User u : list.subList(0, Math.min(20, list.size()))) {
            // is_v is a number here, while the other fields are strings.
            a.add(obj("nick", u.nick, "score_sum", String.valueOf(u.score), "is_v", u.isKol.equals("3") ? 1 : 0, "img", u.img));
        }
        return a;
    }

    Object feedback(Req r) {
        int type = r.pInt("type", 0);
        // A missing or non-numeric type falls back to 0, which is refused.
        if (type < 1 || type > 4) throw refuse("请选择反馈类型");
        if (r.p("content").isEmpty()) throw refuse("请输入反馈内容");
        // Anonymous feedback is kept with an empty user_id.
        feedback.add(obj("user_id", r.user == null ? "" : r.user.id, "type", type, "content", r.p("content"), "contact", r.p("contact")));
        return "";
    }

    Object report(Req r) {
        // Without a logged-in user the push id is ignored.
        if (r.user != null) r.user.deviceToken = r.p("push_id");
        return "";
    }

    Object update(Req r) {
        // The download url is built from the seed's file name.
        return obj("version", update.get("version").getAsInt(), "is_update", update.get("is_update").getAsString(),
                "url", "http://update.example/download/" + update.get("file").getAsString());
    }

    Object logintype(Req r) {
        // The seed's switches object is returned as it is on every call.
        return switches;
    }
}
