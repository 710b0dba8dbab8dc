// Stand-in for the app's REST server (Network/Service.kt): every endpoint but details-order-delegate,
// state in memory, catalogue and texts from backend.json. JDK HttpServer + Gson only.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public final class Backend {
    private static final Charset U8 = Charset.forName("UTF-8"), L1 = Charset.forName("ISO-8859-1");
    private final HttpServer server;
    private final JsonObject db;
    private final JsonArray users = new JsonArray(), orders = new JsonArray(), inbox = new JsonArray();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int seq = 100;
    private Map<String, String> q;
    private final Map<String, String> fileNames = new HashMap<>();
    private final Map<String, byte[]> parts = new HashMap<>();
    private String lang;

    /** A refusal: answered as value "0" with the message of this key. */
    private static final class No extends RuntimeException {
        No(String key) { super(key, null, false, false); }
    }

    private Backend() throws IOException {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/backend.json"), U8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start() throws IOException { return new Backend(); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** The code last sent by SMS to this phone (sign-up, resend-code, forget-password). */
    public synchronized String activationCode(String phone) {
        JsonObject u = byPhone(phone);
        return u == null ? null : u.get("_code").getAsString();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().equals("GET")) {
                byte[] f = files.get(path);
                if (f != null) send(ex, 200, URLConnection.guessContentTypeFromName(path), f);
                else if (path.startsWith("images/")) send(ex, 200, "image/png", png(path.hashCode()));
                else send(ex, 404, "text/plain", "not found".getBytes(U8));
                return;
            }
            q = new HashMap<>();
            parts.clear();
            fileNames.clear();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), U8), URLDecoder.decode(kv.substring(i + 1), U8));
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) multipart(ct, body);
            lang = "en".equals(q.get("lang")) ? "en" : "ar";
            JsonObject r;
            try {
                r = call(path);
            } catch (No no) {
                r = env("0", no.getMessage(), null);
            }
            if (r == null) send(ex, 404, "text/plain", "no such endpoint".getBytes(U8));
            else send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(U8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(U8));
        }
    }

    private JsonObject call(String path) {
        switch (path) {
            case "sign-up-user": {
                String phone = p("phone");
                p("name");
                p("password");
                if (byPhone(phone) != null) throw new No("phone_taken");
                JsonObject u = new JsonObject();
                u.addProperty("id", ++seq);
                copy(u, "name", "phone", "email", "address", "lat", "lng");
                u.addProperty("avatar", "images/avatar.png");
                u.addProperty("user_type", "user");
                copy(u, "device_id", "device_type");
                u.addProperty("_password", p("password"));
                u.addProperty("_active", false);
                u.add("_balance", db.getAsJsonObject("new_user").get("balance"));
                u.add("_favs", new JsonArray());
                u.add("_notes", new JsonArray());
                for (JsonElement n : db.getAsJsonObject("new_user").getAsJsonArray("notifications")) note(u, n.getAsJsonObject());
                newCode(u);
                users.add(u);
                return ok("code_sent", u);
            }
            case "check-code": {
                JsonObject u = user();
                if (!p("code").equals(u.get("_code").getAsString())) throw new No("wrong_code");
                u.addProperty("_active", true);
                return ok("activated", u);
            }
            case "resend-code": {
                newCode(user());
                return ok("code_sent", msg("code_sent"));
            }
            case "sign-in": {
                JsonObject u = byPhone(p("phone"));
                if (u == null) throw new No("unknown_phone");
                if (!p("password").equals(u.get("_password").getAsString())) throw new No("wrong_password");
                copy(u, "device_id", "device_type");
                return u.get("_active").getAsBoolean() ? ok("welcome", u) : env("3", "not_active", u);
            }
            case "forget-password": {
                JsonObject u = byPhone(p("phone"));
                if (u == null) throw new No("unknown_phone");
                newCode(u);
                return ok("code_sent", u);
            }
            case "update-password": {
                JsonObject u = user();
                if (!p("code").equals(u.get("_code").getAsString())) throw new No("wrong_code");
                u.addProperty("_password", p("password"));
                u.addProperty("_active", true);
                return ok("password_changed", u);
            }
            case "reset-password": {
                JsonObject u = user();
                if (!p("current_password").equals(u.get("_password").getAsString())) throw new No("wrong_current_password");
                u.addProperty("_password", p("password"));
                return ok("password_changed", null);
            }
            case "edit-profile": {
                JsonObject u = user();
                boolean edit = false;
                for (String k : new String[]{"name", "phone", "email", "address", "lat", "lng"}) edit |= q.containsKey(k);
                if (edit) {
                    p("name");
                    JsonObject other = byPhone(p("phone"));
                    if (other != null && other != u) throw new No("phone_taken");
                    for (String k : new String[]{"name", "phone", "email", "address", "lat", "lng"}) if (q.containsKey(k)) u.addProperty(k, q.get(k));
                }
                if (parts.containsKey("avatar")) {
                    u.addProperty("avatar", store("avatar"));
                    edit = true;
                }
                return ok(edit ? "profile_updated" : "done", u);
            }
            case "log-out": {
                user().addProperty("device_id", "");
                return ok("logged_out", msg("logged_out"));
            }
            case "favorite": {
                JsonArray favs = user().getAsJsonArray("_favs");
                JsonPrimitive id = new JsonPrimitive(product(n("subcategory_id")).get("id").getAsInt());
                boolean added = !favs.remove(id);
                if (added) favs.add(id);
                return ok(added ? "fav_added" : "fav_removed", new JsonPrimitive(added ? 1 : 0));
            }
            case "my-favorites": {
                JsonArray a = new JsonArray();
                for (JsonElement id : user().getAsJsonArray("_favs")) {
                    JsonObject f = pick(product(id.getAsInt()), "id", "name", "description", "image");
                    f.add("subcategory_id", id);
                    a.add(f);
                }
                return ok("done", a);
            }
            case "categories": {
                JsonObject r = ok("done", db.get("categories"));
                r.add("sliders", out(db.get("sliders")));
                return r;
            }
            case "subcategories": {
                int c = n("category_id");
                find(db.getAsJsonArray("categories"), c);
                JsonArray a = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("products")) {
                    JsonObject pr = e.getAsJsonObject();
                    if (pr.get("_category").getAsInt() != c) continue;
                    JsonObject s = pick(pr, "id", "name", "description", "image");
                    s.addProperty("is_favorite", favourite(pr));
                    a.add(s);
                }
                return ok("done", a);
            }
            case "details-subcategory": {
                JsonObject pr = product(n("subcategory_id"));
                JsonObject d = out(pr).getAsJsonObject();
                d.addProperty("is_favorite", favourite(pr));
                return ok("done", d);
            }
            case "cities": return ok("done", db.get("cities"));
            case "regions": return ok("done", find(db.getAsJsonArray("cities"), n("city_id")).get("_regions"));
            case "services": return ok("done", db.get("services"));
            case "categories-services": return ok("done", db.get("categories_services"));
            case "questions": return ok("done", db.get("questions"));
            case "terms": return ok("done", db.get("terms"));
            case "terms-sale": return ok("done", db.get("terms_sale"));
            case "about": return ok("done", db.get("about"));
            case "contact-whatsapp": return ok("done", db.get("whatsapp"));
            case "follow-us": return ok("done", db.get("follow_us"));
            case "app-screens": return ok("done", db.get("screens"));
            case "costs": return ok("done", db.get("costs"));
            case "user-balance": return ok("done", user().get("_balance"));
            case "notifications": return ok("done", user().get("_notes"));
            case "delete-notification": {
                JsonArray notes = user().getAsJsonArray("_notes");
                if (notes.remove(find(notes, n("notification_id")))) return ok("deleted", msg("deleted"));
                throw new No("not_found");
            }
            case "request-service": {
                JsonObject m = new JsonObject();
                m.addProperty("user_id", user().get("id").getAsInt());
                p("subject");
                p("details");
                copy(m, "subject", "details", "service_type", "service_details");
                inbox.add(m);
                return ok("thanks", msg("thanks"));
            }
            case "contact-us": {
                JsonObject m = new JsonObject();
                for (String k : new String[]{"name", "phone", "email", "message"}) m.addProperty(k, p(k));
                inbox.add(m);
                return ok("thanks", msg("thanks"));
            }
            case "add-order": return addOrder();
            case "user-orders": {
                int uid = user().get("id").getAsInt();
                String type = p("orders_type");
                JsonArray a = new JsonArray();
                for (JsonElement e : orders) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("_user").getAsInt() != uid || !o.get("_status").getAsString().equals(type)) continue;
                    JsonObject first = product(o.getAsJsonArray("_lines").get(0).getAsJsonObject().get("product_id").getAsInt());
                    JsonObject row = pick(first, "name", "image");
                    row.add("id", o.get("id"));
                    row.add("address", o.get("address"));
                    row.add("total", o.get("final_total"));
                    row.add("created", o.get("created"));
                    a.add(row);
                }
                return ok("done", a);
            }
            case "details-cart": {
                JsonObject o = order();
                JsonArray a = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("_lines")) {
                    JsonObject l = e.getAsJsonObject(), row = pick(product(l.get("product_id").getAsInt()), "name", "description", "image");
                    row.add("id", l.get("id"));
                    row.add("subcategory_id", l.get("product_id"));
                    a.add(row);
                }
                float total = Float.parseFloat(o.get("total").getAsString()), tax = Float.parseFloat(o.get("tax").getAsString());
                JsonObject sum = new JsonObject();
                sum.add("delivery", o.get("delivery_price"));
                sum.add("tax", o.get("tax"));
                sum.addProperty("total_tax", String.valueOf(total * tax / 100));
                sum.add("total", o.get("total"));
                sum.add("total_amount", o.get("final_total"));
                JsonObject r = ok("done", a);
                r.add("order", sum);
                return r;
            }
            case "subcategory-cart": {
                int id = n("cart_id"), uid = user().get("id").getAsInt();
                for (JsonElement e : orders) {
                    if (e.getAsJsonObject().get("_user").getAsInt() != uid) continue;
                    for (JsonElement le : e.getAsJsonObject().getAsJsonArray("_lines")) {
                        JsonObject l = le.getAsJsonObject();
                        if (l.get("id").getAsInt() != id) continue;
                        JsonObject pr = product(l.get("product_id").getAsInt());
                        JsonObject d = pick(pr, "name", "description", "image", "images", "brick_number");
                        String colorId = l.get("color_id").getAsString();
                        d.add("id", l.get("id"));
                        d.add("subcategory_id", l.get("product_id"));
                        JsonObject color = colorId.isEmpty() ? null : find(pr.getAsJsonArray("colors"), Integer.parseInt(colorId));
                        d.add("color", color == null ? new JsonPrimitive("") : out(color.get("color")));
                        // the line's amount: its quantity at the chosen colour's price, else the product's
                        d.addProperty("count", String.valueOf(l.get("total").getAsInt() * Float.parseFloat((color == null ? pr : color).get("price").getAsString())));
                        return ok("done", d);
                    }
                }
                throw new No("not_found");
            }
            case "payment-transfer": {
                int action = n("action");
                if (action == 0) {
                    user();
                    return ok("done", db.get("banks"));
                }
                if (action != 1) throw new No("missing");
                JsonObject o = order();
                if (!o.get("_status").getAsString().equals("payment")) throw new No("already_paid");
                JsonObject t = new JsonObject();
                for (String k : new String[]{"bank_name", "account_name", "total"}) t.addProperty(k, p(k));
                if (!parts.containsKey("image")) throw new No("attach_image");
                t.addProperty("image", store("image"));
                o.add("_transfer", t);
                o.addProperty("_status", "current");
                note(user(), notice("payment_received", o.get("id").getAsInt()));
                return ok("transfer_sent", null);
            }
            default: return null;
        }
    }

    private JsonObject addOrder() {
        JsonObject u = user();
        JsonArray carts, lines = new JsonArray();
        try {
            carts = JsonParser.parseString(p("carts")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new No("missing");
        }
        if (carts.size() == 0) throw new No("missing");
        for (JsonElement e : carts) {
            JsonObject c = e.getAsJsonObject(), l = new JsonObject();
            JsonObject pr = product(c.get("product_id").getAsInt());
            int count = c.get("total").getAsInt();
            String color = c.has("color_id") ? c.get("color_id").getAsString() : "";
            if (count <= 0) throw new No("missing");
            if (!color.isEmpty()) find(pr.getAsJsonArray("colors"), Integer.parseInt(color));
            else if (pr.get("brick_number").getAsString().isEmpty() && pr.getAsJsonArray("colors").size() > 0) throw new No("missing");
            l.addProperty("id", ++seq);
            l.add("product_id", pr.get("id"));
            l.addProperty("total", count);
            l.addProperty("brick_num", c.has("brick_num") ? c.get("brick_num").getAsString() : "");
            l.addProperty("color_id", color);
            lines.add(l);
        }
        JsonObject city = find(db.getAsJsonArray("cities"), n("city_id"));
        find(city.getAsJsonArray("_regions"), n("region_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", ++seq);
        o.add("_user", u.get("id"));
        o.addProperty("_status", "payment");
        for (String k : new String[]{"city_id", "region_id", "street", "recipient_name", "phone", "address", "car_numbers"}) o.addProperty(k, p(k));
        for (String k : new String[]{"delivery_price", "tax", "total", "final_total"}) o.addProperty(k, number(k));
        copy(o, "lat", "lng");
        o.addProperty("created", now());
        o.add("_lines", lines);
        orders.add(o);
        note(u, notice("order_placed", o.get("id").getAsInt()));
        return ok("order_added", o.get("id"));
    }

    // --- helpers ---

    private String p(String k) {
        String v = q.get(k);
        if (v == null || v.trim().isEmpty()) throw new No("missing");
        return v;
    }

    private int n(String k) {
        try {
            return Integer.parseInt(p(k).trim());
        } catch (NumberFormatException e) {
            throw new No("missing");
        }
    }

    /** A numeric parameter, kept as sent (e.g. "1495.0"). */
    private String number(String k) {
        try {
            Float.parseFloat(p(k));
            return q.get(k);
        } catch (NumberFormatException e) {
            throw new No("missing");
        }
    }

    private void copy(JsonObject o, String... keys) {
        for (String k : keys) o.addProperty(k, q.getOrDefault(k, ""));
    }

    private JsonObject user() {
        int id = n("user_id");
        for (JsonElement e : users) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new No("no_user");
    }

    private JsonObject byPhone(String phone) {
        for (JsonElement e : users) if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject order() {
        JsonObject o = find(orders, n("order_id"));
        if (o.get("_user").getAsInt() != user().get("id").getAsInt()) throw new No("not_found");
        return o;
    }

    private JsonObject product(int id) { return find(db.getAsJsonArray("products"), id); }

    private static JsonObject find(JsonArray a, int id) {
        for (JsonElement e : a) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new No("not_found");
    }

    /** 1 when the optional user_id has this product among its favourites. */
    private int favourite(JsonObject product) {
        try {
            return q.containsKey("user_id") && user().getAsJsonArray("_favs").contains(product.get("id")) ? 1 : 0;
        } catch (No e) {
            return 0;
        }
    }

    private void newCode(JsonObject u) { u.addProperty("_code", String.format(Locale.US, "%04d", random.nextInt(10000))); }

    private void note(JsonObject u, JsonObject content) {
        JsonObject n = new JsonObject();
        n.addProperty("id", ++seq);
        n.add("content", content);
        n.addProperty("created", now());
        u.getAsJsonArray("_notes").add(n);
    }

    private JsonObject notice(String key, int id) {
        JsonObject t = db.getAsJsonObject("msgs").getAsJsonObject(key), r = new JsonObject();
        for (String l : new String[]{"ar", "en"}) r.addProperty(l, t.get(l).getAsString().replace("%s", String.valueOf(id)));
        return r;
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    private JsonPrimitive msg(String key) { return new JsonPrimitive(db.getAsJsonObject("msgs").getAsJsonObject(key).get(lang).getAsString()); }

    private JsonObject ok(String key, JsonElement data) { return env("1", key, data); }

    private JsonObject env(String value, String key, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("value", value);
        r.add("msg", msg(key));
        r.add("data", out(data));
        return r;
    }

    private JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, out(src.get(k)));
        return r;
    }

    /** Copy for the wire: {ar,en} pairs in lang, keys starting with "_" dropped, local paths as URLs. */
    private JsonElement out(JsonElement e) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject(), r = new JsonObject();
            if (o.size() == 2 && o.has("ar") && o.has("en")) return o.get(lang);
            for (Map.Entry<String, JsonElement> x : o.entrySet()) if (!x.getKey().startsWith("_")) r.add(x.getKey(), out(x.getValue()));
            return r;
        }
        String s = e.getAsJsonPrimitive().isString() ? e.getAsString() : "";
        return s.startsWith("images/") || s.startsWith("files/") ? new JsonPrimitive(url() + s) : e;
    }

    /** Keeps an uploaded part; answers its path on this server. */
    private String store(String part) {
        String name = fileNames.get(part), ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US) : "";
        String path = "files/" + (++seq) + ext.replaceAll("[^.a-z0-9]", "");
        files.put(path, parts.get(part));
        return path;
    }

    private void multipart(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return;
        for (String part : new String(body, L1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), name = attr(head, "name"), file = attr(head, "filename");
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (name == null) continue;
            if (file == null) q.putIfAbsent(name, new String(content.getBytes(L1), U8));
            else {
                parts.put(name, content.getBytes(L1));
                fileNames.put(name, file);
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** An 8x8 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        byte[] raw = new byte[8 * 25];
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                for (int c = 0; c < 3; c++) raw[y * 25 + 1 + x * 3 + c] = (byte) (rgb >> (16 - 8 * c));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(L1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(L1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
