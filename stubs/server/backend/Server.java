// Replacement backend for the app's tests and local runs: HTTP on 127.0.0.1:9080, state in memory from stubs/server/data.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server and its state. Tests call {@link #start()} (once per JVM), {@link #reset()} before each test,
 * and read or change the records directly (they are the live objects the server works on).
 */
public final class Server implements HttpHandler {
    public static final String ADDRESS = "127.0.0.1";
    public static final int PORT = 9080;
    /** Folder of data.json and of the served files (relative to the project folder, where Maven runs). */
    static final Path DIR = Paths.get("stubs", "server");

    private static Server running;

    final List<JSONObject> members = new ArrayList<>();
    final List<JSONObject> merchants = new ArrayList<>();
    final List<JSONObject> vehicles = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> contacts = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    JSONObject version;
    /** token -> member id */
    final Map<String, String> tokens = new HashMap<>();
    /** phone -> code from /v1/msg/verifyCode (sign-up, phone change) */
    final Map<String, String> signUpCodes = new HashMap<>();
    /** phone -> code from /v1/msg/sendCode (forgot password) */
    final Map<String, String> resetCodes = new HashMap<>();
    /** uploaded files by name, served under /files/ */
    final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId;

    private final Api api = new Api(this);
    private HttpServer http;

    /** Starts the server once per JVM (class loader); later calls return the running one. */
    public static synchronized Server start() {
        if (running == null) {
            Server s = new Server();
            s.reset();
            try {
                s.http = HttpServer.create(new InetSocketAddress(ADDRESS, PORT), 0);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on " + ADDRESS + ":" + PORT, e);
            }
            s.http.createContext("/", s);
            s.http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so the dispatcher is a daemon too and never keeps a test JVM alive
            Thread starter = new Thread(s.http::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running = s;
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend listening on http://" + ADDRESS + ":" + PORT + "/ (data " + DIR.resolve("data.json").toAbsolutePath() + ")");
        Thread.currentThread().join(); // serve until killed
    }

    /** Reloads data.json and forgets tokens, SMS codes and uploads. */
    public synchronized void reset() {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8));
            load(data.getJSONArray("members"), members);
            load(data.getJSONArray("merchants"), merchants);
            load(data.getJSONArray("vehicles"), vehicles);
            load(data.getJSONArray("messages"), messages);
            load(data.getJSONArray("contacts"), contacts);
            load(data.getJSONArray("orders"), orders);
            version = data.getJSONObject("version");
            for (JSONObject v : vehicles) {
                JSONObject m = find(merchants, "id", v.getString("merchantId"));
                v.put("merchantName", m.getString("name"));
                v.put("lat", m.getDouble("lat"));
                v.put("lng", m.getDouble("lng"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad " + DIR.resolve("data.json"), e);
        }
        tokens.clear();
        signUpCodes.clear();
        resetCodes.clear();
        uploads.clear();
        nextId = 1000;
    }

    private static void load(JSONArray from, List<JSONObject> into) throws JSONException {
        into.clear();
        for (int i = 0; i < from.length(); i++) {
            into.add(from.getJSONObject(i));
        }
    }

    // ---- state access for tests (live records) ----

    public String url() {
        return "http://" + ADDRESS + ":" + PORT;
    }

    /** The member with this phone, or null. */
    public synchronized JSONObject member(String phone) {
        return find(members, "phoneNum", phone);
    }

    public synchronized JSONObject memberById(String id) {
        return find(members, "id", id);
    }

    public synchronized JSONObject vehicle(String id) {
        return find(vehicles, "id", id);
    }

    public synchronized JSONObject order(String id) {
        return find(orders, "id", id);
    }

    public synchronized List<JSONObject> members() {
        return members;
    }

    public synchronized List<JSONObject> merchants() {
        return merchants;
    }

    public synchronized List<JSONObject> vehicles() {
        return vehicles;
    }

    public synchronized List<JSONObject> messages() {
        return messages;
    }

    public synchronized List<JSONObject> contacts() {
        return contacts;
    }

    public synchronized List<JSONObject> orders() {
        return orders;
    }

    /** The latest-version record: appCode, version, description, file (a name under stubs/server/files). */
    public synchronized JSONObject version() {
        return version;
    }

    /** The SMS code last issued for this phone and not used yet (sign-up/phone change first, else forgot password), or null. */
    public synchronized String code(String phone) {
        String c = signUpCodes.get(phone);
        return c != null ? c : resetCodes.get(phone);
    }

    // ---- helpers shared with Api ----

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    byte[] file(String name) throws IOException {
        synchronized (this) {
            if (uploads.containsKey(name)) {
                return uploads.get(name);
            }
        }
        Path p = DIR.resolve("files").resolve(name);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                byte[] bytes = name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") ? file(name) : null;
                if (bytes == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(name), bytes);
                }
                return;
            }
            Request r = Request.read(ex);
            JSONObject reply;
            synchronized (this) {
                reply = api.handle(r);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
