// Stand-in for the app's backend: one parsed request (method, path, merged query/form/multipart
// params, the caller's user) plus the small JSON and refusal helpers the handlers share.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    static final Gson GSON = new Gson();
    /** Dates the app shows are local to the app's users. */
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    static String time(long epochSeconds, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZONE).format(Instant.ofEpochSecond(epochSeconds));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A request the server refuses: HTTP 200 with status 0 and this message. */
    static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts by field name: {file name, content type} and the bytes. */
    final Map<String, String[]> fileInfo = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Set by the dispatcher from a valid Bearer token; null when the request carried none. */
    Accounts.User user;

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    boolean isPost() {
        return "POST".equals(method);
    }

    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int pInt(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int page() {
        return Math.max(1, pInt("page", 1));
    }

    Accounts.User needUser() {
        if (user == null) throw new Refused("请先登录");
        return user;
    }

    static Refused refuse(String msg) {
        return new Refused(msg);
    }

    /** Builds a JSON object from key/value pairs; values go through Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text fields into params, file fields into files/fileInfo. */
    void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] data = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                files.put(name.group(1), data);
                fileInfo.put(name.group(1), new String[]{file.group(1), type.find() ? type.group(1) : "application/octet-stream"});
            } else {
                params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }
}
