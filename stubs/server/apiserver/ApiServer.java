// A stand-in for the attendance API server at service.example, used by the
// tests and by the README's start command. It serves the same POST/JSON
// endpoints on 127.0.0.1, reading users and app versions from a data file
// and keeping punches in memory while it runs.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ApiServer {

    private static final String PREFIX = "/api/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> versions = new HashMap<>();
    // user name -> date (yyyy-MM-dd) -> punches of that day
    private final Map<String, TreeMap<String, Day>> punches = new HashMap<>();

    private static final class Day {
        final List<String> ins = new ArrayList<>();
        final List<String> outs = new ArrayList<>();
    }

    private record Answer(String message, JsonElement result) {
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(HttpServer server, JsonObject data) {
        this.server = server;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            users.put(user.get("UserName").getAsString(), user);
        }
        for (JsonElement e : data.getAsJsonArray("versions")) {
            JsonObject row = e.getAsJsonObject();
            versions.put(row.get("PACKAGE_NAME").getAsString(), row);
        }
    }

    public static ApiServer start(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ApiServer api = new ApiServer(http, data);
        http.createContext("/", api::handle);
        http.setExecutor(null); // one dispatcher thread, so the punch store needs no locking
        http.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Answer answer = dispatch(exchange);
            reply = envelope(200, answer.message(), answer.result());
        } catch (Refusal r) {
            reply = envelope(r.code, r.getMessage(), null);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Answer dispatch(HttpExchange exchange) throws IOException, Refusal {
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        switch (name) {
            case "AuthenticateUser":
                return authenticate(parse(body));
            case "Attendancepunch":
                return punch(parse(body));
            case "AttendanceList":
                return list(parse(body));
            case "ForceUpdate":
                return forceUpdate(parse(body));
            default:
                throw new Refusal(404, "Unknown request");
        }
    }

    private static JsonObject parse(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private Answer authenticate(JsonObject req) throws Refusal {
        String name = text(req, "UserName");
        String encoded = text(req, "Password");
        JsonObject user = users.get(name);
        String password = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        if (user == null || !user.get("Password").getAsString().equals(password)) {
            throw new Refusal(401, "Invalid username or password");
        }
        JsonObject result = new JsonObject();
        result.addProperty("UserName", name);
        result.addProperty("IsActive", user.get("IsActive").getAsBoolean());
        return new Answer("User authenticated", result);
    }

    private Answer punch(JsonObject req) throws Refusal {
        String name = text(req, "PERSON_NUMBER");
        String date = text(req, "PUNCH_DATE");
        String time = text(req, "PUNCH_TIME");
        String type = text(req, "PUNCH_TYPE");
        if (!users.containsKey(name)) {
            throw new Refusal(404, "Unknown person: " + name);
        }
        if (!type.equals("1") && !type.equals("2")) {
            throw new Refusal(400, "PUNCH_TYPE must be 1 (in) or 2 (out)");
        }
        TreeMap<String, Day> days = punches.computeIfAbsent(name, k -> new TreeMap<>());
        Day day = days.get(date);
        if (type.equals("2") && (day == null || day.ins.isEmpty())) {
            throw new Refusal(409, "No punch in on that day");
        }
        if (day == null) {
            day = new Day();
            days.put(date, day);
        }
        (type.equals("1") ? day.ins : day.outs).add(time);
        JsonObject result = new JsonObject();
        result.addProperty("UserName", name);
        result.addProperty("PunchDate", date);
        result.addProperty("PunchTime", time);
        result.addProperty("PunchType", type);
        return new Answer((type.equals("1") ? "Punch in" : "Punch out") + " recorded at " + time, result);
    }

    private Answer list(JsonObject req) throws Refusal {
        String name = text(req, "UserName");
        String from = text(req, "FromDate");
        String to = text(req, "ToDate");
        if (!users.containsKey(name)) {
            throw new Refusal(404, "Unknown user: " + name);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Day> entry : punches.getOrDefault(name, new TreeMap<>()).entrySet()) {
            String date = entry.getKey();
            if ((!from.isEmpty() && date.compareTo(from) < 0) || (!to.isEmpty() && date.compareTo(to) > 0)) {
                continue;
            }
            Day day = entry.getValue();
            String in = day.ins.stream().min(String::compareTo).orElseThrow();
            String out = day.outs.stream().max(String::compareTo).orElse(null);
            long hours = 0;
            if (out != null) {
                hours = Math.max(0, Duration.between(LocalTime.parse(in, TIME), LocalTime.parse(out, TIME)).toHours());
            }
            JsonObject row = new JsonObject();
            row.addProperty("PunchDate", date);
            row.addProperty("PunchIn", in);
            row.addProperty("PunchOut", out);
            row.addProperty("Hours", (int) hours);
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("AttendaceHistory", rows);
        return new Answer(rows.size() + " day(s) found", result);
    }

    private Answer forceUpdate(JsonObject req) throws Refusal {
        String name = text(req, "PACKAGE_NAME");
        JsonObject row = versions.get(name);
        if (row == null) {
            throw new Refusal(404, "Unknown package: " + name);
        }
        JsonArray result = new JsonArray();
        result.add(row.deepCopy());
        return new Answer("Version found", result);
    }

    private static String text(JsonObject req, String key) {
        return req.get(key).getAsString();
    }

    private static JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", code);
        reply.addProperty("StatusMsg", message);
        reply.add("ResultObject", result);
        return reply;
    }
}
