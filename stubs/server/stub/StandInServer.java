// Stand-in for the app's backend HTTP API, which can't be had here. It reads a JSON data file of
// records and answers the paths the app calls by computing from those records and the request's
// parameters. Only the path counts (the host is ignored, "//" is tolerated). Files under "files/"
// beside the data file are served at /files/<name>. Run alone:
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stub.StandInServer -Dexec.args="stubs/server/data.json 8080"
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {

    /** A route: the answer to one path, from the request's parameters. */
    interface Route {
        Object answer(Map<String, String> params, HttpExchange exchange) throws JSONException;
    }

    final JSONObject data;
    private final File filesDir;
    private final HttpServer http;
    final Map<String, Route> routes = new LinkedHashMap<>();
    /** Paths answered without a login; every other route wants a valid token. */
    final Set<String> open = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> account
    private final Map<String, String> authCodes = new HashMap<>();   // mobile -> code
    private final SecureRandom random = new SecureRandom();

    public StandInServer(File dataFile, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        for (int i = 0; i < users().length(); i++) {
            JSONObject user = users().getJSONObject(i);
            user.put("passwordMd5", md5(user.getString("password")));
        }
        routes.put("/user/login/pwd/1.json", (p, e) -> login(p));
        routes.put("/channel/login/sendAuthCode", (p, e) -> sendAuthCode(p));
        routes.put("/channel/login/recoverPassword", (p, e) -> recoverPassword(p));
        routes.put("/channel/user/changePassword", (p, e) -> changePassword(p));
        routes.put("/getdata", this::appVersion);
        open.addAll(routes.keySet());
        open.remove("/channel/user/changePassword");
        // the routes of later issues, each in a class of its own beside this one
        ChannelRoutes.register(this);
        DailyRoutes.register(this);
        SalesRoutes.register(this);
        PurchaseRoutes.register(this);
        ProductRoutes.register(this);
        OrderRoutes.register(this);
        DashboardRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "stubs/server/data.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    /** The address to give the app's "server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to this mobile, as the SMS would carry it. */
    public String authCode(String mobile) {
        return authCodes.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            if (path.startsWith("/files/")) {
                File file = new File(filesDir, path.substring("/files/".length()));
                if (file.isFile() && file.getParentFile().equals(filesDir)) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            for (Map.Entry<String, Route> route : routes.entrySet()) {
                String key = route.getKey();
                int star = key.endsWith("/*") ? path.lastIndexOf(key.substring(0, key.length() - 1)) : -1;
                if (star >= 0 || path.endsWith(key)) {
                    Map<String, String> params = params(exchange);
                    if (star >= 0) {   // "/a/b/*": the path's last part, such as an id, as the parameter "*"
                        params.put("*", path.substring(star + key.length() - 1));
                    }
                    Object answer = open.contains(route.getKey()) || userOf(params) != null
                            ? route.getValue().answer(params, exchange) : notLoggedIn();
                    send(exchange, 200, answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 404, ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query and form parameters together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    // ---- answers ----

    static JSONObject answer(String code, String desc, Object result) throws JSONException {
        JSONObject res = new JSONObject().put("code", code).put("desc", desc);
        if (result != null) {
            res.put("result", result);
        }
        return new JSONObject().put("mobBaseRes", res);
    }

    static JSONObject ok(Object result) throws JSONException {
        return answer("100", "成功", result);
    }

    static JSONObject fail(String desc) throws JSONException {
        return answer("919", desc, null);
    }

    /** The answer with code, desc and result at the top level, as some screens read it. */
    static JSONObject flat(JSONObject answer) throws JSONException {
        return answer.getJSONObject("mobBaseRes");
    }

    /** The data file's top-level array of that name; empty when the file has none. */
    JSONArray records(String name) {
        JSONArray records = data.optJSONArray(name);
        return records == null ? new JSONArray() : records;
    }

    /** The user the request's token belongs to, or null. */
    JSONObject userOf(Map<String, String> params) throws JSONException {
        String account = tokens.get(params.get("token"));
        return account == null ? null : find("account", account);
    }

    static JSONObject notLoggedIn() throws JSONException {
        return answer("918", "登录已失效，请重新登录", null);
    }

    private JSONArray users() {
        return data.optJSONArray("users");
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (int i = 0; value != null && i < users().length(); i++) {
            if (value.equals(users().getJSONObject(i).optString(key))) {
                return users().getJSONObject(i);
            }
        }
        return null;
    }

    private Object login(Map<String, String> p) throws JSONException {
        JSONObject user = find("account", p.get("account"));
        if (user == null || !user.getString("passwordMd5").equalsIgnoreCase(p.get("password"))) {
            return fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("account"));
        return ok(new JSONObject().put("token", token).put("account", user.getString("account"))
                .put("userName", user.getString("name")).put("channelName", user.getString("channelName"))
                .put("role", user.getString("role")));
    }

    private Object sendAuthCode(Map<String, String> p) throws JSONException {
        String mobile = p.get("mobile");
        if (find("mobile", mobile) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        authCodes.put(mobile, code);
        System.out.println("stand-in SMS to " + mobile + ": 验证码 " + code);
        return ok(null);
    }

    private Object recoverPassword(Map<String, String> p) throws JSONException {
        String mobile = p.get("mobile");
        String code = authCodes.get(mobile);
        if (code == null || !code.equals(p.get("authCode"))) {
            return fail("验证码错误");
        }
        authCodes.remove(mobile);
        String password = String.format("%06d", random.nextInt(1000000));
        find("mobile", mobile).put("passwordMd5", md5(password));
        System.out.println("stand-in SMS to " + mobile + ": 新密码 " + password);
        return ok(null);
    }

    private Object changePassword(Map<String, String> p) throws JSONException {
        JSONObject user = userOf(p);
        if (!user.getString("passwordMd5").equalsIgnoreCase(p.get("oldPassword"))) {
            return fail("原密码错误");
        }
        user.put("passwordMd5", p.get("newPassword"));
        return ok(null);
    }

    /** The version offered for update to the package and channel asked for, with its file's address. */
    private Object appVersion(Map<String, String> p, HttpExchange exchange) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject app = data.optJSONObject("app");
        if (app != null && "version".equals(p.get("type")) && app.getString("package").equals(p.get("package"))
                && app.getString("channel").equals(p.get("channel"))) {
            list.put(new JSONObject().put("code", app.getString("code")).put("detail", app.getString("detail"))
                    .put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + app.getString("file")));
        }
        return new JSONObject().put("data", list);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
