/*
 * Static helpers for an Android app: adding or replacing a URL query parameter, closing streams
 * while ignoring errors, converting dp to pixels, reading the screen width, running code on the
 * main thread and reading a stream fully into bytes.
 */
package com.norveza.controller.ad.huichuan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class AppUtils {

    private static Handler mainHandler;

    /**
     * Returns url unchanged when url or key is empty. An existing key is overwritten in place with
     * the raw value, and a new pair is appended with its value URL-encoded as UTF-8. Example:
     * ("a.com?k=1&j=2", "k", "3") gives "a.com?k=3&j=2", and ("a.com?p=1", "k", "v w") gives
     * "a.com?p=1&k=v+w".
     */
    public static String addQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        // The key must start the URL or follow "?" or "&", and all such matches get
        // rewritten.
        if (Pattern.compile("(^|[?&])" + key + "=").matcher(url).find()) {
            // $1 puts back the captured "?" or "&" separator, which is empty at the start of the
            // string.
            return url.replaceAll("(^|[?&])" + key + "=[^&]*", "$1" + key + "=" + value);
        }
        if (!url.contains("?")) {
            url = url.concat("?");
        }

        StringBuilder sb = new StringBuilder(url);
        if (!url.endsWith("?")) {
            sb.append("&");
        }
        try {
            sb.append(key).append("=").append(
                    URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public static int dp2px(Context context, float dp) {
        // The product is truncated toward zero and then raised to at least 1, so 0.3 dp at density
        // 2 gives 0.6, which truncates to 0 and is returned as 1.
        return Math.max((int) (dp * context.getResources().getDisplayMetrics().density), 1);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * On the main thread the task runs synchronously. From any other thread it is queued on a
     * main-looper Handler, created on first use, and runs later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Reads 2048-byte chunks until read returns -1. Any throwable, including a null stream, makes
     * it return null, and the input stream itself is not closed here.
     */
    public static byte[] readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[2048];
                while (true) {
                    int r = inputStream.read(buffer, 0, buffer.length);
                    if (r == -1) {
                        break;
                    }
                    o.write(buffer, 0, r);
                }
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // collected bytes afterwards.
                AppUtils.closeQuietly(o);
            }
            return o.toByteArray();
        } catch (Throwable t) {
            return null;
        }
    }

}
