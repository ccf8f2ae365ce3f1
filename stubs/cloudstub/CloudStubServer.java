/*
 * Stand-in for the app's cloud backup/sync API and its object storage, which can't be had here.
 * It runs on 127.0.0.1 (port 0 = a free port) and serves what app/network2 (Retrofit, through
 * SignInterceptor's JSON bodies) and app/cloud/OssStorage (the OSS SDK) call:
 *   POST /union/app/user/addBackUpUrl         {"backUpUrl": "..."}      adds a backup entry
 *   POST /union/app/user/queryBackUpUrlList   {"limit": n}              newest entries first
 *   POST /union/app/user/removeBackUpUrl      {"backUpIdList": [ids]}   removes entries
 *   GET  /oss/                                a temporary storage credential (STS form)
 *   PUT  /<object path>                       stores the body
 *   GET  /<object path>                       returns what was stored, or 404 NoSuchKey
 * and, in the place of the daily-sentence API the day card reads (TodayCardActivity):
 *   POST /dsapi   {"dateline": "yyyy-MM-dd", "content": ..., "note": ..., "picture": ...}  stores a
 *                 day's sentence (dateline defaults to today)
 *   GET  /dsapi[?date=yyyy-MM-dd]             the stored sentence of that day (today without a
 *                                             date) in the same form, or {} when none is stored
 * Backup entries are kept per "token" header (the signed-in user), objects per path, in memory.
 * Point the app at it with System.setProperty("itime.cloud.url", server.getUrl()), the day card
 * with System.setProperty("itime.card.url", server.getUrl() + "/dsapi").
 */
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudStubServer {

    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final List<JsonObject> backUps = new ArrayList<>();
    private final Map<String, JsonObject> sentences = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Gson gson = new Gson();

    public CloudStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public CloudStubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The base address, e.g. http://localhost:40123. It names the host rather than the IP since the
     * storage SDK asks for an extra Host setting when its endpoint is an IP address.
     */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The stored object whose path ends with key, or null. */
    public byte[] getObject(String key) {
        for (Map.Entry<String, byte[]> e : objects.entrySet()) {
            if (e.getKey().endsWith(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/union/app/user/")) {
                JsonObject in = body.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                String user = header(ex, "token");
                sendJson(ex, api(path.substring("/union/app/user/".length()), in, user, header(ex, "app")));
            } else if (path.equals("/oss/") || path.equals("/oss")) {
                sendJson(ex, credential());
            } else if (path.equals("/dsapi")) {
                sendJson(ex, dailySentence(method, ex.getRequestURI().getQuery(), body));
            } else if ("PUT".equals(method) || "POST".equals(method)) {
                objects.put(path, body);
                ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                send(ex, 200, new byte[0], null);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] data = objects.get(path);
                ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                if (data == null) {
                    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                            + "<Message>The specified key does not exist.</Message><RequestId>"
                            + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
                    send(ex, 404, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
                } else {
                    ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
                    send(ex, 200, "HEAD".equals(method) ? null : data, "application/octet-stream");
                }
            } else if ("DELETE".equals(method)) {
                objects.remove(path);
                send(ex, 204, null, null);
            } else {
                send(ex, 405, new byte[0], null);
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject api(String name, JsonObject in, String user, String app) {
        JsonObject out = new JsonObject();
        synchronized (backUps) {
            if ("addBackUpUrl".equals(name)) {
                if (!in.has("backUpUrl") || in.get("backUpUrl").getAsString().isEmpty()) {
                    return fail(out, 400, "backUpUrl is empty");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("id", nextId.getAndIncrement());
                entry.addProperty("userId", user);
                entry.addProperty("app", app);
                entry.addProperty("backUpUrl", in.get("backUpUrl").getAsString());
                entry.addProperty("bmob", 0);
                entry.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                backUps.add(entry);
            } else if ("queryBackUpUrlList".equals(name)) {
                int limit = in.has("limit") ? Integer.parseInt(in.get("limit").getAsString()) : Integer.MAX_VALUE;
                JsonArray list = new JsonArray();
                for (int i = backUps.size() - 1; i >= 0 && list.size() < limit; i--) {
                    if (user.equals(backUps.get(i).get("userId").getAsString())) {
                        list.add(backUps.get(i));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("userBackUpList", list);
                out.add("data", data);
            } else if ("removeBackUpUrl".equals(name)) {
                Set<Integer> ids = new HashSet<>();
                if (in.has("backUpIdList")) {
                    for (JsonElement id : in.getAsJsonArray("backUpIdList")) {
                        ids.add(id.getAsInt());
                    }
                }
                backUps.removeIf(e -> ids.contains(e.get("id").getAsInt()) && user.equals(e.get("userId").getAsString()));
            } else {
                return fail(out, 404, "unknown api " + name);
            }
        }
        out.addProperty("code", 200);
        out.addProperty("msg", "ok");
        return out;
    }

    private JsonObject dailySentence(String method, String query, byte[] body) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if ("POST".equals(method) || "PUT".equals(method)) {
            JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!in.has("dateline")) {
                in.addProperty("dateline", today);
            }
            sentences.put(in.get("dateline").getAsString(), in);
            return in;
        }
        JsonObject out = sentences.get(query != null && query.startsWith("date=") ? query.substring(5) : today);
        return out == null ? new JsonObject() : out;
    }

    private static JsonObject fail(JsonObject out, int code, String msg) {
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject credential() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject out = new JsonObject();
        out.addProperty("StatusCode", 200);
        out.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
        out.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        out.addProperty("SecurityToken", UUID.randomUUID().toString());
        out.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        return out;
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, gson.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = body == null || body.length == 0 || code == 204;
        ex.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
