// Stand-in for the garden maker's cloud server: the /api/Admin, /api/Custom and /api/CustomData
// actions the app posts, on the JDK's HTTP server, with accounts, gardens and settings in memory.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CloudServer {
    private static class Account {
        int id;
        String mail, password;
        JsonObject settings = new JsonObject();
    }

    private static class Garden {
        String airGuid;
        boolean online;
        Account owner;
        JsonObject[] configs;
        JsonObject tips;
    }

    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Garden> gardens = new LinkedHashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int lastLogId;

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static CloudServer start(int port) throws IOException {
        return new CloudServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A garden as made in the factory; types 3, 4 and 7 hold two gardens (chooseGarden 0 and 1). */
    public synchronized void addGarden(String airGuid, int gardenType, boolean online) {
        Garden g = new Garden();
        g.airGuid = airGuid;
        g.online = online;
        g.configs = new JsonObject[gardenType == 3 || gardenType == 4 || gardenType == 7 ? 2 : 1];
        for (int side = 0; side < g.configs.length; side++) {
            JsonObject c = new JsonObject();
            c.addProperty("airGuid", airGuid);
            c.addProperty("gardenType", gardenType);
            c.addProperty("chooseGarden", side);
            c.addProperty("plantedName", "");
            c.addProperty("lightCycle", "06001600");
            c.addProperty("pumpCycle", "0005001e");
            c.addProperty("nutriCycle", 14);
            c.addProperty("nutriRemindDay", 14);
            c.addProperty("lightStat", 1);
            c.addProperty("lightDimming", 100);
            LocalTime t = LocalTime.now();
            c.addProperty("clock", String.format("%02x%02x%02x", t.getHour(), t.getMinute(), t.getSecond()));
            g.configs[side] = c;
        }
        gardens.put(airGuid, g);
    }

    public synchronized void setOnline(String airGuid, boolean online) {
        gardens.get(airGuid).online = online;
    }

    public synchronized int addAccount(String mail, String password) {
        Account a = new Account();
        a.id = accounts.size() + 1;
        a.mail = mail;
        a.password = password;
        a.settings.addProperty("userID", a.id);
        accounts.put(mail, a);
        return a.id;
    }

    public synchronized void bind(String airGuid, String mail) {
        gardens.get(airGuid).owner = accounts.get(mail);
    }

    public synchronized String getVerificationCode(String mail) {
        return codes.get(mail);
    }

    public synchronized String password(String mail) {
        Account a = accounts.get(mail);
        return a == null ? null : a.password;
    }

    public synchronized JsonObject userSettings(String mail) {
        return accounts.get(mail).settings;
    }

    public synchronized List<String> gardensOf(String mail) {
        List<String> list = new ArrayList<>();
        for (Garden g : gardens.values()) {
            if (g.owner != null && g.owner.mail.equals(mail)) list.add(g.airGuid);
        }
        return list;
    }

    public synchronized JsonObject config(String airGuid, int chooseGarden) {
        return gardens.get(airGuid).configs[chooseGarden];
    }

    public synchronized JsonObject tips(String airGuid) {
        return gardens.get(airGuid).tips;
    }

    public synchronized List<JsonObject> logs(String airGuid, int chooseGarden) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject log : logs) {
            if (log.get("airGuid").getAsString().equals(airGuid) && log.get("chooseGarden").getAsInt() == chooseGarden) list.add(log);
        }
        return list;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
            out = images.get(path.substring(5));
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Form-urlencoded bodies (Retrofit's, and doPost's as HttpURLConnection labels them) are
            // decoded as forms are: %XX, and '+' for a space.
            boolean form = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("application/x-www-form-urlencoded");
            Map<String, String> p = new HashMap<>();
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(kv.substring(0, i), form ? decode(kv.substring(i + 1)) : kv.substring(i + 1));
            }
            String reply;
            try {
                reply = action(path, p, base);
            } catch (RuntimeException e) {
                reply = results(0, String.valueOf(e));
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            out = reply.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String results(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r.toString();
    }

    private static boolean empty(String... values) {
        for (String v : values) {
            if (v == null || v.isEmpty()) return true;
        }
        return false;
    }

    private Account accountWithId(String id) {
        for (Account each : accounts.values()) {
            if (String.valueOf(each.id).equals(id)) return each;
        }
        return null;
    }

    private Garden owned(Map<String, String> p) {
        Garden g = gardens.get(p.get("airGuid"));
        return g != null && g.owner != null && String.valueOf(g.owner.id).equals(p.get("userID")) ? g : null;
    }

    private String action(String path, Map<String, String> p, String base) {
        String mail = p.get("mail");
        Account a = mail == null ? null : accounts.get(mail);
        Garden g = p.containsKey("airGuid") ? gardens.get(p.get("airGuid")) : null;
        int side = p.containsKey("chooseGarden") ? Integer.parseInt(p.get("chooseGarden")) : 0;
        JsonArray list = new JsonArray();
        switch (path) {
            case "/api/Admin/GetVerification":
                if (empty(mail)) return results(-1, "");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mail, code);
                System.out.println("verification code for " + mail + ": " + code);
                return results(1, "");
            case "/api/Admin/Register":
                if (empty(mail, p.get("userPwd"), p.get("verification"))) return results(-1, "");
                if (a != null) return results(-3, "");
                if (!p.get("verification").equals(codes.get(mail))) return results(-4, "");
                codes.remove(mail);
                return results(addAccount(mail, p.get("userPwd")), "");
            case "/api/Admin/Login":
                if (empty(mail, p.get("userPwd"))) return results(-1, "");
                if (a == null) return results(-2, "");
                return a.password.equals(p.get("userPwd")) ? results(a.id, "") : results(-4, "");
            case "/api/Admin/ChangePwd":
                if (empty(mail, p.get("userPwd"), p.get("userPwdNew"))) return results(-1, "");
                if (a == null) return results(-2, "");
                if (!a.password.equals(p.get("userPwd"))) return results(-4, "");
                a.password = p.get("userPwdNew");
                return results(a.id, "");
            case "/api/Admin/RetrievePwd":
                if (empty(mail, p.get("userPwdNew"), p.get("verification"))) return results(-1, "");
                if (a == null) return results(-2, "");
                if (!p.get("verification").equals(codes.get(mail))) return results(-4, "");
                codes.remove(mail);
                a.password = p.get("userPwdNew");
                return results(a.id, "");
            case "/api/Admin/GetServerDomain":
                return base;
            case "/api/Custom/QueryUserDevice":
            case "/api/CustomData/QueryDeviceStatus":
                // A scanned Harvest is named and then asked for with the user's ID, its only call
                // that carries it: a garden that no account holds joins the asking account.
                if (path.endsWith("QueryDeviceStatus") && g != null && g.owner == null) g.owner = accountWithId(p.get("userID"));
                for (Garden each : gardens.values()) {
                    if (each.owner != null && String.valueOf(each.owner.id).equals(p.get("userID"))
                            && (path.endsWith("QueryUserDevice") || each.airGuid.equals(p.get("airGuid")))) {
                        for (JsonObject c : each.configs) list.add(c);
                    }
                }
                return list.toString();
            case "/api/Custom/AddUserDevice":
                if (g == null) return results(-2, "");
                if (g.owner != null && !String.valueOf(g.owner.id).equals(p.get("userID"))) return results(-3, g.owner.mail);
                if (!g.online) return results(-1, "");
                g.owner = accountWithId(p.get("userID"));
                return results(g.owner == null ? -2 : 1, "");
            case "/api/Custom/DeleteUserDevice":
                g = owned(p);
                if (g == null) return results(-2, "");
                g.owner = null;
                return results(1, "");
            case "/api/Custom/UpdateDeviceConfig":
            case "/api/Custom/InitDeviceConfig":
                if (path.endsWith("UpdateDeviceConfig")) g = owned(p);
                if (g == null) return results(-2, "");
                if (!g.online) return results(-1, "");
                JsonObject config = g.configs[side];
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(p.get("plantConfig")).getAsJsonObject().entrySet()) {
                    config.add(e.getKey(), e.getValue());
                }
                // A garden set up for planting is no longer an empty pot: 120 days, as PlantType has it.
                if (path.endsWith("InitDeviceConfig") && (!config.has("totalDay") || config.get("totalDay").getAsInt() == 0)) {
                    config.addProperty("totalDay", 120);
                }
                return results(1, "");
            case "/api/Custom/QueryDeviceOnline":
                for (Garden each : gardens.values()) {
                    if (each.owner == null || !String.valueOf(each.owner.id).equals(p.get("userID"))) continue;
                    for (JsonObject c : each.configs) {
                        JsonObject o = new JsonObject();
                        o.addProperty("airGuid", each.airGuid);
                        o.add("plantedName", c.get("plantedName"));
                        o.addProperty("isOnline", each.online ? 1 : 0);
                        o.add("gardenType", c.get("gardenType"));
                        list.add(o);
                    }
                }
                return list.toString();
            case "/api/CustomData/QueryDeviceOnline":
                if (g == null) return results(-2, "");
                return results(g.online ? 1 : -1, "");
            case "/api/Custom/GetDeviceControl":
                JsonObject info = new JsonObject();
                info.addProperty("airGuid", g.airGuid);
                // The router the garden reported, kept with its first config (null until set).
                info.add("routerMac", g.configs[0].get("routerMac"));
                info.add("devRouterIP", g.configs[0].get("devRouterIP"));
                return info.toString();
            case "/api/Custom/QueryDeviceLogger":
                if (owned(p) == null) return list.toString();
                for (JsonObject log : logs(g.airGuid, side)) list.add(log);
                return list.toString();
            case "/api/Custom/AddDeviceLogger":
                g = owned(p);
                if (g == null) return results(-2, "");
                JsonObject c = g.configs[side];
                JsonObject log = new JsonObject();
                log.addProperty("configID", ++lastLogId);
                log.addProperty("airGuid", g.airGuid);
                log.addProperty("chooseGarden", side);
                for (String key : new String[]{"lightCycle", "pumpCycle", "nutriCycle"}) {
                    if (c.has(key)) log.add(key, c.get(key));
                }
                log.addProperty("nutriStatusFlag", c.has("nutriStatus") ? c.get("nutriStatus").getAsInt() : 0);
                log.addProperty("remark", "");
                log.addProperty("remark1", "");
                log.addProperty("updateDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
                logs.add(log);
                return results(1, "");
            case "/api/Custom/UpdateDeviceLogger":
                for (JsonObject each : logs) {
                    if (each.get("configID").getAsString().equals(p.get("deviceID"))) {
                        each.addProperty("remark", p.get("plantConfig"));
                        return results(1, "");
                    }
                }
                return results(-1, "");
            case "/api/CustomData/SetPlantSetted":
                JsonObject picture = JsonParser.parseString(p.get("plantConfig")).getAsJsonObject();
                g = gardens.get(picture.get("airGuid").getAsString());
                if (g == null) return results(-2, "");
                String url = image(picture.get("imgUrl").getAsString(), base);
                for (JsonObject each : g.configs) each.addProperty("imgUrl", url);
                return results(1, url);
            case "/api/CustomData/GetUltratipSetted":
                if (g == null) return results(-2, "");
                if (g.tips != null) return g.tips.toString();
                JsonObject tips = new JsonObject();
                tips.addProperty("airGuid", g.airGuid);
                for (String key : new String[]{"water", "nutrient", "tips", "reorder"}) tips.addProperty(key, false);
                return tips.toString();
            case "/api/CustomData/SetUltratipSetted":
                JsonObject posted = JsonParser.parseString(p.get("ultratipsetted")).getAsJsonObject();
                g = gardens.get(posted.get("airGuid").getAsString());
                if (g == null) return results(-2, "");
                g.tips = posted;
                return results(1, "");
            case "/api/CustomData/GetUserSetted":
            case "/api/CustomData/SetUserSetted":
                JsonObject user = path.endsWith("SetUserSetted") ? JsonParser.parseString(p.get("usersetted")).getAsJsonObject() : null;
                String id = user == null ? p.get("userID") : user.get("userID").getAsString();
                a = accountWithId(id);
                if (a == null) return results(-2, "");
                if (user == null) return a.settings.toString();
                for (Map.Entry<String, JsonElement> e : user.entrySet()) {
                    if (!e.getValue().isJsonNull()) a.settings.add(e.getKey(), e.getValue());
                }
                if (a.settings.has("imgUrl")) a.settings.addProperty("imgUrl", image(a.settings.get("imgUrl").getAsString(), base));
                return results(1, a.settings.has("imgUrl") ? a.settings.get("imgUrl").getAsString() : "");
            case "/api/CustomData/BountyWifiVersion":
                return results(1, "1.0");
            default:
                return null;
        }
    }

    /** Keeps a Base64 picture and gives the URL it is served at; a URL is returned as it is. */
    private String image(String data, String base) {
        if (data.isEmpty() || data.startsWith("http")) return data;
        byte[] bytes = Base64.getMimeDecoder().decode(data);
        String name = (images.size() + 1) + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        images.put(name, bytes);
        return base + "/img/" + name;
    }

    public static void main(String[] args) throws IOException {
        int port = 8000;
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            if (args[i].equals("--garden")) {
                String s = args[++i];
                boolean online = !s.endsWith(":offline");
                if (!online) s = s.substring(0, s.length() - 8);
                int k = s.lastIndexOf(':');
                list.add(new String[]{s.substring(0, k), s.substring(k + 1), String.valueOf(online)});
            }
            if (args[i].equals("--gardens")) {
                for (String line : Files.readAllLines(Paths.get(args[++i]))) {
                    String[] f = line.trim().split("\\s+");
                    if (f.length == 3 && !f[0].startsWith("#")) list.add(new String[]{f[0], f[1], String.valueOf(f[2].equals("1") || f[2].equals("true") || f[2].equals("online"))});
                }
            }
        }
        CloudServer server = start(port);
        for (String[] f : list) {
            server.addGarden(f[0], Integer.parseInt(f[1]), Boolean.parseBoolean(f[2]));
            System.out.println("garden " + f[0] + " type " + f[1] + (Boolean.parseBoolean(f[2]) ? " online" : " offline"));
        }
        System.out.println("CloudServer listening on http://127.0.0.1:" + server.port());
    }
}
