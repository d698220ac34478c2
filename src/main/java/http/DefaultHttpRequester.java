/*
 * Runs blocking GET and POST requests over HttpURLConnection and hands the whole response body, or
 * an error, to a ResponseCallback. executeRequest calls doRequest, which opens the connection,
 * applies headers and timeouts, writes any POST body and follows 3xx redirects recursively up to a
 * limit. On a 2xx it returns the still-open connection and its stream. executeRequest then reads
 * the stream fully, reports it, and closes the stream and disconnects on every exit; failures
 * reach onError with one fixed message.
 */
package http;

import android.text.TextUtils;

import com.norveza.controller.ad.huichuan.utils.AppUtils;
import com.norveza.controller.ad.huichuan.utils.ContentLengthStreams;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DefaultHttpRequester extends HttpRequester {
    private Callback callback = new NoOpCallback();

    /**
     * Disconnects only when non-null and swallows any exception, so cleanup paths never throw.
     */
    private void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                ;
            }
        }

    }

    /**
     * Blocks the calling thread until the body is read; a null callback means results are dropped.
     * Redirect counting always starts at 0 with no referrer.
     */
    private void executeRequest(String requestName, String url, int connectionTimeout, Map<String, String> headers, byte[] bytes, ResponseCallback callback) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            DefaultHttpRequester.Response response = this.doRequest(new URL(url), connectionTimeout, requestName, 0, (URL) null, headers, bytes);
            if (response == null) {
                return;
            }

            inputStream = response.stream;
            connection = response.connection;
            // The whole body is read into memory; a null result is reported with the same error
            // message as an exception.
            byte[] data = AppUtils.readStream(inputStream);
            if (data != null) {
                int length = data.length;
                if (callback != null) {
                    callback.onBodyReceived(data, length);
                }
            } else if (callback != null) {
                callback.onError((Throwable) null, "CONNECTION_ERROR_RESPONSE_CODE_IO_EXCEPTION");
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.onError(ex, "CONNECTION_ERROR_RESPONSE_CODE_IO_EXCEPTION");
            }
        } finally {
            // Runs on every exit, including the early return, where both values are still null.
            AppUtils.closeQuietly(inputStream);
            this.disconnectQuietly(connection);
        }

    }

    /**
     * Recurses once per redirect: redirectCount is 0 on the first call and grows by one per hop,
     * and referrerUrl is the URL that issued the redirect.
     */
    private DefaultHttpRequester.Response doRequest(URL url, int connectionTimeout, String method, int redirectCount, URL referrerUrl, Map<String, String> headers, byte[] bytes) throws Exception {
        int currentRedirectCount = redirectCount;
        Map<String, String> currentHeaders = headers;
        // The first request uses count 0 and hops 1 to 4 are followed; a fifth redirect calls in
        // with count 5 and throws.
        if (redirectCount >= 5) {
            throw new Exception("Too many (> 5) redirects!");
        } else {
            try {
                // A redirect straight back to the issuing URL throws; longer cycles such as A to B
                // to A are stopped only by the redirect limit.
                if (referrerUrl != null && url.toURI().equals(referrerUrl.toURI())) {
                    throw new Exception("In re-direct loop");
                }
            } catch (URISyntaxException ex) {
                // An unparsable URI skips the loop check instead of failing the request.
                ;
            }

            this.callback.getClass();
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            Iterator iterator;
            // The same header map is passed down, so headers are applied again on every redirect
            // hop.
            if (currentHeaders != null) {
                iterator = currentHeaders.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<String, String> argumentPair = (Entry) iterator.next();
                    httpURLConnection.addRequestProperty(argumentPair.getKey(), argumentPair.getValue());
                }
            }

            httpURLConnection.setRequestMethod(method);
            // A timeout of zero or less falls back to 25000 ms for both connect and read.
            httpURLConnection.setConnectTimeout(connectionTimeout > 0 ? connectionTimeout : 25000);
            httpURLConnection.setReadTimeout(connectionTimeout > 0 ? connectionTimeout : 25000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            if (TextUtils.equals(method, "POST")) {
                httpURLConnection.setDoOutput(true);
                DataOutputStream dos;
                // A null body sends a POST with no body; an IOException while writing is ignored
                // and the request still connects.
                if (bytes != null) {
                    try {
                        dos = new DataOutputStream(httpURLConnection.getOutputStream());
                        dos.write(bytes);
                        dos.flush();
                        dos.close();
                    } catch (IOException ex) {
                        ;
                    }
                }
            }

            try {
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                // Integer division groups codes by class: 204 / 100 is 2 and counts as success,
                // 302 / 100 is 3 and is treated as a redirect.
                if (responseCode / 100 == 2) {
                    InputStream stream = null;
                    // With no Content-Encoding the stream is wrapped using the declared
                    // Content-Length; with any encoding the raw stream is returned.
                    if (TextUtils.isEmpty(httpURLConnection.getContentEncoding())) {
                        int length = httpURLConnection.getContentLength();
                        stream = ContentLengthStreams.wrap(httpURLConnection.getInputStream(), length);
                    } else {
                        stream = httpURLConnection.getInputStream();
                    }

                    // The connection stays open here; executeRequest closes the stream and
                    // disconnects after reading.
                    return new DefaultHttpRequester.Response(httpURLConnection, stream);
                } else if (responseCode / 100 == 3) {
                    // Location is resolved against the current URL, so a relative /next keeps the
                    // host; the old connection closes before the next hop, which reuses the
                    // method, headers and body.
                    String locationUrl = httpURLConnection.getHeaderField("Location");
                    this.disconnectQuietly(httpURLConnection);
                    if (!TextUtils.isEmpty(locationUrl)) {
                        return this.doRequest(new URL(url, locationUrl), connectionTimeout, method, currentRedirectCount + 1, url, currentHeaders, bytes);
                    } else {
                        throw new Exception("Received empty or null redirect url");
                    }
                } else if (responseCode == -1) {
                    this.disconnectQuietly(httpURLConnection);
                    throw new Exception(String.valueOf(responseCode));
                } else {
                    // Other codes such as 404 fail with the server's reason phrase as the message.
                    this.disconnectQuietly(httpURLConnection);
                    throw new Exception(httpURLConnection.getResponseMessage());
                }
            } catch (Exception ex) {
                this.disconnectQuietly(httpURLConnection);
                throw ex;
            }
        }
    }

    @Override
    public void get(String url, Map<String, String> headers, ResponseCallback callback) {
        // GET always uses a 25000 ms timeout and sends no body.
        this.executeRequest("GET", url, 25000, headers, (byte[]) null, callback);
    }

    @Override
    public void post(String url, int timeoutMs, Map<String, String> headers, byte[] requestBytes, ResponseCallback callback) {
        this.executeRequest("POST", url, timeoutMs, headers, requestBytes, callback);
    }

    private static class NoOpCallback implements Callback {
        private NoOpCallback() {
        }
    }

    /**
     * Pairs the open connection with its body stream so the caller can close both.
     */
    private static class Response {
        HttpURLConnection connection;
        InputStream stream;

        Response(HttpURLConnection connection, InputStream stream) {
            this.connection = connection;
            this.stream = stream;
        }
    }

    interface Callback {
    }
}
