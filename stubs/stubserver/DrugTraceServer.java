// Stand-in for the maker's API gateway answering the drug trace search (mtop.sm.quark.vt.drugsTrace.search, which
// DrugCodeHandler asks through the gateway SDK stand-in at <gateway>/gw/<api>/<version>/ with the request's "data"
// {"code": ...}). No served package knows drug trace codes, so it is a plain stand-in that answers in the shape the
// client reads, from the request, with no fixed answer: "data" is a qklink that opens this server's trace page for
// the code it was sent (/drug/trace?code=...), and that page names the code. It keeps each code it was sent.
// Start it and point the client at it with pointClientAt().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DrugTraceServer {
    /** The code of each lookup received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public DrugTraceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/gw/mtop.sm.quark.vt.drugsTrace.search/", this::search);
        server.createContext("/drug/trace", this::page);
        server.start();
    }

    /** Sets the gateway SDK stand-in's address (its mtop.gateway.url property) to this server. */
    public void pointClientAt() {
        System.setProperty("mtop.gateway.url", host());
    }

    public String host() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("mtop.gateway.url");
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        String form = new String(Multipart.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String data = param(form, "data");
        if (data == null) {
            data = param(query == null ? "" : query, "data");
        }
        JSONObject answer = new JSONObject();
        try {
            String code = new JSONObject(data == null ? "{}" : data).optString("code");
            answer.put("api", "mtop.sm.quark.vt.drugsTrace.search").put("v", "1.0");
            if (code.isEmpty()) {
                answer.put("ret", new JSONArray().put("FAIL_BIZ_PARAM_ERROR::no code"));
            } else {
                received.add(code);
                String page = host() + "/drug/trace?code=" + URLEncoder.encode(code, "UTF-8");
                answer.put("ret", new JSONArray().put("SUCCESS::ok"))
                        .put("data", "qklink://www.app.example/drugtrace?action=open_url&url=" + URLEncoder.encode(page, "UTF-8"));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, "application/json", answer.toString());
    }

    private void page(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String code = param(query == null ? "" : query, "code");
        send(exchange, "text/html", "<html><body><h1>Drug trace</h1><p>code " + (code == null ? "" : code.replaceAll("\\D", ""))
                + "</p></body></html>");
    }

    private static String param(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
