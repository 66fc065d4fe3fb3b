// Stand-in for the app's event server (and S3 object store), for local runs and tests.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every PaperlessAPI endpoint, the event pages and files named in the sync log, and S3-style
 * GET /bucket/key, all from the data file (stubs/server/standin-data.json, or the system property
 * standin.data), kept in memory and changed live by the calls.
 */
public class StandInServer {

    /** One route: answers the JSON to send with 200, or null when it sent the reply itself. */
    public interface Route {
        /**
         * A route may instead throw Fail for an error answer; dispatch turns any other
         * RuntimeException into a 500.
         */
        JsonElement handle(Req r) throws IOException;
    }

    /** One request: the path match, query and form fields, and the caller (for routes with a token). */
    public static class Req {
        public HttpExchange ex;
        public Matcher m;
        public Map<String, String> query;
        /**
         * Empty unless the body was form-encoded, so routes can look up fields without a null
         * check; a missing field gives null.
         */
        public Map<String, String> form = new LinkedHashMap<>();
        public byte[] body;
        /**
         * Set only on routes that need a token: the users row of the token's owner, and the token
         * as it was sent.
         */
        public JsonObject user;
        public String token;

        /**
         * Every route calls this only on \d+ groups, so parsing fails only for numbers past the
         * int range, which ends in a 500.
         */
        public int arg(int group) {
            return Integer.parseInt(m.group(group));
        }
    }

    /** Thrown by a route to answer an error. */
    static class Fail extends RuntimeException {
        final int code;
        final JsonObject body = new JsonObject();

        /**
         * The status is the given string, or the numeric code when status is null: Fail(401, null,
         * null) answers {"status":401} with no message.
         */
        Fail(int code, String status, String message) {
            this.code = code;
            if (status == null) body.addProperty("status", code); else body.addProperty("status", status);
            if (message != null) body.addProperty("message", message);
        }
    }

    /**
     * serializeNulls keeps null members in answers, such as app_arn after a password log-in,
     * instead of dropping them; without HTML escaping, characters like < = & are written as they
     * are and not as Unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The asset hosts' folders (private assets, the S3 buckets): their files are addressed on the asset host. */
    private static final Pattern ASSET_PATH = Pattern.compile(
            "/(assets-private|production-assets(-public)?\\.eventapp\\.example|eventapp-production-assets(-public)?)/.*");

    private final HttpServer http;
    private final HttpServer aws;
    private final String base;
    private final String assets;
    private final JsonObject data;
    /**
     * Each entry is {method, compiled path pattern, needsToken, Route}; dispatch reads them by
     * index in list order.
     */
    private final List<Object[]> routes = new ArrayList<>();
    /**
     * Token to user id; login adds one per sign-in and log_out removes the one it was called with.
     */
    private final Map<String, Integer> tokens = new LinkedHashMap<>();
    /**
     * One-time SSO tokens stored as "token userId", so loginToken can recover the user from the
     * same entry and remove it.
     */
    private final Set<String> ssoTokens = new LinkedHashSet<>();
    private final List<Map<String, String>> devices = new ArrayList<>();
    private final List<JsonObject> photos = new ArrayList<>();
    /**
     * Form fields of the last form-encoded request for each path, recorded even when no route
     * matches.
     */
    private final Map<String, Map<String, String>> lastForms = new LinkedHashMap<>();

