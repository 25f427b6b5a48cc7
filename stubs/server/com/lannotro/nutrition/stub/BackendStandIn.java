// A stand-in for the app's course backend (the server of RetrofitService.BASE_URL), which can't be
// had here. It does the real work in memory: registration with its checks, login tokens, logout,
// profile and password changes, enrolment, module progress, quiz results, reviews and certificates.
// Reference data comes from the app's bundled assets (src/main/assets) and from stubs/server/data,
// both resolved from the working directory (the project root when Maven runs).
package com.lannotro.nutrition.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendStandIn {
    private static final Path ASSETS = Path.of("src/main/assets");
    private static final Path DATA = Path.of("stubs/server/data");
    private static final String[] REQUIRED = {"name", "email", "phone_number", "affiliated_id", "gender",
            "organization", "designation_id", "age", "password", "password_confirmation", "upazilla_id"};
    // The app sends these values and shows the profile's gender as its own labels.
    private static final Map<String, String> GENDERS = Map.of("Male", "পুরুষ", "Female", "মহিলা", "Other", "অন্যান্য");
    private static final int OTHER_DESIGNATION = 13;

    private final HttpServer server;
    private final JsonArray affiliateds, designations, divisions, courses;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private volatile int versionCode = 13;
    private volatile boolean forceUpdate = false;

    private static class User {
        final Map<String, String> fields = new HashMap<>();
        final Set<Integer> courses = new HashSet<>();
        final Map<Integer, Integer> percent = new HashMap<>();
        final Map<Integer, String> lastDate = new HashMap<>();
        final List<int[]> quizResults = new ArrayList<>();
        JsonArray review;
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public BackendStandIn() throws IOException {
        affiliateds = json(DATA.resolve("affilateds.json")).getAsJsonArray("data");
        designations = json(DATA.resolve("designation.json")).getAsJsonArray("data");
        divisions = json(ASSETS.resolve("getdivision.json")).getAsJsonArray("data");
        courses = json(ASSETS.resolve("getcourse.json")).getAsJsonArray("data");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setAppVersion(int versionCode, boolean forceUpdate) {
        this.versionCode = versionCode;
        this.forceUpdate = forceUpdate;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, message("Server error"));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        boolean form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
        if (form) p.putAll(params(body));
        User user = sessions.get(bearer(ex.getRequestHeaders().getFirst("Authorization")));

        if (path.startsWith("module/")) {
            Path zip = ASSETS.resolve("module").resolve(Path.of(path).getFileName());
            return Files.isRegularFile(zip) ? new Reply(200, "application/zip", Files.readAllBytes(zip)) : json(404, message("Not found"));
        }
        switch (path) {
            case "registration": return register(p);
            case "security-login": return form ? login(p) : logout(ex);
            case "password-reset":
                // The app shows its success message only for a text holding "We have e-mailed".
                return json(200, find(p.get("email")) != null
                        ? message("We have e-mailed your password reset link!")
                        : message("We can't find a user with that e-mail address."));
            case "affilateds": return json(200, data(affiliateds));
            case "designation": return json(200, data(designations));
            case "getdivison": return json(200, data(divisions));
            case "getcourse": return json(200, data(courses));
            case "review-question": return file(ASSETS.resolve("review-question.json"));
            case "get-course-module":
                return "7".equals(p.get("course_id")) ? file(ASSETS.resolve("get-course-module.json")) : json(404, message("Course not found"));
            case "app-version": {
                JsonObject d = new JsonObject();
                d.addProperty("version_code", versionCode);
                d.addProperty("force_update", forceUpdate);
                return json(200, data(d));
            }
            case "certificate-img": {
                User owner = sessions.get(p.get("token"));
                if (owner == null || !earned(owner, num(p.get("course_id")))) return json(404, message("Certificate not found"));
                return new Reply(200, "image/png", Files.readAllBytes(ASSETS.resolve("1599541430C.png")));
            }
            default: break;
        }
        if (user == null) return json(401, message("Unauthenticated."));
        switch (path) {
            case "single-user": return profile(user, null);
            case "update-user": return updateUser(user, p);
            case "password-change": {
                String password = p.getOrDefault("password", "");
                if (!user.fields.get("password").equals(p.get("old_password")) || password.isEmpty()
                        || !password.equals(p.get("password_confirmation"))) {
                    JsonObject o = message("The password was not changed.");
                    o.addProperty("code", 422);
                    return json(200, o);
                }
                user.fields.put("password", password);
                return profile(user, null);
            }
            case "course-enrolled": {
                int course = num(p.get("course_id"));
                boolean known = false;
                for (JsonElement c : courses) known |= c.getAsJsonObject().get("id").getAsInt() == course;
                if (known) user.courses.add(course);
                return status(known);
            }
            case "module-progress-add": {
                int module = num(p.get("course_module_id"));
                user.percent.merge(module, num(p.get("complete_percent")), Math::max);
                user.lastDate.put(module, LocalDate.now().toString());
                return status(true);
            }
            case "quiz-result-submit":
                user.quizResults.add(new int[]{num(p.get("course_module_id")), num(p.get("gain_point")), num(p.get("percentage"))});
                return status(true);
            case "user-review-submit": {
                JsonElement answers = JsonParser.parseString(body).getAsJsonObject().get("review_question_answer_id");
                if (answers == null || !answers.isJsonArray()) return json(422, errors(Map.of("review_question_answer_id", "The answers are required.")));
                user.review = answers.getAsJsonArray();
                return status(true);
            }
            case "check-review": {
                JsonObject o = message(user.review != null ? "Review found" : "No review yet");
                o.addProperty("code", user.review != null ? 200 : 404);
                return json(200, o);
            }
            case "certificate-check": return status(earned(user, num(p.get("course_id"))));
            case "get-my-course": return myCourse(user);
            default: return json(404, message("Not found"));
        }
    }

    private Reply register(Map<String, String> p) {
        Map<String, String> errors = check(p, null, true);
        if (!errors.isEmpty()) return json(422, errors(errors));
        User user = new User();
        save(user, p);
        user.fields.put("password", p.get("password"));
        users.add(user);
        return profile(user, null);
    }

    private Reply updateUser(User user, Map<String, String> p) {
        Map<String, String> errors = check(p, user, false);
        if (!errors.isEmpty()) return json(422, errors(errors));
        save(user, p);
        return profile(user, null);
    }

    private Reply login(Map<String, String> p) {
        User user = find(p.get("email"));
        if (user == null || !user.fields.get("password").equals(p.get("password"))) {
            JsonObject o = message("Invalid email or password");
            o.addProperty("code", 401);
            return json(200, o);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return profile(user, token);
    }

    private Reply logout(HttpExchange ex) {
        if (sessions.remove(bearer(ex.getRequestHeaders().getFirst("Authorization"))) == null) return json(401, message("Unauthenticated."));
        JsonObject o = message("Logged out");
        o.addProperty("code", 200);
        return json(200, o);
    }

    /** The registration and profile checks, as field -> message; self is the user updating. */
    private Map<String, String> check(Map<String, String> p, User self, boolean withPassword) {
        Map<String, String> e = new LinkedHashMap<>();
        for (String f : REQUIRED) {
            if (!withPassword && f.startsWith("password")) continue;
            if (p.getOrDefault(f, "").trim().isEmpty()) e.put(f, "The " + f.replace('_', ' ') + " field is required.");
        }
        String email = p.getOrDefault("email", "");
        User owner = find(email);
        if (!e.containsKey("email") && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) e.put("email", "The email must be a valid email address.");
        else if (owner != null && owner != self) e.put("email", "The email has already been taken.");
        if (!e.containsKey("gender") && !GENDERS.containsKey(p.get("gender"))) e.put("gender", "The selected gender is invalid.");
        if (!e.containsKey("age") && num(p.get("age")) < 1) e.put("age", "The age must be at least 1.");
        if (!e.containsKey("affiliated_id") && byId(affiliateds, num(p.get("affiliated_id"))) == null) e.put("affiliated_id", "The selected affiliated id is invalid.");
        if (!e.containsKey("designation_id") && byId(designations, num(p.get("designation_id"))) == null) e.put("designation_id", "The selected designation id is invalid.");
        if (num(p.get("designation_id")) == OTHER_DESIGNATION && p.getOrDefault("designation_other", "").trim().isEmpty()) e.put("designation_other", "The designation other field is required when designation is other.");
        if (!e.containsKey("upazilla_id") && upazila(num(p.get("upazilla_id"))) == null) e.put("upazilla_id", "The selected upazilla id is invalid.");
        if (withPassword && !e.containsKey("password") && !p.get("password").equals(p.get("password_confirmation"))) e.put("password", "The password confirmation does not match.");
        return e;
    }

    private void save(User user, Map<String, String> p) {
        for (String f : new String[]{"name", "email", "phone_number", "affiliated_id", "gender", "organization", "designation_id", "designation_other", "age", "upazilla_id"}) {
            user.fields.put(f, p.getOrDefault(f, ""));
        }
    }

    private Reply profile(User user, String token) {
        Map<String, String> f = user.fields;
        JsonObject d = new JsonObject();
        d.addProperty("name", f.get("name"));
        d.addProperty("email", f.get("email"));
        d.addProperty("phone_number", f.get("phone_number"));
        d.addProperty("organization", f.get("organization"));
        d.addProperty("gender", GENDERS.get(f.get("gender")));
        d.addProperty("age", String.valueOf(num(f.get("age"))));
        d.addProperty("designation_other", f.get("designation_other"));
        d.add("affiliated", byId(affiliateds, num(f.get("affiliated_id"))));
        d.add("designation", byId(designations, num(f.get("designation_id"))));
        d.add("upazila", upazila(num(f.get("upazilla_id"))));
        JsonObject o = data(d);
        o.addProperty("code", 200);
        if (token != null) o.addProperty("token", token);
        return json(200, o);
    }

    /** The upazila with its district and division nested, as the profile carries it. */
    private JsonObject upazila(int id) {
        for (JsonElement division : divisions) {
            for (JsonElement district : division.getAsJsonObject().getAsJsonArray("districts")) {
                JsonObject u = byId(district.getAsJsonObject().getAsJsonArray("upazillas"), id);
                if (u == null) continue;
                JsonObject dis = named(district.getAsJsonObject());
                dis.add("division", named(division.getAsJsonObject()));
                u.add("district", dis);
                return u;
            }
        }
        return null;
    }

    private Reply myCourse(User user) throws IOException {
        JsonObject o = json(ASSETS.resolve("get-my-course.json"));
        if (!user.courses.contains(7)) {
            o.add("data", new JsonArray());
            return json(200, o);
        }
        for (JsonElement m : o.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("course").getAsJsonArray("course_modules")) {
            JsonObject progress = m.getAsJsonObject().getAsJsonObject("module_progress");
            int id = progress.get("id").getAsInt();
            int percent = user.percent.getOrDefault(id, 0);
            progress.addProperty("percent_int", percent);
            progress.addProperty("complete_percent", bengali(String.valueOf(percent)));
            progress.addProperty("last_date", user.lastDate.getOrDefault(id, ""));
        }
        return json(200, o);
    }

    /** Every module of the course at 100 and the review sent. */
    private boolean earned(User user, int course) throws IOException {
        if (course != 7 || user.review == null) return false;
        for (JsonElement m : json(ASSETS.resolve("get-course-module.json")).getAsJsonObject("data").getAsJsonArray("course_modules")) {
            if (user.percent.getOrDefault(m.getAsJsonObject().get("id").getAsInt(), 0) < 100) return false;
        }
        return true;
    }

    private User find(String email) {
        for (User u : users) if (u.fields.get("email").equalsIgnoreCase(email)) return u;
        return null;
    }

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return named(e.getAsJsonObject());
        return null;
    }

    private static JsonObject named(JsonObject o) {
        JsonObject copy = new JsonObject();
        copy.add("id", o.get("id"));
        copy.add("name", o.get("name"));
        return copy;
    }

    private static String bearer(String header) {
        return header != null && header.regionMatches(true, 0, "bearer", 0, 6) ? header.substring(6).trim() : null;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String bengali(String digits) {
        StringBuilder b = new StringBuilder();
        for (char c : digits.toCharArray()) b.append((char) ('০' + c - '0'));
        return b.toString();
    }

    private static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    private static Reply file(Path file) throws IOException {
        return new Reply(200, "application/json; charset=utf-8", Files.readAllBytes(file));
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject data(JsonElement d) {
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static Reply status(boolean status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return json(200, o);
    }

    private static JsonObject errors(Map<String, String> fields) {
        JsonObject e = new JsonObject();
        fields.forEach((field, text) -> {
            JsonArray list = new JsonArray();
            list.add(text);
            e.add(field, list);
        });
        JsonObject o = new JsonObject();
        o.add("errors", e);
        return o;
    }
}
