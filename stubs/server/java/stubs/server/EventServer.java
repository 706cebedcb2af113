package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the event platform's two hosts: the API host (JSON POST endpoints and the web pages
 * of ApiEndpoints, under /api/) and the asset host (layouts, images, icons, libraries, bundles, under
 * /assets/), and the weather service of the menu's weather line (/weather/). Runs on 127.0.0.1 on a free port; start() sets the evie.apiHost / evie.assetHost
 * properties that ApiEndpoints reads. Content comes from the sample project in stubs/server/data.
 */
public final class EventServer {

    /** One request as the server received it; tests read these. */
    public static final class Request {
        public final String method, path, body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private static HttpServer server;
    private static Platform platform;
    private static final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /** While set, every request gets 503, as from a platform that can't be reached. */
    public static volatile boolean down;

    private EventServer() {
    }

    /** Starts the shared stand-in once per class loader and points the app's settings at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            File data = new File(System.getProperty("evie.serverData", "stubs/server/data")).getAbsoluteFile();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            platform = new Platform(data, base + "api/", base + "assets/");
            server.createContext("/", EventServer::handle);
            server.start();
            System.setProperty("evie.apiHost", platform.apiUrl);
            System.setProperty("evie.assetHost", platform.assetUrl);
            System.setProperty("evie.weatherHost", base + "weather/");
        }
        return platform.apiUrl;
    }

    /** Starts the shared stand-in if needed and gives it fresh state (comments, votes, uploads, stored forms) for the next test. */
    public static synchronized String reset() throws IOException {
        if (server != null) {
            platform = new Platform(platform.data, platform.apiUrl, platform.assetUrl);
        }
        return start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What the server received so far, oldest first. */
    public static List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = type.startsWith("multipart/") ? "(multipart " + body.length + " bytes)" : new String(body, StandardCharsets.UTF_8);
            received.add(new Request(ex.getRequestMethod(), path + (query == null ? "" : "?" + query), text));

            Platform.Reply reply;
            if (down) {
                reply = new Platform.Reply(503, "text/plain", new byte[0]);
            } else if (path.startsWith("/api/")) {
                Map<String, String> form = new HashMap<>();
                parseForm(query, form);
                if (type.startsWith("application/x-www-form-urlencoded")) parseForm(text, form);
                Map<String, byte[]> files = new HashMap<>();
                if (type.startsWith("multipart/form-data")) parseMultipart(body, type, form, files);
                reply = platform.api(path.substring(5), ex.getRequestMethod(), text, form, files);
            } else if (path.startsWith("/weather/")) {
                Map<String, String> params = new HashMap<>();
                parseForm(query, params);
                reply = platform.weather(params);
            } else if (path.startsWith("/assets/")) {
                reply = asset(URLDecoder.decode(path.substring(8), "UTF-8"));
            } else {
                reply = null;
            }
            if (reply == null) {
                reply = new Platform.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Files of the asset host: plain files, uploads, thumbnails ("t_" prefix) and zipped bundles. */
    private static Platform.Reply asset(String path) throws Exception {
        if (path.contains("..")) return null;
        if (path.equals("gen/assethash.json")) return new Platform.Reply(200, "application/json", platform.assetHash().getBytes(StandardCharsets.UTF_8));
        // There is one build: its files are served whatever the build id.
        if (path.startsWith("builds/")) path = "builds/" + path.substring(path.lastIndexOf('/') + 1);
        byte[] upload = platform.upload(path);
        if (upload != null) return new Platform.Reply(200, contentType(path), upload);

        File root = new File(platform.data, "assets");
        File f = new File(root, path);
        String name = f.getName();
        if (!f.isFile() && name.startsWith("t_")) {
            // A thumbnail is served as the picture itself.
            f = new File(f.getParentFile(), name.substring(2));
        }
        if (!f.isFile() && name.endsWith(".zip") && new File(root, path.substring(0, path.length() - 4)).isDirectory()) {
            return new Platform.Reply(200, "application/zip", zip(new File(root, path.substring(0, path.length() - 4))));
        }
        if (!f.isFile()) return null;
        return new Platform.Reply(200, contentType(name), Files.readAllBytes(f.toPath()));
    }

    /** The folder's files at the zip's root: the app unzips a bundle into a folder of its name. */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File c : children) {
            if (c.isDirectory()) {
                addToZip(zip, c, prefix + c.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + c.getName()));
                zip.write(Files.readAllBytes(c.toPath()));
                zip.closeEntry();
            }
        }
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".js")) return "application/javascript";
        if (name.endsWith(".json") || name.endsWith(".elf") || name.endsWith(".eel")) return "application/json";
        return "application/octet-stream";
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into text fields and file parts (by field name). */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) {
                files.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
