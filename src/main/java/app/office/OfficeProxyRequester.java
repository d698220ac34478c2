/*
 * Sends signed HTTP GET range requests. One request probes a URL's total size from the
 * Content-Range header; the other opens a byte range for the caller to read. Both attach a cookie
 * signed over the current time in seconds and use five-second connect and read timeouts. Failures
 * come back as -1 or null.
 */
package app.office;

import androidx.annotation.WorkerThread;

import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;

import app.util5.StringUtils2;

public class OfficeProxyRequester {

    /**
     * Asks only for bytes 0-4 and parses the total after the slash, so "bytes 0-4/2048" yields
     * 2048. Returns -1 for a blank URL, a network error, an unsuccessful response, a missing
     * header or a non-numeric total such as "*".
     */
    public static long getContentLength(String url) {
        if (StringUtils2.isBlank(url)) {
            return -1;
        }
        HttpResponse httpResponse = null;
        try {
            HttpRequestInfo.Builder builder = Http.get(url);
            // Seconds since the epoch, narrowed to int, whose string form is what the account sign
            // is computed over.
            int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000);
            httpResponse = builder
                    .addHeader("cookie", "__uus=" + AccountManager.getInstance().createUcidSign(String.valueOf(currentTimeSeconds)))
                    .addHeader("Range", "bytes=0-4")
                    .connectTimeout(5 * 1000)
                    .readTimeout(5 * 1000).execute();
        } catch (Exception e) {
            ULog.e("OfficeProxyRequester", "getContentLength", e);
        }
        // httpResponse is still null if execute threw, so this guard covers that path too.
        if (httpResponse != null && httpResponse.isSuccessful()) {
            try {
                // Content-Range has the form "bytes start-end/total"
                String value = httpResponse.getHeaderValue("Content-Range");
                if (value != null) {
                    String[] arrays = value.split("/");
                    if (arrays.length >= 2) {
                        return Long.parseLong(arrays[1]);
                    }
                }
            } catch (Exception e) {
                ULog.e("OfficeProxyRequester", "getContentLength", e);
            }
        }
        return -1;
    }

    /**
     * Blocks on execute, so it must not run on the main thread. limit is sent as the inclusive end
     * offset, not a length; when limit is 0 or less the range stays open, so position 100 gives
     * "bytes=100-". Returns null for a blank URL or any exception.
     */
    @WorkerThread
    public static HttpResponse openRangeRequest(String url, long position, long limit) {
        if (StringUtils2.isBlank(url)) {
            return null;
        }
        try {
            HttpRequestInfo.Builder builder = Http.get(url);
            int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000);
            return builder
                    .addHeader("cookie", "__uus=" + AccountManager.getInstance().createUcidSign(String.valueOf(currentTimeSeconds)))
                    .addHeader("Range", "bytes=" + position + "-" + (limit <= 0 ? "" : limit))
                    .connectTimeout(5 * 1000)
                    .readTimeout(5 * 1000).execute();
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

}
