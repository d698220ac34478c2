// Request and answer helpers that the stand-in servers of this folder share: reads a request body, finds a part of a
// multipart/form-data body by its name, and sends an answer or a kept picture.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Multipart {
    private Multipart() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The content of the part named name of the request's multipart body, or null. */
    static byte[] part(HttpExchange exchange, byte[] body, String name) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? "" : type.substring(type.indexOf("boundary=") + 9);
        byte[] header = ("name=\"" + name + "\"").getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, header, 0);
        if (at < 0) {
            return null;
        }
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), at);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8), start);
        if (end < 0) {
            end = body.length;
        }
        byte[] content = new byte[end - start];
        System.arraycopy(body, start, content, 0, content.length);
        return content;
    }

    /** Serves the kept picture that the last segment of the request's path names, or 404. */
    static void picture(HttpExchange exchange, Map<String, byte[]> pictures) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out = pictures.get(path.substring(path.lastIndexOf('/') + 1));
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/jpeg", out);
    }

    static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
