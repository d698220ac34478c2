/*
 * Converts between dp, pixels and CSS length strings, reads asset text and finds the status bar
 * height. The context-free dp2px overloads use the context stored by init, so init must run before
 * them. On foldable devices CSS values come out as rounded px strings, elsewhere as viewport-width
 * percentages.
 */
package com.uc.compass.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.annotation.Api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@Api
public class ResUtil {

    private static Context appContext;

    public static int dp2pxI(float dpValue) {
        return (int) dp2px(dpValue);
    }

    public static float dp2px(float dpValue) {
        return dp2px(appContext, dpValue);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // try-with-resources closes the scoped trace event, timing the metrics lookup.
        try (TraceEvent ignored = TraceEvent.scoped("ResUtil.getMetrics")) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            return metrics;
        }
    }

    public static int dp2pxI(@NonNull Context context, float dpValue) {
        return (int) dp2px(context, dpValue);
    }

    public static float dp2px(@NonNull Context context, float dpValue) {
        // Adding or subtracting 0.5 makes the int cast in dp2pxI round half away from zero: 10 dp
        // at density 2.75 gives 28.0, so 28; -10 dp gives -28.
        return dpValue * context.getResources().getDisplayMetrics().density + (dpValue > 0 ? 0.5f : -0.5f);
    }

    public static String dp2Vw(@NonNull Context context, int dpValue) {
        return px2Vw(context, dp2pxI(context, dpValue));
    }

    public static String px2Vw(@NonNull Context context, float px) {
        // Uses the full display width as layout width, so 540 px on a 1080 px wide screen gives
        // "50.0000000vw".
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (null != metrics) {
            return px2Vw(px, metrics.widthPixels);
        }
        return null;
    }

    public static String px2Vw(float px, float layoutWidthPx) {
        String vw = null;
        if (layoutWidthPx > 0) {
            // Locale.US keeps a period as the decimal separator; a zero or negative width returns
            // null.
            vw = String.format(java.util.Locale.US, "%.7fvw", px / layoutWidthPx * 100);
        }
        return vw;
    }

    /**
     * 像素值转换为CssValue
     *
     * @param context       上下文环境
     * @param px            像素值
     * @param layoutWidthPx 节点布局宽度，单位px
     */
    public static String pixels2CssValue(@NonNull Context context, float px, float layoutWidthPx) {
        // On foldables px is divided by density and rounded, so 300 px at density 3 gives "100px",
        // and layoutWidthPx is ignored.
        return isFoldable(context)
                ? String.format("%spx", Math.round(px / getDisplayMetrics(context).density))
                : px2Vw(px, layoutWidthPx);
    }

    /**
     * 像素值转换为CssValue
     *
     * @param context 上下文环境
     * @param px      像素值
     */
    public static String pixels2CssValue(@NonNull Context context, float px) {
        return isFoldable(context)
                ? String.format("%spx", Math.round(px / getDisplayMetrics(context).density))
                : px2Vw(context, px);
    }

    public static boolean isFoldable(@NonNull Context context) {
        // The hinge-angle feature is only checked from API 30, so older devices never count as
        // foldable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static String getAssetContent(Context context, String filePath) {
        String buffer = "";
        try (InputStream in = context.getAssets().open(filePath);
             // 将内容转换成字符串形式
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String lineString = "";
            while ((lineString = bufferedReader.readLine()) != null) {
                // Lines are concatenated without separators; any open or read failure returns an
                // empty string.
                buffer += lineString;
            }
            return buffer;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getStatusBarHeightCompat(@NonNull Context context) {
        int statusBarHeight = 0;
        Resources res = context.getResources();
        // Looks up the platform dimen by name; if missing or not positive, falls back to 25 dp at
        // this context's density.
        int statusBarIdentifier = res.getIdentifier(
                "status_bar_height", "dimen", "android");
        if (statusBarIdentifier > 0) {
            statusBarHeight = res.getDimensionPixelOffset(statusBarIdentifier);
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = dp2pxI(context, 25f);
        }
        return statusBarHeight;
    }

    public static void init(Context appCtx) {
        ResUtil.appContext = appCtx;
    }
}
