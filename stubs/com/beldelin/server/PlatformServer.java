// Stand-in for the platform's game server (login, orders, pay interface, update, tracker, anti-addiction, files): a plain loopback server keeping its state in memory.
package com.beldelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlatformServer {
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> accounts = new HashMap<>(); // name -> {password, idcard, uid}
    private final Map<String, String> sessions = new HashMap<>(); // klsso -> name
    private final Map<String, String> udids = new HashMap<>(); // udid -> name
    private final Map<String, String> orders = new HashMap<>(); // order id -> channel
    private final List<Map<String, String>> records = new ArrayList<>(); // confirmations, SMS purchases, ad tracks
    private final Map<String, String[]> releases = new HashMap<>(); // appid -> {version, url, force, type, message}
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final List<String> paths = new ArrayList<>();
    private int nextUid = 10001, nextOrder = 1;

    private PlatformServer() throws Exception {
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.http.createContext("/", this::handle);
        this.http.start();
    }

    public static PlatformServer start() {
        try {
            return new PlatformServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + this.http.getAddress().getPort();
    }

    public void stop() {
        this.http.stop(0);
    }

    public synchronized void addAccount(String name, String password, String idcard) {
        this.accounts.put(name, new String[] {password, idcard == null ? "" : idcard, String.valueOf(this.nextUid++)});
    }

    public synchronized void setRelease(String appid, String version, String downloadUrl, boolean force, int type, String message) {
        this.releases.put(appid, new String[] {version, downloadUrl, force ? "1" : "0", String.valueOf(type), message});
    }

    public synchronized void putFile(String name, byte[] data) {
        this.files.put(name, data);
    }

    public synchronized void failNext(String pathPrefix, int times) {
        this.failures.put(pathPrefix, times);
    }

    public synchronized int hits(String pathPrefix) {
        return (int) this.paths.stream().filter(path -> path.startsWith(pathPrefix)).count();
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            this.paths.add(path);
            for (Map.Entry<String, Integer> f : this.failures.entrySet()) {
                if (path.startsWith(f.getKey()) && f.getValue() > 0) {
                    f.setValue(f.getValue() - 1);
                    send(ex, 500, new byte[0]);
                    return;
                }
            }
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), p);
            Object reply = path.startsWith("/applogin") ? user(p.getOrDefault("act", ""), p)
                    : path.equals("/pay/order.php") ? order(p)
                    : path.equals("/pay/adtrack.php") ? record(p, "tracked")
                    : path.matches("/pay/[^/]+/payinterface\\.php") ? payInterface(p)
                    : path.equals("/update/check.php") ? update(p)
                    : path.equals("/tracker/start.php") ? result(0, "ok", new JSONObject().put("token", token()).toString())
                    : path.equals("/tracker/regist.php") ? result(0, "ok", null)
                    : path.equals("/indulge/time.php") ? indulge(p.get("i"))
                    : path.startsWith("/files/") ? this.files.get(path.substring(7)) : null;
            send(ex, reply == null ? 404 : 200, reply == null ? new byte[0] : reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            ex.close();
        }
    }

    private Object user(String act, Map<String, String> p) throws Exception {
        String name;
        if (act.equals("register")) {
            name = p.getOrDefault("udid", "").isEmpty() ? null : this.udids.computeIfAbsent(p.get("udid"), u -> this.nextUid + "@mobile");
        } else if (act.equals("realname")) {
            // The real-name check: a live session's account takes the id card when it is well formed
            name = this.sessions.get(p.getOrDefault("klsso", ""));
            if (name == null || p.getOrDefault("realname", "").isEmpty() || !p.getOrDefault("idcard", "").matches("\\d{17}[\\dXx]")) {
                return result(1, "real name check failed", null);
            }
            this.accounts.get(name)[1] = p.get("idcard");
        } else if (act.equals("thirdparty")) {
            String id = playerId(p.get("data"));
            name = id.isEmpty() || !p.containsKey("platform") ? null : id + "@" + p.get("platform");
        } else {
            name = p.get("uname");
            if (!this.accounts.containsKey(name) || !this.accounts.get(name)[0].equals(p.get("pwd"))) {
                return result(1, "wrong user name or password", null);
            }
        }
        if (name == null) {
            return result(1, "invalid request", null);
        }
        boolean isNew = !this.accounts.containsKey(name);
        if (isNew) {
            addAccount(name, token(), "");
        }
        String[] account = this.accounts.get(name);
        String klsso = token();
        this.sessions.put(klsso, name);
        JSONObject user = new JSONObject().put("uid", account[2]).put("uname", name).put("klsso", klsso)
                .put("isnew", isNew ? 1 : 0).put("idcard", account[1]).put("s", hash(klsso).substring(0, 8));
        return result(0, "ok", user);
    }

    private static String playerId(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return json.optString("playerId", json.optString("uid"));
        } catch (Exception e) {
            return "";
        }
    }

    private Object order(Map<String, String> p) throws Exception {
        if (!this.sessions.containsKey(p.get("klsso"))) {
            return result(2, "login expired", null);
        }
        String channel = String.valueOf(p.get("channel"));
        String orderId = System.currentTimeMillis() / 1000 + String.format("%06d", this.nextOrder++);
        this.orders.put(orderId, channel);
        return result(0, "ok", new JSONObject().put("order_id", orderId).put("sign", hash(orderId + channel)));
    }

    private Object payInterface(Map<String, String> p) throws Exception {
        if (p.containsKey("oid")) {
            return this.orders.containsKey(p.get("oid")) ? record(p, "order confirmed") : result(1, "unknown order", null);
        }
        return p.containsKey("goods_id") ? record(p, "purchase recorded") : result(1, "missing oid", null);
    }

    private Object update(Map<String, String> p) throws Exception {
        String[] r = this.releases.get(p.get("appid"));
        if (r == null || compare(r[0], String.valueOf(p.get("currentVersion"))) <= 0) {
            return result(0, "no update", new JSONObject());
        }
        return result(0, "update", new JSONObject().put("version", r[0]).put("url", r[1]).put("force", Integer.parseInt(r[2]))
                .put("type", Integer.parseInt(r[3])).put("msg", r[4]).put("filename", "1".equals(r[3]) ? r[1].substring(r[1].lastIndexOf('/') + 1) : r[1]));
    }

    private static String indulge(String idcard) {
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), now = LocalDate.now();
            return idcard.length() != 18 || birth.isAfter(now) ? "0" : birth.plusYears(18).isAfter(now) ? "5400" : "86400";
        } catch (Exception e) {
            return "0";
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long c = (i < x.length ? Long.parseLong(x[i].trim()) : 0) - (i < y.length ? Long.parseLong(y[i].trim()) : 0);
            if (c != 0) {
                return c > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private Object record(Map<String, String> p, String msg) throws Exception {
        this.records.add(p);
        return result(0, msg, null);
    }

    private static JSONObject result(int code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject().put("retcode", code).put("retmsg", msg);
        return data == null ? json : json.put("data", data);
    }

    private String token() {
        return String.format("%032x", new BigInteger(128, this.random));
    }

    private static String hash(String s) throws Exception {
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))));
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws Exception {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
