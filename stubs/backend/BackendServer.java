/*
 * Stand-in for the app's own server and its sign-in service, which can't be had here: a small
 * HTTP server on 127.0.0.1 answering FitupHttpUtil's calls. It keeps every request it is sent and
 * answers from what it holds; the common config, the firmware list and the watch-language config
 * are read on each request from the data files beside this file (stubs/backend/*.json), and the
 * firmware files the list names are served from stubs/backend/firmware.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final File DATA = new File("stubs/backend");
    private static final String[] WEATHER_ICONS = {"100", "101", "104", "305"};

    private final HttpServer server;
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    /**
     * Serves on the given port of 127.0.0.1 (0: any free port); a port in use throws
     * BindException.
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies posted to a path ("/feedback/send"), oldest first. */
    public List<String> received(String path) {
        return received.getOrDefault(path, Collections.emptyList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        byte[] answer;
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                answer = files.get(path);
                type = "application/octet-stream";
                if (path.matches("/firmware/[\\w.-]+") && new File(DATA, path).isFile()) {
                    answer = Files.readAllBytes(new File(DATA, path).toPath());
                }
                Matcher page = Pattern.compile("/(privacy|agreement)/([A-Za-z-]+)\\.html").matcher(path);
                if (page.matches()) {
                    String title = page.group(1).equals("privacy") ? "Privacy policy" : "User agreement";
                    answer = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                            + "</title></head><body><h1>" + title + "</h1><p>The " + title.toLowerCase()
                            + " page of the stand-in server, language " + page.group(2) + ".</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()))
                        .add(path.equals("/file/upload") ? exchange.getRequestURI().getRawQuery() : text);
                String json = answer(path, exchange.getRequestURI().getRawQuery(), body, text);
                answer = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, answer);
        }
    }

    private String answer(String path, String query, byte[] body, String text) throws IOException {
        switch (path) {
            case "/config/common":
            case "/config/ota":
            case "/config/language":
                String name = path.equals("/config/common") ? "common_config.json"
                        : path.equals("/config/ota") ? "ota_config.json" : "device_language.json";
                return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
            case "/file/upload":
                String url = "files/" + UUID.randomUUID() + "-" + query.substring(query.indexOf('=') + 1);
                files.put("/" + url, body);
                return "{\"result_code\":0,\"url\":\"" + url + "\"}";
            case "/user/login":
                return login(JsonParser.parseString(text).getAsJsonObject());
            case "/weather/query":
                return weather(JsonParser.parseString(text).getAsJsonObject());
            case "/ai/analysis":
                return analysis(JsonParser.parseString(text).getAsJsonObject().get("content").getAsString());
            case "/log/upload":
                JsonObject log = JsonParser.parseString(text).getAsJsonObject();
                String key = "/logs/" + log.get("datestr").getAsString() + "/" + log.get("username").getAsString();
                String kept = files.containsKey(key) && !"OVERWRITE".equals(log.get("mode").getAsString())
                        ? new String(files.get(key), StandardCharsets.UTF_8) : "";
                files.put(key, (kept + log.get("content").getAsString()).getBytes(StandardCharsets.UTF_8));
                return "{\"result_code\":0}";
            case "/user/update":
                JsonObject update = JsonParser.parseString(text).getAsJsonObject();
                JsonObject user = users.computeIfAbsent(update.get("userID").getAsString(), k -> new JsonObject());
                update.getAsJsonObject("userinfo").entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
                return "{\"result_code\":0}";
            case "/care/send":
            case "/feedback/send":
            case "/device/update":
            case "/sport/delete":
                return "{\"result_code\":0}";
            default:
                return null;
        }
    }

    /** The first sign-in of an account creates it; later ones need the same password. */
    private synchronized String login(JsonObject request) {
        String account = request.get("account").getAsString();
        JsonObject known = accounts.get(account);
        if (known == null) {
            known = new JsonObject();
            known.add("password", request.get("password"));
            known.addProperty("userID", String.valueOf(accounts.size() + 1));
            accounts.put(account, known);
            JsonObject user = new JsonObject();
            user.addProperty("name", account);
            users.put(known.get("userID").getAsString(), user);
        }
        JsonObject result = new JsonObject();
        if (!known.get("password").equals(request.get("password"))) {
            result.addProperty("result_code", 1);
            return result.toString();
        }
        result.addProperty("result_code", 0);
        result.addProperty("sessionID", UUID.randomUUID().toString());
        result.add("userID", known.get("userID"));
        result.add("userinfo", users.get(known.get("userID").getAsString()));
        return result.toString();
    }

    /**
     * Seven days from the request's time, worked out from the place and the day; "i" units give
     * Fahrenheit.
     */
    private static String weather(JsonObject request) {
        String location = request.get("location").getAsString();
        boolean fahrenheit = "i".equals(request.get("unit").getAsString());
        long day = request.get("validSince").getAsLong() / 86400;
        JsonArray daily = new JsonArray();
        for (int i = 0; i < 7; i++) {
            Random random = new Random(location.hashCode() * 100003L + day + i);
            int min = random.nextInt(25) - 5;
            int max = min + 3 + random.nextInt(9);
            JsonObject info = new JsonObject();
            info.addProperty("iconDay", max < 2 ? "400" : WEATHER_ICONS[random.nextInt(WEATHER_ICONS.length)]);
            info.addProperty("tempMax", String.valueOf(fahrenheit ? max * 9 / 5 + 32 : max));
            info.addProperty("tempMin", String.valueOf(fahrenheit ? min * 9 / 5 + 32 : min));
            info.addProperty("humidity", String.valueOf(30 + random.nextInt(60)));
            info.addProperty("uvIndex", String.valueOf(random.nextInt(11)));
            daily.add(info);
        }
        JsonObject weather = new JsonObject();
        weather.addProperty("code", "200");
        weather.add("daily", daily);
        JsonObject result = new JsonObject();
        result.addProperty("result_code", 0);
        result.addProperty("weatherJson", weather.toString());
        return result.toString();
    }

    /**
     * Lists the values the request names ("steps(8000)", one level of brackets inside them as in
     * "sleep(day(...))") and works out the BMI from its cm and kg.
     */
    private static String analysis(String content) {
        StringBuilder info = new StringBuilder();
        Matcher height = Pattern.compile("(\\d+(\\.\\d+)?) cm").matcher(content);
        Matcher weight = Pattern.compile("(\\d+(\\.\\d+)?) kg").matcher(content);
        if (height.find() && weight.find()) {
            double metres = Double.parseDouble(height.group(1)) / 100;
            double bmi = Double.parseDouble(weight.group(1)) / (metres * metres);
            info.append(String.format("BMI %.1f, %s the healthy range 18.5 to 24.9.\n", bmi,
                    bmi < 18.5 ? "below" : bmi < 25 ? "within" : "above"));
        }
        Matcher value = Pattern.compile("([^\\n(]+)\\(((?:[^()]|\\([^()]*\\))*)\\)").matcher(content);
        while (value.find()) {
            info.append(value.group(1).trim()).append(": ").append(value.group(2)).append('\n');
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("info", info.toString());
        return result.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
