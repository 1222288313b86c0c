/*
 * Stand-in for the app's backend (it can't be had): a small working server on the loopback that answers the
 * calls of the app's Retrofit interfaces (services/CommunicationService*, CustomTrackingService,
 * AutoUpdaterService) and serves the images and the update APK they name, from the files in stubs/backend/data.
 * Usage, from the repository root:  java stubs/backend/src/backend/BackendServer.java [dataDir] [stateDir]
 *   (defaults: stubs/backend/data and <java.io.tmpdir>/okoslotto-backend, where feedback and push state are kept);
 *   listens on http://127.0.0.1:8642 (R.string.backend_base_url); Ctrl-C stops it. Tests: start(dataDir, stateDir), stop().
 * In the data files a string "now", "now+2d", "now-1d+3h", "now+30m" (offsets from the current whole hour) is
 * answered as an ISO-8601 time, and a string starting with "/" as an absolute URL on this server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    /** The port of R.string.backend_base_url. */
    public static final int PORT = 8642;

    private static final Pattern JSON_PATH = Pattern.compile("/json/main(?:_b2|_b3)?/(games|news|informations|banners|shops)\\.json");
    private static final Pattern RELATIVE_TIME = Pattern.compile("\"now((?:[+-]\\d+[dhm])*)\"");
    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)([dhm])");
    private static final Pattern RELATIVE_URL = Pattern.compile("(?<!\\\\)\"(/[^\"\\\\]*)\"");
    private static final Pattern SUBJECT = Pattern.compile("\"subject\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    /** The keys of NotificationSubscriptionsJson. */
    private static final List<String> TOPICS = List.of("lotto5", "lotto6", "lotto7", "euro", "lotto5_closing",
            "lotto6_closing", "lotto7_closing", "euro_closing", "news", "keno", "allusers");

    private final HttpServer server;
    private final Path dataDir;
    private final Path feedbackFile;
    private final Path pushFile;
    /** Per device token: its user id and the push topics it is subscribed to. */
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Set<String>> topics = new HashMap<>();

    private BackendServer(Path dataDir, Path stateDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        Files.createDirectories(stateDir);
        feedbackFile = stateDir.toAbsolutePath().resolve("feedback.jsonl");
        pushFile = stateDir.toAbsolutePath().resolve("push.properties");
        loadPushState();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:8642 that reads dataDir and keeps what the calls store in stateDir. */
    public static BackendServer start(Path dataDir, Path stateDir) throws IOException {
        BackendServer backend = new BackendServer(dataDir, stateDir);
        backend.server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + ", data " + backend.dataDir
                + ", feedback kept in " + backend.feedbackFile);
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/backend/data");
        Path state = args.length > 1 ? Path.of(args[1]) : Path.of(System.getProperty("java.io.tmpdir"), "okoslotto-backend");
        BackendServer backend = start(data, state);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            status = route(exchange);
        } catch (IOException | RuntimeException e) {
            status = sendJson(exchange, 500, message(e.toString()));
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.close();
    }

    private int route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher json = JSON_PATH.matcher(path);
        if (method.equals("GET")) {
            if (json.matches()) {
                return sendJson(exchange, 200, dataFile(exchange, json.group(1) + ".json"));
            } else if (path.equals("/autoupdate/update.json")) {
                return sendJson(exchange, 200, dataFile(exchange, "update.json"));
            } else if (path.startsWith("/images/")) {
                return sendFile(exchange, image(path.substring("/images/".length())));
            } else if (path.startsWith("/files/")) {
                return sendFile(exchange, inside(dataDir.resolve("files"), path.substring("/files/".length())));
            } else if (path.equals("/tracking/push/subscriptions")) {
                return sendJson(exchange, 200, subscriptions(form(exchange.getRequestURI().getRawQuery()).get("token")));
            }
        } else if (method.equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            if (path.equals("/tracking/feedback")) {
                return feedback(exchange, body);
            } else if (path.matches("/tracking/push/(register|subscribe|unsubscribe|migrate)")) {
                String action = path.substring("/tracking/push/".length());
                Map<String, String> form = form(body);
                if (blank(form.get("token")) || (action.endsWith("subscribe") && blank(form.get("topic")))) {
                    return sendJson(exchange, 400, message(action + " needs a token" + (action.endsWith("subscribe") ? " and a topic" : "")));
                }
                return sendJson(exchange, 200, quote(push(action, form)));
            }
        }
        return sendJson(exchange, 404, message("no such call: " + method + " " + path));
    }

    /** A data file with its relative times and URLs made absolute. */
    private String dataFile(HttpExchange exchange, String name) throws IOException {
        String text = Files.readString(dataDir.resolve(name));
        ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS);
        text = RELATIVE_TIME.matcher(text).replaceAll(m -> '"' + ISO.format(shift(now, m.group(1))) + '"');
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + PORT);
        return RELATIVE_URL.matcher(text).replaceAll(m -> Matcher.quoteReplacement('"' + base + m.group(1) + '"'));
    }

    private static ZonedDateTime shift(ZonedDateTime time, String offsets) {
        Matcher m = OFFSET.matcher(offsets);
        while (m.find()) {
            long n = Long.parseLong(m.group(1));
            time = switch (m.group(2)) {
                case "d" -> time.plusDays(n);
                case "h" -> time.plusHours(n);
                default -> time.plusMinutes(n);
            };
        }
        return time;
    }

    /** data/images/path, else the file of that name in data/images, else the placeholder. */
    private Path image(String path) {
        Path dir = dataDir.resolve("images");
        Path file = inside(dir, path);
        if (file != null && !Files.isRegularFile(file)) {
            file = dir.resolve(file.getFileName().toString());
        }
        return file != null && Files.isRegularFile(file) ? file : dir.resolve("placeholder.png");
    }

    private static Path inside(Path dir, String relative) {
        Path file = dir.resolve(relative).normalize();
        return file.startsWith(dir) ? file : null;
    }

    /** Answers the device's user id: the one given, else the one the token has, else a new one. */
    private synchronized String push(String action, Map<String, String> form) throws IOException {
        String token = form.get("token");
        String id = form.get(action.equals("migrate") ? "deviceid" : "userid");
        if (blank(id) || id.equals("null")) {
            id = users.getOrDefault(token, UUID.randomUUID().toString());
        }
        users.put(token, id);
        Set<String> set = topics.computeIfAbsent(token, t -> new TreeSet<>());
        switch (action) {
            case "register" -> set.add("allusers");
            case "subscribe" -> set.add(form.get("topic"));
            case "unsubscribe" -> set.remove(form.get("topic"));
            default -> {
                // migrate registers the new token, and the old (GCM) token's topics move to it
                set.add("allusers");
                Set<String> old = blank(form.get("gcmtoken")) ? null : topics.remove(form.get("gcmtoken"));
                if (old != null) {
                    set.addAll(old);
                    users.remove(form.get("gcmtoken"));
                }
            }
        }
        savePushState();
        return id;
    }

    private synchronized String subscriptions(String token) {
        Set<String> set = topics.getOrDefault(token, Set.of());
        StringBuilder json = new StringBuilder("{");
        for (String topic : TOPICS) {
            json.append(json.length() > 1 ? ", " : "").append(quote(topic)).append(": ").append(set.contains(topic));
        }
        return json.append("}").toString();
    }

    /** Keeps a feedback (a FeedbackJson body) as one JSON line in the state dir. */
    private int feedback(HttpExchange exchange, String body) throws IOException {
        Matcher subject = SUBJECT.matcher(body);
        if (!body.trim().startsWith("{") || !subject.find() || subject.group(1).isBlank()) {
            return sendJson(exchange, 400, message("a feedback needs a subject"));
        }
        String line = "{\"received\": " + quote(ISO.format(ZonedDateTime.now())) + ", \"feedback\": "
                + body.replace('\n', ' ').replace('\r', ' ').trim() + "}\n";
        synchronized (this) {
            Files.writeString(feedbackFile, line, UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return sendJson(exchange, 200, "{\"status\": \"received\"}");
    }

    private void loadPushState() throws IOException {
        if (!Files.exists(pushFile)) {
            return;
        }
        Properties state = new Properties();
        try (Reader reader = Files.newBufferedReader(pushFile, UTF_8)) {
            state.load(reader);
        }
        for (String key : state.stringPropertyNames()) {
            String token = key.substring(key.indexOf('.') + 1);
            if (key.startsWith("user.")) {
                users.put(token, state.getProperty(key));
            } else {
                Set<String> set = topics.computeIfAbsent(token, t -> new TreeSet<>());
                for (String topic : state.getProperty(key).split(",")) {
                    if (!topic.isEmpty()) {
                        set.add(topic);
                    }
                }
            }
        }
    }

    private void savePushState() throws IOException {
        Properties state = new Properties();
        users.forEach((token, id) -> state.setProperty("user." + token, id));
        topics.forEach((token, set) -> state.setProperty("topics." + token, String.join(",", set)));
        try (Writer writer = Files.newBufferedWriter(pushFile, UTF_8)) {
            state.store(writer, "push state of the backend stand-in: user id and topics per device token");
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return fields;
    }

    private static boolean blank(String value) {
        return value == null || value.isBlank();
    }

    private static String message(String text) {
        return "{\"message\": " + quote(text) + "}";
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static int sendJson(HttpExchange exchange, int status, String json) throws IOException {
        return send(exchange, status, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    private static int sendFile(HttpExchange exchange, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            return sendJson(exchange, 404, message("no such file"));
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        return send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static int send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        return status;
    }
}
