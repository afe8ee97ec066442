/*
 * STAND-IN for the fleet server, NOT the real one. Written for tests of the Android client only:
 * it answers the HTTP calls the app makes (see /work/shared/notes/server-api.md) from the state
 * in FleetState, loaded from stubs/server/fleet-data.json. JDK HttpServer + Gson, nothing else.
 *
 * Run: java -cp <gson jar>:<classes> stubs.server.FleetServer [port (8080)] [data file]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubs.server.Model.*;

public class FleetServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final FleetState state;
    private final Gson gson;

    private FleetServer(HttpServer http, FleetState state) {
        this.http = http;
        this.state = state;
        this.gson = state.gson;
        this.pool = Executors.newFixedThreadPool(8);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the state loaded from dataFile. */
    public static FleetServer start(int port, Path dataFile) {
        try {
            FleetState state = FleetState.load(dataFile);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            FleetServer s = new FleetServer(http, state);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in fleet server: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live state (synchronize on it when reading while the app runs). */
    public FleetState state() {
        return state;
    }

    public void renameVehicle(int objId, String newName) {
        state.renameVehicle(objId, newName);
    }

    public void moveVehicle(int objId, double lat, double lon, int speed) {
        state.moveVehicle(objId, lat, lon, speed);
    }

    public List<Command> getCommands() {
        synchronized (state) { return new ArrayList<>(state.commands); }
    }

    public List<ReportRequest> getReportRequests() {
        synchronized (state) { return new ArrayList<>(state.reports); }
    }

    public List<String> getRequestLog() {
        synchronized (state) { return new ArrayList<>(state.requestLog); }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/fleet-data.json");
        FleetServer s = start(port, data);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ request plumbing

    /** One request: method, path, decoded query, body, authenticated user (null when none/wrong). */
    private static final class Req {
        String method, path, body, host;
        Map<String, String> q = new HashMap<>();
        User user;

        String s(String name) {
            return q.get(name);
        }

        int i(String name) {
            return Integer.parseInt(q.get(name).trim());
        }

        long l(String name) {
            return Long.parseLong(q.get(name).trim());
        }

        boolean b(String name) {
            return Boolean.parseBoolean(q.get(name));
        }
    }

    /** Answer: HTTP status and JSON text. */
    private record Ans(int status, String json) {
    }

    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Ans a;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null)
                for (String kv : rq.split("&")) {
                    if (kv.isEmpty()) continue;
                    int eq = kv.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                    r.q.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            synchronized (state) {
                state.requestLog.add(r.method + " " + r.path + (rq == null ? "" : "?" + rq));
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                r.user = auth == null ? null : basicAuth(auth);
                a = route(r);
            }
        } catch (HttpError e) {
            a = new Ans(e.status, "");
        } catch (NumberFormatException | NullPointerException | com.google.gson.JsonParseException
                 | IllegalStateException | DateTimeException e) {
            a = new Ans(400, gson.toJson(Map.of("Code", 400, "Description", "bad request: " + e)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            a = new Ans(500, "");
        }
        byte[] out = a.json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(a.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    /** "Basic base64(company+user:password)"; "company+" absent when the company is empty. */
    private User basicAuth(String header) {
        if (!header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String s;
        try {
            s = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = s.indexOf(':');
        if (colon < 0) return null;
        String login = s.substring(0, colon), pw = s.substring(colon + 1);
        int plus = login.indexOf('+');
        User u = plus < 0 ? null : state.authenticate(login.substring(0, plus), login.substring(plus + 1), pw);
        return u != null ? u : state.authenticate("", login, pw);
    }

    private User auth(Req r) {
        if (r.user == null) throw new HttpError(401);
        return r.user;
    }

    private Ans ok(Object o) {
        return new Ans(200, gson.toJson(o));
    }

    /** Like ok, but top-level null values are written as null instead of being left out. */
    private Ans okWithNulls(Map<String, Object> m) {
        JsonObject o = new JsonObject();
        m.forEach((k, v) -> o.add(k, v == null ? JsonNull.INSTANCE : gson.toJsonTree(v)));
        return new Ans(200, o.toString()); // JsonElement.toString keeps nulls
    }

    private <T> T body(Req r, Class<T> c) {
        return r.body.isBlank() ? null : gson.fromJson(r.body, c);
    }

    /** A JSON string body ("\"1;2;\"") or, leniently, the raw text. */
    private String stringBody(Req r) {
        String b = r.body.trim();
        return b.startsWith("\"") ? gson.fromJson(b, String.class) : b;
    }

    private <T> T body(Req r, TypeToken<T> t) {
        return r.body.isBlank() ? null : gson.fromJson(r.body, t.getType());
    }

    private Vehicle visibleVehicle(User u, int objId) {
        Vehicle v = state.vehicle(objId);
        if (v == null || !state.visible(u, objId)) throw new HttpError(404);
        return v;
    }

    private ZoneId tz(Req r) {
        try {
            return r.s("timeZoneId") == null ? state.zone : ZoneId.of(r.s("timeZoneId").trim());
        } catch (DateTimeException e) {
            return state.zone;
        }
    }

    private Instant date(Req r, String name) {
        Instant i = FleetState.parseDate(r.s(name), tz(r));
        if (i == null) throw new IllegalStateException("bad or missing date " + name + "=" + r.s(name));
        return i;
    }

    private String baseUrl(Req r) {
        return r.host != null && !r.host.isBlank() ? "http://" + r.host : baseUrl();
    }

    // ------------------------------------------------------------------ routing

    private Ans route(Req r) {
        String p = r.path;
        String[] seg = p.split("/");
        boolean post = r.method.equals("POST"), get = r.method.equals("GET");

        // calls without Basic auth
        if (post && p.equals("/client/getConfigData")) {
            JsonObject b = body(r, JsonObject.class);
            return okWithNulls(state.configData(b == null || !b.has("CompanyString") || b.get("CompanyString").isJsonNull()
                    ? null : b.get("CompanyString").getAsString(), baseUrl(r)));
        }
        if (post && p.equals("/client/loginExtended")) {
            FleetState.ChangeParams b = body(r, FleetState.ChangeParams.class);
            if (b == null) throw new IllegalStateException("no body");
            return okWithNulls(state.startupData(b));
        }
        if (post && p.equals("/client/registerUser")) {
            JsonObject b = body(r, JsonObject.class);
            return ok(b != null && state.registerUser(str(b, "Email"), str(b, "Password")));
        }
        if (get && p.startsWith("/position/") && seg.length == 3) { // the link made by createCurrentPositionLink
            PositionLink l = state.links.stream().filter(x -> x.Token.equals(seg[2])).findFirst().orElse(null);
            if (l == null || (l.ValidityTime != null && l.ValidityTime.isBefore(Instant.now()))) throw new HttpError(404);
            return ok(state.rec(state.vehicle(l.ObjId)));
        }

        User u = auth(r);
        if (p.startsWith("/client/") && post) return client(r, u, seg[2]);
        if (p.startsWith("/rules/")) return rules(r, u, seg, post, get);
        if (p.startsWith("/shipments/")) return shipments(r, u, seg, post, get);
        throw new HttpError(404);
    }

    private Ans client(Req r, User u, String call) {
        JsonObject b = r.body.trim().startsWith("{") ? gson.fromJson(r.body, JsonObject.class) : null;
        return ok(switch (call) {
            case "GetTrackDataObj" -> state.trackData(obj(r, u), date(r, "startDate"), date(r, "stopDate"), joinOptions(r));
            case "GetTrackSectionsObj" -> state.trackSections(obj(r, u), date(r, "startDate"), date(r, "stopDate"), joinOptions(r));
            case "getSummaryRow" -> state.summaryRow(obj(r, u), date(r, "startDate"), date(r, "stopDate"));
            case "getDaysWithDistance" ->
                    state.daysWithDistance(obj(r, u), date(r, "startDate"), date(r, "stopDate"), r.b("getAsOneDay"), tz(r));
            case "getSimpleEventsObj" -> state.objEvents(obj(r, u), date(r, "startDate"), date(r, "stopDate"));
            case "getAllSimpleEvents" -> state.allEvents(u, date(r, "startDate"), date(r, "stopDate"),
                    r.s("newEventRecChangeId") == null ? -1 : r.l("newEventRecChangeId"),
                    FleetState.parseDate(r.s("lastChange"), tz(r)));
            case "getUnconfirmedEventsCountForObjs" -> state.unconfirmedCounts(u, b == null || !b.has("objIds") ? null
                            : gson.fromJson(b.get("objIds"), new TypeToken<List<Integer>>() { }.getType()),
                    r.s("historyDayCount") == null ? 0 : r.i("historyDayCount"));
            case "confirmSingleAlarm" ->
                    state.confirmAlarms(u, List.of(r.l("newEventRecId")), r.i("alarmStatus"), r.s("description"));
            case "confirmSingleAlarms" -> state.confirmAlarms(u, longs(r), r.i("alarmStatus"), r.s("description"));
            case "ArchiveSingleAlarms" -> state.archiveAlarms(u, longs(r));
            case "computeMapPointRoute" -> state.route(stringBody(r), r.s("mode"), r.b("withTraffic"),
                    r.b("withoutGeocoding"), r.b("withoutRoutePoints"));
            case "geoDecode" -> state.geoDecode(stringBody(r));
            case "getAggressiveDrivingData" -> state.aggressiveDriving(u, date(r, "startTime"), date(r, "stopTime"));
            case "GetLastObjRecData" -> state.lastRecs(u, r.s("changeId") == null ? -1 : r.l("changeId"),
                    r.s("maxRows") == null ? Integer.MAX_VALUE : r.i("maxRows"), r.s("objId") == null ? -1 : r.i("objId"));
            case "getMyDataChange" -> state.myDataChange(u, b == null ? new FleetState.ChangeParams()
                    : gson.fromJson(b, FleetState.ChangeParams.class));
            case "setMyObjId" -> state.setMyObjId(u, r.i("objId"));
            case "RegisterForPushService" -> r.s("ExternalUserId") != null && !r.s("ExternalUserId").isEmpty()
                    && (u.PushIds.contains(r.s("ExternalUserId")) || u.PushIds.add(r.s("ExternalUserId")));
            case "unregisterFromPushService" -> u.PushIds.remove(r.s("ExternalUserId"));
            case "changeMyPassword" -> b == null ? 6
                    : state.changePassword(u, str(b, "OldPassword"), str(b, "NewPassword"), str(b, "NewPasswordRepeat"));
            case "sendCommand" -> state.command(u, r.i("objId"), "Text", r.s("command"), r.s("commandGuid")) != null;
            case "getSignalObjGuid" -> guid(u, r, "Signal");
            case "getCarControlCommandGuid" -> guid(u, r, "CarControl");
            case "getCloseObjLocksGuid" -> guid(u, r, "CloseObjLocks");
            case "getOpenLocksObjGuid" -> guid(u, r, "OpenLocks");
            case "getOpenLocksAndStarterLockOffObjGuid" -> guid(u, r, "OpenLocksAndStarterLockOff");
            case "getStarterLockOnGuid" -> guid(u, r, "StarterLockOn");
            case "getStarterLockOffGuid" -> guid(u, r, "StarterLockOff");
            case "getSendCommandAndLastRecStatus" -> state.commandStatus(myCommand(u, r.s("Guid")));
            case "isObjLocksOpened" -> locks(u, r) > 0;
            case "isObjLocksClosed" -> locks(u, r) < 0;
            case "createCurrentPositionLink" -> {
                PositionLink l = new PositionLink();
                l.ObjId = visibleVehicle(u, b.get("ObjId").getAsInt()).ObjId;
                l.Token = UUID.randomUUID().toString().replace("-", "");
                l.ValidityTime = FleetState.parseDate(str(b, "ValidityTime"), state.zone);
                state.links.add(l);
                yield baseUrl(r) + "/position/" + l.Token;
            }
            case "acceptTermsOfUse" -> u.TermsOfUseAccepted = true;
            case "getMyObjInputMap" -> visibleVehicle(u, r.i("objId")).InputMap;
            case "getMyObjEncryptionKey" -> visibleVehicle(u, r.i("objId")).EncryptionKey;
            case "getBTData" -> state.btData(visibleVehicle(u, r.i("objId")));
            case "getObjMediaData" -> state.media(u, gson.fromJson(b.get("ObjIds"), new TypeToken<List<Integer>>() { }.getType()),
                    b.has("MediaTypes") ? gson.fromJson(b.get("MediaTypes"), new TypeToken<List<Long>>() { }.getType()) : null,
                    b.has("WithoutContent") && b.get("WithoutContent").getAsBoolean());
            case "changeLogin" -> b != null && state.changeLogin(u, str(b, "Code"), str(b, "Name"));
            case "sendReport" -> b != null && state.sendReport(u, gson.fromJson(b, ReportRequest.class));
            default -> throw new HttpError(404);
        });
    }

    /** objId of the query, 404 unless a vehicle the user sees. */
    private int obj(Req r, User u) {
        return visibleVehicle(u, r.i("objId")).ObjId;
    }

    private FleetState.JoinOptions joinOptions(Req r) {
        return body(r, FleetState.JoinOptions.class);
    }

    /** Lock effect (+1 open, -1 close) of a completed command, 0 when failed or not a lock command. */
    private int locks(User u, Req r) {
        Command c = myCommand(u, r.s("guid"));
        return c.CmdStatus == 0 ? FleetState.locksEffect(c.Kind) : 0;
    }

    /** A guid for the command; none (null) when the vehicle refuses commands (its command is logged as failed). */
    private String guid(User u, Req r, String kind) {
        Command c = state.command(u, r.i("objId"), kind, r.s("command"), null);
        return c == null || c.CmdStatus == 2 ? null : c.Guid;
    }

    private Command myCommand(User u, String guid) {
        Command c = guid == null ? null : state.command(guid);
        if (c == null || !state.visible(u, c.ObjId)) throw new HttpError(404);
        return c;
    }

    private Ans rules(Req r, User u, String[] seg, boolean post, boolean get) {
        String call = seg.length > 2 ? seg[2] : "";
        if (get && call.equals("objrules") && seg.length == 5) // /rules/objrules/{objId}/{withoutRules}: withoutRules (7) is not used
            return ok(state.objRules(visibleVehicle(u, Integer.parseInt(seg[3]))));
        if (post && call.equals("rulesbyids"))
            return ok(state.rulesByIds(u, body(r, new TypeToken<List<Integer>>() { })));
        if (post && call.equals("addrule"))
            return ok(state.addRule(u, body(r, Rule.class)));
        if (post && call.equals("updaterule"))
            return ok(state.updateRule(u, body(r, Rule.class)));
        if (post && call.equals("deleterule") && seg.length == 4)
            return ok(state.deleteRule(u, Integer.parseInt(seg[3])));
        if (get && call.equals("notifications") && seg.length == 4) {
            if (Integer.parseInt(seg[3]) != u.UserId) throw new HttpError(403);
            return ok(state.notificationsOf(u.UserId));
        }
        if (post && call.equals("SetNotifications") && seg.length == 4) {
            if (Integer.parseInt(seg[3]) != u.UserId) throw new HttpError(403);
            List<Messaging> l = body(r, new TypeToken<List<Messaging>>() { });
            state.setNotifications(u, l == null ? List.of() : l);
            return ok(true);
        }
        throw new HttpError(404);
    }

    private Ans shipments(Req r, User u, String[] seg, boolean post, boolean get) {
        String call = seg.length > 2 ? seg[2] : "";
        if (post && call.equals("getShipmentItemsByIds"))
            return ok(state.shipmentItems(u, body(r, new TypeToken<List<Integer>>() { })));
        if (post && call.equals("addshipmentandgetit")) {
            Shipment s = state.addShipment(u, body(r, Shipment.class));
            if (s == null) throw new HttpError(404);
            return ok(s);
        }
        if (get && call.equals("removeShipment") && seg.length == 4)
            return ok(state.removeShipment(u, Integer.parseInt(seg[3])));
        throw new HttpError(404);
    }

    private List<Long> longs(Req r) {
        List<Long> l = body(r, new TypeToken<List<Long>>() { });
        return l == null ? List.of() : l;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
