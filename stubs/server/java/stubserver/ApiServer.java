/*
 * Answers the app's form POSTs with JSON taken from an in-memory copy of data.json, and serves
 * photo files and the terms page from disk. reply decodes the form, then the synchronized answer
 * picks the action from the path. An unknown action gives 404, and any JSON or runtime error gives
 * a 500 with an empty object. Images/List rewrites each image to a URL on this server's own port
 * and returns up to limit items, starting at (page - 1) * limit. Recharge/Mobile debits only when
 * 0 < amount <= balance and records every request from a known user. The history actions return
 * the user's entries sorted by date, newest first.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server, which is not available here: a small HTTP server on
 * 127.0.0.1 that answers the app's form POSTs to "/Controller/Action" with JSON. It works on the
 * data of stubs/server/data.json, loaded at start and kept in memory, so each start begins afresh.
 * It also serves the photo files of stubs/server/photos at "/photos/" and the terms page at "/Home/Terms".
 */
public class ApiServer {

    public static final String DATA_FILE = "stubs/server/data.json";
    public static final String PHOTOS_DIR = "stubs/server/photos/";
    public static final String TERMS_PAGE = "stubs/server/terms.html";

    /** The server's data; a test may change it. */
    public final JSONObject data;
    private final HttpServer server;

    private ApiServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
        server.start();
    }

    public static ApiServer start(int port) throws IOException, JSONException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void reply(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/photos/") || path.equals("/Home/Terms")) {
            boolean terms = path.equals("/Home/Terms");
            byte[] file = Files.readAllBytes(terms ? Paths.get(TERMS_PAGE) : Paths.get(PHOTOS_DIR, Paths.get(path).getFileName().toString()));
            exchange.getResponseHeaders().set("Content-Type", terms ? "text/html" : "image/png");
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        int code = 200;
        JSONObject answer;
        try {
            answer = answer(path.substring(1), form(exchange.getRequestBody()));
            if (answer == null) {
                code = 404;
                answer = fail("Unknown action");
            }
        } catch (JSONException | RuntimeException e) {
            code = 500;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("flag", true).put("message", "Success");
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("flag", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user whose field holds the value, or null. */
    private JSONObject user(String field, String value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(field).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The number of users under the member, at every depth. */
    private int usersUnder(String uniqueId) throws JSONException {
        int count = 0;
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("sponsor").equals(uniqueId)) {
                count += 1 + usersUnder(users.getJSONObject(i).getString("unique_id"));
            }
        }
        return count;
    }

    /** The entries of the list that belong to the user, newest date first. */
    private JSONArray newestFirst(String list, String userId) throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        JSONArray all = data.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("user_unique_id").equals(userId)) {
                entries.add(all.getJSONObject(i));
            }
        }
        entries.sort(Comparator.comparingLong((JSONObject entry) -> entry.optLong("date")).reversed());
        return new JSONArray(entries);
    }

    private synchronized JSONObject answer(String action, Map<String, String> params) throws JSONException {
        switch (action) {
            case "Application/Setting":
                return ok().put("data", data.getJSONObject("settings"));
            case "User/Login": {
                JSONObject user = user("mobile_no", params.get("mobile_no"));
                if (user == null || !user.getString("password").equals(params.get("password"))) {
                    return fail("Invalid mobile number or password");
                }
                JSONObject details = new JSONObject(user.toString());
                details.remove("password");
                return ok().put("data", details);
            }
            case "User/MainBalance": {
                JSONObject user = user("unique_id", params.get("user_unique_id"));
                if (user == null) {
                    return fail("User not found");
                }
                JSONObject answer = new JSONObject(data.getJSONObject("ads").toString());
                return answer.put("flag", true).put("message", "Success").put("main_balance", user.getString("main_balance"));
            }
            case "Images/List": {
                JSONArray photos = data.getJSONObject("photos").getJSONArray(params.get("type"));
                int limit = Integer.parseInt(params.get("limit"));
                JSONArray page = new JSONArray();
                for (int i = (Integer.parseInt(params.get("page")) - 1) * limit; i >= 0 && i < photos.length() && page.length() < limit; i++) {
                    JSONObject photo = new JSONObject(photos.getJSONObject(i).toString());
                    page.put(photo.put("image", "http://127.0.0.1:" + server.getAddress().getPort() + "/photos/" + photo.getString("image")));
                }
                return ok().put("data", page);
            }
            case "User/Network": {
                String uniqueId = params.get("unique_id");
                if (user("unique_id", uniqueId) == null) {
                    return fail("Member not found");
                }
                JSONArray members = new JSONArray();
                JSONArray users = data.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("sponsor").equals(uniqueId)) {
                        members.put(new JSONObject().put("unique_id", user.getString("unique_id")).put("user_name", user.getString("user_name"))
                                .put("mobile_no", user.getString("mobile_no")).put("user_count", usersUnder(user.getString("unique_id"))));
                    }
                }
                return ok().put("data", members);
            }
            case "Recharge/Mobile": {
                JSONObject user = user("unique_id", params.get("user_unique_id"));
                if (user == null) {
                    return fail("User not found");
                }
                double amount = Double.parseDouble(params.get("amount"));
                double balance = Double.parseDouble(user.getString("main_balance"));
                String status = "0", remarks = "Insufficient balance";
                if (amount > 0 && amount <= balance) {
                    boolean pending = data.getJSONArray("pending_operators").toString().contains('"' + params.get("operator_name") + '"');
                    status = pending ? "2" : "1";
                    remarks = pending ? "Pending with the operator" : "Recharge successful";
                    user.put("main_balance", String.format(Locale.US, "%.2f", balance - amount));
                }
                data.getJSONArray("recharges").put(new JSONObject().put("user_unique_id", user.getString("unique_id"))
                        .put("date", System.currentTimeMillis()).put("amount", String.format(Locale.US, "%.2f", amount))
                        .put("operator_name", params.get("operator_name")).put("mobile_no", params.get("mobile_no"))
                        .put("remarks", remarks).put("status", status));
                return ok().put("status", status).put("main_balance", user.getString("main_balance"));
            }
            case "Debit/History":
                return ok().put("data", newestFirst("recharges", params.get("user_unique_id")));
            case "Application/AppDownloadListAndroid":
                return ok().put("data", newestFirst("downloads", params.get("user_unique_id")));
            case "Withdraw/History":
                return ok().put("data", newestFirst("withdrawals", params.get("user_unique_id")));
            default:
                return null;
        }
    }
}
