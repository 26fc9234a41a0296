package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small working replacement of the app's backend API, which can't be had here; run and test code,
 * not part of the app. On this machine it answers the app's multipart posts from its own state:
 * the users of backend-data.json and those who register, their reset codes (mailed, not
 * answered, and checked before a password changes), the courses, levels, sub levels, units and
 * questions of the same file, and each user's completed questions, which give
 * user_complete_status and the word box. Beside the API it serves the privacy page and a
 * plain translation stand-in that only tags the text with the target language's code.
 */
public class BackendServer {

    private static final String API = "/index.php/api_panel/";
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, Set<String>> completed = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private JsonObject data;

    /** Serves at the host and port of the app's BuildConfig.SERVER_URL. */
    public static BackendServer start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        return new BackendServer(new InetSocketAddress(uri.getHost(), uri.getPort()));
    }

    private BackendServer(InetSocketAddress address) throws IOException {
        reset();
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Back to the data file's users and courses, with nothing completed. */
    public synchronized void reset() {
        data = new JsonParser().parse(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        users.clear();
        completed.clear();
        resetCodes.clear();
        for (JsonObject user : all("users")) {
            users.put(user.get("id").getAsString(), user);
        }
    }

    /** The reset code last mailed to the address: what its owner reads in the mailbox. */
    public synchronized String mailedCode(String email) {
        return resetCodes.get(email);
    }

    public synchronized void complete(String userId, String questionId) {
        completed.computeIfAbsent(userId, k -> new HashSet<>()).add(questionId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json";
        int code = 200;
        String body;
        if (path.startsWith(API)) {
            body = api(path.substring(API.length()), form(exchange)).toString();
        } else if (path.equals("/privacy_policy/")) {
            type = "text/html";
            body = "<html><head><title>Privacy Policy</title></head><body><h1>Privacy Policy</h1>"
                    + "<p>Your name, email, number and progress are kept only to run your lessons.</p></body></html>";
        } else if (path.equals("/language/translate/v2")) {
            // Reads only target and one q, with no key check, while Google's Cloud Translation v2
            // needs an API key, takes repeated q values and a source, and returns a real
            // translated text for each, plus detectedSourceLanguage when no source is sent.
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject translation = new JsonObject();
            translation.addProperty("translatedText", "[" + query.get("target") + "] " + query.get("q"));
            JsonArray translations = new JsonArray();
            translations.add(translation);
            JsonObject result = new JsonObject();
            result.add("translations", translations);
            JsonObject reply = new JsonObject();
            reply.add("data", result);
            body = reply.toString();
        } else {
            code = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject api(String endpoint, Map<String, String> p) {
        String userId = p.getOrDefault("user_id", "");
        switch (endpoint) {
            case "User/login": {
                JsonObject user = byField("email", p.get("email"));
                if (user == null || p.getOrDefault("password", "").isEmpty()
                        || !user.get("password").getAsString().equals(p.get("password"))) {
                    return reply(false, "Invalid email or password.", null);
                }
                return reply(true, "Login successfully.", profile(user));
            }
            case "User/social_login": {
                String field = p.containsKey("fb_id") ? "fb_id" : "g_id";
                JsonObject user = p.getOrDefault(field, "").isEmpty() ? null : byField(field, p.get(field));
                return user == null ? reply(false, "Account not registered. Please sign up.", null)
                        : reply(true, "Login successfully.", profile(user));
            }
            case "User/registration": {
                if (p.getOrDefault("email", "").isEmpty() || byField("email", p.get("email")) != null) {
                    return reply(false, "This email is already registered.", null);
                }
                JsonObject user = new JsonObject();
                user.addProperty("id", String.valueOf(users.size() + 1));
                for (String field : new String[]{"name", "email", "mobile", "dob", "language", "country_code",
                        "login_type", "password", "fb_id", "g_id"}) {
                    user.addProperty(field, p.getOrDefault(field, ""));
                }
                user.addProperty("profile_image", "");
                users.put(user.get("id").getAsString(), user);
                return reply(true, "Registered successfully.", profile(user));
            }
            case "User/forgot_password": {
                String email = p.getOrDefault("email", "");
                JsonObject user = byField("email", email);
                if (user == null) {
                    return reply(false, "This email is not registered.", null);
                }
                if (p.getOrDefault("password", "").isEmpty()) {
                    String code = String.valueOf(1000 + random.nextInt(9000));
                    resetCodes.put(email, code);
                    return reply(true, "A verification code has been sent to your email.", null);
                }
                String mailed = resetCodes.get(email);
                if (mailed == null) {
                    return reply(false, "Ask for a verification code first.", null);
                }
                if (!mailed.equals(p.get("verification_code"))) {
                    return reply(false, "Please enter a valid code.", null);
                }
                resetCodes.remove(email);
                user.addProperty("password", p.get("password"));
                return reply(true, "Your password has been changed.", null);
            }
            case "Cources/cources": {
                JsonArray list = new JsonArray();
                for (JsonObject course : all("courses")) {
                    JsonObject row = row(course, null);
                    row.addProperty("syllabus_name", course.get("name").getAsString());
                    row.addProperty("syllabus_image", base() + course.get("image").getAsString());
                    list.add(row);
                }
                return reply(true, "Courses", list);
            }
            case "Cources/levels":
                return list(childrenOf("courses", p.get("cource_id"), "levels"), "level_name", userId, "No levels found.");
            case "Cources/sub_levels": {
                JsonObject reply = list(childrenOf("courses/levels", p.get("level_id"), "sub_levels"), "sub_level", userId,
                        "No sub levels found.");
                if (reply.has("data")) {
                    for (JsonElement row : reply.getAsJsonArray("data")) {
                        row.getAsJsonObject().addProperty("level_id", p.get("level_id"));
                    }
                }
                return reply;
            }
            case "units/unit_lists":
                return list(childrenOf("courses/levels/sub_levels", p.get("sub_level_id"), "units"), "unit_name", userId,
                        "No units found.");
            case "units/questionOptionAnswer": {
                JsonArray list = new JsonArray();
                for (JsonObject question : questions(byId("courses/levels/sub_levels", p.get("sub_level_id")))) {
                    list.add(question(question, userId));
                }
                return list.size() == 0 ? reply(false, "No questions found.", null) : reply(true, "Questions", list);
            }
            case "units/slidesCompletion": {
                if (!users.containsKey(userId) || byId("courses/levels/sub_levels/units/questions", p.get("question_id")) == null) {
                    return reply(false, "Unknown user or question.", null);
                }
                complete(userId, p.get("question_id"));
                return reply(true, "Completed.", null);
            }
            case "VocabularyBox/vocabulary_answer_list": {
                JsonArray list = new JsonArray();
                for (JsonObject question : all("courses/levels/sub_levels/units/questions")) {
                    if (done(userId).contains(question.get("id").getAsString())) {
                        list.add(question(question, userId));
                    }
                }
                return list.size() == 0 ? reply(false, "Your word box is empty. Complete some questions first.", null)
                        : reply(true, "Words", list);
            }
            case "Setting":
                return reply(true, "Settings", data.get("voices"));
            default:
                return reply(false, "Unknown endpoint " + endpoint, null);
        }
    }

    private String base() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private JsonObject list(List<JsonObject> items, String nameField, String userId, String empty) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            JsonObject row = row(item, userId);
            row.addProperty(nameField, item.get("name").getAsString());
            list.add(row);
        }
        return list.size() == 0 ? reply(false, empty, null) : reply(true, "List", list);
    }

    /** The item's id, with the user's statuses when a user is given. */
    private JsonObject row(JsonObject item, String userId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", item.get("id").getAsString());
        if (userId != null) {
            List<JsonObject> questions = questions(item);
            boolean complete = !questions.isEmpty();
            for (JsonObject question : questions) {
                complete &= done(userId).contains(question.get("id").getAsString());
            }
            row.addProperty("exist_status", questions.isEmpty() ? "0" : "1");
            row.addProperty("user_complete_status", complete ? "1" : "0");
        }
        return row;
    }

    private JsonObject question(JsonObject question, String userId) {
        JsonObject row = question.deepCopy();
        row.addProperty("question_image", base() + question.get("question_image").getAsString());
        JsonObject options = row.getAsJsonObject("options");
        for (String key : new HashSet<>(options.keySet())) {
            if (key.endsWith("_image")) {
                options.addProperty(key, base() + options.get(key).getAsString());
            }
        }
        row.addProperty("user_complete_status", done(userId).contains(question.get("id").getAsString()) ? "1" : "0");
        return row;
    }

    private Set<String> done(String userId) {
        return completed.getOrDefault(userId, Collections.emptySet());
    }

    private JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        return profile;
    }

    private JsonObject byField(String field, String value) {
        for (JsonObject user : users.values()) {
            if (user.get(field).getAsString().equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    /** Every object at the path of keys, such as "courses/levels". */
    private List<JsonObject> all(String path) {
        List<JsonObject> items = Collections.singletonList(data);
        for (String key : path.split("/")) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject item : items) {
                for (JsonElement child : item.getAsJsonArray(key)) {
                    next.add(child.getAsJsonObject());
                }
            }
            items = next;
        }
        return items;
    }

    private JsonObject byId(String path, String id) {
        for (JsonObject item : all(path)) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private List<JsonObject> childrenOf(String path, String id, String key) {
        JsonObject parent = byId(path, id);
        List<JsonObject> children = new ArrayList<>();
        if (parent != null) {
            for (JsonElement child : parent.getAsJsonArray(key)) {
                children.add(child.getAsJsonObject());
            }
        }
        return children;
    }

    /** Every question below the item; an unknown item has none. */
    private List<JsonObject> questions(JsonObject item) {
        List<JsonObject> questions = new ArrayList<>();
        if (item != null) {
            for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    for (JsonElement child : entry.getValue().getAsJsonArray()) {
                        if (entry.getKey().equals("questions")) {
                            questions.add(child.getAsJsonObject());
                        } else {
                            questions.addAll(questions(child.getAsJsonObject()));
                        }
                    }
                }
            }
        }
        return questions;
    }

    private static JsonObject reply(boolean status, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** The fields of a multipart/form-data or url-encoded post. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type == null || !type.startsWith("multipart/form-data")) {
            return query(body);
        }
        Map<String, String> fields = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = headerEnd < 0 ? null : NAME.matcher(part.substring(0, headerEnd));
            if (name != null && name.find()) {
                String value = part.substring(headerEnd + 4);
                fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return fields;
    }

    private static Map<String, String> query(String query) {
        Map<String, String> fields = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
