// Stand-in for the maker's channel SDK (not served by any registry): sends a request over HttpURLConnection (POST bodies as
// application/octet-stream), retrying as often as the request says; failures answer status -1.
package com.uc.channelsdk.base.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class RemoteInterface {
    public static final int ERROR_IO = -1;

    public static ServerResponse sendRequest(ServerRequest request) {
        if (request == null || request.getRequestUrl() == null || request.getRequestUrl().isEmpty()) {
            return new ServerResponse(request == null ? "" : request.getTag(), ERROR_IO);
        }
        ServerResponse response = null;
        for (int attempt = 0; attempt <= Math.max(0, request.getRetryTimes()); attempt++) {
            response = once(request);
            if (response.getStatusCode() > 0 && response.getStatusCode() < 500) {
                break;
            }
        }
        return response;
    }

    private static ServerResponse once(ServerRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (request.getHeader() != null) {
                for (Map.Entry<String, String> h : request.getHeader().entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            if (request.getRequestType() == ServerRequest.TYPE_POST) {
                byte[] body = request.getRequestBody() == null ? new byte[0] : request.getRequestBody().getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            ServerResponse response = new ServerResponse(request.getTag(), code);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try (InputStream is = in) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[8192];
                    int n;
                    while ((n = is.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    response.setContents(new String(buf.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            return response;
        } catch (IOException | RuntimeException e) {
            return new ServerResponse(request.getTag(), ERROR_IO);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
