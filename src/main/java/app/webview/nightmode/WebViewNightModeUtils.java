/*
 * Sets a WebView's night mode and night mask from flags in the URL's business parameters. The
 * single-argument entry parses those parameters itself; the other can take an already parsed map
 * and a flag for compass windows.
 */
package app.webview.nightmode;

import app.prefs2.PrefsUtil;
import app.velreria.params.VelreRiaParams;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.Map;

public class WebViewNightModeUtils {
    /**
     * 设置webview 渲染模式
     * 根据URL参数决定WebView是否启用夜间模式及夜间遮罩
     */
    public static void applyNightMode(final WebViewWrapper webViewWrapper, final String url) {
        // A null wrapper or URL leaves the view untouched.
        if (webViewWrapper == null || url == null) {
            return;
        }
        // Called from here, the page is treated as not coming from a compass window.
        applyNightModeWithOptions(webViewWrapper, url, VelreRiaParams.parseBizParams(url), false);
    }

    public static void applyNightModeWithOptions(final WebViewWrapper webViewWrapper, final String url, final Map<String, String> urlParams, boolean fromCompassWindow) {
        if (webViewWrapper == null || url == null) {
            return;
        }
        // A map that is passed in avoids parsing the URL again; passing null makes it parse.
        Map<String, String> bizParams = null == urlParams ? VelreRiaParams.parseBizParams(url) : urlParams;
        // Night mode is only ever turned off here, when NIGHT_MODE is false; a true or absent flag
        // leaves the current setting alone.
        if (!VelreRiaParams.getBooleanParam(bizParams, "NIGHT_MODE", true)) {
            webViewWrapper.setEnableNightMode(false);
        }

        // CMS配置项，用于控制罗盘是否遮罩，默认罗盘不遮蔽
        if (fromCompassWindow && PrefsUtil.getBoolean("cms_enable_compass_window_night_mask", true)) {
            // For compass windows with the setting on (its default is true), the mask is off
            // regardless of URL flags; otherwise NIGHT_MODE_MASK decides and defaults to true.
            webViewWrapper.setEnableNightMask(false);
        } else {
            webViewWrapper.setEnableNightMask(VelreRiaParams.getBooleanParam(bizParams, "NIGHT_MODE_MASK", true));
        }
    }
}