    public static StandInServer start(int port) throws IOException {
        String file = System.getProperty("standin.data", "stubs/server/standin-data.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            return new StandInServer(port, new JsonParser().parse(in).getAsJsonObject());
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in event server on " + s.base());
        // Joining the current thread never returns, so main stays blocked while the server threads
        // answer.
        Thread.currentThread().join();
    }

    private StandInServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Built from the bound port, so asking for port 0 gives the port the system picked.
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // the asset hosts (pom.xml's standin profile): this machine's other name, so that no asset address lies below base
        assets = "http://localhost:" + http.getAddress().getPort();
        // user gives null for an unknown email or a wrong password, and login turns that null into
        // 401.
        route("POST", "/api/v1/log_in", false, r -> login(user(r.form.get("email"), r.form.get("password")), null));
        route("GET", "/sso", false, this::sso);
        route("POST", "/api/v1/log_in_token", false, this::loginToken);
        route("GET", "/attendees/validate_token", true, r -> obj("status", 200));
        route("DELETE", "/log_out", true, r -> { tokens.remove(r.token); return obj("status", "success"); });
        route("GET", "/api/v1/events", true, this::events);
        route("POST", "/events/code", true, this::eventCode);
        route("POST", "/attendees/reset-password", true, this::resetPassword);
        route("GET", "/events/(\\d+)/synch-log/synch_(initial|refresh|reset|background)", true, this::syncLog);
        route("GET", "/events/(\\d+)/directories/(\\d+)/json", true, r -> directoryJson(r.arg(1), r.arg(2), r.user));
        route("GET", "/waldo/events/(\\d+)/directories/(\\d+)", true, this::waldo);
        route("GET", "/events/(\\d+)/eventAttendeeSearch", true, this::search);
        route("POST", "/events/(\\d+)/event_attendee_update", true, this::attendeeUpdate);
        route("POST", "/events/(\\d+)/directory_override", true, this::directoryOverride);
        route("POST", "/api/v1/attendees/set_device_token", true, r -> device(r, "user_id", r.user.get("id").getAsString()));
        route("POST", "/api/v1/events/(\\d+)/eventAttendees/(\\d+)/devices", true, this::registerDevice);
        // (\d*) accepts an empty attendee id, which destroyDevice treats as any attendee.
        route("POST", "/api/v1/events/(\\d+)/eventAttendees/(\\d*)/destroy_device", true, this::destroyDevice);
        route("POST", "/api/v1/attendees/reset_notification_badge_count", true, this::badgeReset);
        route("GET", "/api/v1/events/(\\d+)/attendees/notifications", true, this::notifications);
        route("POST", "/events/(\\d+)/photo-streams/(\\d+)/photos", true, this::photo);
        route("GET", "/events/(\\d+)/directories/(\\d+)", true, this::directoryPage);
        // Catch-all for GETs under /events/, so every more specific /events route must be added
        // before it; the routes AwsStandIn adds afterwards use other paths.
        route("GET", "/events/.*", true, this::page);
        // Both listeners hand requests to dispatch, which is synchronized, so all requests are
        // handled one at a time.
        http.createContext("/", this::dispatch);
        http.start();
        aws = AwsStandIn.start(this, http.getAddress().getPort(), this::dispatch);
    }

    /** Adds a route; routes are tried in the order added, unmatched GETs are served from the files. */
    public synchronized void route(String method, String pathRegex, boolean needsToken, Route route) {
        // Synchronized like dispatch, so a route added from a test thread never changes the list
        // while a request walks it.
        routes.add(new Object[] {method, Pattern.compile(pathRegex), needsToken, route});
    }

    /** Adds a route without a token ahead of all others, so that it answers before the built-in ones. */
    public synchronized void routeFirst(String method, String pathRegex, Route route) {
        // Index 0 puts it before every route added so far, built-in or not; a later routeFirst
        // goes ahead of this one.
        routes.add(0, new Object[] {method, Pattern.compile(pathRegex), false, route});
    }

    public void stop() {
        http.stop(0);
        aws.stop(0);
    }

    // ---- accessors for tests ----

    public String base() {
        return base;
    }

    /** The live data (same shape as the data file); change it under synchronized (server). */
    public JsonObject data() {
        // The object itself, not a copy: changes show in the next answers, and dispatch holds the
        // same lock while it reads and changes it.
        return data;
    }

    public synchronized Set<String> tokens() {
        return new LinkedHashSet<>(tokens.keySet());
    }

    /** Registered devices: set_device_token rows (user_id) and per-event rows (event_id, event_attendee_id). */
    public synchronized List<Map<String, String>> devices() {
        // Only the list is copied; the maps in it are the stored rows.
        return new ArrayList<>(devices);
    }

