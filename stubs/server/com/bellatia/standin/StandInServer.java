/*
 * Stands in for the app's own backend, which can't be had here: the teacher API (<base>/api), the
 * family portal (<base>/familyportal), the chat API user call (<base>/chatapi/user/) and the two
 * chat cloud functions (.../api/<appId>/conversations/<id>, .../supportapi/<appId>/groups/<id>).
 * Its data comes from seed.json and lives in memory while it runs; every answer is computed from
 * the request and that data. Runs on the JDK's own HTTP server, bound to 127.0.0.1. Where the app
 * runs beside it in one process, it also does the chat backend's writes into the app's Firebase
 * database (ChatBackend); started on its own, it has no app database to write to.
 */
package com.bellatia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    public static final int DEFAULT_PORT = 8089;
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final Pattern CONVERSATION = Pattern.compile(".*/api/([^/]+)/conversations/([^/]+)/?");
    static final Pattern SUPPORT_GROUP = Pattern.compile(".*/supportapi/([^/]+)/groups/([^/]+)/?");
    static final Pattern STUDENTS_OF_GROUP = Pattern.compile("/api/students/groupId/([^/]+)/?");
    static final Pattern STUDENT = Pattern.compile("/api/students/([^/]+)/?");

    /** Guards the data; not the class monitor, which stop() holds while it waits for the handler thread. */
    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static Data data;
    /** False when started on its own (main): then no app, and no app database, is in this process. */
    private static boolean appBeside = true;

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        appBeside = false;
        start(port);
        System.out.println("Stand-in server listening on " + baseUrl());
    }

    /** Starts on the port (0 = a free one) with fresh data from seed.json; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static synchronized int start(int port, Path seed) throws IOException {
        stop();
        Data fresh = new Data(JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject());
        synchronized (LOCK) {
            data = fresh;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        return port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The value the app's server-environment setting takes: http://127.0.0.1:PORT */
    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The code that activation step 2 last "sent" to this email (there is no mail here), or null. */
    public static String verificationCode(String email) {
        synchronized (LOCK) {
            return data == null ? null : data.sentCodes.get(email.toLowerCase());
        }
    }

    static Path defaultSeed() {
        String prop = System.getProperty("standin.seed");
        if (prop != null) return Paths.get(prop);
        Path p = Paths.get("stubs/server/seed.json");
        return Files.exists(p) ? p : Paths.get("seed.json");
    }

    // ---------------------------------------------------------------- transport

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Reply r;
            Req q = new Req(ex);
            synchronized (LOCK) {
                r = route(q);
            }
            byte[] body = r.body == null ? new byte[0] : r.body.toString().getBytes(StandardCharsets.UTF_8);
            if (r.body != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(r.code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = err("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    /** One request: method, path, the query and form parameters merged, and the raw body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String body;
        final String authorization;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath();
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            parse(ex.getRequestURI().getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) parse(body, params);
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** Form and query pairs, decoded as application/x-www-form-urlencoded: '+' is a space, %XX a byte. */
        static void parse(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k), decode(v));
            }
        }

        static String decode(String s) {
            if (s.indexOf('%') < 0 && s.indexOf('+') < 0) return s;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else if (c == '+') {
                    out.write(' ');
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        static boolean isHex(char c) {
            return Character.digit(c, 16) >= 0;
        }
    }

    static final class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** Status with {"error":true,"message":m,"errors":[m]}: callers read "message" or errors[0]. */
    static Reply fail(int code, String message) {
        return new Reply(code, err(message));
    }

    static JsonObject err(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", message);
        JsonArray a = new JsonArray();
        a.add(message);
        o.add("errors", a);
        return o;
    }

    /** Portal business error: HTTP 200 with {"error":true,"message":…}. */
    static Reply portalError(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", message);
        return ok(o);
    }

    static Reply portalOk(String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", message);
        o.add("data", payload);
        return ok(o);
    }

    static Reply expired() {
        return fail(401, "Your session has expired. Please log in again.");
    }

    // ---------------------------------------------------------------- routing

    static Reply route(Req q) {
        String p = q.path;
        Matcher m;
        if ((m = CONVERSATION.matcher(p)).matches()) return only(q, "DELETE") ? deleteConversation(q, m.group(1), m.group(2)) : notAllowed();
        if ((m = SUPPORT_GROUP.matcher(p)).matches()) return only(q, "PUT") ? closeSupportGroup(q, m.group(1), m.group(2)) : notAllowed();
        if (p.startsWith("/api/info/plateform/")) return only(q, "GET") ? forceUpdateInfo(p.substring("/api/info/plateform/".length())) : notAllowed();
        switch (p) {
            case "/api/domains": return only(q, "GET") ? domains(q) : notAllowed();
            case "/api/auth": return only(q, "POST") ? teacherLogin(q) : notAllowed();
            case "/api/auth/logout": return only(q, "POST") ? teacherLogout(q) : notAllowed();
            case "/api/schools/index": return only(q, "GET") ? schools(q) : notAllowed();
            case "/api/culture":
                if (q.method.equals("POST")) return assignBehaviours(q);
                if (q.method.equals("DELETE")) return undoBehaviours(q);
                return notAllowed();
            case "/api/chat-list":
            case "/api/chat-list/": return only(q, "GET") ? chatList(q) : notAllowed();
            case "/chatapi/user":
            case "/chatapi/user/": return only(q, "POST") ? chatUser(q) : notAllowed();
            case "/familyportal/auth": return only(q, "POST") ? portalAuth(q) : notAllowed();
            case "/familyportal/slist": return only(q, "GET") ? portalStudentList(q) : notAllowed();
            case "/familyportal/behavior": return only(q, "GET") ? portalBehaviours(q) : notAllowed();
            case "/familyportal/Survey-questions": return only(q, "POST") ? survey(q) : notAllowed();
            case "/familyportal/profile":
                if (q.method.equals("GET")) return portalProfile(q);
                if (q.method.equals("POST")) return updatePortalProfile(q);
                return notAllowed();
            case "/familyportal/password": return only(q, "POST") ? changePassword(q) : notAllowed();
            case "/familyportal/activate": return only(q, "POST") ? activate(q) : notAllowed();
            default:
        }
        if ((m = STUDENTS_OF_GROUP.matcher(p)).matches()) return only(q, "GET") ? studentsOfGroup(q, m.group(1)) : notAllowed();
        if ((m = STUDENT.matcher(p)).matches()) return only(q, "GET") ? studentProfile(q, m.group(1)) : notAllowed();
        return fail(404, "Not found: " + p);
    }

    static boolean only(Req q, String method) {
        return q.method.equals(method);
    }

    static Reply notAllowed() {
        return fail(405, "Method not allowed");
    }

    // ---------------------------------------------------------------- teacher API

    static Reply forceUpdateInfo(String platform) {
        JsonObject info = data.seed.getAsJsonObject("platforms").getAsJsonObject(platform.replace("/", ""));
        if (info == null) return fail(404, "Unknown platform " + platform);
        return ok(info.deepCopy());
    }

    static Reply domains(Req q) {
        String email = q.get("email");
        if (email.isEmpty()) return fail(400, "email is required");
        JsonArray list = new JsonArray();
        for (JsonObject s : data.staff) {
            if (s.get("email").getAsString().equalsIgnoreCase(email)) {
                JsonObject d = new JsonObject();
                d.addProperty("subdomain", data.installation.get("subdomain").getAsString());
                d.addProperty("username", s.get("username").getAsString());
                list.add(d);
            }
        }
        JsonObject o = new JsonObject();
        o.add("domains", list);
        return ok(o);
    }

    static Reply teacherLogin(Req q) {
        if (!q.get("domain").equalsIgnoreCase(data.installation.get("subdomain").getAsString())) return new Reply(205, null);
        JsonObject staff = null;
        for (JsonObject s : data.staff) {
            if (s.get("username").getAsString().equalsIgnoreCase(q.get("username"))) staff = s;
        }
        if (staff == null) return new Reply(205, null);
        if (!staff.get("password").getAsString().equals(q.params.getOrDefault("password", ""))) {
            return fail(401, "The username or password you entered is incorrect.");
        }
        String token = data.newSession("staff", staff);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("canChat", staff.get("canChat").getAsBoolean());
        JsonObject st = new JsonObject();
        for (String k : new String[]{"id", "salutation", "firstName", "lastName"}) st.add(k, staff.get(k));
        st.add("role", staff.get("role").deepCopy());
        JsonArray ids = staff.getAsJsonArray("schoolIds");
        if (ids.size() > 0) {
            JsonObject school = data.schools.get(ids.get(0).getAsString());
            JsonObject sc = new JsonObject();
            for (String k : new String[]{"id", "name", "abbrev", "externalId", "cleverId", "cleverDistrictId"}) sc.add(k, school.get(k));
            st.add("school", sc);
        }
        o.add("staff", st);
        o.add("installation", data.installation.deepCopy());
        return ok(o);
    }

    /** The staff member whose token the request carries (and whose domain it names), else null. */
    static JsonObject staffOf(Req q) {
        Data.Session s = data.sessions.get(q.get("session_token"));
        if (s == null || !s.kind.equals("staff")) return null;
        String domain = q.get("domain");
        if (!domain.isEmpty() && !domain.equalsIgnoreCase(data.installation.get("subdomain").getAsString())) return null;
        return s.user;
    }

    static Reply teacherLogout(Req q) {
        if (staffOf(q) == null) return expired();
        data.sessions.remove(q.get("session_token"));
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Logged out");
        return ok(o);
    }

    static Reply schools(Req q) {
        JsonObject staff = staffOf(q);
        if (staff == null) return expired();
        Set<String> related = new HashSet<>(Arrays.asList(q.get("related").split(",")));
        JsonArray list = new JsonArray();
        for (JsonElement id : staff.getAsJsonArray("schoolIds")) {
            JsonObject s = data.schools.get(id.getAsString());
            if (s == null || !s.get("isActive").getAsBoolean()) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "abbrev", "externalId", "isActive", "cleverDistrictId", "cleverId"}) o.add(k, s.get(k));
            o.add("cultureSettings", s.get("cultureSettings").deepCopy());
            o.add("behaviors", related.contains("behaviors") ? categories(s.getAsJsonArray("behaviors")) : new JsonArray());
            o.add("referral", related.contains("referral") ? categories(s.getAsJsonArray("referral")) : new JsonArray());
            o.add("locations", s.get("locations").deepCopy());
            JsonArray groups = new JsonArray();
            JsonArray smart = new JsonArray();
            if (related.contains("groups")) {
                for (JsonElement g : s.getAsJsonArray("groups")) {
                    JsonObject go = new JsonObject();
                    for (String k : new String[]{"id", "name", "isActive"}) go.add(k, g.getAsJsonObject().get(k));
                    JsonArray grades = new JsonArray();
                    for (JsonElement gid : g.getAsJsonObject().getAsJsonArray("gradeIds")) grades.add(data.grades.get(gid.getAsString()).deepCopy());
                    go.add("grades", grades);
                    groups.add(go);
                }
                for (JsonElement g : s.getAsJsonArray("smartGroups")) {
                    JsonObject go = new JsonObject();
                    for (String k : new String[]{"id", "name", "isActive", "type"}) go.add(k, g.getAsJsonObject().get(k));
                    smart.add(go);
                }
            }
            o.add("groups", groups);
            o.add("smartGroups", smart);
            list.add(o);
        }
        if (list.size() == 0) return new Reply(205, null);
        JsonObject o = new JsonObject();
        o.add("schools", list);
        return ok(o);
    }

    static JsonArray categories(JsonArray source) {
        JsonArray out = new JsonArray();
        for (JsonElement c : source) {
            JsonObject co = new JsonObject();
            for (String k : new String[]{"id", "description", "orderValue", "isActive", "defaultReferral"}) co.add(k, c.getAsJsonObject().get(k));
            JsonArray items = new JsonArray();
            for (JsonElement b : c.getAsJsonObject().getAsJsonArray("behaviors")) {
                JsonObject bo = new JsonObject();
                for (String k : new String[]{"id", "description", "orderValue", "isActive", "isQuickAdd", "quickAddLabel", "labelColor",
                        "meritValue", "dollarValue", "positivityType"}) bo.add(k, b.getAsJsonObject().get(k));
                items.add(bo);
            }
            co.add("behaviors", items);
            out.add(co);
        }
        return out;
    }

    /** Students of a normal or smart group, or null if the staff member cannot see that group. */
    static List<JsonObject> groupMembers(JsonObject staff, String groupId) {
        for (JsonElement sid : staff.getAsJsonArray("schoolIds")) {
            JsonObject school = data.schools.get(sid.getAsString());
            for (JsonElement g : school.getAsJsonArray("groups")) {
                if (g.getAsJsonObject().get("id").getAsString().equals(groupId)) {
                    List<JsonObject> out = new ArrayList<>();
                    for (JsonObject st : data.students.values()) {
                        if (contains(st.getAsJsonArray("groupIds"), groupId)) out.add(st);
                    }
                    return out;
                }
            }
            for (JsonElement g : school.getAsJsonArray("smartGroups")) {
                if (g.getAsJsonObject().get("id").getAsString().equals(groupId)) {
                    List<JsonObject> out = new ArrayList<>();
                    for (JsonElement id : g.getAsJsonObject().getAsJsonArray("studentIds")) out.add(data.students.get(id.getAsString()));
                    return out;
                }
            }
        }
        return null;
    }

    static Reply studentsOfGroup(Req q, String groupId) {
        JsonObject staff = staffOf(q);
        if (staff == null) return expired();
        List<JsonObject> members = groupMembers(staff, groupId);
        if (members == null || members.isEmpty()) return fail(404, "student not found");
        String filter = q.get("filterType").isEmpty() ? "last_name" : q.get("filterType");
        Comparator<JsonObject> byLast = Comparator.comparing((JsonObject s) -> s.get("lastName").getAsString().toLowerCase())
                .thenComparing(s -> s.get("firstName").getAsString().toLowerCase());
        Comparator<JsonObject> byFirst = Comparator.comparing((JsonObject s) -> s.get("firstName").getAsString().toLowerCase())
                .thenComparing(s -> s.get("lastName").getAsString().toLowerCase());
        Comparator<JsonObject> order;
        switch (filter) {
            case "first_name": order = byFirst; break;
            case "culture": order = Comparator.comparingInt((JsonObject s) -> data.cultureValue(s)).thenComparing(byLast); break;
            case "last_name": order = byLast; break;
            default: return fail(400, "Unknown filterType " + filter);
        }
        if (q.get("sortOrder").equalsIgnoreCase("DESC")) order = order.reversed();
        members.sort(order);
        Set<String> related = new HashSet<>(Arrays.asList(q.get("related").split(",")));
        int total = members.size();
        int pageSize = data.seed.get("studentsPageSize").getAsInt();
        int pages = 1;
        List<JsonObject> page = members;
        if (!q.get("pageNo").isEmpty()) {
            int pageNo;
            try {
                pageNo = Integer.parseInt(q.get("pageNo"));
            } catch (NumberFormatException e) {
                return fail(400, "pageNo must be a number");
            }
            pages = (total + pageSize - 1) / pageSize;
            int from = Math.max(0, (pageNo - 1) * pageSize);
            page = from >= total ? new ArrayList<>() : members.subList(from, Math.min(total, from + pageSize));
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : page) list.add(studentJson(s, groupId, related));
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", pages);
        o.add("students", list);
        return ok(o);
    }

    static Reply studentProfile(Req q, String studentId) {
        JsonObject staff = staffOf(q);
        if (staff == null) return expired();
        JsonObject s = data.students.get(studentId);
        JsonArray list = new JsonArray();
        if (s != null && contains(staff.getAsJsonArray("schoolIds"), s.get("schoolId").getAsString())) {
            Set<String> related = new HashSet<>(Arrays.asList(q.get("related").split(",")));
            list.add(studentJson(s, s.getAsJsonArray("groupIds").get(0).getAsString(), related));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", list.size());
        o.add("students", list);
        return ok(o);
    }

    static JsonObject studentJson(JsonObject s, String groupId, Set<String> related) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "externalId", "firstName", "lastName", "enrollmentId", "gradeId"}) o.add(k, s.get(k));
        o.addProperty("firstLastName", s.get("firstName").getAsString() + " " + s.get("lastName").getAsString());
        JsonObject grade = data.grades.get(s.get("gradeId").getAsString());
        o.add("gradeOrdinal", grade.get("ordinal"));
        o.add("gradeOrder", grade.get("sortOrder"));
        o.addProperty("groupId", groupId);
        JsonObject group = data.groupById(groupId);
        o.addProperty("groupName", group == null ? "" : group.get("name").getAsString());
        JsonArray names = new JsonArray();
        for (JsonElement gid : s.getAsJsonArray("groupIds")) names.add(data.groupById(gid.getAsString()).get("name").getAsString());
        o.add("groups", names);
        o.add("cultureMetric", data.cultureMetric(s));
        if (related.contains("consequenceRosters")) {
            JsonArray rosters = new JsonArray();
            for (JsonObject r : data.rosters) {
                if (!r.get("studentId").getAsString().equals(s.get("id").getAsString())) continue;
                JsonObject c = data.consequences.get(r.get("consequenceId").getAsString());
                JsonObject ro = new JsonObject();
                ro.add("id", r.get("id"));
                ro.add("consequenceId", c.get("id"));
                ro.add("consequenceName", c.get("name"));
                ro.add("type", c.get("type"));
                ro.add("assignedDate", r.get("assignedDate"));
                ro.add("flagColor", c.get("color"));
                ro.add("reason", r.get("reasons"));
                rosters.add(ro);
            }
            o.add("consequenceRosters", rosters);
        }
        if (related.contains("positivityRatio")) {
            o.add("weeklyPositivityRatio", data.ratio(s, 7));
            o.add("monthlyPositivityRatio", data.ratio(s, 30));
            o.add("yearlyPositivityRatio", data.ratio(s, 365));
        }
        if (related.contains("behaviorLogs")) {
            JsonArray logs = new JsonArray();
            for (JsonObject l : data.logsOf(s)) {
                JsonObject lo = l.deepCopy();
                lo.remove("operationId");
                lo.remove("relatedBehaviorLog");
                logs.add(lo);
            }
            o.add("behaviorLogs", logs);
        }
        return o;
    }

    static Reply assignBehaviours(Req q) {
        JsonObject staff = staffOf(q);
        if (staff == null) return expired();
        JsonObject body;
        try {
            body = JsonParser.parseString(q.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(400, "The body must be a JSON object");
        }
        String schoolId = str(body, "school");
        JsonObject school = data.schools.get(schoolId);
        if (school == null || !contains(staff.getAsJsonArray("schoolIds"), schoolId)) return fail(400, "Unknown school " + schoolId);
        List<JsonObject> behaviours = new ArrayList<>();
        for (String id : split(str(body, "behaviors"))) {
            JsonObject b = data.behaviourIn(school, id);
            if (b == null || !b.get("isActive").getAsBoolean()) return fail(400, "Unknown or inactive behavior " + id);
            behaviours.add(b);
        }
        List<JsonObject> students = new ArrayList<>();
        for (String id : split(str(body, "students"))) {
            JsonObject s = data.students.get(id);
            if (s == null || !s.get("schoolId").getAsString().equals(schoolId)) return fail(400, "Unknown student " + id);
            students.add(s);
        }
        if (behaviours.isEmpty() || students.isEmpty()) return fail(400, "behaviors and students are required");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime assigned = now;
        if (!str(body, "referralDate").isEmpty()) {
            try {
                assigned = LocalDateTime.parse(str(body, "referralDate"), TS);
            } catch (RuntimeException e) {
                return fail(400, "referralDate must be yyyy-MM-dd HH:mm:ss");
            }
        }
        String related = str(body, "relatedBehaviorLog");
        if (!related.isEmpty()) {
            boolean found = false;
            for (JsonObject l : data.logs) {
                found |= l.get("logId").getAsString().equals(related) && students.size() == 1
                        && l.get("studentId").getAsString().equals(students.get(0).get("id").getAsString());
            }
            if (!found) return fail(400, "Unknown relatedBehaviorLog " + related);
        }
        String op = "op-" + data.nextId++;
        JsonArray out = new JsonArray();
        for (JsonObject s : students) {
            Map<String, JsonObject> byConsequence = new LinkedHashMap<>();
            for (JsonObject b : behaviours) {
                data.addLog(s, b, staff, str(body, "comments"), str(body, "location"), str(body, "incidentType"), assigned, now, op, byConsequence);
                if (!related.isEmpty()) data.logs.get(data.logs.size() - 1).addProperty("relatedBehaviorLog", related);
            }
            JsonObject so = new JsonObject();
            for (String k : new String[]{"id", "firstName", "lastName"}) so.add(k, s.get(k));
            so.add("cultureMetric", data.cultureMetric(s));
            JsonArray rosters = new JsonArray();
            for (JsonObject r : byConsequence.values()) {
                JsonObject c = data.consequences.get(r.get("consequenceId").getAsString());
                JsonObject ro = new JsonObject();
                ro.add("id", r.get("id"));
                ro.add("assignedDate", r.get("assignedDate"));
                ro.add("reasons", r.get("reasons"));
                JsonObject co = new JsonObject();
                for (String k : new String[]{"id", "name", "type", "color"}) co.add(k, c.get(k));
                ro.add("consequence", co);
                rosters.add(ro);
            }
            so.add("rosters", rosters);
            out.add(so);
        }
        JsonObject o = new JsonObject();
        o.addProperty("undoOperationid", op);
        o.add("students", out);
        return ok(o);
    }

    static Reply undoBehaviours(Req q) {
        JsonObject staff = staffOf(q);
        if (staff == null) return expired();
        if (!q.get("request_type").equals("undo")) return fail(400, "request_type must be undo");
        String op = q.get("id");
        Set<String> only = new HashSet<>(split(q.get("students")));
        Set<String> touched = new HashSet<>();
        data.logs.removeIf(l -> {
            boolean hit = l.get("operationId").getAsString().equals(op)
                    && (only.isEmpty() || only.contains(l.get("studentId").getAsString()));
            if (hit) touched.add(l.get("studentId").getAsString());
            return hit;
        });
        if (touched.isEmpty()) return fail(404, "Nothing to undo for " + op);
        data.rosters.removeIf(r -> r.get("operationId").getAsString().equals(op) && touched.contains(r.get("studentId").getAsString()));
        JsonArray out = new JsonArray();
        for (String id : touched) {
            JsonObject so = new JsonObject();
            so.addProperty("id", id);
            so.add("cultureMetric", data.cultureMetric(data.students.get(id)));
            out.add(so);
        }
        JsonObject o = new JsonObject();
        o.addProperty("undoOperationid", op);
        o.add("students", out);
        return ok(o);
    }

    static Reply chatList(Req q) {
        JsonObject staff = staffOf(q);
        if (staff == null) return expired();
        if (!staff.get("canChat").getAsBoolean()) return portalError("Chat is not enabled for your account.");
        List<String> targets = new ArrayList<>();
        if (!q.get("group_id").isEmpty()) {
            List<JsonObject> members = groupMembers(staff, q.get("group_id"));
            if (members == null) return portalError("Group not found.");
            for (JsonObject s : members) targets.add(s.get("id").getAsString());
        } else if (!q.get("student_id").isEmpty()) {
            for (String id : split(q.get("student_id"))) {
                JsonObject s = data.students.get(id);
                if (s == null || !contains(staff.getAsJsonArray("schoolIds"), s.get("schoolId").getAsString())) return portalError("Student not found.");
                targets.add(id);
            }
        } else {
            return portalError("group_id or student_id is required.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : data.portalUsers) {
            if (!u.get("role").getAsString().equals("Parent")) continue;
            JsonArray kids = new JsonArray();
            List<String> ids = new ArrayList<>();
            for (JsonElement sid : u.getAsJsonArray("studentIds")) {
                if (!targets.contains(sid.getAsString())) continue;
                JsonObject s = data.students.get(sid.getAsString());
                JsonObject k = new JsonObject();
                k.add("firstName", s.get("firstName"));
                kids.add(k);
                ids.add(sid.getAsString());
            }
            if (kids.size() == 0) continue;
            JsonObject e = new JsonObject();
            e.add("user_Id", u.get("id"));
            e.addProperty("student_id", String.join(",", ids));
            e.add("installation_id", data.installation.get("id"));
            e.add("role", u.get("role"));
            e.add("email", u.get("email"));
            e.addProperty("name", u.get("firstname").getAsString() + " " + u.get("lastname").getAsString());
            e.add("p1", u.get("firstname"));
            e.add("p2", u.get("lastname"));
            e.add("uid", u.get("uid"));
            e.addProperty("contact_exists", u.get("canChat").getAsBoolean());
            e.add("phone_no", u.get("phoneno"));
            e.add("students", kids);
            list.add(e);
        }
        if (list.size() == 0) return portalError("No family members of these students have a family portal account yet.");
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "");
        o.add("userlist", list);
        return ok(o);
    }

    static Reply chatUser(Req q) {
        Data.Session s = data.sessions.get(q.get("session_token"));
        if (s == null) return expired();
        JsonObject info = new JsonObject();
        info.add("uid", s.user.get("uid"));
        boolean contacts;
        if (s.kind.equals("staff")) {
            contacts = false;
            for (JsonObject u : data.portalUsers) {
                for (JsonElement sid : u.getAsJsonArray("studentIds")) {
                    JsonObject st = data.students.get(sid.getAsString());
                    contacts |= u.get("canChat").getAsBoolean() && contains(s.user.getAsJsonArray("schoolIds"), st.get("schoolId").getAsString());
                }
            }
        } else {
            contacts = s.user.get("canChat").getAsBoolean() && s.user.getAsJsonArray("studentIds").size() > 0;
        }
        info.addProperty("contact_exists", String.valueOf(contacts));
        info.add("phoneNo", s.user.get("phoneno"));
        JsonArray a = new JsonArray();
        a.add(info);
        JsonObject o = new JsonObject();
        o.add("data", a);
        return ok(o);
    }

    static boolean bearer(Req q) {
        return q.authorization != null && q.authorization.startsWith("Bearer ") && q.authorization.length() > 7;
    }

    static Reply deleteConversation(Req q, String appId, String id) {
        // The text after "Bearer " is used below as the uid itself, while a Firebase ID token is a
        // signed JWT that carries the uid in its sub claim.
        if (!bearer(q)) return fail(401, "A Bearer token is required");
        boolean first = data.deletedConversations.add(appId + "/" + id);
        // The Bearer token is the caller's Firebase id token, which names the user (the uid).
        if (appBeside) ChatBackend.archiveConversation(appId, q.authorization.substring(7), id);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("appId", appId);
        o.addProperty("conversationId", id);
        o.addProperty("alreadyDeleted", !first);
        return ok(o);
    }

    static Reply closeSupportGroup(Req q, String appId, String id) {
        if (!bearer(q)) return fail(401, "A Bearer token is required");
        boolean first = data.closedGroups.add(appId + "/" + id);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("appId", appId);
        o.addProperty("groupId", id);
        o.addProperty("alreadyClosed", !first);
        return ok(o);
    }

    // ---------------------------------------------------------------- family portal

    static Data.Session portalSession(Req q) {
        Data.Session s = data.sessions.get(q.get("session_token"));
        return s == null || !s.kind.equals("portal") ? null : s;
    }

    static Reply portalAuth(Req q) {
        if (q.get("id").equals("logout")) {
            if (portalSession(q) == null) return expired();
            data.sessions.remove(q.get("session_token"));
            return portalOk("You have been logged out.", new JsonArray());
        }
        JsonObject user = data.portalUser(q.get("username"));
        if (user == null || !user.get("password").getAsString().equals(q.params.getOrDefault("password", ""))) {
            return fail(401, "The email or password you entered is incorrect.");
        }
        if (!user.get("role").getAsString().equalsIgnoreCase(q.get("role"))) {
            return fail(401, "This account is not a " + q.get("role") + " account.");
        }
        return portalLogin(user, "Login successful");
    }

    static Reply portalLogin(JsonObject user, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("sessionToken", data.newSession("portal", user));
        d.addProperty("canChat", user.get("canChat").getAsBoolean());
        JsonObject u = new JsonObject();
        for (String k : new String[]{"id", "email", "firstname", "lastname", "role", "phoneno"}) u.add(k, user.get(k));
        d.add("userData", u);
        JsonArray a = new JsonArray();
        a.add(d);
        return portalOk(message, a);
    }

    static Reply portalStudentList(Req q) {
        Data.Session s = portalSession(q);
        if (s == null) return expired();
        if (!q.get("id").equals(s.user.get("id").getAsString())) return portalError("You can only see your own students.");
        JsonArray list = new JsonArray();
        for (JsonElement sid : s.user.getAsJsonArray("studentIds")) {
            JsonObject st = data.students.get(sid.getAsString());
            JsonObject school = data.schools.get(st.get("schoolId").getAsString());
            JsonObject e = new JsonObject();
            e.add("studentId", st.get("id"));
            e.add("iid", data.installation.get("id"));
            e.addProperty("name", st.get("firstName").getAsString() + " " + st.get("lastName").getAsString());
            e.addProperty("is_survey_started", data.surveyOpen() && s.user.get("role").getAsString().equals("Student")
                    && !data.surveyAnswers.containsKey(s.user.get("id").getAsString()));
            e.addProperty("survey_start_date", data.surveyDay("startOffsetDays"));
            e.add("metricTotals", data.metricTotals(st));
            JsonObject sc = new JsonObject();
            for (String k : new String[]{"id", "name", "abbrev", "externalId", "cleverId"}) sc.add(k, school.get(k));
            sc.add("cleverDistricId", school.get("cleverDistrictId"));
            e.add("school", sc);
            JsonObject in = new JsonObject();
            for (String k : new String[]{"id", "name", "subdomain", "timezone", "accountType", "createdOn"}) in.add(k, data.installation.get(k));
            e.add("installation", in);
            list.add(e);
        }
        JsonObject d = new JsonObject();
        d.add("studentList", list);
        return portalOk("", d);
    }

    static Reply portalBehaviours(Req q) {
        Data.Session s = portalSession(q);
        if (s == null) return expired();
        String sid = q.get("studentId");
        if (!contains(s.user.getAsJsonArray("studentIds"), sid) || !q.get("iid").equals(data.installation.get("id").getAsString())) {
            return portalError("This student is not linked to your account.");
        }
        JsonObject st = data.students.get(sid);
        JsonObject culture = data.schools.get(st.get("schoolId").getAsString()).getAsJsonObject("cultureSettings");
        int pageNo;
        try {
            pageNo = q.get("pageNo").isEmpty() ? 1 : Integer.parseInt(q.get("pageNo"));
        } catch (NumberFormatException e) {
            return portalError("pageNo must be a number.");
        }
        List<JsonObject> logs = data.logsOf(st);
        logs.sort(Comparator.comparing((JsonObject l) -> l.get("assignedOn").getAsString()).reversed());
        int size = data.seed.get("behaviorPageSize").getAsInt();
        int pages = (logs.size() + size - 1) / size;
        int from = Math.max(0, (pageNo - 1) * size);
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        for (JsonObject l : logs.subList(Math.min(from, logs.size()), Math.min(logs.size(), from + size))) {
            String day = l.get("assignedOn").getAsString().substring(0, 10);
            JsonObject b = new JsonObject();
            for (String k : new String[]{"assignedOn", "description", "staffName", "comments"}) b.add(k, l.get(k));
            int pts = data.points(st, l);
            b.addProperty("behaviorPoints", (pts > 0 ? "+" : "") + pts);
            b.addProperty("color", Data.colorOf(l.get("positivityType").getAsString()));
            byDay.computeIfAbsent(day, k -> new JsonArray()).add(b);
        }
        JsonArray days = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("date", e.getKey());
            d.add("bheaviorList", e.getValue());
            days.add(d);
        }
        JsonObject inner = new JsonObject();
        inner.add("behaviorData", days);
        inner.add("meritData", data.metricTotals(st));
        JsonObject d = new JsonObject();
        d.addProperty("currentPage", String.valueOf(pageNo));
        d.addProperty("totalPages", pages);
        d.add("isDollarActive", culture.get("dollarOn"));
        d.add("isMeritActive", culture.get("meritOn"));
        d.add("data", inner);
        return portalOk("", d);
    }

    static Reply survey(Req q) {
        Data.Session s = portalSession(q);
        if (s == null) return expired();
        if (!s.user.get("role").getAsString().equals("Student")) return portalError("The survey is for students only.");
        if (!data.surveyOpen()) return portalError("There is no survey open right now.");
        String uid = s.user.get("id").getAsString();
        if (data.surveyAnswers.containsKey(uid)) return portalError("You have already completed this survey.");
        JsonArray questions = data.seed.getAsJsonObject("survey").getAsJsonArray("questions");
        if (!q.params.containsKey("data")) {
            JsonObject d = new JsonObject();
            d.addProperty("start_date", data.surveyDay("startOffsetDays"));
            d.addProperty("end_date", data.surveyDay("endOffsetDays"));
            d.add("data", questions.deepCopy());
            return portalOk("", d);
        }
        JsonArray answers;
        try {
            answers = JsonParser.parseString(q.params.get("data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return portalError("The answers could not be read.");
        }
        Map<String, String> byId = new HashMap<>();
        for (JsonElement a : answers) {
            String id = a.getAsJsonObject().get("id").getAsString();
            String r = a.getAsJsonObject().get("response").getAsString();
            if (!r.matches("[1-4]")) return portalError("Answer " + id + " must be between 1 and 4.");
            byId.put(id, r);
        }
        for (JsonElement qu : questions) {
            if (!byId.containsKey(qu.getAsJsonObject().get("id").getAsString())) return portalError("Please answer every question.");
        }
        if (byId.size() != questions.size()) return portalError("Some answers do not belong to this survey.");
        data.surveyAnswers.put(uid, answers.deepCopy());
        return portalOk("Thank you for completing the survey.", new JsonArray());
    }

    static JsonObject ownAccount(Req q, Data.Session s) {
        return q.get("id").equals(s.user.get("id").getAsString()) ? s.user : null;
    }

    static Reply portalProfile(Req q) {
        Data.Session s = portalSession(q);
        if (s == null) return expired();
        JsonObject u = ownAccount(q, s);
        if (u == null) return portalError("You can only see your own profile.");
        JsonObject info = new JsonObject();
        for (String k : new String[]{"id", "email", "firstname", "lastname", "phoneno", "role"}) info.add(k, u.get(k));
        JsonObject d = new JsonObject();
        d.add("userinfo", info);
        return portalOk("", d);
    }

    static Reply updatePortalProfile(Req q) {
        Data.Session s = portalSession(q);
        if (s == null) return expired();
        JsonObject u = ownAccount(q, s);
        if (u == null) return portalError("You can only change your own profile.");
        if (q.get("firstname").isEmpty() || q.get("lastname").isEmpty()) return portalError("First name and last name are required.");
        if (!q.get("phoneno").matches("[0-9+()\\- ]*")) return portalError("Please enter a valid phone number.");
        u.addProperty("firstname", q.get("firstname"));
        u.addProperty("lastname", q.get("lastname"));
        u.addProperty("phoneno", q.get("phoneno"));
        return portalOk("Your profile has been updated.", new JsonArray());
    }

    static Reply changePassword(Req q) {
        Data.Session s = portalSession(q);
        if (s == null) return expired();
        JsonObject u = ownAccount(q, s);
        if (u == null) return portalError("You can only change your own password.");
        String now = q.params.getOrDefault("newpassword", "");
        if (!u.get("password").getAsString().equals(q.params.getOrDefault("oldpassword", ""))) return portalError("Your current password is incorrect.");
        if (now.length() < 6) return portalError("The new password must be at least 6 characters long.");
        if (!now.equals(q.params.getOrDefault("confirmpassword", ""))) return portalError("The new password and its confirmation do not match.");
        u.addProperty("password", now);
        if (appBeside) ChatBackend.markPasswordChanged(data.seed.get("chatAppId").getAsString(), u.get("uid").getAsString());
        return portalOk("Your password has been changed.", new JsonArray());
    }

    static Reply activate(Req q) {
        switch (q.get("step")) {
            case "1": return activateStep1(q);
            case "2": return activateStep2(q);
            case "3": return activateStep3(q);
            default: return portalError("Unknown activation step.");
        }
    }

    static Reply activateStep1(Req q) {
        JsonObject code = data.accessCode(q.get("accessCode"));
        if (code == null) return portalError("That access code is not valid.");
        if (code.has("usedBy")) return portalError("That access code has already been used.");
        if (!code.get("role").getAsString().equalsIgnoreCase(q.get("role"))) return portalError("That access code is not for a " + q.get("role") + " account.");
        JsonObject st = data.students.get(code.get("studentId").getAsString());
        LocalDate given;
        try {
            given = LocalDate.parse(q.get("dob"), DOB);
        } catch (RuntimeException e) {
            return portalError("Please enter the date of birth as MM/dd/yyyy.");
        }
        if (!given.equals(LocalDate.parse(st.get("dob").getAsString(), DOB))) return portalError("The date of birth does not match our records.");
        JsonObject d = new JsonObject();
        d.addProperty("installation_id", data.installation.get("id").getAsInt());
        d.add("student_id", st.get("id"));
        d.add("role", code.get("role"));
        return portalOk("", d);
    }

    /** The unused access code that step 1 accepted for this student, role and installation, or null. */
    static JsonObject pendingCode(Req q) {
        if (!q.get("installation_id").equals(data.installation.get("id").getAsString())) return null;
        for (JsonObject c : data.accessCodes) {
            if (c.get("studentId").getAsString().equals(q.get("student_id")) && !c.has("usedBy")
                    && (q.get("role").isEmpty() || c.get("role").getAsString().equalsIgnoreCase(q.get("role")))) return c;
        }
        return null;
    }

    static Reply activateStep2(Req q) {
        JsonObject code = pendingCode(q);
        if (code == null) return portalError("Please start again with your access code.");
        String email = q.get("email").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return portalError("Please enter a valid email address.");
        JsonObject user = data.portalUser(email);
        JsonObject d = new JsonObject();
        if (user != null) {
            if (!user.get("role").getAsString().equalsIgnoreCase(code.get("role").getAsString())) return portalError("This email belongs to an account of another role.");
            if (contains(user.getAsJsonArray("studentIds"), q.get("student_id"))) return portalError("This student is already linked to your account.");
            data.pending.put(user.get("id").getAsString(), pendingEntry(email, code, null));
            d.add("user_id", user.get("id"));
            d.addProperty("isRegistered", true);
            return portalOk("Please confirm with your current password.", d);
        }
        String userId = null;
        for (Map.Entry<String, JsonObject> e : data.pending.entrySet()) {
            if (e.getValue().get("email").getAsString().equals(email)) userId = e.getKey();
        }
        if (userId == null) userId = String.valueOf(data.nextId++);
        String vcode = String.format("%06d", data.random.nextInt(1000000));
        data.pending.put(userId, pendingEntry(email, code, vcode));
        data.sentCodes.put(email, vcode);
        System.out.println("[stand-in] verification code for " + email + ": " + vcode);
        d.addProperty("user_id", userId);
        d.addProperty("isRegistered", false);
        return portalOk("A verification code has been sent to " + email + ".", d);
    }

    static JsonObject pendingEntry(String email, JsonObject code, String vcode) {
        JsonObject p = new JsonObject();
        p.addProperty("email", email);
        p.add("studentId", code.get("studentId"));
        p.add("role", code.get("role"));
        p.add("code", code.get("code"));
        if (vcode != null) p.addProperty("verificationCode", vcode);
        return p;
    }

    static Reply activateStep3(Req q) {
        JsonObject p = data.pending.get(q.get("user_id"));
        if (p == null || !p.get("studentId").getAsString().equals(q.get("student_id"))
                || !q.get("installation_id").equals(data.installation.get("id").getAsString())) {
            return portalError("Please start again with your access code.");
        }
        JsonObject code = data.accessCode(p.get("code").getAsString());
        if (code.has("usedBy")) return portalError("That access code has already been used.");
        JsonObject user;
        if (!p.has("verificationCode")) {
            user = data.portalUser(p.get("email").getAsString());
            if (!user.get("password").getAsString().equals(q.params.getOrDefault("old_password", ""))) return portalError("Your password is incorrect.");
        } else {
            if (!p.get("verificationCode").getAsString().equals(q.get("verification_code"))) return portalError("The verification code is incorrect.");
            String pw = q.params.getOrDefault("password", "");
            if (pw.length() < 6) return portalError("The password must be at least 6 characters long.");
            if (!pw.equals(q.params.getOrDefault("confirm_password", ""))) return portalError("The password and its confirmation do not match.");
            user = new JsonObject();
            user.addProperty("id", q.get("user_id"));
            user.addProperty("email", p.get("email").getAsString());
            user.addProperty("password", pw);
            user.add("role", p.get("role"));
            user.addProperty("firstname", "");
            user.addProperty("lastname", "");
            user.addProperty("phoneno", "");
            user.add("studentIds", new JsonArray());
            user.addProperty("canChat", p.get("role").getAsString().equals("Parent"));
            user.addProperty("uid", p.get("role").getAsString().toLowerCase() + "-" + q.get("user_id"));
            data.portalUsers.add(user);
            data.sentCodes.remove(p.get("email").getAsString());
        }
        user.getAsJsonArray("studentIds").add(p.get("studentId").getAsString());
        code.add("usedBy", user.get("id"));
        data.pending.remove(q.get("user_id"));
        return portalLogin(user, "Your account has been activated.");
    }

    // ---------------------------------------------------------------- small helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    /** The in-memory data: the seed plus everything the requests change. */
    static final class Data {
        final JsonObject seed;
        final JsonObject installation;
        final Map<String, JsonObject> schools = new LinkedHashMap<>();
        final Map<String, JsonObject> grades = new HashMap<>();
        final Map<String, JsonObject> consequences = new HashMap<>();
        final Map<String, JsonObject> students = new LinkedHashMap<>();
        final List<JsonObject> staff = new ArrayList<>();
        final List<JsonObject> portalUsers = new ArrayList<>();
        final List<JsonObject> accessCodes = new ArrayList<>();
        final List<JsonObject> logs = new ArrayList<>();
        final List<JsonObject> rosters = new ArrayList<>();
        final Map<String, Session> sessions = new HashMap<>();
        final Map<String, JsonObject> pending = new HashMap<>();
        final Map<String, String> sentCodes = new HashMap<>();
        final Map<String, JsonArray> surveyAnswers = new HashMap<>();
        final Set<String> deletedConversations = new HashSet<>();
        final Set<String> closedGroups = new HashSet<>();
        final SecureRandom random = new SecureRandom();
        int nextId = 10000;

        static final class Session {
            final String kind;
            final JsonObject user;

            Session(String kind, JsonObject user) {
                this.kind = kind;
                this.user = user;
            }
        }

        Data(JsonObject seed) {
            this.seed = seed;
            installation = seed.getAsJsonObject("installation");
            for (JsonElement e : seed.getAsJsonArray("schools")) schools.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("grades")) grades.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("consequences")) consequences.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("students")) students.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("staff")) staff.add(e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("portalUsers")) portalUsers.add(e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("accessCodes")) accessCodes.add(e.getAsJsonObject());
            LocalDateTime now = LocalDateTime.now().withNano(0);
            for (JsonElement e : seed.getAsJsonArray("behaviorLogs")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject s = students.get(l.get("studentId").getAsString());
                JsonObject b = behaviourIn(schools.get(s.get("schoolId").getAsString()), l.get("behaviorId").getAsString());
                JsonObject by = null;
                for (JsonObject st : staff) {
                    if (st.get("id").getAsString().equals(l.get("staffId").getAsString())) by = st;
                }
                LocalDateTime at = now.minusDays(l.get("daysAgo").getAsLong()).withHour(10).withMinute(15).withSecond(0);
                if (at.isAfter(now)) at = now;
                addLog(s, b, by, l.get("comments").getAsString(), l.get("location").getAsString(), "", at, at, "seed", new HashMap<>());
            }
        }

        String newSession(String kind, JsonObject user) {
            byte[] b = new byte[20];
            random.nextBytes(b);
            StringBuilder t = new StringBuilder();
            for (byte x : b) t.append(String.format("%02x", x));
            sessions.put(t.toString(), new Session(kind, user));
            return t.toString();
        }

        JsonObject portalUser(String email) {
            for (JsonObject u : portalUsers) {
                if (u.get("email").getAsString().equalsIgnoreCase(email)) return u;
            }
            return null;
        }

        JsonObject accessCode(String code) {
            for (JsonObject c : accessCodes) {
                if (c.get("code").getAsString().equalsIgnoreCase(code.trim())) return c;
            }
            return null;
        }

        JsonObject groupById(String id) {
            for (JsonObject s : schools.values()) {
                for (String list : new String[]{"groups", "smartGroups"}) {
                    for (JsonElement g : s.getAsJsonArray(list)) {
                        if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
                    }
                }
            }
            return null;
        }

        /** A behaviour of the school's behaviour or referral categories, with its category's id. */
        JsonObject behaviourIn(JsonObject school, String id) {
            for (String list : new String[]{"behaviors", "referral"}) {
                for (JsonElement c : school.getAsJsonArray(list)) {
                    for (JsonElement b : c.getAsJsonObject().getAsJsonArray("behaviors")) {
                        if (b.getAsJsonObject().get("id").getAsString().equals(id)) return b.getAsJsonObject();
                    }
                }
            }
            return null;
        }

        /**
         * Records one behaviour log; a behaviour with a consequence also gets the student a roster
         * entry, one per consequence and operation (byConsequence), whose reasons list the behaviours.
         */
        void addLog(JsonObject s, JsonObject b, JsonObject by, String comments, String location, String incident,
                    LocalDateTime assigned, LocalDateTime created, String op, Map<String, JsonObject> byConsequence) {
            JsonObject l = new JsonObject();
            l.addProperty("logId", String.valueOf(nextId++));
            l.add("studentId", s.get("id"));
            l.add("behaviorId", b.get("id"));
            l.add("description", b.get("description"));
            l.addProperty("comments", comments);
            l.add("positivityType", b.get("positivityType"));
            l.addProperty("assignedOn", assigned.format(TS));
            l.addProperty("createdOn", created.format(TS));
            l.add("meritValue", b.get("meritValue"));
            l.add("dollarValue", b.get("dollarValue"));
            l.add("staffId", by.get("id"));
            l.addProperty("staffName", by.get("salutation").getAsString() + " " + by.get("lastName").getAsString());
            l.addProperty("location", location);
            l.addProperty("incidentType", incident);
            l.addProperty("operationId", op);
            logs.add(l);
            if (!b.has("consequenceId")) return;
            String cid = b.get("consequenceId").getAsString();
            JsonObject r = byConsequence.get(cid);
            if (r != null) {
                r.addProperty("reasons", r.get("reasons").getAsString() + ", " + b.get("description").getAsString());
                return;
            }
            r = new JsonObject();
            r.addProperty("id", String.valueOf(nextId++));
            r.add("studentId", s.get("id"));
            r.addProperty("consequenceId", cid);
            r.addProperty("assignedDate", assigned.format(DAY));
            r.add("reasons", b.get("description"));
            r.addProperty("operationId", op);
            byConsequence.put(cid, r);
            rosters.add(r);
        }

        List<JsonObject> logsOf(JsonObject s) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : logs) {
                if (l.get("studentId").getAsString().equals(s.get("id").getAsString())) out.add(l);
            }
            return out;
        }

        boolean dollar(JsonObject s) {
            JsonObject c = schools.get(s.get("schoolId").getAsString()).getAsJsonObject("cultureSettings");
            return !c.get("meritOn").getAsBoolean() && c.get("dollarOn").getAsBoolean();
        }

        int points(JsonObject s, JsonObject log) {
            String v = log.get(dollar(s) ? "dollarValue" : "meritValue").getAsString();
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        }

        int cultureValue(JsonObject s) {
            int total = s.get("cultureStart").getAsInt();
            for (JsonObject l : logsOf(s)) total += points(s, l);
            return total;
        }

        JsonObject cultureMetric(JsonObject s) {
            JsonObject c = schools.get(s.get("schoolId").getAsString()).getAsJsonObject("cultureSettings");
            JsonObject m = new JsonObject();
            boolean d = dollar(s);
            m.addProperty("type", d ? "dollar" : "merit");
            m.addProperty("value", cultureValue(s));
            m.add("description", d ? c.getAsJsonObject("dollarSettings").get("dollarDescription")
                    : c.getAsJsonObject("meritSettings").get("meritDescription"));
            return m;
        }

        /** Positive, negative and neutral log counts of the last `days` days. */
        JsonObject ratio(JsonObject s, int days) {
            String since = LocalDateTime.now().minusDays(days).format(TS);
            int pos = 0, neg = 0, neu = 0;
            for (JsonObject l : logsOf(s)) {
                if (l.get("assignedOn").getAsString().compareTo(since) < 0) continue;
                switch (l.get("positivityType").getAsString()) {
                    case "positive": pos++; break;
                    case "negative": neg++; break;
                    case "neutral": neu++; break;
                    default:
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("positiveCount", pos);
            o.addProperty("negativeCount", neg);
            o.addProperty("neutralCount", neu);
            return o;
        }

        /** Culture name, balance and the points of today, the last 7 days and the last 365 days, as text. */
        JsonObject metricTotals(JsonObject s) {
            JsonObject m = cultureMetric(s);
            boolean d = dollar(s);
            LocalDateTime now = LocalDateTime.now();
            String today = now.toLocalDate().atStartOfDay().format(TS);
            String week = now.minusDays(7).format(TS);
            String year = now.minusDays(365).format(TS);
            int t = 0, w = 0, y = 0;
            for (JsonObject l : logsOf(s)) {
                String at = l.get("assignedOn").getAsString();
                int p = points(s, l);
                if (at.compareTo(today) >= 0) t += p;
                if (at.compareTo(week) >= 0) w += p;
                if (at.compareTo(year) >= 0) y += p;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", d ? "Dollars" : m.get("description").getAsString());
            o.addProperty("culturalBalance", (d ? m.get("description").getAsString() : "") + m.get("value").getAsInt());
            o.addProperty("today", String.valueOf(t));
            o.addProperty("week", String.valueOf(w));
            o.addProperty("year", String.valueOf(y));
            return o;
        }

        static String colorOf(String positivity) {
            switch (positivity) {
                case "positive": return "#2E7D32";
                case "negative": return "#C62828";
                default: return "#757575";
            }
        }

        String surveyDay(String key) {
            return LocalDate.now().plusDays(seed.getAsJsonObject("survey").get(key).getAsLong()).format(DAY);
        }

        boolean surveyOpen() {
            String today = LocalDate.now().format(DAY);
            return today.compareTo(surveyDay("startOffsetDays")) >= 0 && today.compareTo(surveyDay("endOffsetDays")) <= 0;
        }
    }
}
