/*
 * STAND-IN for the timecard1 SOAP web service, which can't be had. Not part of the app: a small
 * HTTP SOAP 1.1 endpoint on 127.0.0.1 for the tests and the README example. It dispatches on the
 * local name of the request element (namespaces ignored), checks the credentials bean (userID or
 * userBean), and does each operation's work on its own in-memory state: users, teams, tasks and
 * subtasks, field devices, events with their GPS fixes and the hour summaries worked out from
 * them, custom fields, break types, rate codes, organisation details, messages and wakes. Replies
 * carry the shapes the com.FensaLio.WebServices.timecard1 result classes parse, with their failure
 * elements where the state calls for them; a request it can't serve gets a SOAP fault.
 * Field devices' reports (clock in/out, breaks, tasks, positions) reach it through record().
 * Mounted in a host server (BackendServer, at /timecard1) it answers instead from the host's
 * Records, read afresh at each request, and serves only its supervisors (ADMIN), as AccessDenied
 * tells the others.
 */
package com.FensaLio.WebServices.timecard1.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Timecard1Service implements HttpHandler {

    private static final String VERSION = "TIMECARD_VERSION_1";
    private static final DateTimeFormatter AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int LIMIT = 100;
    private static final String[] USER = {"loginID", "name", "timezone", "userTypePK", "description",
            "emailAddress", "phoneNumber", "faxNumber", "pagerNumber", "mobileNumber",
            "securityQuestion", "securityAnswer"};
    private static final String[] DEVICE = {"deviceID", "name", "userPK", "description", "isDisabled"};
    private static final String[] DEVICE_OUT = {"primaryKey", "updateIndex", "deviceID", "name", "userPK",
            "description", "isDisabled", "isDeleted", "whenLastUpdated"};
    private static final String[] TASK = {"address1", "address2", "city", "state", "postCode", "country",
            "teamName", "start", "end"};
    private static final String[] ORG = {"name", "description", "taxNumber", "taxRate", "accountNumber",
            "address1", "address2", "address3", "address4", "postCode", "country", "locale", "contactName",
            "contactWorkPhone", "contactMobilePhone", "contactEmailAddress", "externalID"};
    private static final String[] EVENT = {"whenOccured", "eventID", "eventType", "userName", "deviceID",
            "userPK", "userType", "updateIndex"};
    private static final String[] TASK_EVENT = {"taskName", "whenOccured", "eventID", "eventType", "userName",
            "deviceID", "userPK", "userType", "updateIndex"};
    private static final String[] POSITION = {"latitude", "longitude", "taskName", "whenOccured", "eventID",
            "eventType", "userName", "deviceID", "userPK", "userType", "updateIndex"};
    /** The event types of WS_Enums.EventType; an event of another type is a GPS fix alone. */
    private static final List<String> CLOCK = Arrays.asList("CLOCK_IN", "CLOCK_OUT", "TASK_START", "TASK_END",
            "BREAK_START", "BREAK_END");
    private static final String[] SYNC = {"synchronisationID", "updateIndex", "synchronisationReference",
            "synchronisationData"};

    private final HttpServer server;
    private Records records;
    private int seq;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> userSyncs = new HashMap<>();
    private final Map<String, Map<String, String>> rateCodes = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> customFields = new LinkedHashMap<>();
    private final Set<String> breakTypes = new LinkedHashSet<>();
    private final Map<String, String> organisation = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final Map<String, Map<String, String>> eventSyncs = new HashMap<>();
    /** Minutes a shift counts as normal time; the rest is overtime (getOvertimeRulesBean tells it). */
    private final int normalMinutesPerDay = 8 * 60;
    /** Union codes the organisation knows; setFieldWorkerUnionCode accepts only these. */
    public final Set<String> unionCodes = new TreeSet<>();
    /** What reached the field devices, in order: "deviceID: message" or "deviceID: wake". */
    public final List<String> delivered = new ArrayList<>();

    private static final class Team {
        final String pk;
        String leader;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> tasks = new LinkedHashSet<>();
        final Map<String, Set<String>> subtasks = new HashMap<>();

        Team(String pk, String leader) {
            this.pk = pk;
            this.leader = leader;
            members.add(leader);
        }
    }

    private static final class Task {
        final Map<String, String> f = new LinkedHashMap<>();
        final List<String[]> custom = new ArrayList<>();
        final Set<String> subtasks = new LinkedHashSet<>();
    }

    private static final class Shift {
        Map<String, String> in, out, last;
        String task;
        long breaks, secs;
        double km;
    }

    /** Starts the service on 127.0.0.1 (port 0: any free port) with one administrator account. */
    public Timecard1Service(int port, String adminLogin, String adminPassword) throws IOException {
        Map<String, String> admin = new LinkedHashMap<>();
        admin.put("loginID", adminLogin);
        admin.put("name", adminLogin);
        admin.put("userTypePK", "ADMIN");
        addUser(admin, adminPassword);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * A host server's records, which the service answers from: accounts (loginID, name, password,
     * userTypePK, ADMIN for a supervisor), teams (name: the leader's login, then the members'), and
     * events as record() takes them, with userPK the login and whenOccured as the host gives it (an
     * eventType outside WS_Enums.EventType is a GPS fix alone).
     */
    public interface Records {
        List<Map<String, String>> accounts();

        Map<String, List<String>> teams();

        List<Map<String, String>> events();
    }

    /** The service without a server of its own, for a host server to mount as a handler. */
    public Timecard1Service(Records records) {
        server = null;
        this.records = records;
    }

    /** Takes the host's records in place of the service's own state: each login is its user's key and device. */
    private void load() {
        users.clear();
        devices.clear();
        teams.clear();
        events.clear();
        for (Map<String, String> a : records.accounts()) {
            Map<String, String> u = new LinkedHashMap<>(a), d = new LinkedHashMap<>();
            String pk = a.get("loginID");
            u.put("primaryKey", pk);
            u.put("updateIndex", "1");
            u.putIfAbsent("deleted", "false");
            users.put(pk, u);
            userSyncs.putIfAbsent(pk, new ArrayList<Map<String, String>>());
            rateCodes.putIfAbsent(pk, new HashMap<String, String>());
            d.put("deviceID", pk);
            d.put("userPK", pk);
            d.put("isDeleted", "false");
            devices.put(pk, d);
        }
        for (Map.Entry<String, List<String>> t : records.teams().entrySet()) {
            Team team = new Team(t.getValue().get(0), t.getValue().get(0));
            team.members.addAll(t.getValue());
            teams.put(t.getKey(), team);
        }
        for (Map<String, String> e : records.events()) {
            Map<String, String> v = new LinkedHashMap<>(e);
            v.put("eventID", String.valueOf(events.size() + 1));
            v.put("updateIndex", "1");
            events.add(v);
        }
        events.sort((a, b) -> a.get("whenOccured").compareTo(b.get("whenOccured")));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/timecard1";
    }

    public void stop() {
        server.stop(0);
    }

    /** A field device's report (CLOCK_IN, BREAK_START, TASK_START, ...); returns the event's id. */
    public synchronized String record(String userPK, String eventType, String whenOccured, String taskName,
            String latitude, String longitude) {
        if (!users.containsKey(userPK))
            throw new IllegalArgumentException("no user " + userPK);
        Map<String, String> e = new LinkedHashMap<>();
        e.put("eventID", next());
        e.put("userPK", userPK);
        e.put("eventType", eventType);
        e.put("whenOccured", at(whenOccured, false));
        put(e, "taskName", taskName);
        put(e, "latitude", latitude);
        put(e, "longitude", longitude);
        e.put("updateIndex", "1");
        events.add(e);
        events.sort((a, b) -> a.get("whenOccured").compareTo(b.get("whenOccured")));
        return e.get("eventID");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body;
        int status = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
            Element req = first((Element) env.getElementsByTagNameNS("*", "Body").item(0));
            String op = req.getLocalName(), ns = req.getNamespaceURI() == null ? "" : req.getNamespaceURI();
            ReplyWriter x = new ReplyWriter();
            synchronized (this) {
                if (records != null)
                    load();
                serve(op, new RequestElement(req), x);
            }
            body = "<" + op + "Response xmlns=\"" + esc(ns) + "\"><return>" + x.b + "</return></" + op + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:" + (e instanceof Fault ? "Client" : "Server")
                    + "</faultcode><faultstring>" + esc(e instanceof Fault ? e.getMessage() : e.toString())
                    + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void serve(String op, RequestElement r, ReplyWriter x) throws Fault {
        RequestElement id = r.get("userID") != null ? r.get("userID") : r.get("userBean");
        if (id == null)
            throw new Fault(op + ": no credentials");
        if (!VERSION.equals(id.text("version")))
            throw new Fault("Unsupported service version: " + id.text("version"));
        Map<String, String> caller = null;
        for (Map<String, String> u : users.values())
            if (u.get("loginID").equals(id.text("userName")) && u.get("password").equals(id.text("password"))
                    && "false".equals(u.get("deleted")))
                caller = u;
        if (caller == null || records != null && !"ADMIN".equals(caller.get("userTypePK"))) {
            x.failure("accessDeniedFailure", "permissionArea", op);
            if (op.equals("getUserGPS") || op.equals("getUserMapGPSData"))
                x.open("userGPSInfo").close("userGPSInfo"); // their results read it unconditionally
        } else if (!users(op, r, x) && !teams(op, r, x, caller) && !tasks(op, r, x) && !devices(op, r, x)
                && !hours(op, r, x) && !events(op, r, x) && !settings(op, r, x) && !messages(op, r, x))
            throw new Fault("Unknown operation: " + op);
    }

    // ---- users, user types, union and rate codes --------------------------------------------

    private boolean users(String op, RequestElement r, ReplyWriter x) {
        switch (op) {
        case "createUser": {
            Map<String, String> u = r.get("user") == null ? new LinkedHashMap<String, String>() : r.get("user").fields(USER);
            if (loginTaken(x, u.get("loginID"), null))
                break;
            if (blank(r.text("password"))) {
                x.invalid("password", "required");
                break;
            }
            String pk = addUser(u, r.text("password"));
            x.open("primaryKeyUpdateIndex").leaf("primaryKey", pk).leaf("updateIndex", "1").close("primaryKeyUpdateIndex");
            break;
        }
        case "getUserDetail":
            if (users.containsKey(r.text("userPK")))
                user(x, "userDetails", r.text("userPK"));
            break;
        case "getUserDetailByLoginID":
            for (Map<String, String> u : users.values())
                if (u.get("loginID").equals(r.text("loginID")))
                    user(x, "userDetails", u.get("primaryKey"));
            break;
        case "getUserDetails":
            users(x, "userDetails", users.keySet());
            break;
        case "updateUser": {
            RequestElement b = r.get("user");
            Map<String, String> u = user(x, b == null ? null : b.text("primaryKey"));
            if (u == null || stale(x, "USER", u, b.text("updateIndex")) || loginTaken(x, b.text("loginID"), u))
                break;
            u.putAll(b.fields(USER));
            x.leaf("updateIndex", bump(u));
            break;
        }
        case "updateUserPassword": {
            Map<String, String> u = user(x, r.text("userPK"));
            if (u == null)
                break;
            if (!u.get("password").equals(r.text("oldPassword")))
                x.invalid("oldPassword", "mismatch");
            else if (blank(r.text("newPassword")))
                x.invalid("newPassword", "required");
            else {
                u.put("password", r.text("newPassword"));
                x.leaf("updateIndex", bump(u));
            }
            break;
        }
        case "deleteUser": {
            Map<String, String> u = user(x, r.text("userPK"));
            if (u == null || stale(x, "USER", u, r.text("updateIndex")))
                break;
            for (Team t : teams.values())
                if (t.leader.equals(r.text("userPK"))) {
                    x.invalid("userPK", "teamLeader", r.text("userPK"));
                    return true;
                }
            for (Team t : teams.values())
                t.members.remove(r.text("userPK"));
            u.put("deleted", "true");
            bump(u);
            break;
        }
        case "getUnsynchronisedUsers": {
            String since;
            try {
                since = r.text("createdOnOrAfter") == null ? "" : at(r.text("createdOnOrAfter"), false);
            } catch (RuntimeException e) {
                x.invalid("createdOnOrAfter", "format", r.text("createdOnOrAfter"));
                break;
            }
            if (blank(r.text("synchronisationID"))) {
                x.invalid("synchronisationID", "required");
                break;
            }
            List<String> pks = new ArrayList<>();
            for (Map<String, String> u : users.values())
                if (u.get("created").compareTo(since) >= 0 && sync(u.get("primaryKey"), r.text("synchronisationID"), null) == null)
                    pks.add(u.get("primaryKey"));
            users(x, "users", pks);
            break;
        }
        case "getUsersBySynchronisation": {
            List<String> pks = new ArrayList<>();
            for (String pk : users.keySet())
                if (after(pk, r.text("afterPK")) && sync(pk, r.text("synchronisationID"), r.text("synchronisationReference")) != null)
                    pks.add(pk);
            users(x, "users", pks);
            break;
        }
        case "ackUserSynchronisation": {
            List<RequestElement> acks = r.items("users");
            if (acks.size() > LIMIT) {
                x.open("tooManyFailure").leaf("limit", LIMIT).close("tooManyFailure");
                break;
            }
            for (RequestElement a : acks) {
                if (user(x, a.text("userPK")) == null)
                    return true;
                if (blank(a.text("synchronisationID"))) {
                    x.invalid("synchronisationID", "required", a.text("userPK"));
                    return true;
                }
            }
            for (RequestElement a : acks) {
                Map<String, String> old = sync(a.text("userPK"), a.text("synchronisationID"), null);
                if (old != null)
                    userSyncs.get(a.text("userPK")).remove(old);
                userSyncs.get(a.text("userPK")).add(a.fields(SYNC));
            }
            break;
        }
        case "getUserSummaries":
        case "getManagerSummaries": {
            Set<String> managers = new LinkedHashSet<>();
            for (Team t : teams.values())
                managers.add(t.leader);
            for (Task t : tasks.values())
                put(managers, t.f.get("managerID"));
            x.open("userSummaries");
            for (Map<String, String> u : users.values())
                if ("false".equals(u.get("deleted"))
                        && (op.equals("getUserSummaries") || managers.contains(u.get("primaryKey"))))
                    x.map("UserSummaryBean", u, "primaryKey", "name", "description");
            x.close("userSummaries");
            break;
        }
        case "getUserTypes": {
            Map<String, Boolean> types = new TreeMap<>();
            for (Map<String, String> u : users.values())
                if (u.get("userTypePK") != null)
                    types.put(u.get("userTypePK"), types.getOrDefault(u.get("userTypePK"), true)
                            && "true".equals(u.get("deleted")));
            x.open("userTypes");
            for (Map.Entry<String, Boolean> t : types.entrySet())
                x.open("UserTypeBean").leaf("primaryKey", t.getKey()).leaf("description", t.getKey())
                        .leaf("deleted", t.getValue()).close("UserTypeBean");
            x.close("userTypes");
            break;
        }
        case "setFieldWorkerUnionCode": {
            Map<String, String> u = user(x, r.text("userPK"));
            if (u == null)
                break;
            if (!unionCodes.contains(r.text("unionCode")))
                x.failure("unionCodeFailure", "unionCode", r.text("unionCode"));
            else
                u.put("unionCode", r.text("unionCode"));
            break;
        }
        case "addRateCode":
            if (user(x, r.text("userPK")) != null)
                rateCodes.get(r.text("userPK")).put(r.text("taskName"), r.text("rateCode"));
            break;
        case "deleteRateCode":
            if (user(x, r.text("userPK")) != null && rateCodes.get(r.text("userPK")).remove(r.text("taskName")) == null)
                x.failure("rateCodeNotFoundFailure", "userPK", r.text("userPK"), "taskName", r.text("taskName"));
            break;
        default:
            return false;
        }
        return true;
    }

    private String addUser(Map<String, String> u, String password) {
        String pk = next();
        u.put("primaryKey", pk);
        u.put("updateIndex", "1");
        u.put("deleted", "false");
        u.put("password", password);
        u.put("created", LocalDateTime.now().format(AT));
        users.put(pk, u);
        userSyncs.put(pk, new ArrayList<Map<String, String>>());
        rateCodes.put(pk, new HashMap<String, String>());
        return pk;
    }

    private boolean loginTaken(ReplyWriter x, String login, Map<String, String> self) {
        if (blank(login) && self == null) {
            x.invalid("loginID", "required");
            return true;
        }
        for (Map<String, String> u : users.values())
            if (u != self && u.get("loginID").equals(login)) {
                x.invalid("loginID", "duplicate", login);
                return true;
            }
        return false;
    }

    private Map<String, String> sync(String userPK, String id, String reference) {
        for (Map<String, String> s : userSyncs.get(userPK))
            if (s.get("synchronisationID").equals(id) && (reference == null || reference.equals(s.get("synchronisationReference"))))
                return s;
        return null;
    }

    private void user(ReplyWriter x, String item, String pk) {
        Map<String, String> u = users.get(pk);
        x.open(item).leaf("primaryKey", pk).leaf("updateIndex", u.get("updateIndex")).leaf("deleted", u.get("deleted"));
        for (String k : USER)
            x.leaf(k, u.get(k));
        List<String> in = new ArrayList<>();
        for (Map.Entry<String, Team> t : teams.entrySet())
            if (t.getValue().members.contains(pk))
                in.add(t.getKey());
        x.strings("teams", in).open("synchronisation");
        for (Map<String, String> s : userSyncs.get(pk))
            x.map("SynchronisationBean", s, SYNC);
        x.close("synchronisation").close(item);
    }

    private void users(ReplyWriter x, String name, Collection<String> pks) {
        x.open(name);
        for (String pk : pks)
            user(x, "UserBean", pk);
        x.close(name);
    }

    /** The user, or null after writing userNotFoundFailure. */
    private Map<String, String> user(ReplyWriter x, String pk) {
        Map<String, String> u = users.get(pk);
        if (u == null || "true".equals(u.get("deleted"))) {
            x.failure("userNotFoundFailure", "userPK", pk);
            return null;
        }
        return u;
    }

    // ---- teams --------------------------------------------------------------------------------

    private boolean teams(String op, RequestElement r, ReplyWriter x, Map<String, String> caller) {
        switch (op) {
        case "getTeamList":
            x.strings("teamList", teams.keySet());
            break;
        case "createNewTeam": {
            String name = r.text("teamName");
            if (user(x, r.text("teamLeaderUserPK")) == null)
                break;
            if (blank(name) || teams.containsKey(name))
                x.invalid("teamName", blank(name) ? "required" : "duplicate", name);
            else
                teams.put(name, new Team(next(), r.text("teamLeaderUserPK")));
            break;
        }
        case "deleteTeam":
            if (team(x, r.text("teamName")) != null)
                teams.remove(r.text("teamName"));
            break;
        case "addUserToTeam":
        case "removeUserFromTeam": {
            Team t = team(x, r.text("teamName"));
            String pk = r.text("userPK");
            if (t == null || user(x, pk) == null)
                break;
            if (op.equals("addUserToTeam")) {
                if (!t.members.add(pk))
                    x.failure("userAlreadyInTeamFailure", "userPK", pk, "teamName", r.text("teamName"));
            } else if (!t.members.contains(pk))
                x.failure("userNotInTeamFailure", "userPK", pk, "teamName", r.text("teamName"));
            else if (t.leader.equals(pk))
                x.failure("cannotRemoveTeamLeaderFailure", "userPK", pk, "teamName", r.text("teamName"));
            else
                t.members.remove(pk);
            break;
        }
        case "sendMessageToTeam":
        case "wakeTeamFieldDevices": {
            Team t = team(x, r.text("teamName"));
            if (t != null)
                for (String pk : t.members)
                    deliver(pk, op.equals("sendMessageToTeam") ? r.text("message") : "wake");
            break;
        }
        case "addTasksToTeam":
        case "deleteTasksFromTeam": {
            Team t = team(x, r.text("teamName"));
            if (t == null)
                break;
            List<String> bad = new ArrayList<>();
            for (String task : r.strings("tasks"))
                if (op.equals("addTasksToTeam") ? !tasks.containsKey(task) : !t.tasks.contains(task))
                    bad.add(task);
            if (!bad.isEmpty())
                x.invalid("tasks", op.equals("addTasksToTeam") ? "unknown" : "notInTeam", bad.toArray(new String[0]));
            else if (op.equals("addTasksToTeam"))
                t.tasks.addAll(r.strings("tasks"));
            else
                for (String task : r.strings("tasks"))
                    untask(t, task);
            break;
        }
        case "deleteTasksFromAllTeams":
            for (Team t : teams.values())
                for (String task : r.strings("tasks"))
                    untask(t, task);
            break;
        case "getTasksForTeam": {
            Team t = team(x, r.text("teamName"));
            if (t != null)
                x.strings("tasks", t.tasks);
            break;
        }
        case "getTeamsAndUsersForSupervisor": {
            List<String> led = new ArrayList<>();
            Set<String> members = new LinkedHashSet<>();
            for (Map.Entry<String, Team> t : teams.entrySet())
                if (t.getValue().leader.equals(caller.get("primaryKey"))) {
                    led.add(t.getKey());
                    members.addAll(t.getValue().members);
                }
            x.strings("teams", led).strings("users", members);
            break;
        }
        default:
            return false;
        }
        return true;
    }

    private void untask(Team t, String task) {
        t.tasks.remove(task);
        t.subtasks.remove(task);
    }

    /** The team, or null after writing teamNotFoundFailure. */
    private Team team(ReplyWriter x, String name) {
        Team t = teams.get(name);
        if (t == null)
            x.failure("teamNotFoundFailure", "teamName", name);
        return t;
    }

    // ---- tasks and subtasks -------------------------------------------------------------------

    private boolean tasks(String op, RequestElement r, ReplyWriter x) {
        switch (op) {
        case "getTaskList":
            x.strings("taskList", tasks.keySet());
            break;
        case "addNewTask":
            addTask(x, r.text("taskName"), null);
            break;
        case "addTaskWithAddress":
        case "addTaskForManager": {
            RequestElement b = r.get("task");
            String manager = r.text("managerID");
            if (op.equals("addTaskForManager") && !users.containsKey(manager))
                x.invalid("managerID", "unknown", manager);
            else if (b != null && b.text("teamName") != null && !teams.containsKey(b.text("teamName")))
                x.invalid("teamName", "unknown", b.text("teamName"));
            else {
                Task t = addTask(x, b == null ? null : b.text("taskName"), b);
                if (t != null)
                    put(t.f, "managerID", manager);
            }
            break;
        }
        case "removeTask":
            tasks.remove(r.text("taskName"));
            for (Team t : teams.values())
                untask(t, r.text("taskName"));
            break;
        case "renameTask": {
            String from = r.text("oldTaskName"), to = r.text("newTaskName");
            if (!tasks.containsKey(from))
                x.invalid("oldTaskName", "unknown", from);
            else if (blank(to) || tasks.containsKey(to))
                x.invalid("newTaskName", blank(to) ? "required" : "duplicate", to);
            else {
                tasks.put(to, tasks.remove(from));
                for (Team t : teams.values())
                    if (t.tasks.remove(from)) {
                        t.tasks.add(to);
                        if (t.subtasks.containsKey(from))
                            t.subtasks.put(to, t.subtasks.remove(from));
                    }
            }
            break;
        }
        case "updateTaskStartEnd":
        case "updateTaskDetails":
        case "updateTaskManager": {
            Task t = tasks.get(r.text("taskName"));
            RequestElement d = r.get("taskDetails");
            if (t == null)
                x.invalid("taskName", "unknown", r.text("taskName"));
            else if (op.equals("updateTaskManager") && !users.containsKey(r.text("managerID")))
                x.invalid("managerID", "unknown", r.text("managerID"));
            else if (op.equals("updateTaskManager"))
                t.f.put("managerID", r.text("managerID"));
            else if (op.equals("updateTaskStartEnd") && range(x, r.text("start"), r.text("end")) != null) {
                t.f.put("start", r.text("start"));
                t.f.put("end", r.text("end"));
            } else if (op.equals("updateTaskDetails") && d != null) {
                if (d.text("teamName") != null && !teams.containsKey(d.text("teamName")))
                    x.invalid("teamName", "unknown", d.text("teamName"));
                else
                    details(t, d);
            }
            break;
        }
        case "getDetailedTaskList":
            x.open("taskList");
            for (String name : tasks.keySet())
                detailedTask(x, "DetailedTask", name);
            x.close("taskList");
            break;
        case "getTaskTypeSequenceForUser": {
            if (user(x, r.text("userPK")) == null)
                break;
            x.open("tasks");
            for (Team t : teams.values())
                if (t.members.contains(r.text("userPK")))
                    for (String name : t.tasks) {
                        Set<String> subs = new LinkedHashSet<>(tasks.get(name).subtasks);
                        subs.addAll(t.subtasks.getOrDefault(name, Collections.<String>emptySet()));
                        x.open("TaskSubtaskBean");
                        detailedTask(x, "task", name);
                        x.strings("subtasks", subs).close("TaskSubtaskBean");
                    }
            x.close("tasks");
            break;
        }
        case "getSubtaskList": {
            Task t = task(x, r.text("taskName"));
            if (t != null)
                x.strings("taskList", t.subtasks);
            break;
        }
        case "addSubtaskToTask":
        case "addSubTasksToTask": {
            Task t = task(x, r.text("taskName"));
            List<String> subs = op.equals("addSubtaskToTask") ? Arrays.asList(r.text("subTaskName")) : r.strings("subtasks");
            if (t != null && newSubtasks(x, t.subtasks, subs))
                t.subtasks.addAll(subs);
            break;
        }
        case "deleteSubtask": {
            Task t = task(x, r.text("taskName"));
            if (t != null)
                t.subtasks.remove(r.text("subTaskName"));
            break;
        }
        case "addSubTasksToTaskAndTeam":
        case "deleteSubTasksFromTask":
        case "getSubtasksForTaskAndTeam": {
            Team team = team(x, r.text("teamName"));
            String name = r.text("taskName");
            if (team == null || task(x, name) == null)
                break;
            if (!team.tasks.contains(name)) {
                x.invalid("taskName", "notInTeam", name);
                break;
            }
            if (!team.subtasks.containsKey(name))
                team.subtasks.put(name, new LinkedHashSet<String>());
            Set<String> subs = team.subtasks.get(name);
            if (op.equals("getSubtasksForTaskAndTeam"))
                x.strings("subtasks", subs);
            else if (op.equals("deleteSubTasksFromTask"))
                subs.removeAll(r.strings("subTasks"));
            else if (newSubtasks(x, subs, r.strings("subTasks")))
                subs.addAll(r.strings("subTasks"));
            break;
        }
        default:
            return false;
        }
        return true;
    }

    private Task addTask(ReplyWriter x, String name, RequestElement bean) {
        if (blank(name) || tasks.containsKey(name)) {
            x.invalid("taskName", blank(name) ? "required" : "duplicate", name);
            return null;
        }
        Task t = new Task();
        tasks.put(name, t);
        if (bean != null)
            details(t, bean);
        return t;
    }

    private void details(Task t, RequestElement bean) {
        t.f.putAll(bean.fields(TASK));
        if (t.f.get("teamName") != null)
            teams.get(t.f.get("teamName")).tasks.add(taskName(t));
        if (bean.get("customFieldArray") != null) {
            t.custom.clear();
            for (RequestElement c : bean.items("customFieldArray"))
                t.custom.add(new String[] {c.text("name"), c.text("value")});
        }
    }

    private String taskName(Task t) {
        for (Map.Entry<String, Task> e : tasks.entrySet())
            if (e.getValue() == t)
                return e.getKey();
        return null;
    }

    private boolean newSubtasks(ReplyWriter x, Set<String> have, List<String> add) {
        for (String s : add)
            if (blank(s) || have.contains(s)) {
                x.invalid("subTaskName", blank(s) ? "required" : "duplicate", s);
                return false;
            }
        return true;
    }

    private void detailedTask(ReplyWriter x, String item, String name) {
        Task t = tasks.get(name);
        x.open(item).leaf("taskName", name).leaf("teamName", t.f.get("teamName")).open("customFieldArray");
        for (String[] c : t.custom)
            x.open("CustomField").leaf("name", c[0]).leaf("value", c[1]).close("CustomField");
        x.close("customFieldArray").close(item);
    }

    /** The task, or null after writing taskNotFoundFailure. */
    private Task task(ReplyWriter x, String name) {
        Task t = tasks.get(name);
        if (t == null)
            x.failure("taskNotFoundFailure", "task", name);
        return t;
    }

    // ---- field devices ------------------------------------------------------------------------

    private boolean devices(String op, RequestElement r, ReplyWriter x) {
        switch (op) {
        case "createFieldDevice": {
            Map<String, String> d = r.get("fieldDevice") == null ? new LinkedHashMap<String, String>() : r.get("fieldDevice").fields(DEVICE);
            if (!validDevice(x, d, null))
                break;
            String pk = next();
            d.put("primaryKey", pk);
            d.put("updateIndex", "0");
            d.put("isDeleted", "false");
            d.putIfAbsent("isDisabled", "false");
            devices.put(pk, d);
            x.open("primaryKeyUpdateIndex").leaf("primaryKey", pk).leaf("updateIndex", bump(d)).close("primaryKeyUpdateIndex");
            break;
        }
        case "getFieldDeviceDetail":
            if (devices.containsKey(r.text("fieldDevicePK")))
                x.map("fieldDeviceDetail", devices.get(r.text("fieldDevicePK")), DEVICE_OUT);
            break;
        case "getFieldDeviceDetails":
        case "getFieldDeviceDetailsUpdatedSince": {
            String since = r.text("since") == null ? "" : at(r.text("since"), false);
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> d : devices.values())
                if (d.get("whenLastUpdated").compareTo(since) >= 0)
                    found.add(d);
            if (op.equals("getFieldDeviceDetailsUpdatedSince") && found.size() > LIMIT) {
                x.open("tooManyFailure").leaf("limit", LIMIT).close("tooManyFailure");
                break;
            }
            x.open("fieldDeviceDetails");
            for (Map<String, String> d : found)
                x.map("FieldDeviceBean", d, DEVICE_OUT);
            x.close("fieldDeviceDetails");
            break;
        }
        case "updateFieldDevice": {
            RequestElement b = r.get("fieldDevice");
            Map<String, String> d = device(x, b == null ? null : b.text("primaryKey"));
            if (d == null || stale(x, "FIELD_DEVICE", d, b.text("updateIndex")) || !validDevice(x, b.fields(DEVICE), d))
                break;
            d.putAll(b.fields(DEVICE));
            x.leaf("updateIndex", bump(d));
            break;
        }
        case "deleteFieldDevice": {
            Map<String, String> d = device(x, r.text("fieldDevicePK"));
            if (d != null && !stale(x, "FIELD_DEVICE", d, r.text("updateIndex"))) {
                d.put("isDeleted", "true");
                bump(d);
            }
            break;
        }
        case "getFieldDevicePKForName":
        case "getFieldDevicePKForDeviceID": {
            boolean byName = op.equals("getFieldDevicePKForName");
            for (Map<String, String> d : devices.values())
                if ("false".equals(d.get("isDeleted"))
                        && String.valueOf(d.get(byName ? "name" : "deviceID")).equals(r.text(byName ? "fieldDeviceName" : "deviceID"))) {
                    x.leaf("fieldDevicePK", d.get("primaryKey"));
                    break;
                }
            break;
        }
        case "getDetailedFieldDeviceList":
            x.open("deviceList");
            for (Map<String, String> d : devices.values())
                if ("false".equals(d.get("isDeleted"))) {
                    x.open("DetailedFieldDevice").leaf("fieldDevicePK", d.get("primaryKey")).open("customFieldArray");
                    for (Map<String, String> c : customFields.values())
                        x.open("CustomField").leaf("name", c.get("name")).close("CustomField");
                    x.close("customFieldArray").close("DetailedFieldDevice");
                }
            x.close("deviceList");
            break;
        default:
            return false;
        }
        return true;
    }

    private boolean validDevice(ReplyWriter x, Map<String, String> d, Map<String, String> self) {
        if (d.get("userPK") != null && !users.containsKey(d.get("userPK"))) {
            x.invalid("userPK", "unknown", d.get("userPK"));
            return false;
        }
        if (blank(d.get("deviceID")) && self == null) {
            x.invalid("deviceID", "required");
            return false;
        }
        for (Map<String, String> o : devices.values())
            if (o != self && "false".equals(o.get("isDeleted")) && o.get("deviceID").equals(d.get("deviceID"))) {
                x.invalid("deviceID", "duplicate", d.get("deviceID"));
                return false;
            }
        return true;
    }

    /** The field device, or null after writing fieldDeviceNotFoundFailure. */
    private Map<String, String> device(ReplyWriter x, String pk) {
        Map<String, String> d = devices.get(pk);
        if (d == null || "true".equals(d.get("isDeleted"))) {
            x.failure("fieldDeviceNotFoundFailure", "fieldDevicePK", pk);
            return null;
        }
        return d;
    }

    /** The user's working field devices. */
    private List<Map<String, String>> devicesOf(String userPK) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> d : devices.values())
            if (userPK.equals(d.get("userPK")) && "false".equals(d.get("isDeleted")) && !"true".equals(d.get("isDisabled")))
                found.add(d);
        return found;
    }

    private String deviceID(String userPK) {
        List<Map<String, String>> d = devicesOf(userPK);
        return d.isEmpty() ? null : d.get(0).get("deviceID");
    }

    // ---- hour summaries, overtime rules, GPS ----------------------------------------------------

    private boolean hours(String op, RequestElement r, ReplyWriter x) {
        switch (op) {
        case "getUserHoursSummary":
        case "getHourSummaries":
        case "getDetailedUserHourSummary":
        case "getDetailedHourSummaries":
        case "getDetailedHourSummariesWithMileage":
        case "getDetailedHourSummariesWithRateCode":
        case "getDetailedUserHourSummaryWithRateCode":
            summaries(op, r, x);
            break;
        case "getOvertimeRulesBean":
            x.open("overTimeRules").open("OverTimeRuleBean").leaf("endDateSpecified", false)
                    .leaf("includeBreakInTimeWorked", false).open("overTimeRule").leaf("applicable", true)
                    .open("hoursPerDay").leaf("applicable", true).leaf("hours", normalMinutesPerDay / 60)
                    .leaf("minutes", normalMinutesPerDay % 60).close("hoursPerDay").close("overTimeRule")
                    .open("extraTimeRule").leaf("applicable", false).close("extraTimeRule")
                    .close("OverTimeRuleBean").close("overTimeRules");
            break;
        case "getUserGPS":
        case "getUserMapGPSData": {
            String[] span = range(x, r.text("startDate"), r.text("endDate"));
            if (span == null || user(x, r.text("userPK")) == null) {
                x.open("userGPSInfo").close("userGPSInfo");
                break;
            }
            List<Map<String, String>> fixes = new ArrayList<>();
            for (Map<String, String> e : events(r.text("userPK"), span))
                if (e.get("latitude") != null && e.get("longitude") != null)
                    fixes.add(e);
            x.open("userGPSInfo");
            boolean all = op.equals("getUserGPS") || "true".equals(r.text("fullTrail"));
            for (int i = all ? 0 : Math.max(0, fixes.size() - 1); i < fixes.size(); i++) {
                Map<String, String> e = fixes.get(i), p = i > 0 ? fixes.get(i - 1) : null;
                x.open("DetailedGPSInfoBean").leaf("deviceID", deviceID(e.get("userPK")))
                        .leaf("latitude", e.get("latitude")).leaf("longitude", e.get("longitude"))
                        .leaf("whenFixTime", e.get("whenOccured")).leaf("event", e.get("eventType"));
                if (p != null) {
                    long secs = seconds(p, e);
                    x.leaf("speed", secs == 0 ? null : String.format(Locale.ROOT, "%.1f", km(p, e) * 3600 / secs))
                            .leaf("direction", String.format(Locale.ROOT, "%.0f", bearing(p, e)));
                }
                x.close("DetailedGPSInfoBean");
            }
            x.close("userGPSInfo");
            break;
        }
        default:
            return false;
        }
        return true;
    }

    private void summaries(String op, RequestElement r, ReplyWriter x) {
        String pk = r.text("userPK");
        boolean mileage = op.endsWith("WithMileage"), rated = op.endsWith("WithRateCode");
        String[] span = range(x, r.text(mileage ? "start" : "startDate"), r.text(mileage ? "end" : "endDate"));
        if (span == null || (pk != null && !rated && user(x, pk) == null))
            return;
        if (op.equals("getUserHoursSummary")) {
            summary(x, "userHours", pk, shifts(pk, span));
            return;
        }
        String list = mileage || rated ? "summaries" : "userHours";
        x.open(list);
        for (String who : pk != null ? Arrays.asList(pk) : users.keySet()) {
            List<Shift> shifts = shifts(who, span);
            if (!op.equals("getHourSummaries"))
                for (Shift s : shifts)
                    detailed(x, who, s, "true".equals(r.text("showUserTZFlag")), op);
            else if (!shifts.isEmpty())
                summary(x, "HourBreakdownBean", who, shifts);
        }
        x.close(list);
    }

    /** The user's shifts (clock-in to clock-out, less breaks) inside the span, with their mileage. */
    private List<Shift> shifts(String userPK, String[] span) {
        List<Shift> done = new ArrayList<>();
        Shift s = null;
        Map<String, String> breakAt = null;
        for (Map<String, String> e : events(userPK, span)) {
            String type = e.get("eventType");
            if (type.equals("CLOCK_IN")) {
                s = new Shift();
                s.in = e;
                s.task = e.get("taskName");
            }
            if (s == null)
                continue;
            if (e.get("latitude") != null) {
                if (s.last != null)
                    s.km += km(s.last, e);
                s.last = e;
            }
            if (type.equals("TASK_START") && e.get("taskName") != null)
                s.task = e.get("taskName");
            else if (type.equals("BREAK_START"))
                breakAt = e;
            else if (type.equals("BREAK_END") && breakAt != null) {
                s.breaks += seconds(breakAt, e);
                breakAt = null;
            } else if (type.equals("CLOCK_OUT")) {
                s.out = e;
                s.secs = seconds(s.in, e) - s.breaks;
                done.add(s);
                s = null;
            }
        }
        return done;
    }

    private void summary(ReplyWriter x, String item, String pk, List<Shift> shifts) {
        Map<String, String> u = users.get(pk);
        x.open(item).leaf("userPK", pk).leaf("userType", u.get("userTypePK")).leaf("userName", u.get("name"))
                .leaf("deviceID", deviceID(pk));
        times(x, shifts);
        x.close(item);
    }

    private void detailed(ReplyWriter x, String pk, Shift s, boolean tz, String op) {
        Map<String, String> u = users.get(pk);
        String item = "DetailedHourBreakdownBean" + (op.endsWith("WithRateCode") ? "WithRateCode" : op.endsWith("WithMileage") ? "WithMileage" : "");
        String team = null;
        for (Map.Entry<String, Team> t : teams.entrySet())
            if (team == null && t.getValue().members.contains(pk) && t.getValue().tasks.contains(s.task))
                team = t.getKey();
        x.open(item).leaf("userPrimaryKey", pk).leaf("userType", u.get("userTypePK")).leaf("userName", u.get("name"))
                .leaf("deviceID", deviceID(pk)).leaf("dateStart", s.in.get("whenOccured"))
                .leaf("dateEnd", s.out.get("whenOccured")).leaf("timeZoneOffset", tz ? u.get("timezone") : "+00:00")
                .leaf("startEventType", s.in.get("eventType")).leaf("endEventType", s.out.get("eventType"))
                .leaf("teamName", team).leaf("taskName", s.task);
        times(x, Collections.singletonList(s));
        if (op.endsWith("WithMileage"))
            x.leaf("eventStartPK", s.in.get("eventID")).leaf("mileage", Math.round(s.km));
        if (op.endsWith("WithRateCode")) {
            List<Map<String, String>> d = devicesOf(pk);
            x.leaf("rateCode", rateCodes.get(pk).get(s.task)).leaf("deviceDescription", d.isEmpty() ? null : d.get(0).get("description"));
        }
        x.close(item);
    }

    /** Each shift's time up to normalMinutesPerDay is normal time, the rest overtime. */
    private void times(ReplyWriter x, List<Shift> shifts) {
        long normal = 0, over = 0;
        for (Shift s : shifts) {
            normal += Math.min(s.secs, normalMinutesPerDay * 60L);
            over += Math.max(0, s.secs - normalMinutesPerDay * 60L);
        }
        x.leaf("normalHours", normal / 3600).leaf("normalMinutes", normal / 60 % 60).leaf("normalSeconds", normal % 60)
                .leaf("overTimeHours", over / 3600).leaf("overTimeMinutes", over / 60 % 60).leaf("overTimeSeconds", over % 60)
                .leaf("extraHours", 0).leaf("extraMinutes", 0).leaf("extraSeconds", 0);
    }

    private static long seconds(Map<String, String> from, Map<String, String> to) {
        return Duration.between(LocalDateTime.parse(from.get("whenOccured")), LocalDateTime.parse(to.get("whenOccured"))).getSeconds();
    }

    private static double km(Map<String, String> a, Map<String, String> b) {
        double la1 = Math.toRadians(Double.parseDouble(a.get("latitude"))), la2 = Math.toRadians(Double.parseDouble(b.get("latitude")));
        double dl = Math.toRadians(Double.parseDouble(b.get("longitude")) - Double.parseDouble(a.get("longitude")));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static double bearing(Map<String, String> a, Map<String, String> b) {
        double la1 = Math.toRadians(Double.parseDouble(a.get("latitude"))), la2 = Math.toRadians(Double.parseDouble(b.get("latitude")));
        double dl = Math.toRadians(Double.parseDouble(b.get("longitude")) - Double.parseDouble(a.get("longitude")));
        double deg = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(la2),
                Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dl)));
        return (deg + 360) % 360;
    }

    // ---- events and their synchronisation -------------------------------------------------------

    private boolean events(String op, RequestElement r, ReplyWriter x) {
        switch (op) {
        case "getLastUserEvents":
            x.open("events");
            for (String pk : users.keySet())
                if (last(pk) != null)
                    x.map("PositionEventBean", event(last(pk)), POSITION);
            x.close("events");
            break;
        case "getLastUserTeamEvents":
            x.open("events");
            for (Map.Entry<String, Team> t : teams.entrySet())
                for (String pk : t.getValue().members)
                    if (last(pk) != null)
                        x.open("TeamTaskEventBean").fields(event(last(pk)), POSITION).leaf("teamPK", t.getValue().pk)
                                .leaf("teamName", t.getKey()).close("TeamTaskEventBean");
            x.close("events");
            break;
        case "getUserEvents":
        case "getAllUserEvents": {
            String pk = r.text("userPrimaryKey");
            String[] span = range(x, r.text("startDate"), r.text("endDate"));
            if (span == null || (op.equals("getUserEvents") && user(x, pk) == null))
                break;
            x.open("events");
            for (Map<String, String> e : events(pk, span))
                if (CLOCK.contains(e.get("eventType")))
                    x.map("EventBean", event(e), EVENT);
            x.close("events");
            break;
        }
        case "getUnsynchronisedUserEvents": {
            String end;
            try {
                end = at(r.text("endDate"), true);
            } catch (RuntimeException e) {
                x.invalid("endDate", "format", r.text("endDate"));
                break;
            }
            if (blank(r.text("synchronisationID"))) {
                x.invalid("synchronisationID", "required");
                break;
            }
            x.open("events");
            for (Map<String, String> e : events(null, new String[] {"", end}))
                if (!eventSyncs.containsKey(e.get("eventID")) || !eventSyncs.get(e.get("eventID")).containsKey(r.text("synchronisationID")))
                    x.map("TaskEventBean", event(e), TASK_EVENT);
            x.close("events");
            break;
        }
        case "getUserEventsBySynchronisation":
            x.open("events");
            for (Map<String, String> e : events) {
                Map<String, String> s = eventSyncs.get(e.get("eventID"));
                if (after(e.get("eventID"), r.text("afterPK")) && s != null && s.containsKey(r.text("synchronisationID"))
                        && (r.text("synchronisationReference") == null || r.text("synchronisationReference").equals(s.get(r.text("synchronisationID")))))
                    x.map("EventBean", event(e), EVENT);
            }
            x.close("events");
            break;
        case "ackUserEventSynchronisation": {
            Set<String> known = new LinkedHashSet<>();
            for (Map<String, String> e : events)
                known.add(e.get("eventID"));
            for (RequestElement a : r.items("eventSyncBean"))
                if (!known.contains(a.text("eventID"))) {
                    x.failure("eventNotFoundFailure", "eventPK", a.text("eventID"));
                    return true;
                } else if (blank(a.text("synchronisationID"))) {
                    x.invalid("synchronisationID", "required", a.text("eventID"));
                    return true;
                }
            for (RequestElement a : r.items("eventSyncBean")) {
                if (!eventSyncs.containsKey(a.text("eventID")))
                    eventSyncs.put(a.text("eventID"), new HashMap<String, String>());
                eventSyncs.get(a.text("eventID")).put(a.text("synchronisationID"), a.text("synchronisationReference"));
            }
            break;
        }
        default:
            return false;
        }
        return true;
    }

    /** The user's events (all users' for null) inside the span, oldest first. */
    private List<Map<String, String>> events(String userPK, String[] span) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> e : events)
            if ((userPK == null || userPK.equals(e.get("userPK"))) && e.get("whenOccured").compareTo(span[0]) >= 0
                    && e.get("whenOccured").compareTo(span[1]) <= 0)
                found.add(e);
        return found;
    }

    /** The user's latest clock event, placed at the user's latest fix. */
    private Map<String, String> last(String userPK) {
        Map<String, String> found = null, fix = null;
        for (Map<String, String> e : events)
            if (userPK.equals(e.get("userPK"))) {
                if (CLOCK.contains(e.get("eventType")))
                    found = e;
                if (e.get("latitude") != null)
                    fix = e;
            }
        if (found == null || fix == null || fix == found)
            return found;
        Map<String, String> at = new HashMap<>(found);
        at.put("latitude", fix.get("latitude"));
        at.put("longitude", fix.get("longitude"));
        return at;
    }

    /** The event with its user's name and type and the device that reported it. */
    private Map<String, String> event(Map<String, String> e) {
        Map<String, String> v = new HashMap<>(e);
        Map<String, String> u = users.get(e.get("userPK"));
        put(v, "userName", u == null ? null : u.get("name"));
        put(v, "userType", u == null ? null : u.get("userTypePK"));
        put(v, "deviceID", deviceID(e.get("userPK")));
        return v;
    }

    // ---- custom fields, break types, organisation details ---------------------------------------

    private boolean settings(String op, RequestElement r, ReplyWriter x) {
        switch (op) {
        case "getCustomFieldList": {
            List<Map<String, String>> list = new ArrayList<>(customFields.values());
            list.sort((a, b) -> Integer.parseInt(a.get("orderIndex")) - Integer.parseInt(b.get("orderIndex")));
            x.open("customFields");
            for (Map<String, String> c : list)
                x.map("CustomFieldBean", c, "name", "deviceProperty", "orderIndex", "primaryKey");
            x.close("customFields");
            break;
        }
        case "addCustomField": {
            Map<String, String> c = r.get("customField") == null ? new HashMap<String, String>() : r.get("customField").fields("name", "deviceProperty", "orderIndex");
            boolean taken = false;
            for (Map<String, String> o : customFields.values())
                taken |= o.get("name").equals(c.get("name"));
            if (blank(c.get("name")) || taken)
                x.invalid("name", taken ? "duplicate" : "required", c.get("name"));
            else if (c.get("deviceProperty") == null)
                x.invalid("deviceProperty", "required");
            else {
                c.put("primaryKey", next());
                c.putIfAbsent("orderIndex", String.valueOf(customFields.size() + 1));
                customFields.put(c.get("primaryKey"), c);
                x.leaf("customFieldPK", c.get("primaryKey"));
            }
            break;
        }
        case "deleteCustomField":
            customFields.remove(r.text("customFieldPK"));
            break;
        case "getBreakTypes":
            x.strings("breakTypes", breakTypes);
            break;
        case "createBreakType":
            if (blank(r.text("breakType")))
                x.invalid("breakType", "required");
            else if (!breakTypes.add(r.text("breakType")))
                x.failure("breakTypeExistsFailure", "breakType", r.text("breakType"));
            break;
        case "deleteBreakType":
            if (!breakTypes.remove(r.text("breakType")))
                x.failure("breakTypeNotFoundFailure", "breakType", r.text("breakType"));
            break;
        case "getOrganisationDetail":
            x.map("organisationDetails", organisation, ORG);
            break;
        case "updateOrganisationDetail": {
            Map<String, String> o = r.get("organisationDetails") == null ? new HashMap<String, String>() : r.get("organisationDetails").fields(ORG);
            if (blank(o.get("name")))
                x.invalid("name", "required");
            else
                organisation.putAll(o);
            break;
        }
        default:
            return false;
        }
        return true;
    }

    // ---- messages and wakes ---------------------------------------------------------------------

    private boolean messages(String op, RequestElement r, ReplyWriter x) {
        switch (op) {
        case "sendMessageToUser":
            if (blank(r.text("message")))
                x.invalid("message", "required");
            else if (deliver(r.text("userPK"), r.text("message")) == 0)
                x.failure("fieldDeviceNotFoundFailure");
            break;
        case "wakeFieldDevice":
            if (deliver(r.text("userPK"), "wake") == 0)
                x.failure("fieldDeviceNotFoundFailure");
            break;
        default:
            return false;
        }
        return true;
    }

    private int deliver(String userPK, String text) {
        List<Map<String, String>> to = devicesOf(String.valueOf(userPK));
        for (Map<String, String> d : to)
            delivered.add(d.get("deviceID") + ": " + text);
        return to.size();
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Writes concurrentUpdateFailure and answers true when the request's update index is not the record's. */
    private static boolean stale(ReplyWriter x, String source, Map<String, String> rec, String requestIndex) {
        if (rec.get("updateIndex").equals(requestIndex))
            return false;
        x.open("concurrentUpdateFailure").leaf("source", source).leaf("serverUpdateIndex", rec.get("updateIndex"))
                .leaf("requestUpdateIndex", requestIndex).close("concurrentUpdateFailure");
        return true;
    }

    private static String bump(Map<String, String> rec) {
        rec.put("updateIndex", String.valueOf(Integer.parseInt(rec.get("updateIndex")) + 1));
        rec.put("whenLastUpdated", LocalDateTime.now().format(AT));
        return rec.get("updateIndex");
    }

    /** The span from..to as comparable times, or null after writing validationFailure. */
    private static String[] range(ReplyWriter x, String from, String to) {
        try {
            String[] span = {at(from, false), at(to, true)};
            if (span[0].compareTo(span[1]) <= 0)
                return span;
            x.invalid("endDate", "beforeStart", from, to);
        } catch (RuntimeException e) {
            x.invalid("startDate", "format", from, to);
        }
        return null;
    }

    /** A date (start or end of that day) or date-time, as yyyy-MM-ddTHH:mm:ss. */
    private static String at(String s, boolean endOfDay) {
        if (s.length() == 10)
            return LocalDate.parse(s).atTime(endOfDay ? 23 : 0, endOfDay ? 59 : 0, endOfDay ? 59 : 0).format(AT);
        return LocalDateTime.parse(s).format(AT);
    }

    private static boolean after(String pk, String afterPK) {
        return afterPK == null || Integer.parseInt(pk) > Integer.parseInt(afterPK);
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void put(Map<String, String> m, String k, String v) {
        if (v != null)
            m.put(k, v);
    }

    private static void put(Set<String> s, String v) {
        if (v != null)
            s.add(v);
    }

    private static String esc(Object v) {
        return v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Element first(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                return (Element) n;
        throw new IllegalArgumentException("empty " + parent.getLocalName());
    }

    /** A request's fault: answered with faultcode soap:Client. */
    private static final class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    /** A request element: children by local name; xsi:nil / xsi:null ones count as absent. */
    private static final class RequestElement {
        final Element e;

        RequestElement(Element e) {
            this.e = e;
        }

        RequestElement get(String name) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && name.equals(n.getLocalName()) && !nil((Element) n))
                    return new RequestElement((Element) n);
            return null;
        }

        String text(String name) {
            RequestElement c = get(name);
            return c == null ? null : c.e.getTextContent();
        }

        List<RequestElement> items(String name) {
            List<RequestElement> list = new ArrayList<>();
            RequestElement c = get(name);
            for (Node n = c == null ? null : c.e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && !nil((Element) n))
                    list.add(new RequestElement((Element) n));
            return list;
        }

        List<String> strings(String name) {
            List<String> list = new ArrayList<>();
            for (RequestElement i : items(name))
                list.add(i.e.getTextContent());
            return list;
        }

        Map<String, String> fields(String... names) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String n : names)
                put(m, n, text(n));
            return m;
        }

        private static boolean nil(Element el) {
            for (int i = 0; i < el.getAttributes().getLength(); i++) {
                Node a = el.getAttributes().item(i);
                String local = a.getLocalName() == null ? a.getNodeName() : a.getLocalName();
                if ((local.equals("nil") || local.equals("null")) && (a.getNodeValue().equals("true") || a.getNodeValue().equals("1")))
                    return true;
            }
            return false;
        }
    }

    /** A reply being written: text-only elements for values (none for a missing one), lists as wrappers. */
    private static final class ReplyWriter {
        final StringBuilder b = new StringBuilder();

        ReplyWriter open(String n) {
            b.append('<').append(n).append('>');
            return this;
        }

        ReplyWriter close(String n) {
            b.append("</").append(n).append('>');
            return this;
        }

        ReplyWriter leaf(String n, Object v) {
            if (v != null && !v.toString().isEmpty())
                open(n).b.append(esc(v)).append("</").append(n).append('>');
            return this;
        }

        ReplyWriter fields(Map<String, String> m, String... keys) {
            for (String k : keys)
                leaf(k, m.get(k));
            return this;
        }

        ReplyWriter map(String n, Map<String, String> m, String... keys) {
            return open(n).fields(m, keys).close(n);
        }

        ReplyWriter strings(String n, Collection<String> items) {
            open(n);
            for (String s : items)
                leaf("string", s);
            return close(n);
        }

        ReplyWriter failure(String n, String... keysAndValues) {
            open(n);
            for (int i = 0; i < keysAndValues.length; i += 2)
                leaf(keysAndValues[i], keysAndValues[i + 1]);
            return close(n);
        }

        ReplyWriter invalid(String property, String key, String... values) {
            return open("validationFailure").open("errors").open("ErrorsBean").leaf("property", property)
                    .open("errors").open("ErrorBean").leaf("key", key).strings("values", Arrays.asList(values))
                    .close("ErrorBean").close("errors").close("ErrorsBean").close("errors").close("validationFailure");
        }
    }
}