    /** Uploaded photos: event_id, camera_id, event_attendee_id and parts (name, file_name, size, value). */
    public synchronized List<JsonObject> photos() {
        return new ArrayList<>(photos);
    }

    /** The form fields of the last call to that path, or null. */
    public synchronized Map<String, String> lastForm(String path) {
        return lastForms.get(path);
    }

    /** Adds an event with the given user as a member. */
    public synchronized void addEvent(JsonObject event, int userId) {
        // join gives the user an attendee record in the new event, with the next free attendee id.
        data.getAsJsonArray("events").add(event);
        join(event, find("users", "id", userId));
    }

    /** Sets updated_at of the file or page at that path (e.g. "/css/app.css", "/events/1"). */
    public synchronized void setUpdatedAt(String path, String updatedAt) {
        // The files table is searched before pages, so a path in both tables updates only the
        // file.
        JsonObject o = find("files", "path", path);
        (o != null ? o : find("pages", "path", path)).addProperty("updated_at", updatedAt);
    }

    public synchronized void addNotification(int eventAttendeeId, String message) {
        JsonObject n = obj("id", nextId("notifications", "id"));
        n.addProperty("event_attendee_id", eventAttendeeId);
        n.addProperty("message", message);
        // UTC in yyyy-MM-dd HH:mm:ss, a form whose text order is time order; notifications relies
        // on that when it sorts the strings.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        n.addProperty("created_at", f.format(new Date()));
        // Stored unread; nothing in this class sets was_read afterwards.
        n.addProperty("was_read", false);
        data.getAsJsonArray("notifications").add(n);
    }

    // ---- dispatch ----

