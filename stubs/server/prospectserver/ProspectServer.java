/*
 * Stand-in for the prospect REST server that HPApisImpl talks to (auth/, pull/, logoff/,
 * forgot_password/, assign_prospect/, update_flags/, activate_user/, audit_log_entries/).
 * Written from the client code alone. It listens on 127.0.0.1, keeps its state in memory and
 * loads it from stubs/server/seed.json.
 */
package prospectserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ProspectServer {

    static final String SEED_FILE = "stubs/server/seed.json";
    static final long ACCESS_EXPIRES_IN = 86400;     // seconds
    static final long REFRESH_EXPIRES_IN = 2592000;  // seconds
    static final List<String> ENDPOINTS = Arrays.asList("auth", "pull", "logoff", "forgot_password",
            "assign_prospect", "update_flags", "activate_user", "audit_log_entries");

    /** An error answer: status code plus a short plain-text body. */
    static class Err extends RuntimeException {
        final int code;
        Err(int code, String text) { super(text); this.code = code; }
    }

    static class Session {
        long userId;
        String access, refresh;
        long accessUntil, refreshUntil; // ms
    }

    private final HttpServer http;
    private final List<JsonObject> dealers = new ArrayList<>();
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> lists = new LinkedHashMap<>();
    private final Map<Long, JsonObject> prospects = new LinkedHashMap<>();
    /** prospect id -> its assigned_sales_people array */
    private final Map<Long, JsonArray> assignments = new HashMap<>();
    private final List<JsonObject> auditLogs = new ArrayList<>();
    private JsonArray quotations;
    /** Last change time in ms of each record: "l"+list id, "p"+prospect id, "a"+prospect id (assignments), "g"+audit id. */
    private final Map<String, Long> changed = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    /** endpoint -> the error its next call answers with (see refuseNext) */
    private final Map<String, Err> refusals = new HashMap<>();

    private ProspectServer(int port) throws IOException {
        long now = System.currentTimeMillis();
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get(SEED_FILE), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("dealers")) dealers.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(id(e), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("prospect_lists")) { lists.put(id(e), e.getAsJsonObject()); changed.put("l" + id(e), now); }
        for (JsonElement e : seed.getAsJsonArray("prospects")) { prospects.put(id(e), e.getAsJsonObject()); changed.put("p" + id(e), now); }
        for (long p : prospects.keySet()) { assignments.put(p, new JsonArray()); changed.put("a" + p, now); }
        for (JsonElement e : seed.getAsJsonArray("assigned_prospects"))
            assignments.put(lng(e, "prospect_id"), e.getAsJsonObject().getAsJsonArray("assigned_sales_people"));
        for (JsonElement e : seed.getAsJsonArray("audit_logs")) { auditLogs.add(e.getAsJsonObject()); changed.put("g" + id(e), now); }
        quotations = seed.getAsJsonArray("quotations");

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Loads the seed file and starts listening on 127.0.0.1:port (0 = any free port). */
    public static ProspectServer start(int port) throws IOException {
        ProspectServer server = new ProspectServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ProspectServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Prospect server stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- what tests may look at -------------------------------------------------------------

    /** Copy of the assigned_sales_people of a prospect, as held by the server (empty if none). */
    public synchronized JsonArray assignments(long prospectId) {
        JsonArray a = assignments.get(prospectId);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    /** Copy of all audit entries held by the server, oldest first. */
    public synchronized List<JsonObject> auditEntries() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : auditLogs) copy.add(o.deepCopy());
        return copy;
    }

    /** Whether the sales person's link to the dealer is active (null if there is no such link). */
    public synchronized Boolean isActive(long userId, long dealerId) {
        JsonObject link = dealerLink(userId, dealerId);
        return link == null ? null : link.get("active").getAsBoolean();
    }

    /** Makes the next call to the endpoint (e.g. "assign_prospect") fail with this status and text, as a server in trouble does. */
    public synchronized void refuseNext(String endpoint, int code, String text) {
        refusals.put(endpoint, new Err(code, text));
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        String type = "application/json; charset=utf-8";
        try {
            String[] parts = ex.getRequestURI().getPath().split("/");
            String name = parts.length == 0 ? "" : parts[parts.length - 1];
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!ENDPOINTS.contains(name)) throw new Err(404, "Not found");
            if (!"POST".equals(ex.getRequestMethod())) throw new Err(405, "Method not allowed");
            synchronized (this) {
                body = dispatch(name, request, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Err e) {
            code = e.code;
            body = e.getMessage();
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 400;
            body = "Bad request";
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String dispatch(String name, String request, String authorization) {
        String token = authorization == null ? "" : authorization.trim().substring(authorization.trim().lastIndexOf(' ') + 1);
        switch (name) {
            case "auth":
                return auth(form(request));
            case "forgot_password":
                if (userByEmail(form(request).get("username")) == null) throw new Err(404, "Unknown e-mail address");
                return "{}";
            case "logoff":
                Session old = byAccess.remove(token);
                if (old != null) byRefresh.remove(old.refresh);
                return "{}";
        }
        Session s = byAccess.get(token);
        if (s == null || s.accessUntil < System.currentTimeMillis()) throw new Err(403, "Invalid or expired session");
        if (refusals.containsKey(name)) throw refusals.remove(name);
        JsonObject user = users.get(s.userId);
        switch (name) {
            case "pull":
                return pull(user, Long.parseLong(form(request).getOrDefault("since", "0").trim()));
            case "assign_prospect":
                return assign(JsonParser.parseString(request).getAsJsonArray());
            case "update_flags":
                return updateFlags(JsonParser.parseString(request).getAsJsonArray());
            case "activate_user":
                return activate(JsonParser.parseString(request).getAsJsonArray());
            default:
                return audit(user, JsonParser.parseString(request).getAsJsonArray());
        }
    }

    /** Form bodies as HPApisImpl builds them, e.g. "&grant_type=password&username=a%40b&password=x". */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- endpoints -------------------------------------------------------------------------

    private String auth(Map<String, String> f) {
        String grant = f.getOrDefault("grant_type", "");
        if (grant.equals("password")) {
            JsonObject u = userByEmail(f.get("username"));
            if (u == null || !u.get("password").getAsString().equals(f.get("password")))
                throw new Err(401, "Invalid username or password");
            return newSession(id(u));
        }
        if (grant.equals("refresh_token")) {
            Session s = byRefresh.remove(f.getOrDefault("refresh_token", ""));
            if (s == null || s.refreshUntil < System.currentTimeMillis()) throw new Err(403, "Invalid or expired refresh token");
            byAccess.remove(s.access);
            return newSession(s.userId);
        }
        throw new Err(400, "Unsupported grant type");
    }

    private String newSession(long userId) {
        Session s = new Session();
        long now = System.currentTimeMillis();
        s.userId = userId;
        s.access = UUID.randomUUID().toString();
        s.refresh = UUID.randomUUID().toString();
        s.accessUntil = now + ACCESS_EXPIRES_IN * 1000;
        s.refreshUntil = now + REFRESH_EXPIRES_IN * 1000;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", s.access);
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", ACCESS_EXPIRES_IN);
        t.addProperty("refresh_token", s.refresh);
        t.addProperty("refresh_expires_in", REFRESH_EXPIRES_IN);
        return t.toString();
    }

    /**
     * What changed since the given time (device seconds) among the records the user can see: the
     * prospects in lists of the user's dealers. since=0 answers everything as "full_server".
     * Dealers, sales people, the user and quotations are always sent whole.
     */
    private String pull(JsonObject user, long since) {
        long sinceMs = since * 1000;
        Set<Long> myDealers = new HashSet<>();
        JsonArray dealerIds = new JsonArray();
        boolean active = false;
        for (JsonElement d : user.getAsJsonArray("dealers")) {
            myDealers.add(id(d));
            dealerIds.add(String.valueOf(id(d)));
            active |= d.getAsJsonObject().get("active").getAsBoolean();
        }

        JsonObject me = new JsonObject();
        for (String k : new String[]{"id", "login_email", "first_name", "last_name", "type_id"}) me.add(k, user.get(k));
        me.addProperty("active", active);
        me.add("dealer_ids", dealerIds);

        JsonArray outDealers = new JsonArray();
        Map<Long, JsonObject> dealerById = new HashMap<>();
        for (JsonObject d : dealers) {
            dealerById.put(id(d), d);
            if (myDealers.contains(id(d))) outDealers.add(d);
        }

        JsonArray outProspects = new JsonArray();
        JsonArray outAssigned = new JsonArray();
        Set<Long> visible = new HashSet<>();
        Set<Long> visibleLists = new HashSet<>();
        Set<Long> assignees = new HashSet<>();
        for (JsonObject p : prospects.values()) {
            JsonArray pls = new JsonArray();
            for (JsonElement pl : p.getAsJsonArray("prospect_lists")) {
                JsonArray ds = new JsonArray();
                for (JsonElement d : pl.getAsJsonObject().getAsJsonArray("dealer_ids"))
                    if (myDealers.contains(d.getAsLong())) ds.add(d);
                if (ds.size() == 0) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("id", id(pl));
                entry.add("dealer_ids", ds);
                pls.add(entry);
                visibleLists.add(id(pl));
            }
            if (pls.size() == 0) continue;
            long pid = id(p);
            visible.add(pid);
            for (JsonElement a : assignments.get(pid)) assignees.add(lng(a, "user_id"));
            if (changed.get("p" + pid) >= sinceMs) {
                JsonObject copy = p.deepCopy();
                copy.add("prospect_lists", pls);
                outProspects.add(copy);
            }
            if (changed.get("a" + pid) >= sinceMs) {
                JsonObject ap = new JsonObject();
                ap.addProperty("prospect_id", pid);
                ap.add("assigned_sales_people", assignments.get(pid));
                outAssigned.add(ap);
            }
        }

        JsonArray people = new JsonArray();
        Set<Long> peopleIds = new HashSet<>();
        for (JsonObject u : users.values()) {
            JsonArray links = new JsonArray();
            for (JsonElement l : u.getAsJsonArray("dealers")) {
                if (!myDealers.contains(id(l))) continue;
                JsonObject link = new JsonObject();
                link.addProperty("id", id(l));
                link.add("active", l.getAsJsonObject().get("active"));
                link.add("dealerName", dealerById.get(id(l)).get("name"));
                link.add("dealerCode", dealerById.get(id(l)).get("dealer_code"));
                links.add(link);
            }
            if (links.size() == 0 && !assignees.contains(id(u))) continue;
            JsonObject p = new JsonObject();
            for (String k : new String[]{"id", "type_id", "first_name", "last_name", "initials"}) p.add(k, u.get(k));
            p.add("dealers", links);
            people.add(p);
            peopleIds.add(id(u));
        }

        JsonArray outLists = new JsonArray();
        for (long lid : visibleLists)
            if (changed.get("l" + lid) >= sinceMs) outLists.add(lists.get(lid));

        JsonArray outAudit = new JsonArray();
        for (JsonObject a : auditLogs) {
            long pid = lng(a, "prospect_id");
            boolean mine = pid == 0 ? peopleIds.contains(lng(a, "user_id")) : visible.contains(pid);
            if (mine && changed.get("g" + id(a)) >= sinceMs) outAudit.add(a);
        }

        JsonObject data = new JsonObject();
        data.addProperty("pull_type", since == 0 ? "full_server" : "partial");
        data.add("user", me);
        data.add("dealers", outDealers);
        data.add("prospects", outProspects);
        data.add("prospect_lists", outLists);
        data.add("quotations", quotations);
        data.add("sales_people", people);
        data.add("audit_logs", outAudit);
        data.add("assigned_prospects", outAssigned);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }

    /** [{allocated, app_created, prospect_id, user_id}]: add or remove the (prospect, user) assignment. */
    private String assign(JsonArray entries) {
        for (JsonElement e : entries) {
            if (!prospects.containsKey(lng(e, "prospect_id"))) throw new Err(400, "Unknown prospect");
            if (!users.containsKey(lng(e, "user_id"))) throw new Err(400, "Unknown user");
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : entries) {
            long pid = lng(e, "prospect_id");
            long uid = lng(e, "user_id");
            JsonArray list = assignments.get(pid);
            JsonObject existing = assignment(pid, uid);
            if (e.getAsJsonObject().get("allocated").getAsBoolean()) {
                if (existing != null) continue;
                JsonObject a = new JsonObject();
                a.addProperty("user_id", uid);
                for (String k : new String[]{"active", "flagged", "lost", "sold", "expected_close_date"}) a.addProperty(k, 0);
                list.add(a);
            } else if (existing != null) {
                list.remove(existing);
            }
            changed.put("a" + pid, now);
        }
        return "{}";
    }

    /** [{active, app_updated, expected_close_date, flagged, lost, sold, prospect_id, user_id}]: the full new state of an assignment. */
    private String updateFlags(JsonArray entries) {
        for (JsonElement e : entries)
            if (assignment(lng(e, "prospect_id"), lng(e, "user_id")) == null) throw new Err(400, "Prospect not assigned to this user");
        long now = System.currentTimeMillis();
        for (JsonElement e : entries) {
            JsonObject in = e.getAsJsonObject();
            long pid = lng(e, "prospect_id");
            JsonObject a = assignment(pid, lng(e, "user_id"));
            for (String k : new String[]{"active", "flagged", "lost", "sold"}) a.addProperty(k, in.get(k).getAsInt());
            a.addProperty("expected_close_date", in.get("expected_close_date").getAsLong());
            changed.put("a" + pid, now);
            JsonObject p = prospects.get(pid);
            if (in.get("active").getAsInt() == 1 && p.get("first_active_date").getAsDouble() == 0) {
                p.addProperty("first_active_date", now / 1000);
                p.addProperty("updated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
                changed.put("p" + pid, now);
            }
        }
        return "{}";
    }

    /** [{active, app_created, dealer_id, user_id}]: set the sales person's link to that dealer active or not. */
    private String activate(JsonArray entries) {
        for (JsonElement e : entries)
            if (dealerLink(lng(e, "user_id"), lng(e, "dealer_id")) == null) throw new Err(400, "Unknown user or dealer");
        for (JsonElement e : entries)
            dealerLink(lng(e, "user_id"), lng(e, "dealer_id")).addProperty("active", e.getAsJsonObject().get("active").getAsInt() == 1);
        return "{}";
    }

    /**
     * [{app_created (string, seconds), description, prospect_id, action_code, [user_id]}]: appended
     * with a new id; the actor comes from the token, user_id is the target or else the actor.
     */
    private String audit(JsonObject actor, JsonArray entries) {
        long now = System.currentTimeMillis();
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
        long nextId = 1;
        for (JsonObject a : auditLogs) nextId = Math.max(nextId, id(a) + 1);
        for (JsonElement e : entries) {
            JsonObject in = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.addProperty("id", nextId);
            a.addProperty("user_id", in.has("user_id") ? lng(in, "user_id") : id(actor));
            a.addProperty("prospect_id", lng(in, "prospect_id"));
            a.addProperty("description", in.has("description") ? in.get("description").getAsString() : "");
            a.addProperty("created", stamp);
            a.addProperty("updated", stamp);
            a.addProperty("deleted", false);
            a.addProperty("app_created", Double.parseDouble(in.get("app_created").getAsString().trim()));
            a.addProperty("created_user_id", id(actor));
            a.addProperty("action_code", in.get("action_code").getAsInt());
            auditLogs.add(a);
            changed.put("g" + nextId, now);
            nextId++;
        }
        return "{}";
    }

    // ---- helpers ---------------------------------------------------------------------------

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users.values())
            if (u.get("login_email").getAsString().equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    private JsonObject assignment(long prospectId, long userId) {
        JsonArray list = assignments.get(prospectId);
        if (list != null)
            for (JsonElement a : list)
                if (lng(a, "user_id") == userId) return a.getAsJsonObject();
        return null;
    }

    private JsonObject dealerLink(long userId, long dealerId) {
        JsonObject u = users.get(userId);
        if (u != null)
            for (JsonElement l : u.getAsJsonArray("dealers"))
                if (id(l) == dealerId) return l.getAsJsonObject();
        return null;
    }

    private static long id(JsonElement e) {
        return lng(e, "id");
    }

    private static long lng(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsLong();
    }
}
