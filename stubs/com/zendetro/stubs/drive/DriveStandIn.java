// Stand-in for the Google Drive v3 server, which cannot be reached here: a small HTTP server on
// loopback that answers the calls GoogleDriveService makes through the real Drive client. It keeps
// the files it is given in memory, apart for each account token (the "Authorization: Bearer"
// header). The app is pointed at it through the JVM property zendetro.drive.rootUrl.
package com.zendetro.stubs.drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Served paths (under the root URL):
 * <ul>
 * <li>GET drive/v3/files with q (terms {@code name = '…'} and {@code trashed = true|false} joined
 * by "and"), fields ({@code files(a, b)}) and orderBy ({@code key [desc], …});</li>
 * <li>GET drive/v3/files/{id}?alt=media: the content;</li>
 * <li>the resumable media upload: POST upload/drive/v3/files (create, JSON metadata) or PATCH
 * upload/drive/v3/files/{id} (update; also sent as POST with X-HTTP-Method-Override) opens a
 * session at the Location it answers, and PUTs to it with Content-Range carry the bytes.</li>
 * </ul>
 */
public final class DriveStandIn {
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*=\\s*('(?:[^'\\\\]|\\\\.)*'|true|false)\\s*");
    private static final Pattern RANGE = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)");

    private final HttpServer server;
    /** Files of each token, in the order they were created. */
    private final Map<String, List<DriveFile>> filesByToken = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private long lastModified;
    private int nextId;
    private int nextUpload;

    private static final class DriveFile {
        String id;
        String name;
        String mimeType = "application/octet-stream";
        long createdTime;
        long modifiedTime;
        boolean trashed;
        byte[] content = new byte[0];
    }

    /** An open resumable upload: its target (a new file or an existing one) and the bytes so far. */
    private static final class Session {
        String token;
        DriveFile file;
        boolean create;
        String fields;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    private DriveStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static DriveStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        DriveStandIn standIn = new DriveStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    /** The root URL to hand to the Drive client, ending in "/". */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                error(exchange, 401, "Login Required.");
                return;
            }
            // Any token after "Bearer " is accepted and only picks a set of files, where Drive
            // answers a token it cannot verify with 401.
            String token = auth.substring("Bearer ".length());
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override;
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                if (path.equals("/drive/v3/files") && method.equals("GET")) {
                    list(exchange, token, query);
                } else if (path.startsWith("/drive/v3/files/") && method.equals("GET") && "media".equals(query.get("alt"))) {
                    DriveFile file = find(token, path.substring("/drive/v3/files/".length()));
                    if (file == null) {
                        error(exchange, 404, "File not found: " + path.substring(16) + ".");
                    } else {
                        send(exchange, 200, file.mimeType, file.content);
                    }
                } else if (path.startsWith("/upload/drive/v3/files") && query.containsKey("upload_id") && method.equals("PUT")) {
                    upload(exchange, token, query.get("upload_id"));
                } else if (path.startsWith("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))) {
                    openSession(exchange, token, method, path, query);
                } else {
                    error(exchange, 404, "Not Found");
                }
            }
        } catch (Exception e) {
            error(exchange, 400, "Bad Request: " + e.getMessage());
        }
    }

    private void list(HttpExchange exchange, String token, Map<String, String> query) throws Exception {
        List<DriveFile> matches = new ArrayList<>();
        for (DriveFile file : filesOf(token)) {
            if (matches(file, query.get("q"))) matches.add(file);
        }
        String orderBy = query.get("orderBy");
        if (orderBy != null) {
            Comparator<DriveFile> order = null;
            for (String key : orderBy.split(",")) {
                String[] parts = key.trim().split("\\s+");
                Comparator<DriveFile> next;
                // Only these three keys are known here; Drive also orders by keys such as folder
                // or recency, which throw here and end as 400.
                if (parts[0].equals("modifiedTime")) next = Comparator.comparingLong(f -> f.modifiedTime);
                else if (parts[0].equals("createdTime")) next = Comparator.comparingLong(f -> f.createdTime);
                else if (parts[0].equals("name")) next = Comparator.comparing(f -> f.name);
                else throw new IllegalArgumentException("orderBy " + parts[0]);
                if (parts.length > 1 && parts[1].equalsIgnoreCase("desc")) next = next.reversed();
                order = order == null ? next : order.thenComparing(next);
            }
            matches.sort(order);
        }
        String fields = query.get("fields");
        Matcher inner = fields == null ? null : Pattern.compile("files\\(([^)]*)\\)").matcher(fields);
        // With no files(...) selection, each entry gets id, name and mimeType, without the kind
        // that Drive adds by default.
        String fileFields = inner != null && inner.find() ? inner.group(1) : "id,name,mimeType";
        JSONArray files = new JSONArray();
        for (DriveFile file : matches) files.put(describe(file, fileFields));
        // The list holds only "files": there is no kind, incompleteSearch or nextPageToken. Every
        // match is returned at once whatever pageSize asks, where Drive pages the results.
        sendJson(exchange, 200, new JSONObject().put("files", files));
    }

    /** True when the file meets every term of the query q. */
    private static boolean matches(DriveFile file, String q) {
        if (q == null || q.trim().isEmpty()) return !file.trashed;
        // Only name and trashed terms compared with = and joined by "and" are understood; Drive's
        // other fields, operators such as contains, and or/not give 400 here.
        for (String term : q.split("(?i)\\s+and\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) throw new IllegalArgumentException("Invalid Value: " + term);
            String value = m.group(2);
            if (m.group(1).equals("name")) {
                String name = value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1");
                if (!name.equals(file.name)) return false;
            } else if (m.group(1).equals("trashed")) {
                if (file.trashed != Boolean.parseBoolean(value)) return false;
            } else {
                throw new IllegalArgumentException("Invalid Value: " + term);
            }
        }
        return true;
    }

    private void openSession(HttpExchange exchange, String token, String method, String path,
                             Map<String, String> query) throws Exception {
        Session session = new Session();
        session.token = token;
        session.fields = query.get("fields");
        String body = new String(body(exchange), StandardCharsets.UTF_8).trim();
        JSONObject metadata = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
            session.create = true;
            session.file = new DriveFile();
            // Ids are counters such as file1, not Drive's opaque ids, and the counter is shared by
            // all tokens.
            session.file.id = "file" + (++nextId);
            session.file.name = metadata.optString("name", "Untitled");
        } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH")) {
            session.file = find(token, path.substring("/upload/drive/v3/files/".length()));
            if (session.file == null) {
                error(exchange, 404, "File not found: " + path.substring(23) + ".");
                return;
            }
            if (metadata.has("name")) session.file.name = metadata.getString("name");
        } else {
            error(exchange, 405, "Method Not Allowed");
            return;
        }
        if (metadata.has("mimeType")) session.file.mimeType = metadata.getString("mimeType");
        String type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
        if (type != null && !metadata.has("mimeType") && session.create) session.file.mimeType = type;
        String uploadId = "upload" + (++nextUpload);
        sessions.put(uploadId, session);
        exchange.getResponseHeaders().set("Location",
                rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        send(exchange, 200, "application/json", new byte[0]);
    }

    private void upload(HttpExchange exchange, String token, String uploadId) throws Exception {
        Session session = sessions.get(uploadId);
        if (session == null || !session.token.equals(token)) {
            error(exchange, 404, "No such upload session");
            return;
        }
        byte[] chunk = body(exchange);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        long total = -1;
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (!m.matches()) throw new IllegalArgumentException("Content-Range " + range);
            if (m.group(1) != null && Long.parseLong(m.group(1)) != session.received.size()) {
                throw new IllegalArgumentException("Content-Range does not follow the received bytes");
            }
            if (!m.group(3).equals("*")) total = Long.parseLong(m.group(3));
        } else {
            total = chunk.length;
        }
        session.received.write(chunk);
        if (total < 0 || session.received.size() < total) {
            // Resume Incomplete: the client sends the next chunk after the range it is told.
            if (session.received.size() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (session.received.size() - 1));
            }
            send(exchange, 308, "text/plain", new byte[0]);
            return;
        }
        sessions.remove(uploadId);
        DriveFile file = session.file;
        file.content = session.received.toByteArray();
        file.modifiedTime = tick();
        if (session.create) {
            file.createdTime = file.modifiedTime;
            filesOf(token).add(file);
        }
        sendJson(exchange, 200, describe(file, session.fields == null ? "id,name,mimeType" : session.fields));
    }

    private long tick() {
        // Strictly later than any earlier change, so "modifiedTime desc" always puts the latest
        // write first.
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        return lastModified;
    }

    private List<DriveFile> filesOf(String token) {
        return filesByToken.computeIfAbsent(token, t -> new ArrayList<>());
    }

    private DriveFile find(String token, String id) {
        for (DriveFile file : filesOf(token)) {
            if (file.id.equals(id)) return file;
        }
        return null;
    }

    private static JSONObject describe(DriveFile file, String fields) throws Exception {
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject out = new JSONObject();
        for (String field : fields.split(",")) {
            switch (field.trim()) {
                case "id": out.put("id", file.id); break;
                case "name": out.put("name", file.name); break;
                case "mimeType": out.put("mimeType", file.mimeType); break;
                case "trashed": out.put("trashed", file.trashed); break;
                case "size": out.put("size", String.valueOf(file.content.length)); break;
                case "createdTime": out.put("createdTime", rfc3339.format(new Date(file.createdTime))); break;
                case "modifiedTime": out.put("modifiedTime", rfc3339.format(new Date(file.modifiedTime))); break;
                default: throw new IllegalArgumentException("Invalid field selection " + field.trim());
            }
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        try {
            // Holds only code and message, without the errors list Drive puts in its error object.
            JSONObject error = new JSONObject().put("code", code).put("message", message);
            sendJson(exchange, code, new JSONObject().put("error", error));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JSONObject json) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
