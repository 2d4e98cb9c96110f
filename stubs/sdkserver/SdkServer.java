// Stand-in for the SDK's own server (the vendor backend, which can't be had here).
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's server: an HTTP server on 127.0.0.1 that takes the SDK's requests
 * (POST {@code data=<URL-encoded Base64 of the JSON params>} to a base URL plus {@code ct=..&ac=..}),
 * keeps accounts, orders and reports, and answers {@code {"state":1,"code":..,"msg":..,"data":{..,"sign":..}}}
 * with data signed the way the clients' validateSign checks. A refusal is state 0 with a message
 * and no data. The CPS log channel ({@code /api}, a plain form) is recorded and answered apart.
 */
public class SdkServer {
    /** Salt the clients append to the sorted data values when they check data.sign. */
    public static final String SIGN_SALT = "YOUR_SIGN_SALT";
    /** Key of the CPS log channel's sign: md5(appid + time + key). */
    public static final String CPS_KEY = "YOUR_SIGN_KEY";
    /** The server's own key of the login sign: vsign = md5(rid + time + LOGIN_KEY). */
    public static final String LOGIN_KEY = "sdkserver-login-key";

    /** An account of the SDK's platform. */
    public static class Account {
        public String rid, name, password, token = "", cname = "", idCard = "";
        public int age;
        public boolean realNamed, isNew = true;
    }

    /** An order; it stays unpaid until {@link #markPaid} is called. */
    public static class Order {
        public String cno, kind, rid, productId, productName, price, payType, gameCno, roleId, serverId;
        public String payTime = "";
        public boolean paid;
    }

    // Settings a test may switch; the defaults are the plain ones.
    /** Actions ("ct/ac") the server refuses, with the message it gives. */
    public final Map<String, String> refusals = new HashMap<>();
    public boolean noticeOn = false;
    public String noticeContent = "";
    /** Answers isforceupdate=1 to requests whose appversion is below this version code. */
    public int forceUpdateBelow = 0;
    /** Download URL of the update; null means this server's /download/game.apk. */
    public String updateUrl = null;
    public String updateContent = "";
    public boolean initBanned = false;
    public String initBanMessage = "";
    public boolean antiAddiction = false;
    /** info/intro's nativepay: true sends pay to the native pay screen, false to the H5 pay page. */
    public boolean nativePay = false;
    public String timePoint = "0";
    public boolean adEnabled = false;
    public String adAppId = "", adAppKey = "";
    /** Ad placements: maps with code, config and part. */
    public final List<Map<String, String>> adList = new CopyOnWriteArrayList<>();
    /** One-key (flash) login app id handed out by info/externalArgs; empty means off. */
    public String flashLoginAppId = "";
    public String customerQq = "", qqGroupKey = "";
    public boolean miniGameOpen = false, miniGameShow = false;
    public String miniGame = "";
    public boolean rebateOpen = false;
    public String ageType = "0";
    /** Answer of info/questionnaire: non-empty when a questionnaire is open. */
    public String questionnaire = "";
    /** Content pieces of info/sdkContent: site to content. */
    public final Map<String, String> sdkContent = new LinkedHashMap<>();
    /** pay/fusionOrder's change flag: 1 sends the client to the original pay flow. */
    public int fusionChange = 0;
    public boolean holiday = false;
    public String rebateContent = "";
    /** Rebate types: maps with typeid, typetype, typename, typesort, store. */
    public final List<Map<String, String>> rebateTypes = new CopyOnWriteArrayList<>();
    /** Rebate configs: maps with confid, typeid, amount, name, desc, limit, limitall, timeout. */
    public final List<Map<String, String>> rebateConfs = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> products = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> flashTokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<String>> gifts = new HashMap<>(), coupons = new HashMap<>();
    private final Map<String, String> aliUsers = new HashMap<>();
    private final Map<String, List<Map<String, String>>> receipts = new HashMap<>(), exchanges = new HashMap<>();
    private int nextRid = 100001, nextCno = 1;

