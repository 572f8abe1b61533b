// Replacement backend for the app's tests and local runs: one parsed request (query, body, upload, token).
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    final String path;
    /** The token of "Authorization: Arch6WithCloud <token>", or "". */
    final String token;
    /** Query parameters and body fields together (body wins); the login's fields come from the body alone. */
    final Map<String, String> params = new HashMap<>();
    /** The multipart file part, if any. */
    String fileName;
    byte[] file;

    private Request(String path, String token) {
        this.path = path;
        this.token = token;
    }

    String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    static Request read(HttpExchange ex) throws IOException, JSONException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.trim();
        if (token.startsWith("Arch6WithCloud")) {
            token = token.substring("Arch6WithCloud".length()).trim();
        }
        Request r = new Request(ex.getRequestURI().getPath(), token);
        if (!r.path.equals("/jwt/auth")) {
            r.parseForm(ex.getRequestURI().getRawQuery());
        }

        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            r.parseMultipart(body, type);
            return r;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (r.path.startsWith("/v1/member/contact/delete/")) {
            return r; // body is "<id>" - the path carries the id
        }
        if (text.startsWith("{")) {
            JSONObject o = new JSONObject(text);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                r.params.put(k, o.optString(k));
            }
        } else {
            r.parseForm(text);
        }
        return r;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** multipart/form-data as android-async-http sends it: text parts and one file part. */
    private void parseMultipart(byte[] body, String type) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the split
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = PART_NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher fn = FILE_NAME.matcher(head);
            if (fn.find()) {
                fileName = fn.group(1);
                file = bytes;
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
