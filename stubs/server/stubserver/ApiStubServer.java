/*
 * Stand-in for the app's API server, which can't be had. A small HTTP server (JDK
 * com.sun.net.httpserver and Gson) that answers every service method the app calls, the avatar
 * upload, the APK download and the placeholder web pages, from the seed data in
 * stubs/server/seed.json and the requests it receives. start() binds a loopback port and points the
 * JVM's HTTP proxy at it, so every placeholder host (api.example, files.example, webview.example,
 * docs.example) reaches it.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToDoubleFunction;

import javax.imageio.ImageIO;

public class ApiStubServer {

    private static final String SEED_PATH = "stubs/server/seed.json";
    private static final String FILES_HOST = "files.example";
    private static final Gson GSON = new Gson();
    /** Calls that need a logged-in user; the others also answer anonymous callers. */
    private static final Set<String> USER_CALLS = new LinkedHashSet<>(Arrays.asList(
            "currency/addSelfSelection", "currency/deleteSelfSelection", "currency/querySelfSelection",
            "currency/setTop", "user/getUserInfo", "user/modifyUserInfo", "user/logout",
            "user/getInMailTypes", "user/getInMail", "user/postFeedback", "information/getCollectionList", "information/collect",
            "information/cancelCollect"));

    private final String secretKey = System.getenv("ZENBETRA_SECRET_KEY") == null ? "" : System.getenv("ZENBETRA_SECRET_KEY");
    private final Seed seed;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Random random = new SecureRandom();
    private final Map<String, Currency> currencies = new LinkedHashMap<>();
    private final Map<String, Exchange> exchanges = new LinkedHashMap<>();
    private final Map<String, Pair> pairs = new LinkedHashMap<>();
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private final Map<String, MessageType> messageTypes = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Files served on files.example, by path: generated images, uploads and the APK. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int lastId;

    private ApiStubServer(Seed seed) throws IOException {
        this.seed = seed;
        for (Currency c : seed.currencies) currencies.put(c.id, c);
        for (Exchange e : seed.exchanges) exchanges.put(e.id, e);
        for (Pair p : seed.pairs) pairs.put(p.id, p);
        for (Article a : seed.articles) articles.put(a.id, a);
        for (MessageType t : seed.messageTypes) messageTypes.put(t.id, t);
        for (Banner b : seed.banners) addImage(b.content);
        for (Article a : seed.articles) addImage(a.image);
        files.put(apkPath(), apkBytes(seed.app.versionName));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /**
     * Reads the seed, binds 127.0.0.1 on a free port and sets http.proxyHost/http.proxyPort, so
     * that requests to the placeholder hosts come here.
     */
    public static ApiStubServer start() throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED_PATH), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, Seed.class);
        }
        ApiStubServer stub = new ApiStubServer(seed);
        stub.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return stub;
    }

    public static void main(String[] args) throws IOException {
        ApiStubServer stub = start();
        System.out.println("Stand-in API server on 127.0.0.1:" + stub.getPort()
                + " (use it as the HTTP proxy for api.example, files.example, webview.example, docs.example)");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code issued for the phone, as the phone would show it; null if none. */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** Publishes a new app version, with its APK, for checkAppUpdate. */
    public synchronized void setAppVersion(String versionName, boolean force) {
        seed.app.versionName = versionName;
        seed.app.versionCode = String.valueOf(Integer.parseInt(seed.app.versionCode) + 1);
        seed.app.forceUpdate = force;
        files.put(apkPath(), apkBytes(versionName));
    }

    /** The feedback texts that the user with this phone has sent, oldest first. */
    public synchronized List<String> feedbackFrom(String phone) {
        User user = usersByPhone.get(phone);
        return user == null ? new ArrayList<String>() : new ArrayList<>(user.feedback);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            String path = uri.getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod())) {
                serveGet(exchange, host, path);
            } else if (FILES_HOST.equals(host) && "/misc/upload/img".equals(path)) {
                sendJson(exchange, 200, upload(exchange.getRequestHeaders(), body));
            } else {
                Map<String, String> params = parseQuery(new String(body, StandardCharsets.UTF_8));
                verifySign(exchange.getRequestHeaders(), params);
                // The query (getInformationDetail's id) is not signed, so it joins after the check.
                params.putAll(parseQuery(uri.getRawQuery()));
                Object data = call(path.substring(1), params, exchange.getRequestHeaders());
                sendJson(exchange, 200, data == null ? new LinkedHashMap<>() : map("data", data));
            }
        } catch (Failure f) {
            sendJson(exchange, f.status, map("msg", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, map("msg", "服务器错误: " + e));
        } finally {
            exchange.close();
        }
    }

    private void verifySign(Headers headers, Map<String, String> form) {
        // The same string BaseParam/SignUtils sign: timestamp and channelId, then the body params
        // (which win over those two), sorted by name, and the key last.
        Map<String, String> signed = new TreeMap<>();
        signed.put("timestamp", String.valueOf(headers.getFirst("timestamp")));
        signed.put("channelId", String.valueOf(headers.getFirst("channelId")));
        signed.putAll(form);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(secretKey);
        if (!md5Hex(text.toString()).equals(headers.getFirst("sign"))) {
            throw new Failure(400, "签名错误");
        }
    }

    private void serveGet(HttpExchange exchange, String host, String path) throws IOException {
        if (FILES_HOST.equals(host) && files.containsKey(path)) {
            sendFile(exchange, files.get(path), path);
            return;
        }
        String html = null;
        synchronized (this) {
            if ("webview.example".equals(host) && path.startsWith("/information/information/")) {
                Article a = articles.get(path.substring("/information/information/".length()));
                if (a != null) {
                    html = "<h1>" + a.title + "</h1><p>" + a.source + " " + a.createTime + "</p><p>" + a.content + "</p>";
                }
            } else if ("docs.example".equals(host) && "/service/agreement.html".equals(path)) {
                html = "<h1>用户服务协议</h1><p>" + seed.agreement + "</p>";
            }
        }
        if (html == null) throw new Failure(404, "页面不存在");
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** Answers the whole file, or the part a RANGE header ("bytes=start-" or "bytes=start-end") asks for. */
    private void sendFile(HttpExchange exchange, byte[] bytes, String path) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".png") ? "image/png" : "image/jpeg");
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = 0;
        int end = bytes.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            start = Integer.parseInt(bounds[0].trim());
            if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                end = Math.min(end, Integer.parseInt(bounds[1].trim()));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        }
        int length = end - start + 1;
        exchange.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
        if (length > 0) exchange.getResponseBody().write(bytes, start, length);
    }

    private static void sendJson(HttpExchange exchange, int status, Object value) throws IOException {
        byte[] bytes = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // ---- upload ----

    /** Stores the multipart part "img" and answers UploadResult with the stored image's URL. */
    private synchronized Object upload(Headers headers, byte[] body) {
        verifySign(headers, new HashMap<String, String>());
        requireUser(headers);
        String contentType = String.valueOf(headers.getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) throw new Failure(400, "上传格式错误");
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the text can be cut and turned back into bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"img\"")) continue;
            byte[] image = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (image.length == 0) throw new Failure(400, "图片为空");
            String id = nextId("img");
            String path = "/misc/img/" + id + (part.substring(0, headerEnd).contains(".png\"") ? ".png" : ".jpg");
            files.put(path, image);
            return map("data", map("id", id, "url", "http://" + FILES_HOST + path, "createTime", formatTime(new Date())));
        }
        throw new Failure(400, "缺少图片");
    }

    // ---- service methods ----

    private synchronized Object call(String name, Map<String, String> p, Headers headers) {
        User user = userFor(headers);
        if (USER_CALLS.contains(name)) requireUser(headers);
        switch (name) {
            case "currency/getNavigationBar": {
                List<Object> list = new ArrayList<>();
                for (Exchange e : exchanges.values()) list.add(map("id", e.id, "enShortName", e.enShortName));
                return page(list, p);
            }
            case "currency/getQuotationMarket": {
                List<Currency> list = sorted(new ArrayList<>(currencies.values()), p, this::dollar, this::changePercent, this::marketValue);
                List<Object> items = new ArrayList<>();
                for (Currency c : list) {
                    items.add(map("currencyId", c.id, "currencyEnName", c.enName, "cnName", c.cnName, "enShortName", c.enShortName,
                            "marketValue", whole(marketValue(c)), "marketValueDollar", whole(marketValue(c) / seed.rmbPerDollar),
                            "dollar", price(dollar(c)), "rMB", price(rmb(c)), "priceChangePercent", percent(changePercent(c))));
                }
                return page(items, p);
            }
            case "currency/getTransactionPairMarket": {
                Exchange exchange = find(exchanges, p.get("exchangeId"), "交易所不存在");
                List<Pair> list = new ArrayList<>();
                for (Pair pair : pairs.values()) if (pair.exchangeId.equals(exchange.id)) list.add(pair);
                List<Object> items = new ArrayList<>();
                for (Pair pair : sorted(list, p, this::pairRmb, pc -> pc.changePercent, pc -> pc.volume)) {
                    Map<String, Object> item = pairItem(pair);
                    Watch watch = user == null ? null : user.watch(1, pair.id);
                    item.put("transactionPairId", pair.id);
                    item.put("rmb", price(pairRmb(pair)));
                    item.put("selfSelected", watch != null);
                    item.put("userSelfSelection", watch == null ? null : watch.id);
                    items.add(item);
                }
                return page(items, p);
            }
            case "currency/getCurrencyInfo": {
                Currency c = find(currencies, p.get("sellCurrency"), "币种不存在");
                Set<String> listedOn = new LinkedHashSet<>();
                for (Pair pair : pairs.values()) if (pair.sellCurrencyId.equals(c.id)) listedOn.add(pair.exchangeId);
                double previous = c.history[c.history.length - 2] * seed.rmbPerDollar;
                int ranking = 1;
                for (Currency other : currencies.values()) if (marketValue(other) > marketValue(c)) ranking++;
                return map("id", c.id, "isb", user != null && user.watch(0, c.id) != null, "marketValueRanking", ranking,
                        "enShortName", c.enShortName, "cnName", c.cnName, "enName", c.enName,
                        "rmb", price(rmb(c)), "dollar", price(dollar(c)), "priceChangePercent", percent(changePercent(c)),
                        "priceChange", price(rmb(c) - previous), "highPrice", price(Math.max(rmb(c), previous)),
                        "lowPrice", price(Math.min(rmb(c), previous)), "volume", whole(c.volume),
                        "transactionProbability", percent(c.volume / (rmb(c) * c.circulation) * 100),
                        "currencyDesc", c.currencyDesc, "officialWebsite", c.officialWebsite,
                        "exchangeNumber", String.valueOf(listedOn.size()), "releaseTime", c.releaseTime,
                        "circulation", whole(c.circulation), "issue", whole(c.issue),
                        "circulationMarketValue", whole(rmb(c) * c.circulation), "marketValue", whole(marketValue(c)));
            }
            case "currency/getExchangeInfo": {
                Currency c = find(currencies, p.get("currencyId"), "币种不存在");
                List<Pair> list = new ArrayList<>();
                for (Pair pair : pairs.values()) if (pair.sellCurrencyId.equals(c.id)) list.add(pair);
                List<Object> items = new ArrayList<>();
                for (Pair pair : sorted(list, p, this::pairRmb, pc -> pc.changePercent, pc -> pc.volume)) {
                    Exchange e = exchanges.get(pair.exchangeId);
                    items.add(map("enName", e.enName, "cnName", e.cnName, "priceChangePercent", percent(pair.changePercent),
                            "rMB", price(pairRmb(pair)), "transactionPairMoney", price(pair.price),
                            "currencyUnit", currencies.get(pair.buyCurrencyId).enShortName, "volume", whole(pair.volume)));
                }
                return page(items, p);
            }
            case "currency/getCurrencyTrendInfo":
                return trend(find(currencies, p.get("currencyId"), "币种不存在"), p.get("timelatitude"));
            case "currency/getCurrencyInformationMarket": {
                List<Pair> list = new ArrayList<>();
                for (Pair pair : pairs.values()) {
                    if (pair.sellCurrencyId.equals(p.get("sellCurrencyId")) && pair.buyCurrencyId.equals(p.get("buyCurrencyId"))) list.add(pair);
                }
                List<Object> items = new ArrayList<>();
                for (Pair pair : sorted(list, p, this::pairRmb, pc -> pc.changePercent, pc -> pc.volume)) {
                    Map<String, Object> item = pairItem(pair);
                    item.put("currencyId", pair.sellCurrencyId);
                    item.put("rmb", price(pairRmb(pair)));
                    items.add(item);
                }
                return page(items, p);
            }
            case "currency/getSearchLead":
                return seed.searchLead;
            case "currency/searchCurrencyOrMore":
                return searchCurrencyOrMore(p, user);
            case "currency/addSelfSelection": {
                int type = integer(p, "selfSelectType", -1);
                String target = p.get("currencyOrTransactionPair");
                if (type == 0) find(currencies, target, "币种不存在");
                else if (type == 1) find(pairs, target, "交易对不存在");
                else throw new Failure(400, "自选类型错误");
                if (user.watch(type, target) != null) throw new Failure(400, "已在自选中");
                Watch watch = new Watch(nextId("s"), type, target);
                user.watches.add(watch);
                return watch.id;
            }
            case "currency/deleteSelfSelection": {
                List<Watch> removed = new ArrayList<>();
                for (String id : String.valueOf(p.get("selfSelectionIds")).split(",")) {
                    removed.add(user.watchById(id.trim()));
                }
                user.watches.removeAll(removed);
                return null;
            }
            case "currency/setTop": {
                Watch watch = user.watchById(p.get("selfSelectionId"));
                if (watch.type != integer(p, "tabType", watch.type)) throw new Failure(400, "自选不存在");
                watch.top = nextNumber();
                return null;
            }
            case "currency/querySelfSelection":
                return map("list", selfSelections(user, integer(p, "tabType", 0), p));
            case "user/sendSms": {
                String phone = String.valueOf(p.get("phone"));
                if (!phone.matches("1\\d{10}")) throw new Failure(400, "手机号格式不正确");
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
            case "user/quickLogin": {
                String phone = p.get("phone");
                String code = smsCodes.get(phone);
                if (code == null) throw new Failure(400, "请先获取验证码");
                if (!code.equals(p.get("verifyCode"))) throw new Failure(400, "验证码错误");
                smsCodes.remove(phone);
                User u = usersByPhone.get(phone);
                if (u == null) {
                    u = new User(nextId("u"), phone);
                    usersByPhone.put(phone, u);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                usersByToken.put(token, u);
                return map("userId", u.id, "accessToken", token, "refreshToken", UUID.randomUUID().toString().replace("-", ""), "expiredIn", 7200);
            }
            case "user/getUserInfo":
                return map("id", user.id, "headPortrait", user.headPortrait, "nickName", user.nickName, "mobile", user.phone,
                        "collectionCount", user.collected.size());
            case "user/modifyUserInfo": {
                String nickName = p.get("nickName") == null ? null : p.get("nickName").trim();
                if (nickName != null && nickName.isEmpty()) throw new Failure(400, "昵称不能为空");
                if (nickName != null && nickName.length() > 16) throw new Failure(400, "昵称不能超过16个字");
                if (nickName != null) user.nickName = nickName;
                if (p.get("headPortrait") != null) user.headPortrait = p.get("headPortrait");
                return null;
            }
            case "user/logout":
                usersByToken.remove(token(headers));
                return null;
            case "user/getInMailTypes":
                return inMailTypes(user, p.get("type"));
            case "user/getInMail":
                return inMail(user, p);
            case "user/postFeedback": {
                String content = p.get("content") == null ? "" : p.get("content").trim();
                if (content.isEmpty()) throw new Failure(400, "反馈内容不能为空");
                user.feedback.add(content);
                return null;
            }
            case "information/getInformationList":
            case "information/getCollectionList":
            case "information/search": {
                String type = p.get("type");
                String keyword = p.get("keyword") == null ? "" : p.get("keyword").toLowerCase(Locale.ROOT);
                if (type != null && !type.matches("[012]")) throw new Failure(400, "资讯类型错误");
                List<Article> list = new ArrayList<>();
                for (Article a : articles.values()) {
                    if ((type == null || type.equals(a.informationType))
                            && (!name.equals("information/getCollectionList") || user.collected.contains(a.id))
                            && (a.title + " " + a.content).toLowerCase(Locale.ROOT).contains(keyword)) list.add(a);
                }
                list.sort(Comparator.comparing((Article a) -> parseTime(a.createTime)).reversed());
                List<Object> items = new ArrayList<>();
                for (Article a : list) items.add(articleItem(a, user));
                return page(items, p);
            }
            case "information/getHotSearch":
                return seed.hotSearches;
            case "information/getInformationDetail": {
                Article a = find(articles, p.get("informationId"), "资讯不存在");
                a.browseCount++;
                return map("id", a.id, "informationType", a.informationType, "collection", user != null && user.collected.contains(a.id));
            }
            case "information/collect": {
                Article a = find(articles, p.get("informationId"), "资讯不存在");
                if (user.collected.add(a.id)) a.collectionCount++;
                return null;
            }
            case "information/cancelCollect": {
                Article a = find(articles, p.get("informationId"), "资讯不存在");
                if (user.collected.remove(a.id)) a.collectionCount--;
                return null;
            }
            case "app/checkAppUpdate":
                return map("url", "http://" + FILES_HOST + apkPath(), "forceUpdate", seed.app.forceUpdate,
                        "content", seed.app.content, "versionCode", seed.app.versionCode, "versionName", seed.app.versionName);
            case "banner/getBannerList":
                return seed.banners;
            default:
                throw new Failure(404, "接口不存在: " + name);
        }
    }

    private Object searchCurrencyOrMore(Map<String, String> p, User user) {
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").toLowerCase(Locale.ROOT);
        List<Object> items = new ArrayList<>();
        if ("0".equals(p.get("type"))) {
            List<Currency> list = new ArrayList<>();
            for (Currency c : currencies.values()) {
                if ((c.enShortName + " " + c.enName + " " + c.cnName).toLowerCase(Locale.ROOT).contains(keyword)) list.add(c);
            }
            for (Currency c : sorted(list, p, this::dollar, this::changePercent, this::marketValue)) {
                Watch watch = user == null ? null : user.watch(0, c.id);
                items.add(map("selfSelectType", 0, "select", watch != null, "selfSelectionId", watch == null ? null : watch.id,
                        "priceChangePercent", percent(changePercent(c)), "rMB", price(rmb(c)), "currencyId", c.id,
                        "enShortName", c.enShortName, "cnName", c.cnName, "currencyEnName", c.enName, "dollar", price(dollar(c))));
            }
        } else if ("1".equals(p.get("type"))) {
            List<Pair> list = new ArrayList<>();
            for (Pair pair : pairs.values()) {
                Currency sell = currencies.get(pair.sellCurrencyId);
                Exchange e = exchanges.get(pair.exchangeId);
                String text = sell.enShortName + "/" + currencies.get(pair.buyCurrencyId).enShortName + " " + sell.enName + " "
                        + sell.cnName + " " + e.enName + " " + e.cnName;
                if (text.toLowerCase(Locale.ROOT).contains(keyword)) list.add(pair);
            }
            for (Pair pair : sorted(list, p, this::pairRmb, pc -> pc.changePercent, pc -> pc.volume)) {
                Watch watch = user == null ? null : user.watch(1, pair.id);
                Map<String, Object> item = pairItem(pair);
                item.put("selfSelectType", 1);
                item.put("select", watch != null);
                item.put("selfSelectionId", watch == null ? null : watch.id);
                item.put("rMB", price(pairRmb(pair)));
                item.put("transactionPairId", pair.id);
                item.put("exchangecnName", item.remove("cnName"));
                items.add(item);
            }
        } else {
            throw new Failure(400, "搜索类型错误");
        }
        return page(items, p);
    }

    /** The user's watch list of one tab: pinned entries first (latest pin on top), the rest sorted. */
    private List<Object> selfSelections(User user, int tabType, Map<String, String> p) {
        List<Watch> pinned = new ArrayList<>();
        List<Watch> rest = new ArrayList<>();
        for (Watch w : user.watches) if (w.type == tabType) (w.top > 0 ? pinned : rest).add(w);
        pinned.sort(Comparator.comparingInt((Watch w) -> w.top).reversed());
        if (tabType == 0) {
            rest = sorted(rest, p, w -> dollar(currencies.get(w.target)), w -> changePercent(currencies.get(w.target)),
                    w -> marketValue(currencies.get(w.target)));
        } else {
            rest = sorted(rest, p, w -> pairRmb(pairs.get(w.target)), w -> pairs.get(w.target).changePercent,
                    w -> pairs.get(w.target).volume);
        }
        pinned.addAll(rest);
        List<Object> items = new ArrayList<>();
        for (Watch w : pinned) {
            Map<String, Object> item;
            if (w.type == 0) {
                Currency c = currencies.get(w.target);
                item = map("currencyId", c.id, "currencyEnName", c.enName, "cnName", c.cnName, "enShortName", c.enShortName,
                        "dollar", price(dollar(c)), "rMB", price(rmb(c)), "priceChangePercent", percent(changePercent(c)));
            } else {
                Pair pair = pairs.get(w.target);
                item = pairItem(pair);
                item.put("transactionPairId", pair.id);
                item.put("rMB", price(pairRmb(pair)));
                item.put("exchangecnName", item.remove("cnName"));
            }
            item.put("selfSelectionId", w.id);
            item.put("selfSelectType", w.type);
            items.add(item);
        }
        return items;
    }

    /** One entry per message type of the asked kind, with its latest message and the user's unread count. */
    private Object inMailTypes(User user, String kind) {
        List<Object> items = new ArrayList<>();
        for (MessageType t : messageTypes.values()) {
            if (kind != null && !kind.equals(t.type)) continue;
            Message latest = null;
            int unread = 0;
            for (Message m : seed.messages) {
                if (!m.typeId.equals(t.id)) continue;
                if (latest == null || parseTime(m.sendTime).after(parseTime(latest.sendTime))) latest = m;
                if (!user.readTimes.containsKey(m.id)) unread++;
            }
            items.add(map("id", t.id, "title", t.title, "type", t.type, "unReadCount", unread,
                    "content", latest == null ? null : latest.content, "sendTime", latest == null ? null : latest.sendTime));
        }
        return items;
    }

    /** A page of the user's messages, newest first; the messages on it count as read from now on. */
    private Object inMail(User user, Map<String, String> p) {
        List<Message> list = new ArrayList<>(seed.messages);
        list.sort(Comparator.comparing((Message m) -> parseTime(m.sendTime)).reversed());
        List<Object> items = new ArrayList<>();
        for (Message m : list) {
            String readTime = user.readTimes.get(m.id);
            items.add(map("id", m.id, "title", m.title, "content", m.content, "sendTime", m.sendTime,
                    "type", messageTypes.get(m.typeId).type, "state", readTime == null ? "未读" : "已读", "readTime", readTime,
                    "sendUserId", "system", "receiverUserId", user.id));
        }
        Map<String, Object> page = page(items, p);
        String now = formatTime(new Date());
        for (Object item : (List<?>) page.get("list")) {
            String id = (String) ((Map<?, ?>) item).get("id");
            if (!user.readTimes.containsKey(id)) user.readTimes.put(id, now);
        }
        return page;
    }

    /**
     * Price points, oldest first: hourly over the last day for timelatitude 1, else one a day over
     * the last timelatitude days (all the seed's history when it is absent).
     */
    private Object trend(Currency c, String timelatitude) {
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        double[] h = c.history;
        List<Object> points = new ArrayList<>();
        if ("1".equals(timelatitude)) {
            for (int i = 0; i <= 24; i++) {
                double dollar = h[h.length - 2] + (h[h.length - 1] - h[h.length - 2]) * i / 24;
                points.add(map("time", now - (24 - i) * hour, "dollar", price(dollar), "rmb", price(dollar * seed.rmbPerDollar)));
            }
        } else {
            int days = timelatitude == null ? h.length - 1 : Math.min(Integer.parseInt(timelatitude), h.length - 1);
            for (int i = h.length - 1 - days; i < h.length; i++) {
                points.add(map("time", now - (h.length - 1 - i) * 24 * hour, "dollar", price(h[i]),
                        "rmb", price(h[i] * seed.rmbPerDollar)));
            }
        }
        return points;
    }

    private Map<String, Object> pairItem(Pair pair) {
        Exchange e = exchanges.get(pair.exchangeId);
        Currency sell = currencies.get(pair.sellCurrencyId);
        Currency buy = currencies.get(pair.buyCurrencyId);
        return map("sellCurrencyId", sell.id, "buyCurrencyId", buy.id, "sellCurrencyEnName", sell.enShortName,
                "buyCurrencyEnName", buy.enShortName, "enName", e.enName, "cnName", e.cnName,
                "priceChangePercent", percent(pair.changePercent), "transactionPairMoney", price(pair.price),
                "currencyUnit", buy.enShortName);
    }

    private Map<String, Object> articleItem(Article a, User user) {
        return map("id", a.id, "informationType", a.informationType, "title", a.title, "content", a.content,
                "source", a.source, "image", a.image, "collection", user != null && user.collected.contains(a.id),
                "browseCount", a.browseCount, "collectionCount", a.collectionCount, "state", a.state,
                "createTime", a.createTime, "createUser", a.createUser,
                "time", new SimpleDateFormat("MM-dd HH:mm", Locale.ROOT).format(parseTime(a.createTime)));
    }

    // ---- derived values ----

    private double dollar(Currency c) {
        return c.history[c.history.length - 1];
    }

    private double rmb(Currency c) {
        return dollar(c) * seed.rmbPerDollar;
    }

    private double changePercent(Currency c) {
        double previous = c.history[c.history.length - 2];
        return (dollar(c) - previous) / previous * 100;
    }

    /** Total market value in yuan (price times issue). */
    private double marketValue(Currency c) {
        return rmb(c) * c.issue;
    }

    /** The pair's price in yuan: its price in the buy currency times that currency's yuan price. */
    private double pairRmb(Pair pair) {
        return pair.price * rmb(currencies.get(pair.buyCurrencyId));
    }

    // ---- helpers ----

    /**
     * Sorts by sortType (0 price, 1 change, 2 market value or volume) in sortRule's direction (0
     * ascending, otherwise descending); without sortType the order stays as it is.
     */
    private static <T> List<T> sorted(List<T> list, Map<String, String> p, ToDoubleFunction<T> price,
                                      ToDoubleFunction<T> change, ToDoubleFunction<T> size) {
        int sortType = integer(p, "sortType", -1);
        if (sortType < 0) return list;
        ToDoubleFunction<T> key = sortType == 0 ? price : sortType == 1 ? change : size;
        Comparator<T> order = Comparator.comparingDouble(key);
        list.sort(integer(p, "sortRule", 1) == 0 ? order : order.reversed());
        return list;
    }

    /** One page (curPage, or pageNo, from 1; pageSize, 20 when absent) of the list with its counts. */
    private static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int curPage = integer(p, "curPage", integer(p, "pageNo", 1));
        int pageSize = integer(p, "pageSize", 20);
        if (curPage < 1 || pageSize < 1) throw new Failure(400, "分页参数错误");
        int from = Math.min(all.size(), (curPage - 1) * pageSize);
        List<Object> list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
        return map("pageSize", pageSize, "pageNo", curPage, "pageCnt", (all.size() + pageSize - 1) / pageSize,
                "recordCnt", all.size(), "list", list);
    }

    private static int integer(Map<String, String> p, String name, int absent) {
        String value = p.get(name);
        if (value == null) return absent;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "参数错误: " + name);
        }
    }

    private static <T> T find(Map<String, T> items, String id, String missing) {
        T item = id == null ? null : items.get(id);
        if (item == null) throw new Failure(400, missing);
        return item;
    }

    private static String token(Headers headers) {
        String authorization = headers.getFirst("Authorization");
        return authorization != null && authorization.startsWith("common ") ? authorization.substring("common ".length()) : null;
    }

    private synchronized User userFor(Headers headers) {
        String token = token(headers);
        return token == null ? null : usersByToken.get(token);
    }

    private void requireUser(Headers headers) {
        if (userFor(headers) == null) throw new Failure(401, "请先登录");
    }

    private String nextId(String prefix) {
        return prefix + nextNumber();
    }

    private int nextNumber() {
        return ++lastId;
    }

    private String apkPath() {
        return "/apk/currencyknowledge-" + seed.app.versionName + ".apk";
    }

    /** Any bytes stand for the APK; 200 KB, the same for the same version. */
    private static byte[] apkBytes(String versionName) {
        byte[] bytes = new byte[200 * 1024];
        new Random(versionName.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** A plain coloured square PNG for an image URL of the seed on files.example. */
    private void addImage(String url) throws IOException {
        String prefix = "http://" + FILES_HOST;
        if (url == null || !url.startsWith(prefix)) return;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(url.hashCode()).getRGB();
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        files.put(url.substring(prefix.length()), out.toByteArray());
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Date parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.ROOT).parse(time);
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in seed: " + time, e);
        }
    }

    private static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.ROOT).format(date);
    }

    /** Six significant digits, no exponent: 6500, 0.0952, 44720. */
    private static String price(double value) {
        return new BigDecimal(value).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }

    private static String percent(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String whole(double value) {
        return String.valueOf(Math.round(value));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** A refused request: the status and the msg of the NetWorkErrorResult body. */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    // ---- state ----

    private static class User {
        final String id;
        final String phone;
        String nickName;
        String headPortrait;
        final List<Watch> watches = new ArrayList<>();
        final Set<String> collected = new LinkedHashSet<>();
        final Map<String, String> readTimes = new HashMap<>();
        final List<String> feedback = new ArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickName = "用户" + phone.substring(phone.length() - 4);
        }

        Watch watch(int type, String target) {
            for (Watch w : watches) if (w.type == type && w.target.equals(target)) return w;
            return null;
        }

        Watch watchById(String id) {
            for (Watch w : watches) if (w.id.equals(id)) return w;
            throw new Failure(400, "自选不存在");
        }
    }

    /** A watch-list entry: a currency (type 0) or a transaction pair (type 1); top > 0 when pinned. */
    private static class Watch {
        final String id;
        final int type;
        final String target;
        int top;

        Watch(String id, int type, String target) {
            this.id = id;
            this.type = type;
            this.target = target;
        }
    }

    // ---- seed (field names as in seed.json) ----

    private static class Seed {
        double rmbPerDollar;
        App app;
        String agreement;
        List<Exchange> exchanges;
        List<Currency> currencies;
        List<Pair> pairs;
        List<Article> articles;
        List<Banner> banners;
        List<HotSearch> hotSearches;
        List<String> searchLead;
        List<MessageType> messageTypes;
        List<Message> messages;
    }

    private static class App {
        String versionName;
        String versionCode;
        String content;
        boolean forceUpdate;
    }

    private static class Exchange {
        String id, enShortName, enName, cnName;
    }

    /** history: the dollar price a day, oldest first; the last one is the price now. */
    private static class Currency {
        String id, enShortName, enName, cnName, releaseTime, officialWebsite, currencyDesc;
        double issue, circulation, volume;
        double[] history;
    }

    /** price is in the buy currency; volume in yuan. */
    private static class Pair {
        String id, exchangeId, sellCurrencyId, buyCurrencyId;
        double price, changePercent, volume;
    }

    private static class Article {
        String id, informationType, title, content, source, image, state, createTime, createUser;
        int browseCount, collectionCount;
    }

    private static class Banner {
        String content, remark;
    }

    private static class HotSearch {
        String id, content;
    }

    private static class MessageType {
        String id, type, title;
    }

    private static class Message {
        String id, typeId, title, content, sendTime;
    }
}