    private synchronized void dispatch(HttpExchange ex) throws IOException {
        // Each request of both listeners runs under this object's lock, so a test holding
        // synchronized (server) holds all answers back until it lets go.
        try {
            Req r = new Req();
            r.ex = ex;
            r.query = fields(ex.getRequestURI().getRawQuery());
            r.body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String path = ex.getRequestURI().getPath();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                r.form = fields(new String(r.body, StandardCharsets.UTF_8));
                lastForms.put(path, r.form);
            }
            // The first route whose method and whole path both match answers; later matches are
            // never tried.
            for (Object[] route : routes) {
                r.m = ((Pattern) route[1]).matcher(path);
                if (!route[0].equals(ex.getRequestMethod()) || !r.m.matches()) continue;
                if ((Boolean) route[2]) {
                    // The token comes from the X-AUTH-TOKEN header, else from the api_auth_token
                    // query field; a missing or unknown one answers 401 with {"status":401} before
                    // the route runs.
                    r.token = ex.getRequestHeaders().getFirst("X-AUTH-TOKEN");
                    if (r.token == null) r.token = r.query.get("api_auth_token");
                    Integer id = tokens.get(r.token);
                    if (id == null) throw new Fail(401, null, null);
                    r.user = find("users", "id", id);
                }
                JsonElement answer = ((Route) route[3]).handle(r);
                // A null answer means the route already sent its own reply, such as HTML or a
                // redirect.
                if (answer != null) send(ex, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Unmatched GETs fall through to the files table; any other method gets 404.
            if (!"GET".equals(ex.getRequestMethod())) throw new Fail(404, "error", "not found");
            file(ex, path);
        } catch (Fail f) {
            // Fail becomes its own code and body; an IOException is not caught and leaves dispatch
            // after the exchange is closed.
            send(ex, f.code, "application/json", GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // Any other RuntimeException is printed and answered with a bare {"status":500}.
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"status\":500}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- accounts ----

    private JsonObject user(String email, String password) {
        JsonObject u = find("users", "email", email);
        return u != null && u.get("password").getAsString().equals(password) ? u : null;
    }

    private JsonObject login(JsonObject u, String appArn) {
        if (u == null) throw new Fail(401, "error", "Invalid email or password");
        // A fresh 32-character hex token (a random UUID without dashes), mapped to the user's id
        // so that later calls can present it.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.get("id").getAsInt());
        JsonObject d = obj("id", u.get("id").getAsInt());
        for (String k : new String[] {"first_name", "last_name", "email"}) d.add(k, u.get(k));
        d.addProperty("api_auth_token", token);
        JsonObject answer = obj("status", "success");
        answer.addProperty("app_arn", appArn);
        answer.add("data", d);
        return answer;
    }

    /** The SSO page: signs in the user named by ?email (default the first user) with a one-time token. */
    private JsonElement sso(Req r) throws IOException {
        // Without ?email the first user in the table signs in; an unknown email answers 404.
        JsonObject u = r.query.containsKey("email") ? find("users", "email", r.query.get("email"))
                : data.getAsJsonArray("users").get(0).getAsJsonObject();
        if (u == null) throw new Fail(404, "error", "unknown user");
        String token = UUID.randomUUID().toString().replace("-", "");
        ssoTokens.add(token + " " + u.get("id").getAsInt());
        r.ex.getResponseHeaders().set("Location", "paperlessevents-sso://login?" + token);
        // A 302 with no body (-1) to the app's custom-scheme URL, carrying the token as its query;
        // null then tells dispatch the reply is sent.
        r.ex.sendResponseHeaders(302, -1);
        return null;
    }

    private JsonElement loginToken(Req r) {
        for (String t : ssoTokens) {
            // Matching on the token plus a space requires the whole token: entry "abc 3" matches
            // abc but not ab.
            if (t.startsWith(r.form.get("token") + " ")) {
                // Removed before login, so a token works once; returning right after the removal
                // keeps the loop from going on over the changed set.
                ssoTokens.remove(t);
                String arn = r.form.get("arn"), deviceToken = r.form.get("device_token");
                // An endpoint needs both arn and device_token: ":app/" becomes ":endpoint/" and
                // "/" plus the device token is appended, so x:app/y with token t gives
                // x:endpoint/y/t; otherwise app_arn is null.
                String endpoint = arn == null || deviceToken == null ? null : arn.replace(":app/", ":endpoint/") + "/" + deviceToken;
                return login(find("users", "id", Integer.parseInt(t.substring(t.indexOf(' ') + 1))), endpoint);
            }
        }
        throw new Fail(401, "error", "Invalid token");
    }

    private JsonElement resetPassword(Req r) {
        String p = r.form.get("data[password]");
        // A missing password, one under 6 characters, or one that differs from the confirmation
        // answers 422 and changes nothing.
        if (p == null || p.length() < 6 || !p.equals(r.form.get("data[password_confirmation]"))) {
            throw new Fail(422, "error", "Passwords must match and have at least 6 characters");
        }
        r.user.addProperty("password", p);
        r.user.addProperty("password_reset", false);
        return obj("status", "success");
    }

    // ---- events ----

    private JsonElement events(Req r) {
        // Only events in which the caller has an attendee record are listed, each with that
        // record's event_attendee_id.
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject a = attendee(e.getAsJsonObject().get("id").getAsInt(), r.user);
            if (a != null) list.add(eventOut(e.getAsJsonObject(), a));
        }
        JsonObject answer = obj("status", "success");
        answer.add("password_reset", r.user.get("password_reset"));
        answer.add("data", list);
        return answer;
    }

    private JsonElement eventCode(Req r) {
        JsonObject e = find("events", "code", r.form.get("data[code]"));
        // An unknown code answers 200 with status error, not a Fail; a known code joins the caller
        // to the event.
        if (e == null) return obj("status", "error");
        JsonObject d = new JsonObject();
        d.add("event", eventOut(e, join(e, r.user)));
        JsonObject answer = obj("status", "success");
        answer.add("data", d);
        return answer;
    }

    /** The user's attendee record in the event, created if missing. */
    private JsonObject join(JsonObject event, JsonObject u) {
        int eventId = event.get("id").getAsInt();
        JsonObject a = attendee(eventId, u);
        if (a == null) {
            a = obj("event_attendee_id", nextId("attendees", "event_attendee_id"));
            a.addProperty("event_id", eventId);
            a.add("user_id", u.get("id"));
            for (String k : new String[] {"first_name", "last_name", "email"}) a.add(k, u.get(k));
            data.getAsJsonArray("attendees").add(a);
        }
        return a;
    }

    private JsonObject eventOut(JsonObject e, JsonObject attendee) {
        // abs copies the event, so adding event_attendee_id and making paths absolute leave the
        // stored data unchanged.
        JsonObject o = abs(e);
        o.add("event_attendee_id", attendee.get("event_attendee_id"));
        return o;
    }

    // ---- sync log ----

    private JsonElement syncLog(Req r) {
        // Which of the four sync kinds was asked for does not change the answer; a caller who is
        // not a member gets 404.
        int eventId = r.arg(1);
        JsonObject me = me(eventId, r.user);
        JsonArray list = new JsonArray();
        // Each of the event's pages becomes {page URL: {updated_at, files}}, where files holds
        // {file URL: updated_at} for the page's paths found in the files table; paths not in the
        // table are left out, and directories follow with no files.
        for (JsonObject p : each("pages", "event_id", eventId)) {
            JsonArray files = new JsonArray();
            for (JsonElement f : p.getAsJsonArray("files")) {
                JsonObject file = find("files", "path", f.getAsString());
                if (file != null) files.add(obj(host(f.getAsString()) + f.getAsString(), file.get("updated_at").getAsString()));
            }
            list.add(syncEntry(base + p.get("path").getAsString(), p.get("updated_at").getAsString(), files));
        }
        for (JsonObject d : each("directories", "event_id", eventId)) {
            String url = base + "/events/" + eventId + "/directories/" + d.get("id").getAsInt();
            list.add(syncEntry(url, d.get("updated_at").getAsString(), new JsonArray()));
        }
        JsonObject answer = obj("status", "success");
        answer.add("data", list);
        answer.add("event_data", eventOut(find("events", "id", eventId), me));
        JsonObject attendee = obj("status", "success");
        attendee.add("data", abs(me));
        answer.add("event_attendee_data", attendee);
        answer.add("notification_data", array(each("geo_notifications", "event_id", eventId)));
        answer.add("navigation_data", array(each("navigation", "event_id", eventId)));
        return answer;
    }

    private static JsonObject syncEntry(String url, String updatedAt, JsonArray files) {
        JsonObject v = obj("updated_at", updatedAt);
        v.add("files", files);
        JsonObject o = new JsonObject();
        o.add(url, v);
        return o;
    }

    // ---- directories ----

    private JsonElement directoryJson(int eventId, int dirId, JsonObject user) {
        // Checked first, so a non-member gets 404 even for a directory that exists; a directory of
        // another event is not found either.
        me(eventId, user);
        JsonObject dir = find("directories", "id", dirId);
        if (dir == null || dir.get("event_id").getAsInt() != eventId) throw new Fail(404, "error", "not found");
        JsonObject d = abs(dir);
        List<JsonObject> attendees = each("attendees", "event_id", eventId);
        // Each filterable field gets "values": the distinct non-empty values of that key among the
        // event's attendees, sorted by the TreeSet, so Oslo, Bergen, Oslo and "" give [Bergen,
        // Oslo]; they go into the copy made by abs, not the stored directory.
        for (String key : d.getAsJsonObject("filterable_fields").keySet()) {
            TreeSet<String> values = new TreeSet<>();
            for (JsonObject a : attendees) {
                if (a.has(key) && !a.get(key).isJsonNull() && !a.get(key).getAsString().isEmpty()) values.add(a.get(key).getAsString());
            }
            d.getAsJsonObject("filterable_fields").getAsJsonObject(key).add("values", GSON.toJsonTree(values));
        }
        d.add("attendees", array(attendees));
        JsonObject answer = obj("status", "success");
        answer.add("data", d);
        return answer;
    }

    private JsonElement directoryPage(Req r) throws IOException {
        JsonObject dir = directoryJson(r.arg(1), r.arg(2), r.user).getAsJsonObject().getAsJsonObject("data");
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(dir.get("name").getAsString()).append("</title>\n<link rel=\"stylesheet\" href=\"/css/app.css\"></head>\n<body><h1>")
                .append(dir.get("name").getAsString()).append("</h1>\n<ul>\n");
        for (JsonElement a : dir.getAsJsonArray("attendees")) {
            JsonObject o = a.getAsJsonObject();
            html.append("<li>").append(o.get("first_name").getAsString()).append(' ').append(o.has("last_name") ? o.get("last_name").getAsString() : "").append("</li>\n");
        }
        // The page is sent here as HTML, with the first name, a space and the optional last name
        // of each attendee, so the route returns null.
        send(r.ex, 200, "text/html; charset=utf-8", html.append("</ul></body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** The attendees seen within time_since seconds, other than the caller. */
    private JsonElement waldo(Req r) {
        JsonObject dir = directoryJson(r.arg(1), r.arg(2), r.user).getAsJsonObject().getAsJsonObject("data");
        long since = Long.parseLong(r.query.getOrDefault("time_since", "0"));
        JsonArray near = new JsonArray();
        for (JsonElement e : dir.getAsJsonArray("attendees")) {
            JsonObject a = e.getAsJsonObject();
            // Keeps attendees whose last_seen is not greater than time_since (0 when absent),
            // except the one whose event_attendee_id equals the query's; attendees without
            // last_seen are never listed.
            if (a.has("last_seen") && a.get("last_seen").getAsLong() <= since
                    && !a.get("event_attendee_id").getAsString().equals(r.query.get("event_attendee_id"))) near.add(a);
        }
        JsonObject d = new JsonObject();
        d.add("attendees", near);
        JsonObject answer = obj("status", "success");
        answer.add("data", d);
        return answer;
    }

    private JsonElement search(Req r) {
        me(r.arg(1), r.user);
        // Lower-cased on both sides, so the match ignores case; an empty or missing query matches
        // every attendee of the event, searched as "first last".
        String q = r.query.getOrDefault("query", "").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonObject a : each("attendees", "event_id", r.arg(1))) {
            if ((a.get("first_name").getAsString() + " " + a.get("last_name").getAsString()).toLowerCase().contains(q)) list.add(abs(a));
        }
        JsonObject answer = obj("status", "success");
        answer.add("data", list);
        return answer;
    }

    private JsonElement attendeeUpdate(Req r) {
        JsonObject me = me(r.arg(1), r.user);
        for (Map.Entry<String, String> f : r.form.entrySet()) {
            // Only keys shaped data[x] count: data[company]=Acme sets company to the string "Acme"
            // on the caller's own stored record; other fields are ignored.
            if (f.getKey().startsWith("data[") && f.getKey().endsWith("]")) {
                me.addProperty(f.getKey().substring(5, f.getKey().length() - 1), f.getValue());
            }
        }
        return attendeeAnswer(me);
    }

    private JsonElement directoryOverride(Req r) {
        me(r.arg(1), r.user);
        // The record to change is named by the form, not the caller, and must belong to the event
        // in the path.
        JsonObject a = find("attendees", "event_attendee_id", Integer.parseInt(r.form.get("event_attendee_id")));
        if (a == null || a.get("event_id").getAsInt() != r.arg(1)) throw new Fail(404, "error", "not found");
        // json_data must be a JSON object; each member replaces or adds the same key on the stored
        // record, whatever its type.
        for (Map.Entry<String, JsonElement> f : new JsonParser().parse(r.form.get("json_data")).getAsJsonObject().entrySet()) {
            a.add(f.getKey(), f.getValue());
        }
        return attendeeAnswer(a);
    }

    private JsonObject attendeeAnswer(JsonObject a) {
        JsonObject answer = obj("status", "success");
        answer.add("data", abs(a));
        return answer;
    }

    // ---- devices and notifications ----

    private JsonElement registerDevice(Req r) {
        JsonObject a = find("attendees", "event_attendee_id", r.arg(2));
        // The attendee id in the path must exist and belong to the event in the path, else 404.
        if (a == null || a.get("event_id").getAsInt() != r.arg(1)) throw new Fail(404, "error", "not found");
        return device(r, "event_id", r.m.group(1));
    }

    private JsonElement device(Req r, String key, String value) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put(key, value);
        // The set_device_token pattern has no groups, so its rows carry only user_id and the form
        // fields.
        if (r.m.groupCount() > 1) d.put("event_attendee_id", r.m.group(2));
        // Form keys lose a data[...] wrapper, so data[device_token]=abc is kept as
        // device_token=abc; other keys stay as sent, and each call adds a row even for a token
        // already listed.
        for (Map.Entry<String, String> f : r.form.entrySet()) d.put(f.getKey().replaceAll("data\\[(.*)\\]", "$1"), f.getValue());
        devices.add(d);
        return obj("status", "success");
    }

    private JsonElement destroyDevice(Req r) {
        // An empty attendee id matches rows of any attendee, set_device_token rows included; a row
        // is removed only when its device_token equals data[device_token], so rows without one
        // stay.
        devices.removeIf(d -> (r.m.group(2).isEmpty() || r.m.group(2).equals(d.get("event_attendee_id")))
                && d.get("device_token") != null && d.get("device_token").equals(r.form.get("data[device_token]")));
        return obj("status", "success");
    }

    /** The badge is a count: resetting it leaves the notifications as they are, read or unread. */
    private JsonElement badgeReset(Req r) {
        me(Integer.parseInt(r.form.get("data[event_id]")), r.user);
        JsonObject answer = obj("status", "success");
        // Always 0, and no notification's was_read changes; the event comes from data[event_id]
        // and the caller must belong to it.
        answer.add("data", obj("badge_count", 0));
        return answer;
    }

    private JsonElement notifications(Req r) {
        List<JsonObject> list = each("notifications", "event_attendee_id", me(r.arg(1), r.user).get("event_attendee_id").getAsInt());
        // Newest first, by comparing created_at strings in reverse; with the yyyy-MM-dd HH:mm:ss
        // form that is time order.
        list.sort((x, y) -> y.get("created_at").getAsString().compareTo(x.get("created_at").getAsString()));
        JsonObject answer = obj("status", "success");
        answer.add("data", array(list));
        return answer;
    }

    // ---- photo uploads ----

    private JsonElement photo(Req r) {
        JsonObject me = me(r.arg(1), r.user);
        // Ids count uploads since start: the third upload gets 3.
        JsonObject p = obj("id", photos.size() + 1);
        p.addProperty("event_id", r.arg(1));
        p.addProperty("camera_id", r.arg(2));
        p.add("event_attendee_id", me.get("event_attendee_id"));
        JsonArray parts = new JsonArray();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        // The boundary is the rest of the Content-Type after boundary=, with quotes removed.
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so binary file content survives the split and the
        // part's length counts bytes.
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            // Pieces with no blank line after their headers, such as the preamble and the closing
            // "--" tail, are skipped.
            if (head < 0) continue;
            // The last two chars are the CRLF before the next delimiter and are dropped.
            String headers = part.substring(0, head), content = part.substring(head + 4, part.length() - 2);
            // \b keeps filename=" from counting as name=": in filename the n follows a letter, so
            // there is no word boundary.
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            JsonObject o = obj("name", name.find() ? name.group(1) : null);
            o.addProperty("size", content.length());
            if (file.find()) o.addProperty("file_name", file.group(1));
            else o.addProperty("value", new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            parts.add(o);
        }
        p.add("parts", parts);
        photos.add(p);
        JsonObject answer = obj("status", "success");
        answer.add("data", obj("id", p.get("id").getAsInt()));
        return answer;
    }

    // ---- pages and files ----

    private JsonElement page(Req r) throws IOException {
        // Exact path lookup in the pages table; a GET under /events/ with no page answers 404 even
        // if the files table has that path, since this route matched first. Only members of the
        // page's event get it.
        JsonObject p = find("pages", "path", r.ex.getRequestURI().getPath());
        if (p == null) throw new Fail(404, "error", "not found");
        me(p.get("event_id").getAsInt(), r.user);
        // {{base}} and {{assets}} become the two hosts, the _encoded forms the same hosts
        // URL-encoded, and {{token}} the caller's token.
        send(r.ex, 200, "text/html; charset=utf-8", p.get("html").getAsString().replace("{{base}}", base)
                .replace("{{base_encoded}}", java.net.URLEncoder.encode(base, "UTF-8")).replace("{{assets}}", assets)
                .replace("{{assets_encoded}}", java.net.URLEncoder.encode(assets, "UTF-8")).replace("{{token}}", r.token)
                .getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** A file, S3-style: Content-Length, ETag = quoted MD5, and Range: bytes=N- or N-M answered with 206. */
    private void file(HttpExchange ex, String path) throws IOException {
        JsonObject f = find("files", "path", path);
        if (f == null) throw new Fail(404, "error", "not found");
        byte[] body = f.has("base64") ? Base64.getDecoder().decode(f.get("base64").getAsString())
                : f.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        try {
            // The ETag is the body's MD5 as 32 lowercase hex digits in double quotes.
            StringBuilder md5 = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02x", b));
            ex.getResponseHeaders().set("ETag", md5.append('"').toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // A missing Range header becomes the text "null", which does not match.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        // A start at or past the end, or any other Range form, gets the full body with 200. For a
        // 10-byte body, bytes=4- sends bytes 4 to 9 with Content-Range bytes 4-9/10, and
        // bytes=4-100 is cut to the same end.
        if (range.matches() && Integer.parseInt(range.group(1)) < body.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(range.group(2)), body.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            send(ex, 206, f.get("content_type").getAsString(), java.util.Arrays.copyOfRange(body, from, to + 1));
        } else {
            send(ex, 200, f.get("content_type").getAsString(), body);
        }
    }

    // ---- helpers ----

    /** The caller's attendee record in the event; 404 when the caller is no member. */
    private JsonObject me(int eventId, JsonObject user) {
        JsonObject a = attendee(eventId, user);
        if (a == null) throw new Fail(404, "error", "not a member of this event");
        return a;
    }

    private JsonObject attendee(int eventId, JsonObject user) {
        for (JsonObject a : each("attendees", "event_id", eventId)) {
            // Compares JSON values of user_id and the user's id; rows without user_id never match.
            if (a.has("user_id") && a.get("user_id").equals(user.get("id"))) return a;
        }
        return null;
    }

    /** The host of a file at that path: the asset host for the asset folders, else base. */
    private String host(String path) {
        return ASSET_PATH.matcher(path).matches() ? assets : base;
    }

    /** A copy in which every *_url, *_link or *_endpoint value starting with / gets its host (see host). */
    private JsonObject abs(JsonObject o) {
        // Works on a deep copy, so the stored data keeps its relative paths.
        JsonObject c = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                e.setValue(abs(v.getAsJsonObject()));
            } else if (v.isJsonArray()) {
                JsonArray a = new JsonArray();
                // Objects in arrays are converted too; other array items stay as they are.
                for (JsonElement x : v.getAsJsonArray()) a.add(x.isJsonObject() ? abs(x.getAsJsonObject()) : x);
                e.setValue(a);
            } else if (e.getKey().matches(".*_(url|link|endpoint)") && v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                e.setValue(GSON.toJsonTree(host(v.getAsString()) + v.getAsString()));
            }
        }
        return c;
    }

    private JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(abs(o));
        return a;
    }

    private List<JsonObject> each(String table, String key, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            // Values compare as strings, so the int 3 finds both 3 and "3"; rows lacking the key
            // or holding null are skipped.
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String table, String key, Object value) {
        List<JsonObject> list = each(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private int nextId(String table, String key) {
        int max = 0;
        // Highest existing id plus one; an empty table gives 1. Every row needs the key.
        for (JsonElement e : data.getAsJsonArray(table)) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static Map<String, String> fields(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without = maps to "", a repeated key keeps its last value, and URLDecoder
            // turns + into a space.
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpExchange there is no body; 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
