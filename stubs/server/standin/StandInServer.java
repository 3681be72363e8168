package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's server, which cannot be had: a small loopback server (test code, not part
 * of the app) answering the REST calls of app.api.ApiService and the sync WebSocket
 * (/api/v1/sync) on one port. It keeps users, tokens, devices and synced rows in memory.
 * Run alone: see README ("Stand-ins").
 */
public final class StandInServer {
    static final String[] COLLECTIONS = {"tasks", "projects", "contexts", "tags", "filters"};

    static final class Device {
        String id;
        String name;
        String lastSeen;
    }

    static final class User {
        String email;
        String password;
        String createdAt;
        String resetCode;
        boolean purchased;
        final Map<String, Device> devices = new LinkedHashMap<>();
        final Map<String, Map<String, JsonObject>> data = new LinkedHashMap<>();
        final Map<WebSocket, String> sockets = new LinkedHashMap<>(); // socket -> device id
    }

    /** A signed-in device: its token names the user and the device. */
    static final class Session {
        User user;
        String deviceId;
    }

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final int deviceLimit;

    public StandInServer(int deviceLimit) {
        this.deviceLimit = deviceLimit;
    }

    /** Starts on loopback (port 0 = any) and returns the URL to give the app as api.host. */
    public String start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (StandInServer.this) {
                    return handle(request);
                }
            }
        });
        server.start(InetAddress.getLoopbackAddress(), port);
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The code a recovery mail would carry. */
    public synchronized String resetCode(String email) {
        User user = users.get(email);
        return user == null ? null : user.resetCode;
    }

    /** The names of the devices linked to the account (none for an unknown one). */
    public synchronized java.util.List<String> devices(String email) {
        java.util.List<String> names = new ArrayList<>();
        User user = users.get(email);
        if (user != null) for (Device d : user.devices.values()) names.add(d.name);
        return names;
    }

    /** Drops a token, as its expiry would. */
    public synchronized void expireToken(String token) {
        sessions.remove(token);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private long lastSyncTime;

    /** A sync date later than every one given before (milliseconds, so two pushes in one second differ). */
    private String syncDate() {
        lastSyncTime = Math.max(System.currentTimeMillis(), lastSyncTime + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(lastSyncTime));
    }

    private MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(gson.toJson(body));
    }

    private MockResponse success(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        return json(200, o);
    }

    private MockResponse handle(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath().replaceAll("\\?.*", "");
        String bodyText = request.getBody().readUtf8();
        JsonObject body = bodyText.isEmpty() ? new JsonObject() : JsonParser.parseString(bodyText).getAsJsonObject();
        Session session = sessions.get(request.getHeader("X-Auth-Token"));
        switch (path) {
            case "/api/v1/auth/register": {
                String email = str(body, "email");
                if (users.containsKey(email)) return json(409, new JsonObject());
                User user = new User();
                user.email = email;
                user.password = str(body, "password");
                user.createdAt = now();
                users.put(email, user);
                return authResponse(user, true, str(body, "deviceName"));
            }
            case "/api/v1/auth/login": {
                User user = users.get(str(body, "email"));
                if (user == null) return json(404, new JsonObject());
                if (!user.password.equals(str(body, "password"))) return json(401, new JsonObject());
                return authResponse(user, false, str(body, "deviceName"));
            }
            case "/api/v1/auth/provider": {
                // The stand-in providers' tokens read "<provider>:<email>".
                String token = str(body, "token");
                String provider = str(body, "provider");
                if (token == null || !token.startsWith(provider + ":")) return json(401, new JsonObject());
                String email = token.substring(provider.length() + 1);
                User user = users.get(email);
                boolean isNew = user == null;
                if (isNew) {
                    user = new User();
                    user.email = email;
                    user.password = UUID.randomUUID().toString();
                    user.createdAt = now();
                    users.put(email, user);
                }
                return authResponse(user, isNew, str(body, "deviceName"));
            }
            case "/api/v1/auth/recover": {
                User user = users.get(str(body, "email"));
                if (user == null) return json(404, new JsonObject());
                String code = str(body, "resetToken");
                if (code == null) {
                    user.resetCode = String.valueOf(100000 + new Random().nextInt(900000));
                    System.out.println("stand-in server: recovery code for " + user.email + ": " + user.resetCode);
                    return success(true);
                }
                if (!code.equals(user.resetCode) || str(body, "password") == null) return json(403, new JsonObject());
                user.password = str(body, "password");
                user.resetCode = null;
                return success(true);
            }
            case "/api/v1/auth/logout":
                if (session == null) return json(401, new JsonObject());
                removeDevice(session.user, session.deviceId);
                return success(true);
            case "/api/v1/profile/delete":
                if (session == null) return json(401, new JsonObject());
                if (!session.user.email.equals(str(body, "email"))) return success(false);
                for (String id : new ArrayList<>(session.user.devices.keySet())) removeDevice(session.user, id);
                users.remove(session.user.email);
                return success(true);
            case "/api/v1/stat/tasks": {
                if (session == null) return json(401, new JsonObject());
                int created = 0, completed = 0;
                for (JsonObject task : collection(session.user, "tasks").values()) {
                    if (bool(task, "deleted")) continue;
                    created++;
                    if (bool(task, "completed")) completed++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("created", created);
                o.addProperty("completed", completed);
                o.addProperty("total", created);
                return json(200, o);
            }
            case "/api/v1/devices/remove": {
                if (session == null) return json(401, new JsonObject());
                User user = session.user;
                boolean removed = removeDevice(user, str(body, "id"));
                if (removed && user.devices.size() <= deviceLimit) {
                    // Back within the limit: the remaining devices are welcomed again and sync on.
                    for (WebSocket ws : new ArrayList<>(user.sockets.keySet())) welcome(ws, user);
                }
                return success(removed);
            }
            case "/api/v1/push/token":
                return session == null ? json(401, new JsonObject()) : success(true);
            case "/api/v1/sync":
                if (session == null) return new MockResponse().setResponseCode(401);
                return new MockResponse().withWebSocketUpgrade(new SyncListener(session));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse authResponse(User user, boolean isNew, String deviceName) {
        Device device = new Device();
        device.id = UUID.randomUUID().toString();
        device.name = deviceName;
        device.lastSeen = now();
        user.devices.put(device.id, device);
        Session session = new Session();
        session.user = user;
        session.deviceId = device.id;
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        JsonObject o = new JsonObject();
        o.addProperty("isSuccessful", true);
        o.addProperty("isNewUser", isNew);
        o.addProperty("email", user.email);
        o.addProperty("token", token);
        return json(200, o);
    }

    /** Drops a device, its tokens and its sockets. */
    private boolean removeDevice(User user, String deviceId) {
        if (deviceId == null || user.devices.remove(deviceId) == null) return false;
        sessions.values().removeIf(s -> s.user == user && deviceId.equals(s.deviceId));
        for (Map.Entry<WebSocket, String> e : new ArrayList<>(user.sockets.entrySet())) {
            if (deviceId.equals(e.getValue())) {
                user.sockets.remove(e.getKey());
                e.getKey().close(1000, "device removed");
            }
        }
        return true;
    }

    private boolean overLimit(User user) {
        return !user.purchased && user.devices.size() > deviceLimit;
    }

    private void welcome(WebSocket ws, User user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("email", user.email);
        profile.addProperty("name", user.email);
        profile.addProperty("createdAt", user.createdAt);
        profile.addProperty("purchased", user.purchased);
        profile.addProperty("earlySupporter", false);
        profile.addProperty("ultimate", false);
        if (overLimit(user)) {
            JsonObject limit = new JsonObject();
            limit.addProperty("limit", deviceLimit);
            limit.add("devices", gson.toJsonTree(new ArrayList<>(user.devices.values())));
            profile.add("deviceLimit", limit);
        }
        JsonObject data = new JsonObject();
        data.add("profile", profile);
        ws.send(event("blitz:welcome", data));
    }

    private String event(String name, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", name);
        if (data != null) o.add("data", data);
        return gson.toJson(o);
    }

    private Map<String, JsonObject> collection(User user, String name) {
        return user.data.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Rows synced at or after the given date (all rows when it is null). */
    private JsonArray since(User user, String name, String date) {
        JsonArray out = new JsonArray();
        for (JsonObject row : collection(user, name).values()) {
            String synced = str(row, "dateSynced");
            if (date == null || synced == null || synced.compareTo(date) >= 0) out.add(row);
        }
        return out;
    }

    private void onSyncMessage(WebSocket ws, Session session, String text) {
        User user = session.user;
        if (!user.sockets.containsKey(ws) || overLimit(user)) return;
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        JsonObject data = frame.has("data") && frame.get("data").isJsonObject() ? frame.getAsJsonObject("data") : null;
        String now = syncDate();
        String eventName = str(frame, "event");
        if ("blitz:sync_get".equals(eventName)) {
            JsonObject reply = new JsonObject();
            reply.addProperty("syncDate", now);
            reply.addProperty("syncDateFilters", now);
            for (String name : COLLECTIONS) {
                String date = data == null ? null : str(data, name.equals("filters") ? "syncDateFilters" : "syncDate");
                JsonArray rows = since(user, name, date);
                if (rows.size() > 0) reply.add(name, rows);
            }
            reply.addProperty("done", true);
            ws.send(event("blitz:sync_get", reply));
        } else if ("blitz:sync".equals(eventName) && data != null) {
            // Stored rows get a new sync date and go to every device of the user, the sender too
            // (so it records the date and stops sending them).
            JsonObject reply = new JsonObject();
            reply.addProperty("syncDate", now);
            for (String name : COLLECTIONS) {
                if (!data.has(name) || !data.get(name).isJsonArray()) continue;
                JsonArray rows = new JsonArray();
                for (JsonElement e : data.getAsJsonArray(name)) {
                    JsonObject row = e.getAsJsonObject();
                    String cloudId = str(row, "cloudId");
                    if (cloudId == null || cloudId.isEmpty()) continue;
                    row.addProperty("dateSynced", now);
                    row.remove("needSync");
                    row.remove("id");
                    collection(user, name).put(cloudId, row);
                    rows.add(row);
                }
                if (rows.size() > 0) reply.add(name, rows);
            }
            reply.addProperty("done", true);
            String out = event("blitz:sync", reply);
            for (WebSocket other : user.sockets.keySet()) other.send(out);
        }
    }

    private final class SyncListener extends WebSocketListener {
        private final Session session;

        SyncListener(Session session) {
            this.session = session;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (StandInServer.this) {
                Device device = session.user.devices.get(session.deviceId);
                if (device != null) device.lastSeen = now();
                session.user.sockets.put(ws, session.deviceId);
                welcome(ws, session.user);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (StandInServer.this) {
                onSyncMessage(ws, session, text);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            onFailure(ws, null, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            synchronized (StandInServer.this) {
                session.user.sockets.remove(ws);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** System properties standin.port (8080) and standin.deviceLimit (2). Runs until killed. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Integer.getInteger("standin.deviceLimit", 2));
        String url = server.start(Integer.getInteger("standin.port", 8080));
        System.out.println("stand-in server at " + url + " (run the app with -Dapi.host=" + url + ")");
        Thread.currentThread().join();
    }
}