    private SdkServer(int port, Path catalogue) throws IOException {
        loadProducts(catalogue);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on a free port with the catalogue from -Dsdkserver.products or stubs/sdkserver/products.txt. */
    public static SdkServer start() {
        return start(0, Paths.get(System.getProperty("sdkserver.products", "stubs/sdkserver/products.txt")));
    }

    public static SdkServer start(int port, Path catalogue) {
        try {
            return new SdkServer(port, catalogue);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the server until the process ends: {@code java sdkserver.SdkServer [port]}. */
    public static void main(String[] args) {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(System.getProperty("sdkserver.products", "stubs/sdkserver/products.txt")));
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void loadProducts(Path catalogue) throws IOException {
        products.clear();
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\|");
            if (!line.trim().isEmpty() && !line.startsWith("#") && f.length == 3) {
                products.put(f[0].trim(), new String[]{f[1].trim(), f[2].trim()});
            }
        }
    }

    // ---- API for tests -------------------------------------------------------------------

    /** Registers an account, as the H5 page's registration does; a non-empty id card real-names it. */
    public synchronized Account createAccount(String name, String password, String idCard) {
        if (isEmpty(name) || isEmpty(password) || accounts.values().stream().anyMatch(a -> a.name.equals(name))) {
            throw new IllegalArgumentException("bad or taken account name: " + name);
        }
        Account a = new Account();
        a.rid = String.valueOf(nextRid++);
        a.name = name;
        a.password = password;
        accounts.put(a.rid, a);
        if (!isEmpty(idCard)) {
            String refusal = realName(a, name, idCard);
            if (refusal != null) {
                throw new IllegalArgumentException(refusal);
            }
        }
        return a;
    }

    public synchronized Account account(String name) {
        return accounts.values().stream().filter(a -> a.name.equals(name)).findFirst().orElse(null);
    }

    /**
     * Logs in as the H5 login page does and returns what the page puts after
     * {@code loginCallback?} (URL-encoded JSON of the user). Null for a wrong name or password.
     */
    public synchronized String loginCallbackParam(String name, String password) {
        Account a = account(name);
        if (a == null || !a.password.equals(password)) {
            return null;
        }
        Map<String, String> user = login(a);
        user.put("loginType", "0");
        user.put("password", password);
        return URLEncoder.encode(gson.toJson(user), StandardCharsets.UTF_8);
    }

    /**
     * Places an order as the H5 pay page does, from the JSON the SDK put after {@code param=} on the
     * page's URL (user name, product, game order, role and server) and the pay type the user chose.
     * Returns what the page puts after {@code order?}: URL-encoded JSON of cno, price and payType.
     */
    public synchronized String payPageOrderParam(String pageParam, String payType) {
        Map<String, String> p = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(pageParam).getAsJsonObject().entrySet()) {
            p.put(e.getKey(), e.getValue().getAsString());
        }
        Account a = account(p.get("username"));
        if (a == null) {
            throw new IllegalArgumentException("unknown user " + p.get("username"));
        }
        p.put("rid", a.rid);
        p.put("paytype", payType);
        Order o = newOrder("page", p);
        return URLEncoder.encode(gson.toJson(Map.of("cno", o.cno, "price", o.price, "payType", o.payType)),
                StandardCharsets.UTF_8);
    }

    /** Hands out a one-key login token for a phone number, as the carrier would. */
    public synchronized String issueFlashToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        flashTokens.put(token, phone);
        return token;
    }

    /** What a game server checks: vsign = md5(rid + time + LOGIN_KEY). */
    public static boolean checkLoginSign(String rid, String time, String vsign) {
        return md5(rid + time + LOGIN_KEY).equals(vsign);
    }

    public synchronized void markPaid(String cno) {
        Order o = orders.get(cno);
        if (o == null) {
            throw new IllegalArgumentException("unknown order " + cno);
        }
        o.paid = true;
        o.payTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    public synchronized Order order(String cno) {
        return orders.get(cno);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized void addGift(String rid, String name) {
        gifts.computeIfAbsent(rid, k -> new ArrayList<>()).add(name);
    }

    public synchronized void addCoupon(String rid, String name) {
        coupons.computeIfAbsent(rid, k -> new ArrayList<>()).add(name);
    }

    /** Binds an Alipay account for rebate payouts, as the aliAuth page does. */
    public synchronized void bindAli(String rid, String aliAccount) {
        aliUsers.put(rid, aliAccount);
    }

    /** Every request received: its params plus "ct", "ac" and "path". */
    public List<Map<String, String>> requests() {
        return requests;
    }

    /** The requests of one ct/ac; a null ac matches every ac of ct. */
    public List<Map<String, String>> requests(String ct, String ac) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (ct.equals(r.get("ct")) && (ac == null || ac.equals(r.get("ac")))) {
                found.add(r);
            }
        }
        return found;
    }

    public List<Map<String, String>> roleReports() {
        return requests("role", null);
    }

