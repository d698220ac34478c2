/*
 * Static helpers for main-thread dispatch, query-string editing on URL strings, XOR encoding of
 * strings with a repeating key, stream and bitmap decoding, screen measurements, immersive window
 * flags, and finding the Activity behind a Context or View. runOnUiThread and runDelayed share one
 * lazily created Handler on the main Looper. removeQueryParam relies on getQueryParam,
 * addQueryParam routes to replaceParam or appendParam, and getViewContext relies on findActivity.
 * Most failures are swallowed and returned as null, an empty string or zero.
 */
package com.elravo.adn.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;

public class ThreadUtils2 {

    public static final String SPLASH_CORE = "splashCore";
    private static Handler mainHandler;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {

            }
        }
    }

    public static int px2dip(@NonNull Context context, float pxValue) {
        float pxScale = context.getResources().getDisplayMetrics().density;
        // A zero density would divide to infinity, so the raw pixel value is returned instead.
        // Otherwise the quotient is truncated: 100 px at density 3.0 gives 33.
        if (pxScale == 0) {
            return (int) pxValue;
        }
        return (int) (pxValue / pxScale);
    }

    public static String removeQueryParam(String url, String queryParam) {
        if (url != null) {
            String value = getQueryParam(url, queryParam);
            if (value != null) {
                String removeString = queryParam + "=" + Uri.encode(value);
                // The value read back is decoded, so it is re-encoded with Uri.encode, and the
                // pair is removed only if the URL holds it in that form. A leading & goes with the
                // pair, while a ? is kept: removing y from a?x=1&y=2 yields a?x=1, and removing x
                // yields a?&y=2.
                url = url.replace("&" + removeString, "").replace("?" + removeString, "?");
            }
        }
        return url;
    }

    /**
     * get the scheme of a uri.
     *
     * @return Returns the decoded scheme.For example： getUriScheme("wo://host.example") = "wo"
     */
    @Nullable
    public static String getUriScheme(@Nullable String uri) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                String scheme = Uri.parse(uri).getScheme();
                return scheme;
            } catch (Throwable ignored) {

            }
        }
        return null;
    }

    public static int dip2px(Context context, float dipValue) {
        float pxScale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dipValue * pxScale);
        return Math.max(px, 1);
    }

    public static byte[] xorEncode(String des, String key) {
        byte[] bytes = null;
        try {
            bytes = des.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        int bLen = bytes.length;
        int kLen = key.length();

        // 异或运算
        for (int i = 0; i < bLen; i++) {
            // Each UTF-8 byte, not each character, is XORed with the key character at the same
            // index modulo the key length, and the compound assignment keeps only the low 8 bits.
            // The key must be non-empty, because a zero length makes the modulo throw.
            bytes[i] ^= key.charAt(i % kLen);
        }
        return bytes;
    }

    private static Handler getMainHandler() {
        // The Handler is bound to the main Looper, so its posts run on the UI thread no matter
        // which thread creates it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display without subtracting system decorations such as
        // the navigation bar, unlike getScreenWidth, which uses getMetrics.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    // 屏幕宽度（像素）
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取逻辑屏幕的宽度
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取逻辑屏幕的高度
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度dp
     */
    public static int getScreenWidthDp(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float displayDensity = displayMetrics.density;
        int widthDp = (int) (displayMetrics.widthPixels / displayDensity);
        return widthDp;
    }

    /**
     * @return 安全区域内边距高度，不可用时返回0
     */
    public static int getSafeAreaInset(@NonNull Context context) {
        if (DeviceUtils.hasSafeAreaInset(context)) {
            return DeviceUtils.getSafeAreaInsetHeight();
        } else {
            return 0;
        }
    }

    /**
     * 获取传入上下文的Activity的上下文
     */
    @Nullable
    public static Context findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return context;
        } else if (context instanceof ContextWrapper) {
            Context target = ((ContextWrapper) context).getBaseContext();
            if (target == null) {
                return null;
            }
            return findActivity(target);
        } else {
            // ContextImpl 通过反射读取 mOuterContext
            if (context.getClass().getSimpleName().equals("ContextImpl")) {
                try {
                    Class<?> android_app_ContextImpl = Class.forName("android.app.ContextImpl");
                    Field mOuterContext = android_app_ContextImpl.getDeclaredField("mOuterContext");
                    mOuterContext.setAccessible(true);
                    context = (Context) mOuterContext.get(context);
                } catch (Throwable e) {
                    return null;
                }

                if (context instanceof Activity) {
                    return context;
                }
            }
            return null;
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        // Compares threads: on the main thread the runnable runs at once and synchronously, and
        // from any other thread it is queued on the main Handler.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            getMainHandler().post(runnable);
        } else {
            runnable.run();
        }
    }


    public static void setImmersive(Window window, boolean val) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // isImmersiveSupported returns true, so val alone decides: true also hides the navigation
        // bar, while false only goes fullscreen. LAYOUT_STABLE and IMMERSIVE_STICKY are set either
        // way.
        if (isImmersiveSupported() && val) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static boolean isImmersiveSupported() {
        return true;
    }

    public static byte[] readStreamBytes(InputStream inputStream) {
        byte[] bytes = null;
        try {
            // 2 << 10 gives a 2048-byte read buffer; any failure returns null rather than a
            // partial array.
            bytes = readStream(inputStream, 2 << 10);
        } catch (Throwable t) {

        }
        return bytes;
    }

    public static String getQueryParam(String url, String paramName) {
        String ret = "";
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameter returns the decoded value, or null when the name is absent; the
            // initial empty string survives only when parsing or lookup throws.
            ret = uri.getQueryParameter(paramName);
        } catch (Throwable ignore) {
        }
        return ret;
    }

    private static byte[] readStream(InputStream in, int defaultReadBufferSize) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[defaultReadBufferSize];
        int readBytes = -1;
        try {
            while ((readBytes = in.read(buffer, 0, defaultReadBufferSize)) != -1) {
                outStream.write(buffer, 0, readBytes);
            }
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes. The input stream is not closed here and stays with the caller.
            closeQuietly(outStream);
        }
        return outStream.toByteArray();
    }

    private static String replaceParam(String url, String param, String value) {
        return url.replaceAll("(" + param + "", param + "=" + value);
    }

    /**
     * 获取View所在的Activity的Context
     */
    @Nullable
    public static Context getViewContext(View view) {
        if (view == null) {
            return null;
        }
        Context context = ThreadUtils2.findActivity(view.getContext());
        if (context == null) {
            if (view.getRootView() != null) {
                context = ThreadUtils2.findActivity(view.getRootView().getContext());
            }
        }
        return context;
    }

    private static String appendParam(String url, String paramKey, String paramValue) {
        StringBuilder finalUrl = new StringBuilder(url);
        if (!url.endsWith("?")) {
            finalUrl.append("&");
        }
        try {
            finalUrl.append(paramKey).append("=").append(
                    URLEncoder.encode(paramValue == null ? "" : paramValue, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return finalUrl.toString();
    }

    public static Bitmap decodeBitmap(byte[] imgBuffer) {
        if (imgBuffer == null) {
            return null;
        }
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeByteArray(imgBuffer, 0, imgBuffer.length);
        } catch (Throwable ignored) {
        }
        return bmp;
    }

    public static String getHost2(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.indexOf("://") < 0) {
            url = "http://" + url;
        }
        try {
            URL u = new URL(url);
            return u.getHost();
        } catch (Throwable t) {
        }
        return "";
    }

    public static void runDelayed(Runnable runnable, long delay) {
        // A zero or negative delay falls back to runOnUiThread, so on the main thread the runnable
        // runs immediately instead of being posted.
        if (delay > 0) {
            getMainHandler().postDelayed(runnable, delay);
        } else {
            runOnUiThread(runnable);
        }
    }

    /**
     * 拼接url
     */
    public static String addQueryParam(String url, String paramKey, String paramValue) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(paramKey)) {
            return url;
        }
        // This is a plain substring test, so a URL with paramKey= anywhere, even at the end of a
        // longer parameter name, goes to replaceParam instead of being appended to.
        if (url.contains(paramKey + "=")) {
            return replaceParam(url, paramKey, paramValue);
        }
        String appendUrl = appendParam(url.contains("?") ? url : (url + "?"), paramKey, paramValue);
        return appendUrl;
    }

    public static String xorDecode(byte[] enc, String key2) {
        // Concatenating with an empty string turns a null key2 into the text null.
        String key = key2 + "";
        int bLen = enc.length;
        int kLen = key.length();
        String ret = null;
        // 异或运算
        for (int i = 0; i < bLen; i++) {
            // Overwrites enc in place, so the caller's array holds the decoded bytes afterwards.
            // XOR with the same low key bytes undoes itself, so xorDecode(xorEncode(s, k), k)
            // gives back s.
            enc[i] = (byte) (enc[i] ^ key.charAt(i % kLen));
        }
        try {
            ret = new String(enc, "utf-8").intern();
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }
}
