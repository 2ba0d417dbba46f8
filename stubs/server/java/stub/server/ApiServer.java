// A stand-in of the app's REST API server, written from the app's requests: it answers from data.json beside it.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads data.json and every APK named under its versions from the classpath folder /stub/server/
 * when built, then serves all paths on the loopback address from a shared thread pool. A
 * /download/ path naming a preloaded APK returns its bytes, honouring a single "bytes=a-b" Range.
 * Any other path gets a JSON reply {code, msg, data} with HTTP status 200, and a refusal is
 * carried only in its code (1, or -1 for a missing token). A POST to /restapi/login with a
 * matching user issues a random token kept in memory; the other listed paths need that token in
 * the URL query. Any "{host}" in a reply becomes the request's Host header.
 */
public class ApiServer {
    private static final String ROOT = "/stub/server/";
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "/restapi/announcement/getAnno", "/restapi/announcement/annInfo", "/restapi/course/getCourse",
            "/restapi/course/getZbList", "/restapi/resource/list", "/restapi/resource/getPhase",
            "/restapi/resource/getGrade", "/restapi/resource/getSubject", "/restapi/version/info"));
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})");

    private final JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    /** A refused request: its code and message go into the reply. */
    private static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        try (InputStream in = resource("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("versions").entrySet()) {
            for (JsonElement v : type.getValue().getAsJsonArray()) {
                if (v.getAsJsonObject().has("apk")) {
                    String apk = v.getAsJsonObject().get("apk").getAsString();
                    try (InputStream in = resource(apk)) {
                        files.put(apk, readAll(in));
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer api = start(Integer.getInteger("api.port", 8080));
        System.out.println("http://127.0.0.1:" + api.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/") && files.containsKey(path.substring(10))) {
                sendFile(ex, files.get(path.substring(10)));
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                Map<String, String> form = "POST".equals(ex.getRequestMethod())
                        ? query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)) : new HashMap<>();
                JsonElement answer = answer(path, query(ex.getRequestURI().getRawQuery()), form);
                reply.addProperty("code", 0);
                reply.addProperty("msg", "成功");
                reply.add("data", answer);
            } catch (Refused r) {
                reply.addProperty("code", r.code);
                reply.addProperty("msg", r.getMessage());
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            byte[] body = reply.toString().replace("{host}", host != null ? host : "127.0.0.1:" + port())
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /** Sends the file, or the bytes a "bytes=a-b" Range header asks for (both ends inclusive). */
    private void sendFile(HttpExchange ex, byte[] file) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long from = 0, to = file.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches()) {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (!m.matches() || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.sendResponseHeaders(status, to - from + 1);
        ex.getResponseBody().write(file, (int) from, (int) (to - from + 1));
    }

    /** q: the URL's query; form: a POST's form body, where alone a login's name and password are read. */
    private JsonElement answer(String path, Map<String, String> q, Map<String, String> form) {
        if (path.equals("/restapi/login")) return login(form);
        if (!PATHS.contains(path)) throw new Refused(1, "没有这个接口：" + path);
        if (!tokens.contains(String.valueOf(q.get("token")))) throw new Refused(-1, "登录已失效，请重新登录");
        switch (path) {
            case "/restapi/announcement/getAnno": return notices(q);
            case "/restapi/announcement/annInfo": return notice(q);
            case "/restapi/course/getCourse": return courses(q);
            case "/restapi/course/getZbList": return data.get("lives");
            case "/restapi/resource/list": return resources(q);
            case "/restapi/resource/getPhase": return data.get("phases");
            case "/restapi/resource/getGrade": return data.get("grades");
            case "/restapi/resource/getSubject": return data.get("subjects");
            default: return version(q);
        }
    }

    private JsonElement login(Map<String, String> q) {
        String name = q.get("username"), password = q.get("password");
        if (name == null || password == null) throw new Refused(1, "请输入用户名和密码");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equals(name) && user.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject out = new JsonObject();
                out.addProperty("token", token);
                out.add("userinfo", user.get("userinfo"));
                return out;
            }
        }
        throw new Refused(1, "用户名或密码错误");
    }

    private JsonElement notices(Map<String, String> q) {
        int type = intParam(q, "annType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("annType").getAsInt() == type) found.add(e.getAsJsonObject());
        }
        found.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return page(found, intParam(q, "pageNo"), intParam(q, "pageSize"),
                "annId", "title", "createTime", "createBy", "remark");
    }

    private JsonElement notice(Map<String, String> q) {
        String id = q.get("annId");
        for (JsonElement e : data.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("annId").getAsString().equals(id)) {
                return pick(e.getAsJsonObject(), "annId", "title", "createTime", "createBy", "remark", "content");
            }
        }
        throw new Refused(1, "公告不存在：" + id);
    }

    private JsonElement courses(Map<String, String> q) {
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(q.get("dateStr")));
        } catch (DateTimeParseException e) {
            throw new Refused(1, "日期格式错误，应为yyyy-MM-dd：" + q.get("dateStr"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("timetable").getAsJsonArray(date.getDayOfWeek().name())) {
            found.add(e.getAsJsonObject());
        }
        return page(found, intParam(q, "pageNo"), intParam(q, "pageSize"), "startTime", "courseName");
    }

    private JsonElement resources(Map<String, String> q) {
        Integer gradeId = optInt(q, "gradeId"), subjectId = optInt(q, "subjectId");
        String mimeTypes = q.containsKey("mimeType") ? q.get("mimeType").trim() : "";
        String keywords = q.containsKey("keywords") ? q.get("keywords").trim() : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("resources")) {
            JsonObject r = e.getAsJsonObject();
            if (gradeId != null && r.get("gradeId").getAsInt() != gradeId) continue;
            if (subjectId != null && r.get("subjectId").getAsInt() != subjectId) continue;
            if (!mimeTypes.isEmpty() && !mimeMatches(r.get("mimeType").getAsString(), mimeTypes)) continue;
            if (!keywords.isEmpty() && !r.get("name").getAsString().contains(keywords)
                    && !r.get("teacherName").getAsString().contains(keywords)) continue;
            found.add(r);
        }
        return page(found, intParam(q, "pageNo"), data.get("resourcePageSize").getAsInt(),
                "name", "teacherName", "thumbs", "videoUrl");
    }

    /** A type such as "video" matches "video" and "video/mp4". */
    private static boolean mimeMatches(String mime, String types) {
        for (String t : types.split(",")) {
            t = t.trim();
            if (!t.isEmpty() && (mime.equals(t) || mime.startsWith(t + "/"))) return true;
        }
        return false;
    }

    private JsonElement version(Map<String, String> q) {
        JsonArray versions = q.containsKey("type") ? data.getAsJsonObject("versions").getAsJsonArray(q.get("type")) : null;
        if (versions == null) throw new Refused(1, "未知的应用类型：" + q.get("type"));
        int[] given = versionParts(q.get("version"));
        JsonObject newest = null;
        int force = 0;
        for (JsonElement e : versions) {
            JsonObject v = e.getAsJsonObject();
            int[] parts = versionParts(v.get("version").getAsString());
            if (compare(parts, given) > 0 && v.get("force").getAsInt() == 1) force = 1;
            if (newest == null || compare(parts, versionParts(newest.get("version").getAsString())) > 0) newest = v;
        }
        boolean isNew = compare(versionParts(newest.get("version").getAsString()), given) > 0;
        JsonObject out = new JsonObject();
        out.addProperty("isNew", isNew ? 1 : 0);
        out.addProperty("force", force);
        out.addProperty("version", newest.get("version").getAsString());
        out.addProperty("path", newest.has("apk") ? "http://{host}/download/" + newest.get("apk").getAsString() : "");
        return out;
    }

    private static int[] versionParts(String version) {
        try {
            String[] s = version.trim().split("\\.");
            int[] parts = new int[s.length];
            for (int i = 0; i < s.length; i++) parts[i] = Integer.parseInt(s[i]);
            return parts;
        } catch (RuntimeException e) {
            throw new Refused(1, "版本号格式错误：" + version);
        }
    }

    /** Compares part by part; a missing part counts as 0, so 1.0 equals 1.0.0. */
    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int c = Integer.compare(i < a.length ? a[i] : 0, i < b.length ? b[i] : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /** One page, pages counted from 1, as {list: [...]} holding only the given fields. */
    private static JsonObject page(List<JsonObject> all, int pageNo, int pageSize, String... fields) {
        if (pageNo < 1 || pageSize < 1) throw new Refused(1, "页码或每页条数错误");
        JsonArray list = new JsonArray();
        for (long i = (long) (pageNo - 1) * pageSize; i < Math.min(all.size(), (long) pageNo * pageSize); i++) {
            list.add(pick(all.get((int) i), fields));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) out.add(f, o.get(f));
        return out;
    }

    private static int intParam(Map<String, String> q, String name) {
        Integer value = optInt(q, name);
        if (value == null) throw new Refused(1, "缺少参数：" + name);
        return value;
    }

    private static Integer optInt(Map<String, String> q, String name) {
        String s = q.get(name);
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new Refused(1, "参数错误：" + name + "=" + s);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        try {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return q;
    }

    private static InputStream resource(String name) {
        InputStream in = ApiServer.class.getResourceAsStream(ROOT + name);
        if (in == null) throw new IllegalStateException("missing on the classpath: " + ROOT + name);
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
