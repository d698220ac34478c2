/*
 * Small HTTP helpers: parsing a raw header block into a map, checking URL schemes and request
 * methods, and a blocking GET that reads a 200 response body as UTF-8 text through is2String.
 */
package com.uc.compass.base;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    public static Map<String, String> convertToHeaders(String header) {
        if (TextUtils.isEmpty(header)) {
            return null;
        }
        // Lines may end in \n or \r\n, so "A: 1\nB: 2" yields {A=1, B=2}.
        String[] kv = header.split("\\r?\\n");
        Map<String, String> headers = new HashMap<>();
        for (String tempKV : kv) {
            if (TextUtils.isEmpty(tempKV)) {
                continue;
            }
            int splitIndex = tempKV.indexOf(":");
            // splitIndex > 0 skips lines with no colon or starting with one; only the value is
            // trimmed, and a repeated name keeps its last value.
            if (splitIndex > 0) {
                headers.put(tempKV.substring(0, splitIndex), tempKV.substring(splitIndex + 1).trim());
            }
        }
        return headers;
    }

    public static boolean isHttpScheme(String path) {
        return path != null && (path.startsWith("https://") || path.startsWith("http://"));
    }

    public static boolean isGetOrPostMethod(String method) {
        if (TextUtils.isEmpty(method)) {
            return false;
        }
        // Upper-casing makes the check case-insensitive, so "get" and "Post" both pass.
        String methodLowerCase = method.toUpperCase();
        return "GET".equals(methodLowerCase) || "POST".equals(methodLowerCase);
    }

    public static String httpGet(String wmServer) {
        String result = null;
        HttpURLConnection conn = null;
        // Any exception, such as a malformed URL or a 3 second connect or read timeout, and any
        // non-200 status leave result null; the connection is disconnected in finally.
        try {
            URL url = new URL(wmServer);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();
            int statusCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == statusCode) {
                InputStream isconn = conn.getInputStream();
                try {
                    result = is2String(isconn);
                } finally {
                    isconn.close();
                }
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    public static String is2String(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line = "";
        // readLine strips line terminators, so a multi-line body is joined without separators
        // before trimming.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString().trim();
    }
}
