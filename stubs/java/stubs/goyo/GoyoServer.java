// Stand-in for the app's own backend (the REST server behind GoyoApi): an in-memory HTTP server on 127.0.0.1 (not the real backend).
package stubs.goyo;

import com.google.gson.Gson;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.stub.QBServer;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every reply is HTTP 200 with JSON {"status", "message", ...}; status 200 means success. Users are
 * known to the app by their QuickBlox id, so block, accept, location and search work on those ids.
 */
public class GoyoServer {

    private static class User {
        int id;
        int qbId;
        String fullName, mobile, countryCode, email, gender, password;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;
    private final Map<String, User> usersByMobile = new LinkedHashMap<>();
    private final Map<String, User> usersByAuthKey = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, double[]> locations = new LinkedHashMap<>();
    // Each link is {from id, from number, to id, to number}.
    private final List<String[]> blocks = new ArrayList<>();
    private final List<String[]> spamReports = new ArrayList<>();
    private final List<String[]> accepts = new ArrayList<>();

    private GoyoServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Starts on the given port (0 picks a free one) and points the app at it through "goyo.baseUrl". */
    public static GoyoServer start(int port) throws IOException {
        GoyoServer goyo = new GoyoServer(port);
        System.setProperty("goyo.baseUrl", goyo.baseUrl);
        return goyo;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("uploads/")) {
                // Served untyped: the app reads downloads with URL.getContent(), a stream on Android, which the JVM
                // would turn into an AWT image source for image types.
                byte[] file = files.get(path.substring("uploads/".length()));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            Map<String, Object> reply = answer(path, ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> answer(String path, Headers headers, byte[] body) throws IOException {
        switch (path) {
            case "register":
                return register(form(body));
            case "otp":
                return otp(form(body));
            case "login":
                return login(form(body));
        }
        User me = usersByAuthKey.get(headers.getFirst("Auth-Key"));
        if (me == null) {
            return reply(401, "Invalid Auth Key.");
        }
        if (path.equals("upload")) {
            return upload(headers.getFirst("Content-Type"), body);
        }
        Map<String, String> p = form(body);
        String[] link;
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "block":
                link = link(p, "blocker_id", "blocker_number", "blocked_id", "blocked_number");
                if (link[0] == null || link[2] == null) {
                    return reply(400, "The blocker_id and blocked_id fields are required.");
                }
                if (find(blocks, link[0], link[2]) != null) {
                    return reply(400, "User is already blocked.");
                }
                blocks.add(link);
                return reply(200, "User blocked successfully.");
            case "unblock":
                String[] block = find(blocks, p.get("blocker_id"), p.get("blocked_id"));
                if (block == null) {
                    return reply(400, "User is not blocked.");
                }
                blocks.remove(block);
                data.put("blockedUsers", links(blocks, block[0], 0));
                data.put("blocked_by", links(blocks, block[0], 2));
                return reply(200, "User unblocked successfully.", data);
            case "block_list":
                data.put("blocked_users", links(blocks, p.get("user_id"), 0));
                data.put("blocked_by", links(blocks, p.get("user_id"), 2));
                return reply(200, "Block list.", data);
            case "report_spam":
                link = link(p, "spammer_id", "spammer_number", "spammed_id", "spammed_number");
                if (link[0] == null || link[2] == null) {
                    return reply(400, "The spammer_id and spammed_id fields are required.");
                }
                spamReports.add(link);
                return reply(200, "User reported as spam.");
            case "accept":
                link = link(p, "requested_by_id", "requested_by_number", "request_to_id", "request_to_number");
                if (link[0] == null || link[2] == null) {
                    return reply(400, "The requested_by_id and request_to_id fields are required.");
                }
                if (find(accepts, link[0], link[2]) == null) {
                    accepts.add(link);
                }
                return reply(200, "Request accepted successfully.");
            case "accept_list":
                data.put("accepted_users", links(accepts, p.get("user_id"), 2));
                data.put("accepted_by", links(accepts, p.get("user_id"), 0));
                return reply(200, "Accept list.", data);
            case "update_location":
                User located = byQbId(p.get("user_id"));
                if (located == null) {
                    return reply(404, "User not found.");
                }
                locations.put(p.get("user_id"), new double[]{Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))});
                Map<String, Object> updated = reply(200, "Location updated successfully.");
                updated.put("profile_pic", profilePic(located));
                return updated;
            case "search_nearby":
                return searchNearby(me, p);
        }
        return null;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.get("mobile_number"), email = p.get("email_id"), countryCode = p.get("country_code");
        if (mobile == null || mobile.isEmpty() || countryCode == null || countryCode.isEmpty()) {
            return reply(400, "The Mobile number and Country code fields are required.");
        }
        if (usersByMobile.containsKey(mobile)) {
            return reply(400, "The Mobile number field must contain a unique value.");
        }
        for (User other : usersByMobile.values()) {
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(other.email)) {
                return reply(400, "The Email Id field must contain a unique value.");
            }
        }
        User u = new User();
        u.id = usersByMobile.size() + 1;
        u.fullName = p.get("full_name");
        u.mobile = mobile;
        u.countryCode = countryCode;
        u.email = email;
        u.gender = p.get("gender");
        u.password = token(8);
        u.qbId = QBServer.get().createUser(countryCode + mobile, u.password, u.fullName, email, countryCode + mobile, String.valueOf(u.id)).getId();
        usersByMobile.put(mobile, u);

