// Stand-in for the upload server and the file host: "/fileupload" and "/orz/fileupload" (the test and release upload paths) store a posted file, "/files/<name>" serves stored files.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

/**
 * POST /fileupload?ftype=..: takes the first file part of a multipart form (or the whole body when the
 * request is not multipart), keeps it in a temporary folder and answers
 * {"pic": url, "video": url (ftype 3 only), "md5": .., "size": ..} with url = base + "/files/" + name.
 * The stand-in makes no cover frame for a video, so its pic is the video's own URL.
 * GET /files/name: the stored bytes, with "Range: bytes=N-" answered by 206 from byte N.
 */
public class FileEndpoint implements HttpHandler {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static File folder;

    /**
     * Stores data under name (tests and other stand-ins) and returns its URL.
     */
    public static String put(String name, byte[] data) throws IOException {
        String safe = safeName(name);
        Files.write(new File(folder(), safe).toPath(), data);
        return url(safe);
    }

    private static synchronized File folder() throws IOException {
        if (folder == null) {
            folder = Files.createTempDirectory("orz-files").toFile();
        }
        return folder;
    }

    private static String url(String name) {
        return StandInServer.start() + "/files/" + name;
    }

    private static String safeName(String name) {
        String safe = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        return safe.isEmpty() || safe.startsWith(".") ? "file" + safe : safe;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/fileupload") && "POST".equals(exchange.getRequestMethod())) {
                upload(exchange);
            } else if (path.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
                serve(exchange, path.substring("/files/".length()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = WupBackend.readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String fileName = "upload.bin";
        byte[] data = body;
        if (contentType != null && contentType.startsWith("multipart/")) {
            int b = contentType.indexOf("boundary=");
            String boundary = b < 0 ? "" : contentType.substring(b + "boundary=".length()).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            Part part = firstFilePart(body, boundary);
            if (part == null) {
                JsonObject error = new JsonObject();
                error.addProperty("msg", "no file in the request");
                send(exchange, 400, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            fileName = part.fileName;
            data = part.data;
        }
        String name = COUNTER.incrementAndGet() + "_" + System.currentTimeMillis() + "_" + safeName(fileName);
        String url = put(name, data);

        JsonObject answer = new JsonObject();
        answer.addProperty("pic", url);
        if ("3".equals(queryParam(exchange.getRequestURI().getRawQuery(), "ftype"))) {
            answer.addProperty("video", url);
        }
        answer.addProperty("md5", md5(data));
        answer.addProperty("size", data.length);
        answer.addProperty("msg", "");
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange, String name) throws IOException {
        File file = new File(folder(), safeName(URLDecoder.decode(name, "UTF-8")));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from == 0 ? -1 : length - from);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        OutputStream out = exchange.getResponseBody();
        try {
            in.seek(from);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static class Part {
        String fileName;
        byte[] data;
    }

    /**
     * The first part of a multipart body whose Content-Disposition names a filename.
     */
    private static Part firstFilePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2; // past "\r\n"
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                Part part = new Part();
                int nameStart = f + "filename=\"".length();
                part.fileName = headers.substring(nameStart, headers.indexOf('"', nameStart));
                part.data = new byte[next - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, part.data, 0, part.data.length);
                return part;
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String queryParam(String rawQuery, String key) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (k.equals(key)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String md5(byte[] data) {
        return ByteString.of(data).md5().hex();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
