// Stand-in for the maker's log server (the address the log uploader posts to, the "ulog.upload.url" setting): a plain
// HTTP server on this machine that takes each multipart upload the client sends (one file a request, its
// description in the "Wpk-header" header), keeps the file's name, bytes and header, and answers {"code":0} as the
// client reads success. Start it and point the client at it with pointClientAt() (the uploader reads the address at
// each upload).
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogUploadServer {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** One upload as received. */
    public static final class Upload {
        public final String fileName;
        public final byte[] content;
        public final String header;

        Upload(String fileName, byte[] content, String header) {
            this.fileName = fileName;
            this.content = content;
            this.header = header;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = new ArrayList<>();

    public LogUploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = Multipart.readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            int b = type.indexOf("boundary=");
            Upload upload = b < 0 ? null : part(body, "--" + type.substring(b + 9).trim(),
                    exchange.getRequestHeaders().getFirst("Wpk-header"));
            if (upload != null) {
                synchronized (uploads) {
                    uploads.add(upload);
                }
            }
            byte[] answer = ("{\"code\":" + (upload != null ? 0 : 400) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/v1/crash/upload";
    }

    public void pointClientAt() {
        System.setProperty("ulog.upload.url", address());
    }

    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The first part of a multipart body: its file name and the bytes between its blank line and the next delimiter. */
    static Upload part(byte[] body, String delimiter, String header) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(delimiter);
        int headersEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
        if (headersEnd < 0) {
            return null;
        }
        Matcher name = FILE_NAME.matcher(text.substring(start, headersEnd));
        int end = text.indexOf("\r\n" + delimiter, headersEnd + 4);
        if (end < 0) {
            return null;
        }
        byte[] content = new byte[end - headersEnd - 4];
        System.arraycopy(body, headersEnd + 4, content, 0, content.length);
        return new Upload(name.find() ? name.group(1) : "", content, header);
    }
}