        Map<String, Object> user = new LinkedHashMap<>();
        user.put("full_name", u.fullName);
        user.put("gender", u.gender);
        user.put("mobile_number", u.mobile);
        user.put("email_id", u.email);
        user.put("external_id", String.valueOf(u.qbId));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_add", user);
        return reply(200, "User registered successfully.", data);
    }

    private Map<String, Object> otp(Map<String, String> p) {
        User u = registered(p);
        if (u == null) {
            return reply(404, "This Mobile number is not registered.");
        }
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        otps.put(u.mobile, otp);
        Map<String, Object> reply = reply(200, "OTP sent successfully.");
        reply.put("otp", otp);
        return reply;
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = registered(p);
        if (u == null) {
            return reply(404, "This Mobile number is not registered.");
        }
        if (p.get("otp") == null || !p.get("otp").equals(otps.get(u.mobile))) {
            return reply(401, "Invalid OTP.");
        }
        otps.remove(u.mobile);
        String authKey = token(16);
        usersByAuthKey.put(authKey, u);
        Map<String, Object> reply = reply(200, "Login successful.");
        reply.put("auth_key", authKey);
        reply.put("password", u.password);
        return reply;
    }

    private Map<String, Object> upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = s.indexOf(boundary); at >= 0 && !s.startsWith("--", at + boundary.length()); ) {
            int headEnd = s.indexOf("\r\n\r\n", at);
            int next = s.indexOf("\r\n" + boundary, headEnd);
            String head = s.substring(at, headEnd);
            int name = head.indexOf("filename=\"");
            if (head.contains(" name=\"attachment\"") && name >= 0) {
                String fileName = head.substring(name + 10, head.indexOf('"', name + 10));
                int fileId = files.size() + 1;
                String stored = fileId + (fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "");
                files.put(stored, Arrays.copyOfRange(body, headEnd + 4, next));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("file_id", fileId);
                data.put("file_path", baseUrl + "uploads/" + stored);
                return reply(200, "File uploaded successfully.", data);
            }
            at = next + 2;
        }
        return reply(400, "The attachment field is required.");
    }

    private Map<String, Object> searchNearby(User me, Map<String, String> p) {
        double radius;
        if ("km".equals(p.get("unit"))) {
            radius = 6371.0088;
        } else if ("mi".equals(p.get("unit"))) {
            radius = 3958.7613;
        } else {
            return reply(400, "The unit must be km or mi.");
        }
        double lat = Math.toRadians(Double.parseDouble(p.get("latitude")));
        double lng = Math.toRadians(Double.parseDouble(p.get("longitude")));
        double within = Double.parseDouble(p.get("distance"));
        List<Map<String, Object>> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (Map.Entry<String, double[]> e : locations.entrySet()) {
            User u = byQbId(e.getKey());
            double lat2 = Math.toRadians(e.getValue()[0]), lng2 = Math.toRadians(e.getValue()[1]);
            double h = Math.pow(Math.sin((lat2 - lat) / 2), 2) + Math.cos(lat) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng) / 2), 2);
            double d = 2 * radius * Math.asin(Math.min(1, Math.sqrt(h)));
            if (u == me || d > within) {
                continue;
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", u.qbId);
            user.put("full_name", u.fullName);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", user);
            item.put("distance", String.format(Locale.US, "%.2f", d));
            item.put("unit", p.get("unit"));
            item.put("profile_pic", profilePic(u));
            int i = 0;
            while (i < distances.size() && distances.get(i) <= d) {
                i++;
            }
            distances.add(i, d);
            found.add(i, item);
        }
        return reply(200, found.isEmpty() ? "No users found nearby." : found.size() + " users found nearby.", found);
    }

    /** The user with this mobile number, if the country code (when given) matches too. */
    private User registered(Map<String, String> p) {
        User u = usersByMobile.get(p.get("mobile_number"));
        String countryCode = p.get("country_code");
        return u == null || (countryCode != null && !countryCode.equals(u.countryCode)) ? null : u;
    }

    private User byQbId(String qbId) {
        for (User u : usersByMobile.values()) {
            if (String.valueOf(u.qbId).equals(qbId)) {
                return u;
            }
        }
        return null;
    }

    /** The address of the user's profile picture as the app reads it (its QuickBlox file's URL), or null without one. */
    private static String profilePic(User u) {
        try {
            Integer fileId = QBServer.get().getUser(u.qbId).getFileId();
            return fileId == null || fileId <= 0 ? null : QBServer.get().getFile(fileId).getPrivateUrl();
        } catch (QBResponseException e) {
            return null;
        }
    }

    private static String[] link(Map<String, String> p, String fromId, String fromNumber, String toId, String toNumber) {
        return new String[]{p.get(fromId), p.get(fromNumber), p.get(toId), p.get(toNumber)};
    }

    private static String[] find(List<String[]> links, String fromId, String toId) {
        for (String[] l : links) {
            if (l[0].equals(fromId) && l[2].equals(toId)) {
                return l;
            }
        }
        return null;
    }

    /** The other ends ({id, number}) of the links whose side 0 (from) or 2 (to) is this id. */
    private static List<Map<String, String>> links(List<String[]> links, String id, int side) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String[] l : links) {
            if (l[side].equals(id)) {
                Map<String, String> other = new LinkedHashMap<>();
                other.put("id", l[2 - side]);
                other.put("number", l[3 - side]);
                out.add(other);
            }
        }
        return out;
    }

    private Map<String, Object> reply(int status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    private Map<String, Object> reply(int status, String message, Object data) {
        Map<String, Object> reply = reply(status, message);
        reply.put("data", data);
        return reply;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
