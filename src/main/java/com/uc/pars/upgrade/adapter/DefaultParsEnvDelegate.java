/*
 * Sends upgrade requests as an HTTP POST of raw bytes and wraps the reply in a ResponseResult.
 * requestUpgrade writes the body, then reads the normal stream on HTTP 200 or the error stream
 * otherwise, both through readAll. Any throwable goes to onError, which by default rethrows it
 * inside an Error, so the false result after it is returned only when a subclass overrides
 * onError.
 */
package com.uc.pars.upgrade.adapter;

import com.uc.pars.upgrade.sdk.UpgradeConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 抽象接口的参数处理器
 */
public abstract class DefaultParsEnvDelegate implements ParsEnvDelegate {

    @Override
    public ResponseResult requestUpgrade(String url, UpgradeConfig config, byte[] body) {
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // User-Agent is sent only when the "ua" property, looked up with a null fallback, is
            // non-null.
            String ua = getProperty("ua");
            if (ua != null) {
                urlConnection.setRequestProperty("User-Agent", ua);
            }
            urlConnection.setRequestProperty("Accept-Language", "zh-cn");
            urlConnection.setRequestProperty("Accept", "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            // Timeouts are in milliseconds: 20 * 1000 gives 20 seconds each for connecting and
            // reading.
            urlConnection.setConnectTimeout(20 * 1000);
            urlConnection.setReadTimeout(20 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Starts the query
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.connect();

            try {
                out = urlConnection.getOutputStream();
                out.write(body);
                out.flush();
            } catch (IOException e) {
                return new ResponseResult(false, readAll(urlConnection.getErrorStream()));
            } finally {
                if (out != null) {
                    out.close();
                }
            }

            byte[] rsp;
            // Any status other than 200, even another 2xx code, counts as failure and returns the
            // error body.
            if (HttpURLConnection.HTTP_OK != urlConnection.getResponseCode()) {
                rsp = readAll(urlConnection.getErrorStream());
                return new ResponseResult(false, rsp);
            }
            rsp = readAll(urlConnection.getInputStream());
            // Success needs both HTTP 200 and a body; readAll returns null when reading fails.
            return new ResponseResult(rsp != null, rsp);
        } catch (Throwable e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            onError(e);
            return new ResponseResult(false, null);
        }
    }

    @Override
    public String getProperty(String key) {
        return getProperty(key, null);
    }

    @Override
    public void onError(Throwable e) {
        // Turns every failure into an unchecked Error, which escapes requestUpgrade.
        throw new Error(e);
    }

    /**
     * Drains a stream into a byte array in 1 KB chunks and closes both streams; an empty stream
     * gives an empty array, and any read failure gives null, never a partial buffer.
     */
    public final byte[] readAll(InputStream in) {
        // Read the response
        byte[] rsp = null;
        InputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            input = new BufferedInputStream(in);
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            rsp = output.toByteArray();
        } catch (IOException ignored) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }
        return rsp;
    }

}
