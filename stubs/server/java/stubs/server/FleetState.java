/*
 * STAND-IN for the fleet server, NOT the real one. Written for tests of the Android client only.
 *
 * The whole state of the stand-in (loaded from fleet-data.json) and the logic of every call.
 * Every answer is computed here from this state and the request. Callers synchronize on the
 * FleetState object (FleetServer does so for each HTTP request).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubs.server.Model.*;

public class FleetState {

    /** Right names usable in the data file, with the ClientUserData.ComboPrivileges bit they set (0: flag only). */
    public static final Map<String, Integer> RIGHTS = new LinkedHashMap<>();

    static {
        String[] names = {"COMBO_CLIENT_LOGIN", "WEB_CLIENT_LOGIN", "VISIBLE_OBJ_DATA", "COMPANY_ADMIN", "SEND_COMMANDS",
                "VIEW_HISTORY", "QUERY_POSITION", "LOGISTIC", "DEF_CONFIG", "SERV_ALARM", "", "POINT_MANAGEMENT", "EDITABLE",
                "VIEW_ALL_DRIVERS", "VIEW_SIM_PHONE_CODE", "VIEW_ALARM_PROCEDURE", "EDIT_PASSW_ALARM_PROCEDURE",
                "VIEW_RULE_EDITORS", "MANAGE_WARNINGS", "MANAGE_ALARMS", "REMOTE_CONFIG", "REMOTE_CRASH_DATA", "",
                "MODIFY_OBJ_NAME", "PHONE_NUMBER_EDITABLE", "WEB_CLIENT_LITE_LOGIN", "COMBO_CLIENT_MOBILE_LOGIN"};
        for (int i = 0; i < names.length; i++)
            if (!names[i].isEmpty()) RIGHTS.put(names[i], 1 << i);
        RIGHTS.put("REPORTS", 0); // only HasRightsToReports
    }

    /** Top-level layout of fleet-data.json. */
    static class DataFile {
        String TimeZone;
        List<Place> Places = new ArrayList<>();
        List<Company> Companies = new ArrayList<>();
        List<Group> Groups = new ArrayList<>();
        List<Vehicle> Vehicles = new ArrayList<>();
        List<Device> Devices = new ArrayList<>();
        List<User> Users = new ArrayList<>();
        List<Trip> Trips = new ArrayList<>();
        List<Rule> Rules = new ArrayList<>();
        List<Event> Events = new ArrayList<>();
        List<Messaging> Notifications = new ArrayList<>();
        List<Shipment> Shipments = new ArrayList<>();
    }

    final ZoneId zone;
    final Gson gson;
    final List<Place> places;
    final List<Company> companies;
    final List<Group> groups;
    final List<Vehicle> vehicles;
    final List<Device> devices;
    final List<User> users;
    final List<Trip> trips = new ArrayList<>();
    final List<Rule> rules;
    final List<Event> events;
    final List<Messaging> notifications;
    final List<Shipment> shipments;
    final List<Command> commands = new ArrayList<>();
    final List<ReportRequest> reports = new ArrayList<>();
    final List<PositionLink> links = new ArrayList<>();
    final List<String> requestLog = new ArrayList<>();
    long changeCounter;
    int nextUserId, nextObjId, nextRuleId, nextShipmentId, nextShipmentItemId;

    // ------------------------------------------------------------------ loading

    public static FleetState load(Path dataFile) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        ZoneId zone = ZoneId.of(root.has("TimeZone") ? root.get("TimeZone").getAsString() : "Europe/Warsaw");
        Gson gson = gson(zone);
        return new FleetState(zone, gson, gson.fromJson(root, DataFile.class));
    }

    FleetState(ZoneId zone, Gson gson, DataFile d) {
        this.zone = zone;
        this.gson = gson;
        places = d.Places; companies = d.Companies; groups = d.Groups; vehicles = d.Vehicles; devices = d.Devices;
        users = d.Users; rules = d.Rules; events = d.Events; notifications = d.Notifications; shipments = d.Shipments;
        Instant now = Instant.now();
        for (Trip t : d.Trips) { // "HH:mm" times are today; Days repeat the trip that many days before
            if (t.Days == null) trips.add(t);
            else for (int day : t.Days) {
                Trip c = gson.fromJson(gson.toJson(t), Trip.class); // a copy
                c.Days = null;
                c.StartTime = t.StartTime.atZone(zone).minusDays(day).toInstant();
                c.StopTime = t.StopTime.atZone(zone).minusDays(day).toInstant();
                trips.add(c);
            }
        }
        trips.removeIf(t -> t.StopTime.isAfter(now));
        trips.sort(Comparator.<Trip>comparingInt(t -> t.ObjId).thenComparing(t -> t.StartTime));
        for (int i = 0; i < trips.size(); i++) {
            trips.get(i).TrackId = 10L * (i + 1);
            place(trips.get(i).From);
            place(trips.get(i).To);
        }
        for (Company c : companies) c.ChangeId = ++changeCounter;
        for (Group g : groups) g.ChangeId = ++changeCounter;
        for (Vehicle v : vehicles) {
            if (v.Place != null) { v.Lat = place(v.Place).Lat; v.Lon = place(v.Place).Lon; }
            if (v.RecTime == null) v.RecTime = now;
            v.ChangeId = ++changeCounter;
            v.RecChangeId = ++changeCounter;
            v.RecId = v.ObjId * 1_000_000L + 1;
            if (v.InputMap != null) v.InputMap.ObjId = v.ObjId;
        }
        for (Device dev : devices) place(dev.Place);
        events.sort(Comparator.comparing(e -> e.StartTime));
        for (Event e : events) {
            if (e.Place != null) { e.Lat = place(e.Place).Lat; e.Lon = place(e.Place).Lon; }
            e.ChangeId = ++changeCounter;
            if (e.LastChange == null) e.LastChange = e.StopTime != null ? e.StopTime : e.StartTime;
        }
        for (Rule r : rules) {
            Vehicle v = vehicle(r.EventObjId);
            if (r.EventCompanyId <= 0 && v != null) r.EventCompanyId = v.CompanyId;
        }
        nextUserId = users.stream().mapToInt(u -> u.UserId).max().orElse(0) + 1;
        nextObjId = vehicles.stream().mapToInt(v -> v.ObjId).max().orElse(100) + 1;
        nextRuleId = rules.stream().mapToInt(r -> r.EventId).max().orElse(200) + 1;
        nextShipmentId = shipments.stream().mapToInt(s -> s.ShipmentId).max().orElse(400) + 1;
        nextShipmentItemId = shipments.stream().flatMap(s -> s.ShipmentItemsList.stream())
                .mapToInt(i -> i.ShipmentItemId).max().orElse(4000) + 1;
    }

    // ------------------------------------------------------------------ getters for tests

    public ZoneId getZone() { return zone; }
    public List<Place> getPlaces() { return places; }
    public List<Company> getCompanies() { return companies; }
    public List<Group> getGroups() { return groups; }
    public List<Vehicle> getVehicles() { return vehicles; }
    public List<Device> getDevices() { return devices; }
    public List<User> getUsers() { return users; }
    public List<Trip> getTrips() { return trips; }
    public List<Rule> getRules() { return rules; }
    public List<Event> getEvents() { return events; }
    public List<Messaging> getNotifications() { return notifications; }
    public List<Shipment> getShipments() { return shipments; }
    public List<Command> getCommands() { return commands; }
    public List<ReportRequest> getReportRequests() { return reports; }
    public List<PositionLink> getPositionLinks() { return links; }
    /** "METHOD /path?query" of every request, in order. */
    public List<String> getRequestLog() { return requestLog; }

    public Vehicle vehicle(int objId) {
        return vehicles.stream().filter(v -> v.ObjId == objId).findFirst().orElse(null);
    }

    public Company company(int companyId) {
        return companies.stream().filter(c -> c.CompanyId == companyId).findFirst().orElse(null);
    }

    /** Company by name (case-insensitive); null or blank = the self-registration company. */
    public Company company(String name) {
        if (name == null || name.trim().isEmpty())
            return companies.stream().filter(c -> c.SelfRegistration).findFirst().orElse(companies.get(0));
        return companies.stream().filter(c -> c.CompanyName.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }

    public User user(String companyName, String userName) {
        Company c = company(companyName);
        if (c == null || userName == null) return null;
        return users.stream().filter(u -> u.CompanyId == c.CompanyId && u.UserName.equalsIgnoreCase(userName.trim()))
                .findFirst().orElse(null);
    }

    public Group group(int groupId) {
        return groups.stream().filter(g -> g.GroupId == groupId).findFirst().orElse(null);
    }

    public Rule rule(int id) {
        return rules.stream().filter(r -> r.EventId == id).findFirst().orElse(null);
    }

    public Event event(long id) {
        return events.stream().filter(e -> e.NewEventRecId == id).findFirst().orElse(null);
    }

    public Command command(String guid) {
        return commands.stream().filter(c -> c.Guid.equalsIgnoreCase(guid)).findFirst().orElse(null);
    }

    public Place place(String name) {
        return places.stream().filter(p -> p.Name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown place " + name));
    }

    // ------------------------------------------------------------------ test hooks

    /** Renames a vehicle (ObjName and registration number), bumping its ChangeId and its record's. */
    public synchronized void renameVehicle(int objId, String newName) {
        Vehicle v = vehicle(objId);
        v.ObjName = newName;
        v.ObjRegistrationNumber = newName;
        v.ChangeId = ++changeCounter;
        bumpRec(v);
    }

    /** Moves a vehicle's last record (degrees), bumping the record's ChangeId. */
    public synchronized void moveVehicle(int objId, double lat, double lon, int speed) {
        Vehicle v = vehicle(objId);
        v.Dir = bearing(v.Lat, v.Lon, lat, lon);
        v.Lat = lat;
        v.Lon = lon;
        v.Speed = speed;
        v.RecTime = Instant.now();
        bumpRec(v);
    }

    void bumpRec(Vehicle v) {
        v.RecChangeId = ++changeCounter;
        v.RecId++;
    }

    // ------------------------------------------------------------------ users, rights, auth

    public int privilege(User u) {
        int p = 0;
        for (String r : u.Rights) {
            if (r.equals("ALL")) for (int bit : RIGHTS.values()) p |= bit;
            else p |= RIGHTS.getOrDefault(r, 0);
        }
        return p;
    }

    public boolean has(User u, String right) {
        return u.Rights.contains("ALL") || u.Rights.contains(right);
    }

    /** Checks company (null/blank = self-registration company), user and password. */
    public User authenticate(String company, String user, String password) {
        User u = user(company, user);
        return u != null && u.Password != null && u.Password.equals(password) ? u : null;
    }

    public boolean visible(User u, int objId) {
        return u.ObjIds.contains(objId) && vehicle(objId) != null;
    }

    public List<Vehicle> visibleVehicles(User u) {
        return vehicles.stream().filter(v -> u.ObjIds.contains(v.ObjId)).collect(Collectors.toList());
    }

    Map<String, Object> userData(User u) {
        Company c = company(u.CompanyId);
        return m("Privilege", privilege(u), "MyObjId", u.MyObjId, "UserId", u.UserId, "MapServerType", 0,
                "ServerId", "stand-in", "UserName", u.UserName, "UserString", u.UserName, "UserEmail", u.Email,
                "CompanyId", c.CompanyId, "CompanyName", c.CompanyName, "ReportEmail", u.Email,
                "AdminPrivilege", has(u, "COMPANY_ADMIN") ? 2 : 0, "AccountActive", true, "AccountLockedReason", 0,
                "TermsOfUseData", m("CompanyName", c.CompanyName, "IsAccepted", u.TermsOfUseAccepted,
                        "Version", u.TermsOfUseVersion, "PdfPaths", List.of(), "Culture", "pl"),
                "IsCCMRegisteredUser", false,
                "HasRightToSendPossitionCommand", has(u, "QUERY_POSITION"),
                "HasRightsToManageWarnings", has(u, "MANAGE_WARNINGS"),
                "HasRightsToManageAlarms", has(u, "MANAGE_ALARMS"),
                "HasRightsToViewHistory", has(u, "VIEW_HISTORY"),
                "HasRightsToModifyObjName", has(u, "MODIFY_OBJ_NAME"),
                "HasRightsToReports", has(u, "REPORTS"),
                "HasRightsToFinancialData", false, "HasRightsToCreateCorrectionInvoice", false,
                "HasRightsToManageMoneyBox", false, "IsServiceModuleEnabledForCompany", false,
                "IsAltTaxiServiceman", false,
                "HasRightsToComboClientMobileLogin", has(u, "COMBO_CLIENT_MOBILE_LOGIN"));
    }

    // ------------------------------------------------------------------ login and data changes

    /** Change item of LoginModelExtended / GetMyDataChangeParams. */
    static class ChangeItem {
        Long ChangeId = -1L;
        int[] Ids;
        String IdsHash;
    }

    static class ChangeParams {
        String CompanyString, UserString, Password;
        ChangeItem Objs, Groups, Companies;
    }

    public Map<String, Object> configData(String companyString, String baseUrl) {
        Company c = company(companyString);
        Map<String, String> addresses = new LinkedHashMap<>();
        if (c != null)
            for (String k : List.of("ClientWebApiAddress", "RulesWebApiAddress", "ShipmentsWebApiAddress"))
                addresses.put(k, baseUrl);
        return m("CompanyName", c == null ? null : c.CompanyName, "Addresses", addresses);
    }

    public Map<String, Object> startupData(ChangeParams p) {
        User u = authenticate(p.CompanyString, p.UserString, p.Password);
        Map<String, Object> r = m("UserData", null, "Token", null, "MinAllowedVersion", "0.0", "MaxWarningVersion", "0.0");
        if (u == null) return r;
        r.put("UserData", userData(u));
        r.put("LastObjRecDataList", visibleVehicles(u).stream().map(this::rec).collect(Collectors.toList()));
        r.put("MyDataChange", myDataChange(u, p));
        r.put("ClientInfoCollection", m("Infos", List.of()));
        return r;
    }

    /** GetMyDataChangeResponse: objects, groups and companies with ChangeId above the sent one. */
    public Map<String, Object> myDataChange(User u, ChangeParams p) {
        Map<String, Object> r = new LinkedHashMap<>();
        List<Vehicle> vs = visibleVehicles(u);
        List<Group> gs = groups.stream().filter(g -> g.CompanyId == u.CompanyId).collect(Collectors.toList());
        List<Company> cs = List.of(company(u.CompanyId));
        changes(r, "Obj", p.Objs, vs.stream().map(v -> new long[]{v.ObjId, v.ChangeId}).collect(Collectors.toList()),
                id -> objData(vehicle((int) id)));
        changes(r, "Group", p.Groups, gs.stream().map(g -> new long[]{g.GroupId, g.ChangeId}).collect(Collectors.toList()),
                id -> groupData(group((int) id)));
        changes(r, "Company", p.Companies, cs.stream().map(c -> new long[]{c.CompanyId, c.ChangeId}).collect(Collectors.toList()),
                id -> companyData(company((int) id)));
        return r;
    }

    private void changes(Map<String, Object> r, String kind, ChangeItem item, List<long[]> idAndChange,
                         java.util.function.LongFunction<Object> render) {
        long since = item == null || item.ChangeId == null ? -1 : item.ChangeId;
        List<Integer> ids = idAndChange.stream().map(a -> (int) a[0]).sorted().collect(Collectors.toList());
        List<Integer> deleted = new ArrayList<>();
        int status = 1;
        if (item != null && item.Ids != null) {
            for (int id : item.Ids) if (!ids.contains(id)) deleted.add(id);
        } else if (item != null && item.IdsHash != null && !hashMatches(item.IdsHash, ids)) {
            status = -1; // InvalidHash: the app then sends the full Ids
        }
        List<Object> changed = new ArrayList<>();
        if (status == 1)
            for (long[] a : idAndChange) if (a[1] > since) changed.add(render.apply(a[0]));
        r.put(kind + "ChangeStatus", status);
        r.put("Deleted" + kind + "Ids", deleted);
        r.put(kind.equals("Company") ? "ChangedCompanies" : "Changed" + kind + "s", changed);
    }

    /** The app's HashUtil is unknown: accept the plain "1_2_3" text, its MD5/SHA-1/SHA-256 (hex or Base64). */
    static boolean hashMatches(String hash, List<Integer> sortedIds) {
        String text = sortedIds.stream().map(String::valueOf).collect(Collectors.joining("_"));
        if (hash.equals(text)) return true;
        for (String alg : List.of("MD5", "SHA-1", "SHA-256")) {
            try {
                byte[] d = MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : d) hex.append(String.format("%02x", b));
                if (hash.equalsIgnoreCase(hex.toString()) || hash.equals(Base64.getEncoder().encodeToString(d)))
                    return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    Map<String, Object> objData(Vehicle v) {
        Group g = group(v.GroupId);
        Company c = company(v.CompanyId);
        return m("ObjId", v.ObjId, "ObjName", v.ObjName, "SN", v.SN, "CompanyId", v.CompanyId, "GroupId", v.GroupId,
                "GroupName", g == null ? null : g.GroupName, "BrandCompanyName", c == null ? null : c.BrandName,
                "ObjType", v.ObjType, "ObjProductionYear", v.ObjProductionYear, "VehicleClass", v.VehicleClass,
                "ObjMake", v.ObjMake, "ObjModel", v.ObjModel, "ObjRegistrationNumber", v.ObjRegistrationNumber,
                "ObjExtName", v.ObjExtName, "ObjPhone", v.ObjPhone, "IsFuelVehicle", true, "FuelTank", v.FuelTank, "ObjFuelUseCity", v.ObjFuelUseCity,
                "ObjFuelUseHighway", v.ObjFuelUseHighway, "ObjFuelUseMixed", v.ObjFuelUseMixed, "Odometer", v.Odometer,
                "IsGsmCommand", v.CanBeCommanded, "ObjLockingModeMask_2", v.CanBeCommanded ? 1 : 0,
                "ObjSharingType_2", 0, "ChangeId", v.ChangeId, "LastSampleRec", rec(v), "IsSensorRota", v.IsSensorRota,
                "HasBattery", v.HasBattery, "IsTempFirstSensor", v.IsTempFirstSensor, "Temp1InputName", v.Temp1InputName,
                "Temp1Unit", v.Temp1Unit);
    }

    Map<String, Object> groupData(Group g) {
        return m("GroupId", g.GroupId, "CompanyId", g.CompanyId, "GroupName", g.GroupName, "ChangeId", g.ChangeId);
    }

    Map<String, Object> companyData(Company c) {
        return m("CompanyId", c.CompanyId, "ChangeId", c.ChangeId, "FullName", c.FullName, "BrandName", c.BrandName,
                "CompanyAttributeMask", 0);
    }

    // ------------------------------------------------------------------ records and geocoding

    /** The vehicle's last record (ClientRecData). */
    Map<String, Object> rec(Vehicle v) {
        Map<String, Object> r = recAt(v.ObjId, v.RecId, v.RecTime, v.Lat, v.Lon, v.Speed, v.Dir, v.Odometer);
        Group g = group(v.GroupId);
        r.putAll(m("ChangeId", v.RecChangeId, "ShipmentId", v.ShipmentId, "ShipmentItemId", v.ShipmentItemId,
                "DriverName", v.DriverName, "GroupName", g == null ? null : g.GroupName,
                "ActiveInputs", new ArrayList<>(v.ActiveInputs)));
        return r;
    }

    Map<String, Object> recAt(int objId, long recId, Instant time, double lat, double lon, int speed, int dir, double odo) {
        Place p = nearest(lat, lon);
        return m("RecId", recId, "ObjId", objId, "RecTime", time, "LastValidGpsTime", time, "GpsStatus", 3,
                "GpsSatNum", 9, "GpsAccuracy", 5, "Lat", micro(lat), "Lon", micro(lon), "Speed", speed, "Dir", dir,
                "Location", address(lat, lon), "City", p.City, "Street", p.Street, "ZipCode", p.ZipCode,
                "CalcOdometer", round1(odo), "IsConnected", true, "IsAvailable", true, "GsmSignalLevel", "4",
                "ActiveInputs", List.of());
    }

    /** GetLastObjRecData: last record of each visible vehicle (or objId) with ChangeId above changeId. */
    public List<Object> lastRecs(User u, long changeId, int maxRows, int objId) {
        return visibleVehicles(u).stream().filter(v -> objId <= 0 || v.ObjId == objId)
                .filter(v -> v.RecChangeId > changeId).sorted(Comparator.comparingLong(v -> v.RecChangeId))
                .limit(Math.max(0, maxRows)).map(this::rec).collect(Collectors.toList());
    }

    public Place nearest(double lat, double lon) {
        return places.stream().min(Comparator.comparingDouble(p -> distM(lat, lon, p.Lat, p.Lon))).orElseThrow();
    }

    /** Address of the nearest known place ("street,zip city"), with the distance when over 1 km away. */
    public String address(double lat, double lon) {
        Place p = nearest(lat, lon);
        double d = distM(lat, lon, p.Lat, p.Lon);
        return p.Street + "," + p.ZipCode + " " + p.City
                + (d > 1000 ? String.format(Locale.ROOT, " (%.1f km)", d / 1000) : "");
    }

    /** geoDecode: "X1;Y1;X2;Y2;" (X = lon, Y = lat, micro-degrees) to "addr1;addr2;". */
    public String geoDecode(String pairs) {
        String[] p = pairs == null ? new String[0] : pairs.split(";");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < p.length; i += 2) {
            try {
                sb.append(address(Long.parseLong(p[i + 1].trim()) / 1e6, Long.parseLong(p[i].trim()) / 1e6));
            } catch (NumberFormatException e) {
                sb.append("");
            }
            sb.append(';');
        }
        return sb.toString();
    }

    /** computeMapPointRoute: straight-line route between the two points, timed by travel mode. */
    public Map<String, Object> route(String points, String mode, boolean withTraffic, boolean withoutGeocoding,
                                     boolean withoutRoutePoints) {
        String[] p = points.split(";");
        double fx = Integer.parseInt(p[0].trim()) / 1e6, fy = Integer.parseInt(p[1].trim()) / 1e6;
        double tx = Integer.parseInt(p[2].trim()) / 1e6, ty = Integer.parseInt(p[3].trim()) / 1e6;
        int length = (int) Math.round(distM(fy, fx, ty, tx) * 1.3);
        double kmh = switch (mode == null ? "driving" : mode) {
            case "walking" -> 5;
            case "bicycling" -> 15;
            case "transit" -> 25;
            default -> 50;
        };
        long time = Math.round(length / (kmh / 3.6));
        List<Object> route = new ArrayList<>();
        if (!withoutRoutePoints)
            for (int k = 0; k <= 10; k++)
                route.add(m("X", micro(fx + (tx - fx) * k / 10), "Y", micro(fy + (ty - fy) * k / 10)));
        return m("Length", length, "TravelTime", time, "Route", route,
                "TravelTimeInTraffic", withTraffic ? Math.round(time * 1.25) : null,
                "StartAddress", withoutGeocoding ? null : address(fy, fx),
                "StopAddress", withoutGeocoding ? null : address(ty, tx));
    }

    // ------------------------------------------------------------------ history

    /** JoinTracksOptions fields the stand-in uses. */
    static class JoinOptions {
        boolean ShowStops = true, AddBeginingStop = true, AddBeginingStopIfRequiredAfterGlue, AddFinalStop;
    }

    /** A trip or a stop of the history answer. */
    record Segment(long trackId, Trip trip, Place place, Instant start, Instant stop) {
    }

    public List<Trip> tripsIn(int objId, Instant from, Instant to) {
        return trips.stream().filter(t -> t.ObjId == objId && t.StartTime.isBefore(to) && t.StopTime.isAfter(from))
                .collect(Collectors.toList());
    }

    List<Segment> segments(int objId, Instant from, Instant to, JoinOptions o) {
        if (o == null) o = new JoinOptions();
        List<Trip> ts = tripsIn(objId, from, to);
        List<Segment> s = new ArrayList<>();
        Instant end = to.isAfter(Instant.now()) ? Instant.now() : to;
        if (ts.isEmpty()) {
            if (o.ShowStops && end.isAfter(from)) s.add(new Segment(9_000_000L + objId, null, placeBefore(objId, to), from, end));
            return s;
        }
        for (int i = 0; i < ts.size(); i++) {
            Trip t = ts.get(i);
            Instant stopStart = i == 0 ? from : ts.get(i - 1).StopTime;
            boolean wanted = i > 0 || o.AddBeginingStop || o.AddBeginingStopIfRequiredAfterGlue;
            if (o.ShowStops && wanted && stopStart.isBefore(t.StartTime))
                s.add(new Segment(t.TrackId - 1, null, place(t.From), stopStart, t.StartTime));
            s.add(new Segment(t.TrackId, t, null, t.StartTime, t.StopTime));
        }
        Trip last = ts.get(ts.size() - 1);
        if (o.ShowStops && o.AddFinalStop && end.isAfter(last.StopTime))
            s.add(new Segment(last.TrackId + 1, null, place(last.To), last.StopTime, end));
        return s;
    }

    /** Where the vehicle stood at time t: end of the last trip before t, else its current position. */
    Place placeBefore(int objId, Instant t) {
        return trips.stream().filter(x -> x.ObjId == objId && !x.StopTime.isAfter(t)).reduce((a, b) -> b)
                .map(x -> place(x.To)).orElseGet(() -> nearest(vehicle(objId).Lat, vehicle(objId).Lon));
    }

    public List<Object> trackData(int objId, Instant from, Instant to, JoinOptions o) {
        List<Object> out = new ArrayList<>();
        for (Segment s : segments(objId, from, to, o)) {
            Place a = s.trip == null ? s.place : place(s.trip.From), b = s.trip == null ? s.place : place(s.trip.To);
            List<Map<String, Object>> recs = recs(objId, s);
            long secs = s.stop.getEpochSecond() - s.start.getEpochSecond();
            Map<String, Object> r = m("TrackId", s.trackId, "StartTime", s.start, "StopTime", s.stop,
                    "TrackSectionsCount", 1, "IsStop", s.trip == null, "StopType", 0, "IsIgnitionOn", s.trip != null,
                    "StartPosLat", micro(a.Lat), "StartPosLon", micro(a.Lon), "StopPosLat", micro(b.Lat),
                    "StopPosLon", micro(b.Lon), "StartPosName", address(a.Lat, a.Lon), "StopPosName", address(b.Lat, b.Lon),
                    "StartPosNameParts", new String[]{a.Street, a.ZipCode + " " + a.City},
                    "StopPosNameParts", new String[]{b.Street, b.ZipCode + " " + b.City},
                    "StartRecId", recs.get(0).get("RecId"), "StopRecId", recs.get(recs.size() - 1).get("RecId"),
                    "RecCount", recs.size(), "StartTrackId", s.trackId, "StopTrackId", s.trackId, "RecType", 0,
                    "WorkingTime", timeSpan(s.trip == null ? 0 : secs), "IsCompany", true);
            if (s.trip != null) {
                Trip t = s.trip;
                r.putAll(m("DriverName", t.DriverName, "IsDriver", t.DriverName != null, "Distance", t.Distance,
                        "MaxSpeed", t.MaxSpeed, "AvgSpeed", round1(t.Distance / (secs / 3600.0)), "FuelUsed", t.FuelUsed,
                        "HighSpeedingRecCount", t.HighSpeedingRecCount, "HighBrakingRecCount", t.HighBrakingRecCount,
                        "HighAccelerationRecCount", t.HighAccelerationRecCount));
            }
            out.add(r);
        }
        return out;
    }

    public List<Object> trackSections(int objId, Instant from, Instant to, JoinOptions o) {
        List<Object> out = new ArrayList<>();
        int no = 0;
        for (Segment s : segments(objId, from, to, o)) {
            double optimal = s.trip == null ? 0 : Math.round(distM(place(s.trip.From).Lat, place(s.trip.From).Lon,
                    place(s.trip.To).Lat, place(s.trip.To).Lon) * 1.25);
            out.add(m("TrackSectionNo", no++, "TrackId", s.trackId, "IsStop", s.trip == null, "IsStopWithDistance", false,
                    "OptimalDistanceInMeters", optimal, "OptimalTimeInSeconds", Math.round(optimal / (50 / 3.6)),
                    "recs", recs(objId, s)));
        }
        return out;
    }

    /** Records of a segment: one for a stop, one every 2 minutes along a straight line for a trip. */
    List<Map<String, Object>> recs(int objId, Segment s) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (s.trip == null) {
            out.add(recAt(objId, s.trackId * 1000, s.start, s.place.Lat, s.place.Lon, 0, 0, 0));
            return out;
        }
        Trip t = s.trip;
        Place a = place(t.From), b = place(t.To);
        long secs = t.StopTime.getEpochSecond() - t.StartTime.getEpochSecond();
        int n = (int) Math.max(2, secs / 120 + 1);
        double avg = t.Distance / (secs / 3600.0);
        int dir = bearing(a.Lat, a.Lon, b.Lat, b.Lon);
        for (int k = 0; k < n; k++) {
            double f = k / (double) (n - 1);
            int speed = k == 0 || k == n - 1 ? 0 : (int) Math.min(t.MaxSpeed, Math.round(avg * (0.75 + 0.5 * Math.abs(Math.sin(k)))));
            Map<String, Object> r = recAt(objId, t.TrackId * 1000 + k, t.StartTime.plusSeconds(Math.round(secs * f)),
                    a.Lat + (b.Lat - a.Lat) * f, a.Lon + (b.Lon - a.Lon) * f, speed, dir, t.Distance * f);
            // Sensor values along the trip: fuel level in the tank, distance so far, and the vehicle's own sensors.
            Vehicle v = vehicle(objId);
            r.putAll(m("SensorFuel", round1(v.FuelTank * 0.6 - t.FuelUsed * f), "CalcDist", round1(t.Distance * f)));
            if (v.IsSensorRota) r.put("SensorRota", speed > 0 ? 900 + speed * 25 : 800);
            if (v.HasBattery) r.put("BatteryLevel", (95 - Math.round(5 * f)) + "%");
            if (v.IsTempFirstSensor) r.put("SensorTemp1", (float) round1(4 + Math.sin(k)));
            out.add(r);
        }
        return out;
    }

    static int recCount(Trip t) {
        return (int) Math.max(2, (t.StopTime.getEpochSecond() - t.StartTime.getEpochSecond()) / 120 + 1);
    }

    public Map<String, Object> summaryRow(int objId, Instant from, Instant to) {
        List<Trip> ts = tripsIn(objId, from, to);
        double dist = 0, fuel = 0, secs = 0;
        for (Trip t : ts) {
            dist += t.Distance;
            fuel += t.FuelUsed;
            secs += t.StopTime.getEpochSecond() - t.StartTime.getEpochSecond();
        }
        return m("ObjId", objId, "Distance", round1(dist), "StartTime", from, "StopTime", to,
                "AvgSpeed", secs > 0 ? round1(dist / (secs / 3600)) : 0.0, "FuelUsed", round1(fuel),
                "AvgFuel", dist > 0 ? round1(fuel / dist * 100) : 0.0, "InputTime", engineTime((long) secs), "FuelFillings", 0.0,
                "FuelEmptings", 0.0, "InputBitPrivateDistanceInKilometers", 0.0, "InputBitPrivateTimeInSeconds", 0.0,
                "DrivingStyleRow", drivingStyle(ts, vehicle(objId)), "InputBitPrivateDistanceHistogram", histogram(ts, from, to));
    }

    /** Distance driven per hour (per day for ranges over 24 h), by the trips' start times; none is private here. */
    static List<Object> histogram(List<Trip> ts, Instant from, Instant to) {
        List<Object> out = new ArrayList<>();
        long step = Duration.between(from, to).toHours() > 24 ? 86400 : 3600;
        for (Instant b = from; b.isBefore(to); b = b.plusSeconds(step)) {
            Instant start = b, end = b.plusSeconds(step);
            double meters = ts.stream().filter(t -> !t.StartTime.isBefore(start) && t.StartTime.isBefore(end)).mapToDouble(t -> t.Distance * 1000).sum();
            out.add(m("Time", start, "PrivateDistanceInMeters", 0.0, "NonPrivateDistanceInMeters", meters));
        }
        return out;
    }

    Map<String, Object> drivingStyle(List<Trip> ts, Vehicle v) {
        double dist = ts.stream().mapToDouble(t -> t.Distance).sum();
        int recs = ts.stream().mapToInt(FleetState::recCount).sum();
        int safety = weighted(ts, t -> t.Safety), economy = weighted(ts, t -> t.Economy),
                exploitation = weighted(ts, t -> t.Exploitation);
        int speeding = ts.stream().mapToInt(t -> t.HighSpeedingRecCount).sum();
        return m("RecCount", recs, "Distance", round1(dist), "Safety", safety, "Economy", economy,
                "Exploitation", exploitation, "SummaryNote", ts.isEmpty() ? 0 : (safety + economy + exploitation) / 3,
                "HighSpeedingCount", speeding, "HighBrakingCount", ts.stream().mapToInt(t -> t.HighBrakingRecCount).sum(),
                "HighAccelerationCount", ts.stream().mapToInt(t -> t.HighAccelerationRecCount).sum(),
                "SpeedingPercent", recs > 0 ? round1(100.0 * speeding / recs) : 0.0,
                "HighSpeedingPercent", recs > 0 ? round1(100.0 * speeding / recs) : 0.0,
                "ObjFuelUseCity", v.ObjFuelUseCity, "ObjFuelUseHighway", v.ObjFuelUseHighway,
                "ObjFuelUseMixed", v.ObjFuelUseMixed, "IsMinMaxSpeedDataPresent", !ts.isEmpty());
    }

    static int weighted(List<Trip> ts, java.util.function.ToIntFunction<Trip> f) {
        double d = ts.stream().mapToDouble(t -> t.Distance).sum();
        return d <= 0 ? 0 : (int) Math.round(ts.stream().mapToDouble(t -> f.applyAsInt(t) * t.Distance).sum() / d);
    }

    /** getDaysWithDistance: one HistoryDayData per local day of the range (days to come with nothing driven), or one for all. */
    public List<Object> daysWithDistance(int objId, Instant from, Instant to, boolean asOneDay, ZoneId tz) {
        List<Object> out = new ArrayList<>();
        if (asOneDay) {
            out.add(day(objId, from, to));
            return out;
        }
        for (LocalDate d = from.atZone(tz).toLocalDate(); !d.atStartOfDay(tz).toInstant().isAfter(to.minusMillis(1)); d = d.plusDays(1))
            out.add(day(objId, d.atStartOfDay(tz).toInstant(), d.plusDays(1).atStartOfDay(tz).toInstant()));
        return out;
    }

    Map<String, Object> day(int objId, Instant start, Instant end) {
        List<Trip> ts = trips.stream().filter(t -> t.ObjId == objId && !t.StartTime.isBefore(start) && t.StartTime.isBefore(end))
                .collect(Collectors.toList());
        Instant last = end.isAfter(Instant.now()) ? Instant.now() : end;
        List<Object> stops = new ArrayList<>();
        for (int i = 0; i < ts.size(); i++) {
            if (i == 0) stops.add(stop(place(ts.get(0).From), start, ts.get(0).StartTime));
            stops.add(stop(place(ts.get(i).To), ts.get(i).StopTime, i + 1 < ts.size() ? ts.get(i + 1).StartTime : last));
        }
        List<Event> evs = events.stream().filter(e -> e.ObjId == objId && !e.StartTime.isBefore(start)
                && e.StartTime.isBefore(end)).collect(Collectors.toList());
        Map<String, Object> style = drivingStyle(ts, vehicle(objId));
        return m("ObjId", objId, "Date", start, "StopTime", ts.isEmpty() ? end : ts.get(ts.size() - 1).StopTime,
                "Distance", style.get("Distance"), "RecCount", style.get("RecCount"),
                "WorkingTime", ts.stream().mapToLong(t -> t.StopTime.getEpochSecond() - t.StartTime.getEpochSecond()).sum(),
                "ShipmentItemsCount", 0,
                "AlertsCount", evs.stream().filter(e -> action(e) == 1).count(),
                "WarningsCount", evs.stream().filter(e -> action(e) == 2).count(), "Stops", stops,
                "SummaryNote", style.get("SummaryNote"), "Safety", style.get("Safety"), "Economy", style.get("Economy"),
                "Suspension", style.get("Exploitation"), "HighSpeedingRecCount", style.get("HighSpeedingCount"),
                "HighAccelerationRecCount", style.get("HighAccelerationCount"),
                "HighBrakingRecCount", style.get("HighBrakingCount"));
    }

    Map<String, Object> stop(Place p, Instant a, Instant b) {
        return m("City", p.City, "Duration", Math.max(0, b.getEpochSecond() - a.getEpochSecond()),
                "AddressParts", List.of(p.Street, p.ZipCode + " " + p.City), "Lat", micro(p.Lat), "Lon", micro(p.Lon));
    }

    /** getAggressiveDrivingData: distance-weighted ranks of the visible vehicles that drove in the range. */
    public List<Object> aggressiveDriving(User u, Instant from, Instant to) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Vehicle v : visibleVehicles(u)) {
            List<Trip> ts = tripsIn(v.ObjId, from, to);
            if (ts.isEmpty()) continue;
            int s = weighted(ts, t -> t.Safety), e = weighted(ts, t -> t.Economy), x = weighted(ts, t -> t.Exploitation);
            rows.add(m("ObjId", v.ObjId, "ObjName", v.ObjName, "Distance", round1(ts.stream().mapToDouble(t -> t.Distance).sum()),
                    "AvgRank", (s + e + x) / 3, "SafetyRank", s, "EconomyRank", e, "ExploitationRank", x));
        }
        rows.sort(Comparator.comparingInt(r -> -(Integer) r.get("AvgRank")));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("RankPlace", i + 1);
        return new ArrayList<>(rows);
    }

    // ------------------------------------------------------------------ events

    int action(Event e) {
        Rule r = rule(e.RuleId);
        return r == null ? 0 : r.EventAction == 'A' ? 1 : r.EventAction == 'W' ? 2 : 0;
    }

    Map<String, Object> eventData(Event e) {
        Rule r = rule(e.RuleId);
        Vehicle v = vehicle(e.ObjId);
        Instant stop = e.StopTime != null ? e.StopTime : e.StartTime;
        return m("NewEventRecId", e.NewEventRecId, "ChangeId", e.ChangeId, "ObjId", e.ObjId,
                "ObjName", v == null ? null : v.ObjName, "RuleId", e.RuleId,
                "EventName", r == null ? null : r.EventName, "DisplayedEventName", r == null ? null : r.EventName,
                "EventExternalName", r == null ? null : r.EventExternalName,
                "RuleType", r == null ? null : r.EventType, "Action", action(e), "Owner", r == null ? 0 : r.EventOwner,
                "UserId", r == null ? 0 : r.EventUserId, "HasRuleAreas", r != null && (r.EventType == 'P' || r.EventType == 'C'),
                "StartTime", e.StartTime, "StopTime", e.StopTime, "LastChange", e.LastChange,
                "LastCheckTime", e.LastCheckTime, "LastCheckUserName", e.LastCheckUserName,
                "IsChecked", e.IsChecked, "IsArchived", e.IsArchived, "PosName", address(e.Lat, e.Lon),
                "Lat", micro(e.Lat), "Lon", micro(e.Lon), "EventSpeed", e.EventSpeed, "GpsSpeed", e.GpsSpeed,
                "RoadSpeedLimit", e.RoadSpeedLimit, "StartRecId", eventRecId(e), "StopRecId", eventRecId(e) + 1,
                "StartRec", recAt(e.ObjId, eventRecId(e), e.StartTime, e.Lat, e.Lon, e.GpsSpeed, 0, 0),
                "StopRec", recAt(e.ObjId, eventRecId(e) + 1, stop, e.Lat, e.Lon, e.GpsSpeed, 0, 0));
    }

    /** The id of the trip's record at the event's start (as recs numbers them), so the app finds the event in that trip; else an id of its own. */
    long eventRecId(Event e) {
        return trips.stream().filter(t -> t.ObjId == e.ObjId && !e.StartTime.isBefore(t.StartTime) && e.StartTime.isBefore(t.StopTime))
                .findFirst().map(t -> t.TrackId * 1000 + Math.min(recCount(t) - 2, (e.StartTime.getEpochSecond() - t.StartTime.getEpochSecond()) / 120))
                .orElse(e.NewEventRecId * 10L);
    }

    /** getAllSimpleEvents: visible events starting in the range, changed since newEventRecChangeId or lastChange. */
    public List<Object> allEvents(User u, Instant from, Instant to, long sinceChangeId, Instant lastChange) {
        return events.stream().filter(e -> visible(u, e.ObjId) && inRange(e.StartTime, from, to))
                .filter(e -> e.ChangeId > sinceChangeId || (lastChange != null && e.LastChange.isAfter(lastChange)))
                .map(this::eventData).collect(Collectors.toList());
    }

    public List<Object> objEvents(int objId, Instant from, Instant to) {
        return events.stream().filter(e -> e.ObjId == objId && inRange(e.StartTime, from, to)).map(this::eventData)
                .collect(Collectors.toList());
    }

    /** Unconfirmed (not checked, not archived) events per vehicle, within the last historyDayCount days (0 = all). */
    public Map<String, Integer> unconfirmedCounts(User u, Collection<Integer> objIds, int historyDayCount) {
        Instant since = historyDayCount > 0 ? Instant.now().minusSeconds(historyDayCount * 86400L) : Instant.MIN;
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Vehicle v : visibleVehicles(u)) {
            if (objIds != null && !objIds.contains(v.ObjId)) continue;
            out.put(String.valueOf(v.ObjId), (int) events.stream().filter(e -> e.ObjId == v.ObjId && !e.IsChecked
                    && !e.IsArchived && !e.StartTime.isBefore(since)).count());
        }
        return out;
    }

    public boolean confirmAlarms(User u, List<Long> ids, int alarmStatus, String description) {
        boolean all = true;
        for (long id : ids) {
            Event e = event(id);
            if (e == null || !visible(u, e.ObjId)) { all = false; continue; }
            e.IsChecked = true;
            e.AlarmStatus = alarmStatus;
            e.CheckDescription = description;
            e.LastCheckUserName = u.UserName;
            e.LastCheckTime = Instant.now();
            touch(e);
        }
        return all;
    }

    public boolean archiveAlarms(User u, List<Long> ids) {
        boolean all = true;
        for (long id : ids) {
            Event e = event(id);
            if (e == null || !visible(u, e.ObjId)) { all = false; continue; }
            e.IsArchived = true;
            touch(e);
        }
        return all;
    }

    void touch(Event e) {
        e.ChangeId = ++changeCounter;
        Instant now = Instant.now();
        e.LastChange = e.LastChange != null && !now.isAfter(e.LastChange) ? e.LastChange.plusMillis(1) : now;
    }

    // ------------------------------------------------------------------ rules and notifications

    /** Rules of a vehicle: its own, its group's and its company's (those without a vehicle). */
    public List<Rule> objRules(Vehicle v) {
        return rules.stream().filter(r -> r.EventObjId == v.ObjId
                || (r.EventObjId <= 0 && r.EventGroupId == v.GroupId)
                || (r.EventObjId <= 0 && r.EventGroupId <= 0 && r.EventCompanyId == v.CompanyId)).collect(Collectors.toList());
    }

    public List<Rule> rulesByIds(User u, List<Integer> ids) {
        return rules.stream().filter(r -> ids.contains(r.EventId) && r.EventCompanyId == u.CompanyId).collect(Collectors.toList());
    }

    /** /rules/addrule: the new rule's id, 0 when not allowed. */
    public int addRule(User u, Rule r) {
        if (!has(u, "DEF_CONFIG") || (r.EventObjId > 0 && !visible(u, r.EventObjId))) return 0;
        r.EventId = nextRuleId++;
        r.EventCompanyId = u.CompanyId;
        r.EventUserId = u.UserId;
        r.CreatedBy = u.UserName;
        r.EventInsertTime = Instant.now();
        rules.add(r);
        return r.EventId;
    }

    /** /rules/updaterule: replaces the rule with r.EventId; its id, 0 when unknown or not allowed. */
    public int updateRule(User u, Rule r) {
        Rule old = rule(r.EventId);
        if (old == null || old.EventCompanyId != u.CompanyId || !has(u, "DEF_CONFIG")
                || (r.EventObjId > 0 && !visible(u, r.EventObjId))) return 0;
        r.EventCompanyId = old.EventCompanyId;
        r.EventUserId = old.EventUserId;
        r.CreatedBy = old.CreatedBy;
        r.EventInsertTime = old.EventInsertTime;
        rules.set(rules.indexOf(old), r);
        return r.EventId;
    }

    public boolean deleteRule(User u, int id) {
        Rule r = rule(id);
        if (r == null || r.EventCompanyId != u.CompanyId || !has(u, "DEF_CONFIG")) return false;
        return rules.remove(r);
    }

    public List<Messaging> notificationsOf(int userId) {
        return notifications.stream().filter(n -> n.UserId == userId).collect(Collectors.toList());
    }

    public void setNotifications(User u, List<Messaging> list) {
        notifications.removeIf(n -> n.UserId == u.UserId);
        for (Messaging n : list) {
            n.UserId = u.UserId;
            n.CompanyId = u.CompanyId;
            notifications.add(n);
        }
    }

    // ------------------------------------------------------------------ shipments

    public List<ShipmentItem> shipmentItems(User u, List<Integer> ids) {
        return shipments.stream().filter(s -> s.CompanyId == u.CompanyId).flatMap(s -> s.ShipmentItemsList.stream())
                .filter(i -> ids.contains(i.ShipmentItemId)).collect(Collectors.toList());
    }

    /** addshipmentandgetit: stores the shipment with new ids; its last item becomes the vehicle's current one. */
    public Shipment addShipment(User u, Shipment s) {
        Vehicle v = vehicle(s.ObjId);
        if (v == null || !visible(u, s.ObjId) || s.ShipmentItemsList == null || s.ShipmentItemsList.isEmpty()) return null;
        s.ShipmentId = nextShipmentId++;
        s.CompanyId = u.CompanyId;
        s.ObjName = v.ObjName;
        if (s.ShipmentDay == null) s.ShipmentDay = Instant.now();
        s.ShipmentItemsCount = s.ShipmentItemsList.size();
        for (int i = 0; i < s.ShipmentItemsList.size(); i++) {
            ShipmentItem it = s.ShipmentItemsList.get(i);
            it.ShipmentId = s.ShipmentId;
            it.ShipmentItemId = nextShipmentItemId++;
            it.CompanyId = u.CompanyId;
            it.UserId = u.UserId;
            it.Index = i;
        }
        shipments.add(s);
        ShipmentItem current = s.ShipmentItemsList.get(s.ShipmentItemsList.size() - 1);
        v.ShipmentId = s.ShipmentId;
        v.ShipmentItemId = current.ShipmentItemId;
        bumpRec(v);
        return s;
    }

    /** removeShipment/{id}: removes the shipment holding item id (or with ShipmentId id). */
    public boolean removeShipment(User u, int id) {
        Shipment s = shipments.stream().filter(x -> x.CompanyId == u.CompanyId && (x.ShipmentId == id
                || x.ShipmentItemsList.stream().anyMatch(i -> i.ShipmentItemId == id))).findFirst().orElse(null);
        if (s == null) return false;
        shipments.remove(s);
        for (Vehicle v : vehicles)
            if (v.ShipmentId == s.ShipmentId) {
                v.ShipmentId = -1;
                v.ShipmentItemId = -1;
                bumpRec(v);
            }
        return true;
    }

    // ------------------------------------------------------------------ commands

    /**
     * Accepts a command for a visible vehicle (null when not visible or the user lacks SEND_COMMANDS).
     * It completes at once (CmdStatus 0, lock inputs changed) when the vehicle can be commanded, else fails (2).
     */
    public Command command(User u, int objId, String kind, String text, String guid) {
        Vehicle v = vehicle(objId);
        if (v == null || !visible(u, objId) || !has(u, "SEND_COMMANDS")) return null;
        Command c = new Command();
        c.Guid = guid != null && !guid.isEmpty() ? guid : UUID.randomUUID().toString();
        c.Kind = kind;
        c.Text = text;
        c.ObjId = objId;
        c.UserName = u.UserName;
        c.Time = Instant.now();
        c.CmdStatus = v.CanBeCommanded ? 0 : 2;
        commands.removeIf(x -> x.Guid.equalsIgnoreCase(c.Guid));
        commands.add(c);
        Integer lock = v.InputMap == null ? null : v.InputMap.LocksOpen;
        if (c.CmdStatus == 0 && lock != null && locksEffect(kind) != 0) {
            v.ActiveInputs.remove(lock);
            if (locksEffect(kind) > 0) v.ActiveInputs.add(lock);
            v.RecTime = Instant.now();
            bumpRec(v);
        }
        return c;
    }

    /** +1 opens the locks, -1 closes them, 0 leaves them. */
    static int locksEffect(String kind) {
        return switch (kind) {
            case "OpenLocks", "OpenLocksAndStarterLockOff" -> 1;
            case "CloseObjLocks", "StarterLockOn" -> -1;
            default -> 0;
        };
    }

    /**
     * SendCommandAndLastRecStatus. LastRecActiveInputs = input numbers active in the vehicle's last record:
     * a list, as the app's class (ArrayList&lt;Integer&gt;) and SendCommandActivity (indexOf) read it.
     * CmdStatus as SendCommandActivity reads it: 0 pending, 1 done, 2 failed (the stored 0 done / 1 pending swap).
     */
    public Map<String, Object> commandStatus(Command c) {
        return m("Guid", c.Guid, "ObjId", c.ObjId, "CmdStatus", c.CmdStatus == 0 ? 1 : c.CmdStatus == 1 ? 0 : c.CmdStatus,
                "LastRecActiveInputs", new ArrayList<>(vehicle(c.ObjId).ActiveInputs));
    }

    public Map<String, Object> btData(Vehicle v) {
        return v.Bt == null ? null : m("ObjId", v.ObjId, "UUID", v.Bt.UUID, "MacAddress", v.Bt.MacAddress,
                "BleConnectOnDemand", v.Bt.BleConnectOnDemand, "EncryptionKey", v.EncryptionKey,
                "HasKeyProtected", v.Bt.HasKeyProtected, "ObjInputMap", v.InputMap,
                "CalibrationFactor", v.Bt.CalibrationFactor, "NFC1", v.Bt.NFC1, "NFC2", v.Bt.NFC2);
    }

    /** getObjMediaData: media of the visible vehicles among ids, of the given types (null = all). */
    public List<Object> media(User u, List<Integer> ids, List<Long> types, boolean withoutContent) {
        List<Object> out = new ArrayList<>();
        for (Vehicle v : visibleVehicles(u))
            if (ids.contains(v.ObjId))
                for (Media md : v.Media)
                    if (types == null || types.contains(md.Type))
                        out.add(m("MediaId", md.MediaId, "ObjId", v.ObjId, "Type", md.Type, "SequenceIndex", md.SequenceIndex,
                                "ContentType", md.ContentType, "ContentHash", Integer.toHexString(md.Content.hashCode()),
                                "Content", withoutContent ? null : md.Content));
        return out;
    }

    // ------------------------------------------------------------------ account

    /** changeMyPassword: 0 OK, 2 weak (< 4 chars), 3 wrong current, 4 repetition wrong, 5 no privileges. */
    public int changePassword(User u, String oldPw, String newPw, String repeat) {
        if (!has(u, "EDITABLE")) return 5;
        if (oldPw == null || !oldPw.equals(u.Password)) return 3;
        if (newPw == null || !newPw.equals(repeat)) return 4;
        if (newPw.length() < 4) return 2;
        u.Password = newPw;
        return 0;
    }

    static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s;:,]+@[^@\\s;:,]+\\.[A-Za-z]{2,}");
    }

    /** registerUser: a new user (name = e-mail, all rights, no vehicle) in the self-registration company. */
    public boolean registerUser(String email, String password) {
        Company c = company((String) null);
        if (!isEmail(email) || password == null || password.length() < 4 || user(c.CompanyName, email) != null) return false;
        User u = new User();
        u.UserId = nextUserId++;
        u.CompanyId = c.CompanyId;
        u.UserName = email.trim();
        u.Email = email.trim();
        u.Password = password;
        u.Rights.add("ALL");
        users.add(u);
        return true;
    }

    /** changeLogin: assigns the unassigned device with this code to the user as a new vehicle named name. */
    public boolean changeLogin(User u, String code, String name) {
        Device d = devices.stream().filter(x -> x.Code.equalsIgnoreCase(code == null ? "" : code.trim())).findFirst().orElse(null);
        if (d == null || d.AssignedObjId != null || name == null || name.trim().isEmpty()) return false;
        Vehicle v = new Vehicle();
        v.ObjId = nextObjId++;
        v.CompanyId = u.CompanyId;
        v.GroupId = groups.stream().filter(g -> g.CompanyId == u.CompanyId).mapToInt(g -> g.GroupId).min().orElse(0);
        v.ObjName = name.trim();
        v.ObjRegistrationNumber = name.trim();
        v.SN = d.SN;
        v.ObjMake = d.ObjMake;
        v.ObjModel = d.ObjModel;
        v.DeviceCode = d.Code;
        v.CanBeCommanded = d.CanBeCommanded;
        v.Lat = place(d.Place).Lat;
        v.Lon = place(d.Place).Lon;
        v.RecTime = Instant.now();
        v.RecId = v.ObjId * 1_000_000L + 1;
        v.ChangeId = ++changeCounter;
        v.RecChangeId = ++changeCounter;
        vehicles.add(v);
        u.ObjIds.add(v.ObjId);
        d.AssignedObjId = v.ObjId;
        return true;
    }

    /** sendReport: records the request when the e-mail looks valid and the vehicle is the user's. */
    public boolean sendReport(User u, ReportRequest r) {
        if (!isEmail(r.Email) || !visible(u, r.ObjId)) return false;
        r.UserName = u.UserName;
        r.CompanyName = company(u.CompanyId).CompanyName;
        r.Time = Instant.now();
        try {
            r.FromTime = r.From == null ? null : LocalDateTime.parse(r.From);
            r.ToTime = r.To == null ? null : LocalDateTime.parse(r.To);
        } catch (Exception ignored) {
        }
        reports.add(r);
        return true;
    }

    /** setMyObjId: a visible vehicle, or 0 / -1 to clear (stored as 0). */
    public boolean setMyObjId(User u, int objId) {
        if (objId <= 0) { u.MyObjId = 0; return true; }
        if (!visible(u, objId)) return false;
        u.MyObjId = objId;
        return true;
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static boolean inRange(Instant t, Instant from, Instant to) {
        return (from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to));
    }

    static int micro(double deg) {
        return (int) Math.round(deg * 1e6);
    }

    static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }

    static double distM(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int bearing(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2), x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** Time per digital input by bit number (SummaryRow.InputTime): the engine (bit 6) ran while driving. */
    static List<Object> engineTime(long secs) {
        List<Object> out = new ArrayList<>();
        for (int bit = 0; bit < 8; bit++) out.add(timeSpan(bit == 6 ? secs : 0));
        return out;
    }

    /** .NET TimeSpan as the app's TimeSpan class reads it. */
    static Map<String, Object> timeSpan(long secs) {
        return m("Days", secs / 86400, "Hours", secs / 3600 % 24, "Minutes", secs / 60 % 60, "Seconds", secs % 60,
                "Milliseconds", 0, "TotalDays", secs / 86400.0, "TotalHours", secs / 3600.0, "TotalMinutes", secs / 60.0,
                "TotalSeconds", (double) secs, "TotalMilliseconds", secs * 1000.0, "Ticks", secs * 10_000_000L);
    }

    private static final Pattern REL_DAY = Pattern.compile("-(\\d+)d\\s+(\\d{1,2}:\\d{2}(:\\d{2})?)");
    private static final Pattern REL_NOW = Pattern.compile("now(([+-])(\\d+)([mhd]))?");

    /**
     * Parses a date as the app or the data file sends it: "/Date(millis)/", epoch millis, ISO with or
     * without offset (a '+' that arrived as a space is restored; no offset = zone), "yyyy-MM-dd",
     * and the data file's relative forms "now", "now-90m", "-2d 07:30", "07:30" (today). null if unparseable.
     */
    public static Instant parseDate(String s, ZoneId zone) {
        if (s == null || (s = s.trim()).isEmpty()) return null;
        try {
            if (s.contains("(") && s.contains(")")) {
                Matcher mm = Pattern.compile("\\((-?\\d+)").matcher(s);
                return mm.find() ? Instant.ofEpochMilli(Long.parseLong(mm.group(1))) : null;
            }
            if (s.matches("-?\\d{9,}")) return Instant.ofEpochMilli(Long.parseLong(s));
            Matcher mm = REL_NOW.matcher(s);
            if (mm.matches()) {
                if (mm.group(1) == null) return Instant.now();
                long n = Long.parseLong(mm.group(3)) * (mm.group(2).equals("-") ? -1 : 1);
                long unit = switch (mm.group(4)) { case "m" -> 60; case "h" -> 3600; default -> 86400; };
                return Instant.now().plusSeconds(n * unit);
            }
            mm = REL_DAY.matcher(s);
            if (mm.matches())
                return ZonedDateTime.of(LocalDate.now(zone).minusDays(Long.parseLong(mm.group(1))),
                        LocalTime.parse(pad(mm.group(2))), zone).toInstant();
            if (s.matches("\\d{1,2}:\\d{2}(:\\d{2})?"))
                return ZonedDateTime.of(LocalDate.now(zone), LocalTime.parse(pad(s)), zone).toInstant();
            if (s.matches("\\d{5,}-.*")) s = "+" + s; // joda writes years beyond 9999 without '+'
            s = s.replaceFirst("(T\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?) (\\d{2}(:?\\d{2})?)$", "$1+$4");
            if (s.matches(".*T.*([+-]\\d{2}:?\\d{2}|Z)$")) return OffsetDateTime.parse(s.replaceFirst("([+-]\\d{2})(\\d{2})$", "$1:$2")).toInstant();
            if (s.contains("T")) return LocalDateTime.parse(s).atZone(zone).toInstant();
            return LocalDate.parse(s).atStartOfDay(zone).toInstant();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String pad(String t) {
        return t.length() == 4 || t.length() == 7 ? "0" + t : t;
    }

    /** Gson for the data file and the wire: dates written as "/Date(millis)/", read with parseDate. */
    static Gson gson(ZoneId zone) {
        return new GsonBuilder().disableHtmlEscaping()
                .registerTypeAdapter(Instant.class, new TypeAdapter<Instant>() {
                    @Override
                    public void write(JsonWriter out, Instant v) throws IOException {
                        if (v == null) out.nullValue();
                        else out.value("/Date(" + v.toEpochMilli() + ")/");
                    }

                    @Override
                    public Instant read(JsonReader in) throws IOException {
                        if (in.peek() == JsonToken.NULL) { in.nextNull(); return null; }
                        return parseDate(in.nextString(), zone);
                    }
                }).create();
    }
}
