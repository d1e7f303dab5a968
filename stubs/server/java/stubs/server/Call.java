/*
 * Stand-in for the app's server, written for this project: one request (path, query, cookies,
 * body, the logged-in user) and the JSON helpers the routes share.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {

    final HttpExchange ex;
    final String path;
    final byte[] body;
    /** Set for operator paths once the token is checked. */
    Seed.User user;
    private JsonObject json;

    Call(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.path = ex.getRequestURI().getPath();
        this.body = ex.getRequestBody().readAllBytes();
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A query parameter (URL-decoded), or null. */
    String query(String name) {
        return form(ex.getRequestURI().getRawQuery()).get(name);
    }

    /** The fields of an application/x-www-form-urlencoded text. */
    static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    String cookie(String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /** Where the caller reached this server, e.g. http://127.0.0.1:8080: the base of URLs handed out. */
    String base() {
        String host = header("Host");
        if (host == null || host.isEmpty()) host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        return "http://" + host;
    }

    /** The JSON body as an object ({} when empty); anything else is bad input. */
    JsonObject json() throws StubServer.ApiError {
        if (json == null) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                JsonElement e = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (!e.isJsonObject()) throw bad("the body is not a JSON object");
                json = e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw bad("the body is not JSON: " + e.getMessage());
            }
        }
        return json;
    }

    /** The string field of the JSON body ("" when absent or null). */
    String str(String key) throws StubServer.ApiError {
        return str(json(), key);
    }

    /** The non-empty string field of the JSON body, else bad input. */
    String need(String key) throws StubServer.ApiError {
        String value = str(key);
        if (value.isEmpty()) throw bad(key + " is required");
        return value;
    }

    static StubServer.ApiError bad(String message) {
        return new StubServer.ApiError(StubServer.INVALID_PARAMS, message);
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The strings of an array field (non-strings by their JSON text); empty when absent. */
    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                if (!x.isJsonNull()) list.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            }
        }
        return list;
    }

    /** Vids as the server keeps them: trimmed, upper case, empty ones dropped. */
    static List<String> vids(List<String> raw) {
        List<String> list = new ArrayList<>();
        for (String v : raw) {
            String t = v.trim().toUpperCase();
            if (!t.isEmpty()) list.add(t);
        }
        return list;
    }
}
