/*
 * STAND-IN for the app's backend (not part of the app, not the real service).
 *
 * A small HTTP server (JDK com.sun.net.httpserver + Gson) answering the 13 *.php endpoints that the
 * app/api2 interfaces call, as form POSTs dispatched on the "method" field, with replies shaped like
 * the app's models (com.draverel.poisco.models, their @SerializedName keys). Clubs, tournaments,
 * seasons, standings, matches, match info, servers, seed users and seed comments come from one data
 * file (system property backend.data, else stubs/backend/data.json under the working directory, else
 * the class path resource /backend/data.json). Match dates there are day offsets from today with
 * hour/minute in GMT+7, so the data stays valid any day. Users, comments and uploads live in memory.
 * Also served: GET /stream/<serverId>.html (a server's page holding its stream link), GET
 * /stream/<matchId>.mp4, GET /animation/<matchId>.html and GET /uploads/<name>.
 *
 * Alone, from the project root (default port 8089, binds 127.0.0.1):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/backend/src/backend/BackendServer.java [port]
 * From tests: BackendServer.start(port) ... stop().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class BackendServer {
    /** Page sizes: cursor lists (today, fixtures), index lists (results, tournaments), comments. */
    static final int CURSOR_PAGE = 5, INDEX_PAGE = 15, COMMENT_PAGE = 10;
    static final ZoneOffset GMT7 = ZoneOffset.ofHours(7);

    /** Which methods each endpoint answers (user_upload.php is the multipart upload). */
    private static final Map<String, String> ENDPOINTS = Map.ofEntries(
            Map.entry("home.php", "GET_HOME"),
            Map.entry("match.php", "GET_FIXTURES GET_LIST_MATCH_TODAY GET_MATCHES_LIVE"),
            Map.entry("result.php", "GET_RESULT"),
            Map.entry("livescore.php", "GET_LIST_SCORE GET_LIST_SCORE_FINISHED"),
            Map.entry("match_info.php", "GET_MATCH_INFO"),
            Map.entry("notifications.php", "MATCH_NOTIFICATION"),
            Map.entry("season.php", "GET_LIST_SEASON"),
            Map.entry("standings.php", "GET_STANDINGS"),
            Map.entry("tournament.php", "GET_LIST_TOURNAMENT"),
            Map.entry("server_match.php", "GET_LIST_SERVER_MATCH"),
            Map.entry("user.php", "LOGIN REGISTER UPDATE_INFO UPDATE_AVATAR DELETE_ACCOUNT"),
            Map.entry("comment.php",
                    "GET_LIST_COMMENT GET_LIST_MORE_COMMENT ADD_COMMENT LIKE_COMMENT DISLIKE_COMMENT"));

    /** A stored user (password kept only here, never sent). */
    public static final class User {
        public int id;
        public String name = "", email = "", password = "", phone = "", avatar = "";
    }

    /** A stored comment; number_like is the size of likes (ids of users who like it). */
    public static final class Comment {
        public int id, matchId, userId;
        public String content = "";
        public long date; // seconds since the epoch
        public final Set<Integer> likes = new HashSet<>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final String base; // http://127.0.0.1:<port>
    private final Map<Integer, JsonObject> countries, tournaments, seasons, clubs, matches, infos;
    private final JsonArray tables, servers;
    private final List<User> users;
    private final List<Comment> comments = new ArrayList<>();
    private final Path uploads;
    private int nextUserId, nextCommentId;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        JsonObject data = JsonParser.parseString(readData()
                .replace("{base}", base).replace("{host}", base.substring(7))).getAsJsonObject();
        countries = byId(data, "countries", "id");
        tournaments = byId(data, "tournaments", "id");
        seasons = byId(data, "seasons", "id");
        clubs = byId(data, "clubs", "id");
        matches = byId(data, "matches", "id");
        infos = byId(data, "match_info", "match");
        tables = data.getAsJsonArray("tables");
        servers = data.getAsJsonArray("servers");
        users = gson.fromJson(data.get("users"), new TypeToken<List<User>>() { }.getType());
        nextUserId = users.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
        long now = Instant.now().getEpochSecond();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsInt();
            c.matchId = o.get("match").getAsInt();
            c.userId = o.get("user").getAsInt();
            c.content = o.get("content").getAsString();
            c.date = now - 60L * o.get("minutes_ago").getAsInt();
            o.getAsJsonArray("likes").forEach(l -> c.likes.add(l.getAsInt()));
            comments.add(c);
        }
        nextCommentId = comments.stream().mapToInt(c -> c.id).max().orElse(0) + 1;
        uploads = Files.createTempDirectory("backend-uploads");
        http.createContext("/", this::handle);
    }

    private static String readData() throws IOException {
        Path file = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
        if (Files.exists(file)) return Files.readString(file);
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IOException("backend data not found: " + file.toAbsolutePath());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<Integer, JsonObject> byId(JsonObject data, String key, String idKey) {
        Map<Integer, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray(key)) map.put(e.getAsJsonObject().get(idKey).getAsInt(), e.getAsJsonObject());
        return map;
    }

    // ---------------------------------------------------------------- API for running and tests

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with fresh data from the data file. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** e.g. "http://127.0.0.1:8089/" */
    public String baseUrl() {
        return base + "/";
    }

    /** Sets a match's score and its shown time (e.g. "67'"), as a live score update does. */
    public synchronized void setScore(int matchId, int goalHome, int goalAway, String time) {
        JsonObject m = matches.get(matchId);
        JsonArray goals = new JsonArray();
        goals.add(goalHome);
        goals.add(goalAway);
        m.add("goals", goals);
        m.addProperty("time", time);
    }

    /** Sets a match's status: "upcoming", "live" or "finished". */
    public synchronized void setStatus(int matchId, String status) {
        matches.get(matchId).addProperty("status", status);
    }

    /** Moves a match's kick-off (GMT+7, on its own day). */
    public synchronized void setKickOff(int matchId, int hour, int minute) {
        matches.get(matchId).addProperty("hour", hour);
        matches.get(matchId).addProperty("minute", minute);
    }

    /** Adds a comment by a stored user (as if posted from another device); returns its id. */
    public synchronized int addComment(int matchId, int userId, String content) {
        return storeComment(matchId, userId, content).id;
    }

    /** The stored comments of a match, newest first. */
    public synchronized List<Comment> comments(int matchId) {
        return commentsOf(matchId, c -> true, Integer.MAX_VALUE);
    }

    /** The stored user with this e-mail, or null. */
    public synchronized User user(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    /** Folder holding the files uploaded through user_upload.php. */
    public Path uploads() {
        return uploads;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            synchronized (this) {
                if (name.equals("user_upload.php")) {
                    out = json(upload(ex));
                } else if (ENDPOINTS.containsKey(name)) {
                    Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    f.putAll(form(ex.getRequestURI().getRawQuery()));
                    String method = f.getOrDefault("method", "");
                    if (List.of(ENDPOINTS.get(name).split(" ")).contains(method)) {
                        out = json(answer(method, f));
                    } else {
                        status = 400;
                        out = json(message(false, "Method '" + method + "' is not served by " + name, ""));
                    }
                } else {
                    String page = page(path);
                    boolean file = path.startsWith("/uploads/") && page != null;
                    status = page == null ? 404 : 200;
                    type = path.endsWith(".mp4") ? "video/mp4"
                            : file ? "application/octet-stream" : "text/html; charset=utf-8";
                    out = file ? Files.readAllBytes(uploads.resolve(page))
                            : (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "application/json; charset=utf-8";
            out = json(message(false, "Server error: " + e, ""));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private byte[] json(JsonElement e) {
        return gson.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        if (body == null || body.isEmpty()) return f;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static int num(Map<String, String> f, String key, int dflt) {
        String v = f.get(key);
        return v == null || v.isEmpty() ? dflt : Integer.parseInt(v.trim());
    }

    // ---------------------------------------------------------------- form methods

    private JsonElement answer(String method, Map<String, String> f) {
        int userId = num(f, "user_id", -1);
        switch (method) {
            case "GET_HOME": {
                JsonObject home = new JsonObject();
                home.add("top_matches", list(where(m -> isToday(m) && bool(m, "top")).map(this::matchJson)));
                home.add("matches_today", list(where(this::isToday).limit(CURSOR_PAGE).map(this::matchJson)));
                home.addProperty("turn_on", 1);
                home.addProperty("limit_show_ad", 3);
                return home;
            }
            case "GET_LIST_MATCH_TODAY":
                return list(where(m -> isToday(m) && key(m) > cursor(f, "last")).limit(CURSOR_PAGE).map(this::matchJson));
            case "GET_MATCHES_LIVE":
                return list(where(m -> status(m).equals("live")).map(this::matchJson));
            case "GET_FIXTURES":
                return list(where(m -> !status(m).equals("finished") && filters(m, f) && key(m) > cursor(f, "last"))
                        .limit(CURSOR_PAGE).map(this::matchJson));
            case "GET_RESULT":
                return list(where(m -> status(m).equals("finished") && filters(m, f))
                        .sorted(Comparator.comparingLong(this::key).reversed())
                        .skip(Math.max(0, num(f, "index", 0))).limit(INDEX_PAGE).map(this::matchJson));
            case "GET_LIST_SCORE":
                return list(where(m -> status(m).equals("live")).map(this::liveScore));
            case "GET_LIST_SCORE_FINISHED":
                return list(where(m -> status(m).equals("finished") && key(m) >= cursor(f, "first")).map(this::liveScore));
            case "MATCH_NOTIFICATION": {
                Instant now = Instant.now();
                return where(m -> status(m).equals("upcoming") && kickOff(m).isAfter(now))
                        .findFirst().<JsonElement>map(this::matchJson).orElse(JsonNull.INSTANCE);
            }
            case "GET_MATCH_INFO":
                return matchInfo(num(f, "match_id", -1));
            case "GET_LIST_TOURNAMENT":
                return list(tournaments.values().stream()
                        .sorted(Comparator.comparing((JsonObject t) -> countries.get(t.get("country").getAsInt()).get("name").getAsString())
                                .thenComparing(t -> t.get("id").getAsInt()))
                        .skip(Math.max(0, num(f, "index", 0))).limit(INDEX_PAGE)
                        .map(t -> tournamentJson(t.get("id").getAsInt())));
            case "GET_LIST_SEASON":
                return list(seasons.values().stream().filter(s -> s.get("tournament").getAsInt() == num(f, "tournament_id", -1))
                        .map(s -> seasonJson(s.get("id").getAsInt())));
            case "GET_STANDINGS":
                return list(stream(tables).filter(t -> t.get("season").getAsInt() == num(f, "season_id", -1)).map(this::tableJson));
            case "GET_LIST_SERVER_MATCH":
                return list(stream(servers).filter(s -> s.get("match").getAsInt() == num(f, "match_id", -1)).map(this::serverJson));
            case "GET_LIST_COMMENT": {
                int last = num(f, "last_comment_id", 0);
                return comments(commentsOf(num(f, "match_id", -1), c -> last <= 0 || c.id > last,
                        last <= 0 ? COMMENT_PAGE : Integer.MAX_VALUE), userId);
            }
            case "GET_LIST_MORE_COMMENT": {
                int last = num(f, "last_comment_id", 0);
                return comments(commentsOf(num(f, "match_id", -1), c -> c.id < last, COMMENT_PAGE), userId);
            }
            case "ADD_COMMENT": {
                String content = f.getOrDefault("content", "").trim();
                if (userById(userId) == null || content.isEmpty() || !matches.containsKey(num(f, "match_id", -1))) return JsonNull.INSTANCE;
                return commentJson(storeComment(num(f, "match_id", -1), userId, content), userId);
            }
            case "LIKE_COMMENT":
            case "DISLIKE_COMMENT": {
                Comment c = comments.stream().filter(x -> x.id == num(f, "comment_id", -1)).findFirst().orElse(null);
                if (c == null || userById(userId) == null) return message(false, "Comment or user not found", "");
                if (method.equals("LIKE_COMMENT")) c.likes.add(userId); else c.likes.remove(userId);
                return message(true, method.equals("LIKE_COMMENT") ? "Liked" : "Unliked", String.valueOf(c.likes.size()));
            }
            default:
                return userMethod(method, f, userById(userId));
        }
    }

    private JsonElement userMethod(String method, Map<String, String> f, User u) {
        String email = f.getOrDefault("email", "").trim();
        switch (method) {
            case "REGISTER": {
                if (email.isEmpty() || f.getOrDefault("password", "").isEmpty()) return message(false, "E-mail and password are required", "");
                if (user(email) != null) return message(false, "This e-mail is already registered", "");
                User n = new User();
                n.id = nextUserId++;
                n.name = f.getOrDefault("name", "");
                n.email = email;
                n.password = f.get("password");
                n.phone = f.getOrDefault("phone", "");
                users.add(n);
                return message(true, "Registration successful", String.valueOf(n.id));
            }
            case "LOGIN": {
                User found = user(email);
                if (found == null) return messageUser(false, "No account uses this e-mail", null);
                if (!found.password.equals(f.getOrDefault("password", ""))) return messageUser(false, "Wrong password", null);
                return messageUser(true, "Login successful", found);
            }
            case "UPDATE_INFO": {
                if (u == null) return messageUser(false, "User not found", null);
                User other = email.isEmpty() ? null : user(email);
                if (other != null && other != u) return messageUser(false, "This e-mail is already registered", null);
                if (f.containsKey("password")) {
                    if (!u.password.equals(f.getOrDefault("old_password", ""))) return messageUser(false, "Old password is incorrect", null);
                    u.password = f.get("password");
                }
                u.name = f.getOrDefault("name", u.name);
                u.email = email.isEmpty() ? u.email : email;
                u.phone = f.getOrDefault("phone", u.phone);
                return messageUser(true, "Information updated", u);
            }
            case "UPDATE_AVATAR": {
                String file = Paths.get(f.getOrDefault("avatar", "x")).getFileName().toString();
                if (u == null) return message(false, "User not found", "");
                if (!Files.exists(uploads.resolve(file))) return message(false, "No uploaded file " + file, "");
                u.avatar = base + "/uploads/" + file;
                return message(true, "Avatar updated", u.avatar);
            }
            case "DELETE_ACCOUNT": {
                if (u == null || !u.email.equalsIgnoreCase(email)) return message(false, "Account not found", "");
                users.remove(u);
                return message(true, "Account deleted", "");
            }
            default:
                throw new IllegalArgumentException(method);
        }
    }

    /** user_upload.php: multipart/form-data, the file in the part named "file" (else the first file part). */
    private JsonObject upload(HttpExchange ex) throws IOException {
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype == null ? "" : ctype);
        if (!b.find()) return message(false, "Expected multipart/form-data", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1); // bytes 1:1
        String chosen = null, fileName = null;
        for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!fn.find()) continue;
            if (chosen == null || head.contains("name=\"file\"")) {
                chosen = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                fileName = fn.group(1);
            }
        }
        if (chosen == null) return message(false, "No file in the upload", "");
        String stored = System.currentTimeMillis() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(uploads.resolve(stored), chosen.getBytes(StandardCharsets.ISO_8859_1));
        return message(true, base + "/uploads/", stored);
    }

    /** GET pages: stream pages, playlists, animation pages, uploaded files; null when there is none. */
    private String page(String path) {
        Matcher m = Pattern.compile("/stream/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            JsonObject s = stream(servers).filter(x -> x.get("id").getAsInt() == Integer.parseInt(m.group(1))).findFirst().orElse(null);
            if (s == null) return null;
            String mark = str(s, "char_split").replace("\\", ""), link = str(s, "stream");
            return "<html><head><title>" + str(s, "name") + "</title></head><body><div id=\"player\">"
                    + (link.isEmpty() ? "Stream offline" : mark + link + mark) + "</div></body></html>";
        }
        // The stream itself: a progressive file with no media in it (no video is served here).
        Matcher p = Pattern.compile("/stream/(\\d+)\\.mp4").matcher(path);
        if (p.matches() && matches.containsKey(Integer.parseInt(p.group(1)))) return "";
        Matcher a = Pattern.compile("/animation/(\\d+)\\.html").matcher(path);
        if (a.matches()) {
            JsonObject match = matches.get(Integer.parseInt(a.group(1)));
            if (match == null || str(match, "animation").isEmpty()) return null;
            JsonObject j = matchJson(match);
            return "<html><head><title>Animation</title></head><body><h1>"
                    + j.getAsJsonObject("club_home").get("name").getAsString() + " " + j.get("goal_home") + " - "
                    + j.get("goal_away") + " " + j.getAsJsonObject("club_away").get("name").getAsString()
                    + "</h1><p>" + j.get("time_game").getAsString() + "</p></body></html>";
        }
        if (path.startsWith("/uploads/")) {
            String file = Paths.get(path.substring(9)).getFileName().toString();
            return Files.exists(uploads.resolve(file)) ? file : null;
        }
        return null;
    }

    // ---------------------------------------------------------------- selection helpers

    /** Matches passing the test, in kick-off order. */
    private Stream<JsonObject> where(Predicate<JsonObject> test) {
        return matches.values().stream().filter(test).sorted(Comparator.comparingLong(this::key));
    }

    private boolean filters(JsonObject m, Map<String, String> f) {
        int t = num(f, "tournament_id", -1), c = num(f, "club_id", -1);
        return (t < 0 || seasons.get(m.get("season").getAsInt()).get("tournament").getAsInt() == t)
                && (c < 0 || m.get("home").getAsInt() == c || m.get("away").getAsInt() == c);
    }

    private static LocalDate today() {
        return LocalDate.now(GMT7);
    }

    private static LocalDate dateOf(JsonObject m) {
        return today().plusDays(m.get("day").getAsInt());
    }

    private boolean isToday(JsonObject m) {
        return m.get("day").getAsInt() == 0;
    }

    private static int dateId(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    /** Orders by kick-off: date id, hour, minute (the app's cursor fields). */
    private long key(JsonObject m) {
        return dateId(dateOf(m)) * 10000L + m.get("hour").getAsInt() * 100L + m.get("minute").getAsInt();
    }

    /** The cursor prefix_date_id / prefix_hour / prefix_minute as a key; none given: before everything. */
    private static long cursor(Map<String, String> f, String prefix) {
        if (!f.containsKey(prefix + "_date_id")) return Long.MIN_VALUE;
        return num(f, prefix + "_date_id", 0) * 10000L + num(f, prefix + "_hour", 0) * 100L + num(f, prefix + "_minute", 0);
    }

    private Instant kickOff(JsonObject m) {
        return LocalDateTime.of(dateOf(m), java.time.LocalTime.of(m.get("hour").getAsInt(), m.get("minute").getAsInt())).toInstant(GMT7);
    }

    private static String status(JsonObject m) {
        return m.get("status").getAsString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static Stream<JsonObject> stream(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l.stream();
    }

    private static JsonArray list(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    private User userById(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    private List<Comment> commentsOf(int matchId, Predicate<Comment> test, int limit) {
        return comments.stream().filter(c -> c.matchId == matchId && test.test(c))
                .sorted(Comparator.comparingInt((Comment c) -> c.id).reversed()).limit(limit).collect(Collectors.toList());
    }

    private Comment storeComment(int matchId, int userId, String content) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.matchId = matchId;
        c.userId = userId;
        c.content = content;
        c.date = Instant.now().getEpochSecond();
        comments.add(c);
        return c;
    }

    // ---------------------------------------------------------------- replies shaped like the app's models

    private static JsonObject message(boolean success, String message, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.addProperty("data", data);
        return o;
    }

    private JsonObject messageUser(boolean success, String message, User u) {
        JsonObject o = message(success, message, "");
        o.add("data", u == null ? JsonNull.INSTANCE : userJson(u));
        return o;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("avatar", u.avatar);
        o.addProperty("phone", u.phone);
        return o;
    }

    private JsonArray comments(List<Comment> list, int viewer) {
        return list(list.stream().map(c -> commentJson(c, viewer)));
    }

    private JsonObject commentJson(Comment c, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("match_id", c.matchId);
        o.addProperty("content", c.content);
        o.addProperty("date", c.date);
        o.addProperty("number_like", c.likes.size());
        o.addProperty("is_like", c.likes.contains(viewer));
        User u = userById(c.userId);
        o.add("user", u == null ? JsonNull.INSTANCE : userJson(u));
        return o;
    }

    private JsonObject countryJson(int id) {
        return countries.get(id).deepCopy();
    }

    private JsonObject tournamentJson(int id) {
        JsonObject t = tournaments.get(id).deepCopy();
        t.add("country", countryJson(t.get("country").getAsInt()));
        return t;
    }

    private JsonObject seasonJson(int id) {
        JsonObject s = seasons.get(id).deepCopy();
        s.add("tournament", tournamentJson(s.get("tournament").getAsInt()));
        return s;
    }

    private JsonObject clubJson(int id) {
        JsonObject c = clubs.get(id).deepCopy();
        c.add("country", countryJson(c.get("country").getAsInt()));
        return c;
    }

    private JsonObject matchJson(JsonObject m) {
        JsonObject o = new JsonObject();
        String status = status(m);
        LocalDate d = dateOf(m);
        JsonObject date = new JsonObject();
        date.addProperty("id", dateId(d));
        date.addProperty("day", d.getDayOfMonth());
        date.addProperty("month", d.getMonthValue());
        date.addProperty("year", d.getYear());
        JsonObject season = seasonJson(m.get("season").getAsInt());
        o.addProperty("id", m.get("id").getAsInt());
        o.add("season", season);
        o.addProperty("hour", m.get("hour").getAsInt());
        o.addProperty("minute", m.get("minute").getAsInt());
        o.add("date", date);
        o.add("club_home", clubJson(m.get("home").getAsInt()));
        o.add("club_away", clubJson(m.get("away").getAsInt()));
        boolean started = !status.equals("upcoming") && m.has("goals");
        o.addProperty("goal_home", started ? m.getAsJsonArray("goals").get(0).getAsInt() : 0);
        o.addProperty("goal_away", started ? m.getAsJsonArray("goals").get(1).getAsInt() : 0);
        o.addProperty("time_game", status.equals("finished") ? "FT" : status.equals("live") ? str(m, "time") : "");
        o.addProperty("is_live", status.equals("live"));
        o.addProperty("is_finished", status.equals("finished"));
        o.addProperty("animation", str(m, "animation"));
        o.addProperty("allow_live", bool(m, "allow_live"));
        o.addProperty("show_image", bool(season.getAsJsonObject("tournament"), "show_image"));
        return o;
    }

    private JsonObject liveScore(JsonObject m) {
        JsonObject j = matchJson(m), o = new JsonObject();
        o.addProperty("match_id", j.get("id").getAsInt());
        o.addProperty("goal_home", j.get("goal_home").getAsInt());
        o.addProperty("goal_away", j.get("goal_away").getAsInt());
        o.addProperty("time_match", j.get("time_game").getAsString());
        return o;
    }

    /** A known match's info; its parts are "" when the data holds none. Unknown match: null. */
    private JsonElement matchInfo(int matchId) {
        JsonObject m = matches.get(matchId);
        if (m == null) return JsonNull.INSTANCE;
        JsonObject info = infos.getOrDefault(matchId, new JsonObject()), o = new JsonObject();
        o.addProperty("id", matchId);
        o.addProperty("match_id", matchId);
        o.addProperty("last_updated", Instant.now().getEpochSecond());
        o.addProperty("animation", str(m, "animation"));
        for (String part : new String[] {"lineups", "stats", "timeline"}) o.addProperty(part, str(info, part));
        return o;
    }

    private JsonObject tableJson(JsonObject t) {
        List<JsonObject> rows = new ArrayList<>();
        int n = 0;
        for (JsonElement e : t.getAsJsonArray("rows")) { // [club, won, drawn, lost, goals_for, goals_against]
            JsonArray r = e.getAsJsonArray();
            JsonObject row = new JsonObject();
            row.addProperty("id", t.get("id").getAsInt() * 100 + ++n);
            row.addProperty("table_id", t.get("id").getAsInt());
            row.add("club", clubJson(r.get(0).getAsInt()));
            row.addProperty("won", r.get(1).getAsInt());
            row.addProperty("drawn", r.get(2).getAsInt());
            row.addProperty("lost", r.get(3).getAsInt());
            row.addProperty("goals_for", r.get(4).getAsInt());
            row.addProperty("goals_against", r.get(5).getAsInt());
            row.addProperty("show_image", true);
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> -(3 * r.get("won").getAsInt() + r.get("drawn").getAsInt()))
                .thenComparingInt(r -> -(r.get("goals_for").getAsInt() - r.get("goals_against").getAsInt()))
                .thenComparingInt(r -> -r.get("goals_for").getAsInt()));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("position", i + 1);
            rows.get(i).addProperty("position_order", i + 1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("id").getAsInt());
        o.addProperty("season_id", t.get("season").getAsInt());
        o.addProperty("name", t.get("name").getAsString());
        o.add("list_club_rank", list(rows.stream()));
        return o;
    }

    private JsonObject serverJson(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.get("id").getAsInt());
        o.addProperty("match_id", s.get("match").getAsInt());
        o.addProperty("name", str(s, "name"));
        o.addProperty("link", str(s, "link"));
        o.addProperty("is_direct", bool(s, "is_direct"));
        o.addProperty("is_open_web", bool(s, "is_open_web"));
        for (String k : new String[] {"text_get", "char_split", "char_replace", "char_with_replace"}) o.addProperty(k, str(s, k));
        return o;
    }
}
