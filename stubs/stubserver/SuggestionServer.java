// Stand-in for the maker's search suggestion server (the "ai_sug_address" that CloudAssociateFetcher asks): a plain
// HTTP server on this machine that answers in the shape the client reads ({"data":{"statInfo":{},"value":[{"type":
// "text","word":...}]}}), with words made from the query of each request (the query, then the query with a few
// common endings), no fixed answer. The client hides its query with the platform cipher (UrlEncryptor); a query
// that arrives so is opened with the same cipher. Start it and point the client at it with pointClientAt().
package stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.uc.platform.base.util.EncryptHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import app.prefs2.SharedPrefs;

public final class SuggestionServer {
    private static final String[] ENDINGS = {"", " 是什么", " 怎么样", " 最新"};

    private final HttpServer server;

    public SuggestionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/sug", exchange -> {
            String query = queryOf(exchange.getRequestURI().getRawQuery());
            byte[] body = answer(query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The suggestion address with %s where the client puts the query. */
    public String address() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/sug?q=%s";
    }

    /** Sets the client's "ai_sug_address" setting to this server. */
    public void pointClientAt(Context context) {
        SharedPrefs.putStringIn(context, "5C350B4321A9F125", "ai_sug_address", address());
    }

    public void stop() {
        server.stop(0);
    }

    static String queryOf(String rawQuery) {
        if (rawQuery == null) {
            return "";
        }
        String plain = param(rawQuery, "q");
        if (plain == null) {
            // the whole query was hidden by the client's cipher
            String opened = EncryptHelper.decrpytBase64(decode(rawQuery.split("&")[0]));
            plain = param(opened, "q");
        }
        return plain == null ? "" : plain;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static String answer(String query) {
        try {
            JSONArray value = new JSONArray();
            if (!query.trim().isEmpty()) {
                for (String ending : ENDINGS) {
                    value.put(new JSONObject().put("type", "text").put("word", query.trim() + ending));
                }
            }
            JSONObject data = new JSONObject().put("statInfo", new JSONObject().put("rec_type", "text")).put("value", value);
            return new JSONObject().put("data", data).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
