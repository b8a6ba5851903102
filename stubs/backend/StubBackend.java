/*
 * Stand-in for the app's backend, which can't be reached here: state in memory, data from
 * stubs/data.json and stubs/files/. A method or path that no DAO uses gets 404.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubBackend {
    private static final Gson GSON = new Gson();
    private static final String DELETE = "govapi/api/deleteAppMessageBorad/";
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/data.json"))).getAsJsonObject();
    private final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
    private final Map<String, Map<String, String>> letters = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, String>> subscriptions = new ArrayList<>();
    private int lastId, opens;

    public StubBackend() throws IOException {
        // A data file key naming a method and a path is an endpoint answering its value.
        data.keySet().forEach(key -> endpoints.put(key, form -> data(data.get(key))));
        endpoints.put("POST govapi/api/app/image/upload", form -> data(Map.of("url", url() + form.get("file"))));
        endpoints.put("POST govapi/api/addAppMessageBorad", form -> {
            form.put("id", String.valueOf(++lastId));
            letters.put(form.get("id"), form);
            return data(form);
        });
        endpoints.put("POST govapi/api/editAppMessageBorad", form -> data(letters.replace(form.get("id"), form) != null ? form : null));
        endpoints.put("POST " + DELETE, form -> data(letters.remove(form.get("pathId"))));
        endpoints.put("GET govapi/api/getAppMessageBoradContent", form -> data(letters.get(form.get("id"))));
        endpoints.put("GET govapi/api/getAppMessageBoradList", form -> data(letters.values()));
        endpoints.put("POST govapi/api/getAppMessageBoradSearchList", form -> data(letters.values().stream().filter(letter ->
                (letter.get("title") + "\n" + letter.get("content")).contains(form.get("keyword"))).toList()));
        endpoints.put("GET govapi/api/appMessageBoradStatistics", form -> data(Map.of("total", letters.size())));
        endpoints.put("POST configapi/api/config/channel/getChannelList", form -> Map.of("_success", true, "list", data.get("channels")));
        endpoints.put("POST configapi/api/config/channel/getChildChannelListByCode", form -> found(find(data.get("channels"), "code", form.get("code"))));
        endpoints.put("POST configapi/api/config/channel/getChannelById", form -> data(find(data.get("channels"), "id", form.get("id"))));
        endpoints.put("GET configapi/api/config/site/getSiteInfo", form -> found(find(data.get("sites"), "id", form.get("siteId"))));
        endpoints.put("POST memberapi/api/member/subscribe", form -> data(subscriptions.add(form) ? subscriptions.size() : null));
        endpoints.put("POST integralapi/api/integral/detail/list", form -> data(data.getAsJsonObject("records").get(form.get("userId"))));
        endpoints.put("POST integralapi/api/integral/user/query", form -> data(data.getAsJsonObject("records").getAsJsonArray(form.get("userId"))
                .asList().stream().mapToInt(record -> record.getAsJsonObject().get("points").getAsInt()).sum()));
        endpoints.put("GET operationapi/api/operation/statistics/openApp", form -> data(++opens));
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Object data(Object data) {
        return data == null ? Map.of("_success", false) : Map.of("_success", true, "data", data);
    }

    /** The object's fields at the top, where the DAOs read them. */
    private static Object found(JsonObject object) {
        if (object == null) return data(null);
        object = object.deepCopy();
        object.addProperty("_success", true);
        return object;
    }

    private static JsonObject find(JsonElement tree, String key, String value) {
        for (JsonElement element : tree.getAsJsonArray()) {
            JsonObject object = element.getAsJsonObject();
            if (object.get(key).getAsString().equals(value)) return object;
            JsonObject child = object.has("children") ? find(object.get("children"), key, value) : null;
            if (child != null) return child;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String method = exchange.getRequestMethod();
        Map<String, String> form = form(exchange);
        if (path.startsWith(DELETE)) {
            form.put("pathId", path.substring(DELETE.length()));
            path = DELETE;
        }
        Path file = Path.of("stubs/files", path);
        byte[] body = null;
        if (endpoints.containsKey(method + " " + path)) {
            body = GSON.toJson(endpoints.get(method + " " + path).apply(form)).getBytes(UTF_8);
        } else if (method.equals("GET") && uploads.containsKey(path)) {
            body = uploads.get(path);
        } else if (method.equals("GET") && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The query or the form; an uploaded file is kept and its path given. */
    private Map<String, String> form(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        Map<String, String> form = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            Matcher part = Pattern.compile("name=\"(.*?)\"(; filename=\"(.*?)\")?.*?\r\n\r\n(.*?)\r\n--"
                    + Pattern.quote(type.substring(type.indexOf("boundary=") + 9)), Pattern.DOTALL).matcher(body);
            while (part.find()) {
                String value = new String(part.group(4).getBytes(ISO_8859_1), UTF_8);
                if (part.group(3) != null) {
                    value = "upload/" + (uploads.size() + 1) + "/" + part.group(3);
                    uploads.put(value, part.group(4).getBytes(ISO_8859_1));
                }
                form.put(part.group(1), value);
            }
            return form;
        }
        String query = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery() : body;
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
        }
        return form;
    }
}