    public List<Map<String, String>> adReports() {
        return requests("system", "adReport");
    }

    public List<Map<String, String>> eventReports() {
        return requests("user", "registerReport");
    }

    public List<Map<String, String>> timePoints() {
        return requests("message", null);
    }

    /** The CPS log channel's reports (form params of POST /api). */
    public List<Map<String, String>> cpsLogs() {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (r.get("path").endsWith("/api")) {
                found.add(r);
            }
        }
        return found;
    }

    // ---- HTTP ----------------------------------------------------------------------------

    /** A refused request: state 0 with this message. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                // Pages (H5 login, center, pay) and icons the SDK opens from intro and pay answers.
                if (path.endsWith(".png")) {
                    BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = icon.createGraphics();
                    g.setColor(Color.ORANGE);
                    g.fillOval(0, 0, 48, 48);
                    g.dispose();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(icon, "png", png);
                    send(ex, 200, "image/png", png.toByteArray());
                    return;
                }
                byte[] page = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
                send(ex, path.startsWith("/h5/") ? 200 : 404, "text/html; charset=utf-8", page);
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String answer;
            if (path.endsWith("/api")) {
                form.put("path", path);
                requests.add(form);
                boolean signed = md5(form.get("appid") + form.get("time") + CPS_KEY).equals(form.get("sign"));
                answer = signed ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1,\"msg\":\"sign error\"}";
            } else {
                answer = answer(query.get("ct"), query.get("ac"), path, form.get("data"));
            }
            send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String ct, String ac, String path, String data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            if (isEmpty(data)) {
                throw new Refusal(400, "缺少data参数");
            }
            Map<String, String> p = new LinkedHashMap<>();
            try {
                String json = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } catch (RuntimeException e) {
                throw new Refusal(400, "data无法解析");
            }
            Map<String, String> record = new LinkedHashMap<>(p);
            record.put("ct", ct);
            record.put("ac", ac);
            record.put("path", path);
            requests.add(record);
            Map<String, String> out = route(ct + "/" + ac, p);
            out.put("sign", sign(out));
            envelope.put("state", 1);
            envelope.put("code", 200);
            envelope.put("msg", "success");
            envelope.put("data", out);
        } catch (Refusal r) {
            envelope.put("state", 0);
            envelope.put("code", r.code);
            envelope.put("msg", r.getMessage());
        }
        return gson.toJson(envelope);
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s != null) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    /** md5 of the non-empty values sorted by key, then the salt: what validateSign expects. */
    static String sign(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(data).entrySet()) {
            if (!"sign".equals(e.getKey()) && !isEmpty(e.getValue())) {
                sb.append(e.getValue());
            }
        }
        return md5(sb + SIGN_SALT);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- the api -------------------------------------------------------------------------

    private synchronized Map<String, String> route(String api, Map<String, String> p) {
        Map<String, String> d = new LinkedHashMap<>();
        if (refusals.containsKey(api)) {
            throw new Refusal(403, refusals.get(api));
        }
        switch (api) {
            case "system/activate":
            case "system/activateLogin":
            case "system/adReport":
            case "system/crash":
            case "user/registerReport":
            case "message/logsTimePoint":
            case "message/timePoint":
                break;
            case "role/create":
            case "role/login":
            case "role/level":
                user(p);
                if (isEmpty(p.get("roleid")) || isEmpty(p.get("serverid"))) {
                    throw new Refusal(400, "角色信息不完整");
                }
                break;
            case "system/fusionInit":
                d.put("initstatus", initBanned ? "0" : "1");
                d.put("initstatusmsg", initBanned ? initBanMessage : "");
                d.put("isantiaddiction", antiAddiction ? "1" : "0");
                d.put("timepoint", timePoint);
                d.put("h5LoginLink", baseUrl() + "/h5/index.html?type=swLogin");
                break;
            case "system/gameExtends":
                d.put("agetype", ageType);
                break;
            case "info/intro":
                d.put("loginurl", baseUrl() + "/h5/index.html?type=swLogin");
                d.put("centerurl", baseUrl() + "/h5/index.html?type=swCenter");
                d.put("normalcenterurl", baseUrl() + "/h5/index.html?type=swCenter");
                d.put("payurl", baseUrl() + "/h5/index.html?type=swPayCenter");
                d.put("nativepay", nativePay ? "1" : "0");
                d.put("normalfloaturl", baseUrl() + "/float/sdk_float_icon.png");
                d.put("rebatefloaturl", baseUrl() + "/float/rebate_sdk_float_icon.png");
                break;
            case "info/notice":
                d.put("hasnotice", noticeOn ? "1" : "0");
                d.put("content", noticeOn ? noticeContent : "");
                break;
            case "info/forceUpdate":
                boolean old = parseInt(p.get("appversion")) < forceUpdateBelow;
                d.put("isforceupdate", old ? "1" : "0");
                d.put("content", old ? updateContent : "");
                d.put("url", old ? (updateUrl != null ? updateUrl : baseUrl() + "/download/game.apk") : "");
                break;
            case "info/advParams":
                d.put("type", adEnabled ? "1" : "0");
                d.put("app_id", adAppId);
                d.put("app_key", adAppKey);
                d.put("list", gson.toJson(adList));
                break;
            case "info/customerService":
                d.put("qq", customerQq);
                d.put("info", gson.toJson(Map.of("QQGroupKey", qqGroupKey)));
                break;
            case "info/externalArgs":
                String params = gson.toJson(Map.of("syAppId", flashLoginAppId));
                d.put("args", gson.toJson(Map.of("params", params)));
                break;
            case "info/minigameList":
                d.put("minigamestatus", miniGameOpen ? "1" : "0");
                d.put("minigameshow", miniGameShow ? "1" : "0");
                d.put("minigame", miniGame);
                break;
            case "info/rebateParams":
                d.put("rebatestatus", rebateOpen ? "1" : "0");
                d.put("hid", hid(p));
                break;
            case "info/sdkContent":
                List<Map<String, String>> pieces = new ArrayList<>();
                sdkContent.forEach((site, content) -> pieces.add(Map.of("site", site, "content", content)));
                d.put("content", gson.toJson(pieces));
                break;
            case "user/tokenLogin":
                Account a = account(p.get("username"));
                if (a == null || isEmpty(p.get("token")) || !p.get("token").equals(a.token)) {
                    throw new Refusal(401, "登录已失效，请重新登录");
                }
                d.putAll(login(a));
                break;
            case "user/flashLogin":
                String phone = flashTokens.remove(p.get("token"));
                if (phone == null) {
                    throw new Refusal(401, "一键登录token无效");
                }
                d.putAll(login(account(phone) != null ? account(phone) : createAccount(phone, UUID.randomUUID().toString(), null)));
                break;
            case "user/fusionLogin":
                if (isEmpty(p.get("uid")) || isEmpty(p.get("token"))) {
                    throw new Refusal(401, "渠道登录信息无效");
                }
                String name = p.get("channelcode") + "_" + p.get("uid");
                d.putAll(login(account(name) != null ? account(name) : createAccount(name, UUID.randomUUID().toString(), null)));
                break;
            case "user/realNameState":
                a = user(p);
                d.put("state", a.realNamed ? "0" : "1");
                d.put("age", String.valueOf(a.age));
                d.put("adult", a.age >= 18 ? "1" : "0");
                break;
            case "user/realName":
                a = user(p);
                String refusal = realName(a, p.get("cname"), p.get("idcard"));
                if (refusal != null) {
                    throw new Refusal(400, refusal);
                }
                d.put("state", "0");
                d.put("age", String.valueOf(a.age));
                d.put("adult", a.age >= 18 ? "1" : "0");
                break;
            case "user/detail":
                a = user(p);
                BigDecimal total = BigDecimal.ZERO;
                for (Order o : orders.values()) {
                    if (o.paid && o.rid.equals(a.rid)) {
                        total = total.add(new BigDecimal(o.price));
                    }
                }
                d.put("totalpay", total.toPlainString());
                break;
            case "pay/product":
                String[] product = product(p.get("productid"));
                d.put("productid", p.get("productid"));
                d.put("productname", product[0]);
                d.put("price", product[1]);
                d.put("param", p.get("productid"));
                break;
            case "pay/order":
            case "pay/fusionOrder":
                Order o = newOrder(api.substring(4), p);
                d.put("cno", o.cno);
                d.put("price", o.price);
                if (api.equals("pay/order")) {
                    d.put("url", baseUrl() + "/h5/pay.html?cno=" + o.cno);
                    d.put("paytype", o.payType);
                } else {
                    d.put("change", String.valueOf(fusionChange));
                }
                break;
            case "pay/statusNew":
                o = orders.get(p.get("cno"));
                if (o == null || !o.rid.equals(p.get("rid"))) {
                    throw new Refusal(404, "订单不存在：" + p.get("cno"));
                }
                d.put("status", o.paid ? "2" : "1");
                d.put("price", o.price);
                d.put("paytime", o.payTime);
                d.put("paytype", o.payType);
                d.put("report", o.paid ? gson.toJson(List.of(Map.of("money", o.price, "delay", 0))) : "[]");
                break;
            case "pay/couponList":
                d.put("couponlist", named(coupons.get(user(p).rid)));
                break;
            case "gift/userGift":
                d.put("giftlist", named(gifts.get(user(p).rid)));
                break;
            case "info/questionnaire":
                d.put("questionnaire", questionnaire);
                break;
            default:
                if (api.startsWith("rebatev6/")) {
                    rebate(api.substring(9), p, d);
                    break;
                }
                throw new Refusal(404, "未知接口：ct=" + api.replace("/", "&ac="));
        }
        return d;
    }

    /** The account of the request's rid; refused when unknown. */
    private Account user(Map<String, String> p) {
        Account a = accounts.get(p.get("rid"));
        if (a == null) {
            throw new Refusal(401, "用户不存在：" + p.get("rid"));
        }
        return a;
    }

    /** Issues a new token and login sign; the user object the login calls answer. */
    private Map<String, String> login(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> u = new LinkedHashMap<>();
        u.put("rid", a.rid);
        u.put("username", a.name);
        u.put("token", a.token);
        u.put("time", time);
        u.put("vsign", md5(a.rid + time + LOGIN_KEY));
        u.put("isnew", a.isNew ? "1" : "0");
        u.put("age", String.valueOf(a.age));
        u.put("adult", a.age >= 18 ? "1" : "0");
        a.isNew = false;
        return u;
    }

    /** Checks name and id card (18 chars, valid birth date and check digit); null when accepted. */
    private static String realName(Account a, String cname, String idCard) {
        if (isEmpty(cname)) {
            return "姓名不能为空";
        }
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return "身份证号格式错误";
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return "身份证号校验失败";
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            return "身份证号出生日期错误";
        }
        if (birth.isAfter(LocalDate.now())) {
            return "身份证号出生日期错误";
        }
        a.cname = cname;
        a.idCard = idCard.toUpperCase();
        a.age = Period.between(birth, LocalDate.now()).getYears();
        a.realNamed = true;
        return null;
    }

    private String[] product(String id) {
        if (isEmpty(id)) {
            throw new Refusal(400, "商品id为空");
        }
        String[] product = products.get(id);
        if (product == null) {
            throw new Refusal(404, "商品不存在：" + id);
        }
        return product;
    }

    private Order newOrder(String kind, Map<String, String> p) {
        Account a = user(p);
        String[] product = product(p.get("productid"));
        Order o = new Order();
        o.cno = String.format("SW%s%06d", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), nextCno++);
        o.kind = kind;
        o.rid = a.rid;
        o.productId = p.get("productid");
        o.productName = product[0];
        o.price = product[1];
        o.payType = p.getOrDefault("paytype", "");
        o.gameCno = p.getOrDefault("gamecno", "");
        o.roleId = p.getOrDefault("roleid", "");
        o.serverId = p.getOrDefault("serverid", "");
        orders.put(o.cno, o);
        return o;
    }

    private String named(List<String> names) {
        List<Map<String, String>> list = new ArrayList<>();
        if (names != null) {
            names.forEach(n -> list.add(Map.of("name", n)));
        }
        return gson.toJson(list);
    }

    /** The host id of rebates: one per game. */
    private static String hid(Map<String, String> p) {
        return "h" + p.getOrDefault("gameid", "0");
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- rebatev6: configs are received into a balance, which is paid out to a bound Alipay --

    private void rebate(String ac, Map<String, String> p, Map<String, String> d) {
        if (!hid(p).equals(p.get("hid"))) {
            throw new Refusal(404, "返利主体不存在：" + p.get("hid"));
        }
        if (ac.equals("init") || ac.equals("status")) {
            d.put("content", rebateContent);
            d.put("rebateType", gson.toJson(rebateTypes));
            d.put("holidayStatus", holiday ? "1" : "0");
            return;
        }
        Account a = user(p);
        List<Map<String, String>> got = receipts.computeIfAbsent(a.rid, k -> new ArrayList<>());
        List<Map<String, String>> paidOut = exchanges.computeIfAbsent(a.rid, k -> new ArrayList<>());
        BigDecimal received = sum(got), balance = received.subtract(sum(paidOut));
        Map<String, String> conf = null;
        for (Map<String, String> c : rebateConfs) {
            if (c.get("confid").equals(p.get("confid"))) {
                conf = c;
            }
        }
        switch (ac) {
            case "user":
            case "authStatus":
                d.put("aliuser", aliUsers.getOrDefault(a.rid, ""));
                d.put("timeout", "0");
                d.put("cangetmoney", balance.toPlainString());
                Map<String, BigDecimal> byType = new TreeMap<>();
                got.forEach(r -> byType.merge(r.get("typeid"), new BigDecimal(r.get("amount")), BigDecimal::add));
                List<Map<String, String>> moneyList = new ArrayList<>();
                byType.forEach((t, m) -> moneyList.add(Map.of("typeid", t, "money", m.toPlainString())));
                d.put("moneylist", gson.toJson(moneyList));
                d.put("bonusalllist", "[]");
                break;
            case "aliAuth":
                d.put("status", aliUsers.containsKey(a.rid) ? "1" : "0");
                d.put("url", baseUrl() + "/h5/aliauth.html?rid=" + a.rid);
                break;
            case "show":
                List<Map<String, String>> list = new ArrayList<>();
                int incomplete = 0;
                for (Map<String, String> c : rebateConfs) {
                    if (c.get("typeid").equals(p.get("typeid"))) {
                        Map<String, String> item = new LinkedHashMap<>(c);
                        boolean done = got.stream().anyMatch(r -> r.get("confid").equals(c.get("confid")));
                        item.put("status", done ? "1" : "0");
                        incomplete += done ? 0 : 1;
                        list.add(item);
                    }
                }
                d.put("configNum", String.valueOf(list.size()));
                d.put("incomplete", String.valueOf(incomplete));
                d.put("rebateList", gson.toJson(list));
                break;
            case "store":
                d.put("opentime", "");
                d.put("closetime", "");
                d.put("storestatus", "0");
                d.put("storelist", "[]");
                break;
            case "storeCode":
                d.put("giftList", "[]");
                break;
            case "exchangeLog":
                d.put("exchangeLog", gson.toJson(paidOut));
                break;
            case "receive":
            case "exchangeConfGrabAli":
                if (conf == null) {
                    throw new Refusal(404, "返利配置不存在：" + p.get("confid"));
                }
                String confid = conf.get("confid");
                if (got.stream().anyMatch(r -> r.get("confid").equals(confid))) {
                    throw new Refusal(400, "已领取");
                }
                if (ac.equals("exchangeConfGrabAli") && !aliUsers.containsKey(a.rid)) {
                    throw new Refusal(400, "未绑定支付宝");
                }
                got.add(conf);
                if (ac.equals("receive")) {
                    d.put("money", conf.get("amount"));
                    d.put("moneytotal", sum(got).toPlainString());
                    d.put("moneysum", sum(got).subtract(sum(paidOut)).toPlainString());
                    d.put("rebatedesc", conf.getOrDefault("desc", ""));
                } else {
                    paidOut.add(payout(conf.get("amount"), conf.getOrDefault("name", "")));
                    d.put("show", "1");
                    d.put("status", "1");
                }
                break;
            case "exchangeAli":
                BigDecimal amount;
                try {
                    amount = new BigDecimal(p.get("amount"));
                } catch (RuntimeException e) {
                    throw new Refusal(400, "金额错误：" + p.get("amount"));
                }
                if (!aliUsers.containsKey(a.rid)) {
                    throw new Refusal(400, "未绑定支付宝");
                }
                if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
                    throw new Refusal(400, "可提现余额不足");
                }
                paidOut.add(payout(amount.toPlainString(), "提现"));
                d.put("money", amount.toPlainString());
                d.put("show", "1");
                d.put("moneysum", balance.subtract(amount).toPlainString());
                d.put("status", "1");
                break;
            case "storeReceive":
                throw new Refusal(404, "商品不存在：" + p.get("storeid"));
            default:
                throw new Refusal(404, "未知接口：ct=rebatev6&ac=" + ac);
        }
    }

    private static Map<String, String> payout(String amount, String desc) {
        return Map.of("status", "1", "amount", amount, "desc", desc,
                "datetime", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private static BigDecimal sum(List<Map<String, String>> entries) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, String> e : entries) {
            s = s.add(new BigDecimal(e.get("amount")));
        }
        return s;
    }
}
