package com.alrivik.services.http;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: a subclass names the url, method, headers and body, and turns the response
 * bytes into a result. execute() runs the request on a worker thread; parse runs there too, and
 * onResult or onError is then called on the main thread.
 */
public abstract class BaseHttpTask {

    private static final int TIMEOUT_MS = 15000;

    public abstract String getRequestUrl();

    public abstract String getMethod();

    public abstract HashMap<String, String> getHeaders();

    /** Request body; empty for none. */
    public abstract byte[] serialize();

    /** Turns the response body into the result handed to onResult. */
    public abstract Object parse(byte[] bytes);

    public abstract void onResult(Object result);

    public abstract void onError(String message);

    public void execute() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = parse(request());
                } catch (Exception e) {
                    final String message = String.valueOf(e.getMessage());
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            onError(message);
                        }
                    });
                    return;
                }
                final Object done = result;
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        onResult(done);
                    }
                });
            }
        });
    }

    private byte[] request() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(getRequestUrl()).openConnection();
        try {
            String method = getMethod();
            connection.setRequestMethod(method == null ? "GET" : method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            HashMap<String, String> headers = getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = serialize();
            if (body != null && body.length > 0 && !"GET".equalsIgnoreCase(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new Exception("http " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
