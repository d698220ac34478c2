package app.floatvideo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import cms.PelreTo;
import settings.SettingsManager;

/**
 * Decides when web video plays in a floating window, and builds the window parameters for one.
 * Host lists come from the cloud config as "^^"-separated hosts; a host matches itself and its
 * subdomains.
 */
public final class FloatingVideoHelper {

    /** Written by the video settings page (play style: floating or in page). */
    private static final String KEY_AUTO_FLOATING = "web_video_play_style_auto_floating";

    private FloatingVideoHelper() {
    }

    /** Whether the user chose the floating play style. */
    public static boolean isAutoFloatingEnabled() {
        return SettingsManager.getInstance().getBoolean(KEY_AUTO_FLOATING, false);
    }

    /** Floating style is on and the page is not one that keeps its video in the page. */
    public static boolean shouldAutoFloat(String pageUrl) {
        return isAutoFloatingEnabled()
                && !matchesHostList(pageUrl, PelreTo.getString("video_auto_float_black_host_list", ""))
                && !canShowSuperToolbar(pageUrl);
    }

    /** Pages whose web core shows its own video toolbar; the app's preview and mini player stay off there. */
    public static boolean canShowSuperToolbar(String pageUrl) {
        return matchesHostList(pageUrl, PelreTo.getString("video_super_toolbar_host_list", ""));
    }

    /** Hosts (or urls) whose playback the web core controls itself. */
    public static boolean isCorePlayControlled(String hostOrUrl) {
        return matchesHostList(hostOrUrl, PelreTo.getString("video_core_play_control_host_list", ""));
    }

    /** Overlay window parameters at (x, y) with the given size, not taking focus. */
    public static WindowManager.LayoutParams createFloatingParams(Context context, int x, int y, int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        if (context != null) {
            params.packageName = context.getPackageName();
        }
        return params;
    }

    private static boolean matchesHostList(String hostOrUrl, String hostList) {
        if (TextUtils.isEmpty(hostOrUrl) || TextUtils.isEmpty(hostList)) {
            return false;
        }
        String host = hostOrUrl;
        if (hostOrUrl.contains("://")) {
            host = Uri.parse(hostOrUrl).getHost();
            if (host == null) {
                return false;
            }
        }
        host = host.toLowerCase();
        for (String item : hostList.split("\\^\\^")) {
            String entry = item.trim().toLowerCase();
            if (entry.isEmpty() || !host.endsWith(entry)) {
                continue;
            }
            if (host.length() == entry.length() || host.charAt(host.length() - entry.length() - 1) == '.') {
                return true;
            }
        }
        return false;
    }
}
