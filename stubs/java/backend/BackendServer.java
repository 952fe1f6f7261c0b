/*
 * Stand-in for the app's REST backend (no server can be had): a small HTTP server on 127.0.0.1 serving
 * every call of gr.brivetia.injectionservice.utils.ApiInterface. Its data (settings, the customer account
 * with its vehicles, the shop's holidays as dd-MM) comes from one JSON file, loaded fresh at each start and
 * then kept in memory. Users' calls carry the login token in the "token" header.
 * Run alone: java -cp <classes>:<gson jar> backend.BackendServer [port, 8080] [data file, stubs/backend-data.json]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class BackendServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final JsonArray services = new JsonArray();
    private final Map<String, JsonObject> damages = new HashMap<>();
    private final Map<String, List<byte[]>> damageImages = new HashMap<>();

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/backend-data.json");
        System.out.println("Backend on http://127.0.0.1:" + backend.port() + "/");
    }

    /** Port 0 takes a free port; the data comes from stubs/backend-data.json under the working directory. */
    public static BackendServer start(int port) throws IOException {
        return start(port, "stubs/backend-data.json");
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    private BackendServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests run one at a time on the server's thread, so the state needs no locking. */
    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            answer = route(ex);
        } catch (Failure e) {
            status = e.status;
            answer = new JsonObject();
        } catch (RuntimeException e) {
            status = 400;
            answer = new JsonObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JsonElement route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String[] p = path.split("/");
        String key = ex.getRequestMethod() + " " + (p.length == 3 ? p[0] + "/*/" + p[2]
                : p.length == 2 && p[0].equals("services") ? "services/*" : path);
        switch (key) {
            case "GET settings":
                return data.get("settings");
            case "POST users/login": {
                JsonObject b = body(ex);
                check(!str(b, "email").isEmpty() && !str(b, "password").isEmpty(), 400);
                JsonObject u = userByEmail(str(b, "email"));
                check(u != null && str(u, "password").equals(str(b, "password")), 401);
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                return view(u, token);
            }
            case "POST users/password": {
                String email = str(body(ex), "email");
                check(!email.isEmpty(), 400);
                check(userByEmail(email) != null, 404);
                return new JsonObject();
            }
            case "POST users/logout":
                check(tokens.remove(ex.getRequestHeaders().getFirst("token")) != null, 401);
                return new JsonObject();
            case "PUT users/settings": {
                JsonObject u = user(ex);
                u.addProperty("settingsPushEnabled", body(ex).get("settingsPushEnabled").getAsBoolean());
                return view(u, ex.getRequestHeaders().getFirst("token"));
            }
            case "POST users/push-token": {
                JsonObject u = user(ex);
                String q = ex.getRequestURI().getQuery();
                check(q != null && q.matches("pushToken=.+"), 400);
                u.addProperty("pushToken", q.substring(10));
                return new JsonObject();
            }
            case "GET users/*/app-items":
                return ownedBy(data.getAsJsonArray("appItems"), ownUser(ex, p[1]));
            case "PUT app-items": {
                JsonObject b = body(ex);
                JsonObject item = appItem(user(ex), str(b, "id"));
                List<JsonObject[]> edits = new ArrayList<>();
                for (JsonElement e : b.getAsJsonArray("stats")) {
                    JsonObject stat = null;
                    for (JsonElement s : item.getAsJsonArray("stats"))
                        if (str(s.getAsJsonObject(), "name").equals(str(e.getAsJsonObject(), "name"))) stat = s.getAsJsonObject();
                    check(stat != null && stat.get("editable").getAsBoolean(), 400);
                    edits.add(new JsonObject[]{stat, e.getAsJsonObject()});
                }
                check(!edits.isEmpty(), 400);
                for (JsonObject[] edit : edits) {
                    edit[0].addProperty("value", str(edit[1], "value"));
                    edit[0].addProperty("valueEl", str(edit[1], "valueEl"));
                }
                return item;
            }
            case "POST app-items/entries": {
                JsonObject b = body(ex);
                JsonObject item = appItem(user(ex), str(b, "id"));
                JsonArray entries = b.getAsJsonArray("recyEntries");
                check(entries.size() > 0, 400);
                for (JsonElement e : entries) {
                    String date = str(e.getAsJsonObject(), "text1Content");
                    parse(date.isEmpty() ? str(e.getAsJsonObject(), "text1ContentEl") : date, "dd/MM/yyyy");
                }
                item.getAsJsonArray("recyEntries").addAll(entries);
                return item;
            }
            case "GET users/*/services":
                return ownedBy(services, ownUser(ex, p[1]));
            case "POST services": {
                // Logged-out customers book too: with no token, the booking must name its customer.
                String token = ex.getRequestHeaders().getFirst("token");
                JsonObject u = token == null ? null : user(ex);
                JsonObject s = body(ex);
                parse(str(s, "date"), "dd/MM/yyyy");
                check(!str(s, "comments").isEmpty(), 400);
                check(u != null || !str(s, "name").isEmpty() && !str(s, "surname").isEmpty()
                        && str(s, "phone").matches("\\d{10}"), 400);
                s.addProperty("id", UUID.randomUUID().toString());
                s.addProperty("userId", u == null ? "" : str(u, "id"));
                s.addProperty("status", "pending");
                s.addProperty("dateCreated", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date()));
                services.add(s);
                return s;
            }
            case "DELETE services/*": {
                String userId = str(user(ex), "id");
                for (JsonElement s : services)
                    if (str(s.getAsJsonObject(), "id").equals(p[1]) && str(s.getAsJsonObject(), "userId").equals(userId)) {
                        services.remove(s);
                        return new JsonObject();
                    }
                throw new Failure(404);
            }
            case "POST damages": {
                JsonObject u = user(ex);
                JsonObject d = body(ex);
                check(!str(d, "title").isEmpty(), 400);
                d.addProperty("id", UUID.randomUUID().toString());
                d.addProperty("userId", str(u, "id"));
                damages.put(str(d, "id"), d);
                damageImages.put(str(d, "id"), new ArrayList<>());
                return d;
            }
            case "POST damages/*/images": {
                JsonObject d = damages.get(p[1]);
                check(d != null && str(d, "userId").equals(str(user(ex), "id")), 404);
                List<byte[]> images = parts(ex, "img");
                check(!images.isEmpty(), 400);
                damageImages.get(p[1]).addAll(images);
                JsonObject answer = new JsonObject();
                answer.addProperty("id", p[1]);
                answer.addProperty("images", damageImages.get(p[1]).size());
                return answer;
            }
            case "POST holidays": {
                // A month's non-working days: its weekends and the shop's holidays (dd-MM, every year).
                Calendar day = Calendar.getInstance();
                day.setTime(parse(str(body(ex), "month"), "yyyy/M/dd"));
                day.set(Calendar.DAY_OF_MONTH, 1);
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
                JsonArray days = new JsonArray();
                for (int month = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == month; day.add(Calendar.DAY_OF_MONTH, 1)) {
                    String date = format.format(day.getTime());
                    int weekday = day.get(Calendar.DAY_OF_WEEK);
                    if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY
                            || data.getAsJsonArray("holidays").contains(new JsonPrimitive(date.substring(0, 5))))
                        days.add(date);
                }
                JsonObject answer = new JsonObject();
                answer.add("no_working_days", days);
                return answer;
            }
            default:
                throw new Failure(404);
        }
    }

    /** The user that the request's token belongs to; 401 without a valid one. */
    private JsonObject user(HttpExchange ex) {
        JsonObject u = tokens.get(ex.getRequestHeaders().getFirst("token"));
        check(u != null, 401);
        return u;
    }

    /** The token's user's id, which must be the one in the path (404 otherwise). */
    private String ownUser(HttpExchange ex, String userId) {
        String id = str(user(ex), "id");
        check(id.equals(userId), 404);
        return id;
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (str(u.getAsJsonObject(), "email").equalsIgnoreCase(email)) return u.getAsJsonObject();
        return null;
    }

    private JsonObject appItem(JsonObject user, String id) {
        for (JsonElement e : data.getAsJsonArray("appItems"))
            if (str(e.getAsJsonObject(), "id").equals(id) && str(e.getAsJsonObject(), "userId").equals(str(user, "id")))
                return e.getAsJsonObject();
        throw new Failure(404);
    }

    private static JsonArray ownedBy(JsonArray all, String userId) {
        JsonArray own = new JsonArray();
        for (JsonElement e : all) if (str(e.getAsJsonObject(), "userId").equals(userId)) own.add(e);
        return own;
    }

    /** The user as the app sees it: with its token, without its password. */
    private static JsonObject view(JsonObject user, String token) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.addProperty("token", token);
        return v;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The contents of the multipart parts with the given form name. */
    private static List<byte[]> parts(HttpExchange ex, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        check(type != null && type.contains("boundary="), 400);
        String body = new String(read(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        List<byte[]> found = new ArrayList<>();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"" + name + "\""))
                found.add(part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return found;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new Failure(400);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void check(boolean ok, int status) {
        if (!ok) throw new Failure(status);
    }

    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status) {
            this.status = status;
        }
    }
}
