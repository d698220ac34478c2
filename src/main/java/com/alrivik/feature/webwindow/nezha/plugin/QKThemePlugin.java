/*
 * Keeps a web page's colours and in-page theme in line with the night-mode setting. onLoad reads
 * the night script, sets the colours and registers listeners for page start and finish.
 * getT0InjectJs puts theme JS at the start of each load, and applyTheme sets the web view's
 * background and mask and runs theme-switch JS in all frames. The shared flags injecting and
 * nightModeApplied make the full night script run at most once per page load. A setting change
 * reapplies the theme and reloads pages on listed hosts.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.ucweb.common.util.network.URLUtil;
import event.EventDispatcher2;
import event.NotificationIds;
import app.caltaro.ThemeManager;
import web.view.BrowserWebView;
import webcallback.PageEventCache;
import app.webcore.WebPluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 夜间模式Plugin
 *
 */
public class QKThemePlugin extends AbstractWebPlugin {

    /**
     * Static, so one script is shared by every instance; onLoad and setNightModeScript overwrite
     * it, and applyCustomColor edits it.
     */
    private static String nightModeScript = "";

    /**
     * Loaded from assets by the first onLoad that finds it empty, then kept for the life of the
     * process.
     */
    private static String transparentModeScript = "";

    /**
     * Hosts whose pages reloadRunnable reloads; the match is a substring test on the URL host, so
     * any host containing an entry matches.
     */
    private static List<String> hostWhitelist = new ArrayList<>();
    private static List<String> bookListUrls = new ArrayList<>();
    /**
     * Pairs of a query parameter name and an expected value; a page whose URL carries that value
     * is reported as a read-mode page instead of being themed.
     */
    private static List<String[]> themeOverrides = new ArrayList<>();

    static {
        hostWhitelist.add("baidu.com");
        bookListUrls.add("m.jx.la/booklist");
        themeOverrides.add(new String[]{"read_model", "24e1ba41d2c7e22c528f87a85694d16b"});
    }

    /**
     * 夜间模式背景色Parse结果
     */
    private int nightBackgroundColor = 0xFF000000;
    /**
     * Mask drawn over the web view in night mode; it stays 0 until onLoad sets it.
     */
    private int maskColor = 0;

    /**
     * 是否应用了NM
     */
    private boolean nightModeApplied = false;

    /**
     * 是否在开始注入NM
     */
    private boolean injecting = false;

    /**
     * 自主设定颜色
     */
    private int customBackgroundColor = Color.WHITE;
    /**
     * Once applyCustomColor has run, its colour replaces both the night background and the white
     * background in applyTheme.
     */
    private boolean hasCustomColor = false;
    /**
     * When false, night mode is treated as off everywhere, and isNightMode is left out of the
     * observed keys.
     */
    private boolean themeEnabled = true;

    public static void setNightModeScript(String script) {
        nightModeScript = script;
    }

    /**
     * Runs on every non-empty setting change: it reapplies the theme with the full script allowed,
     * then reloads the page if its host contains a whitelisted entry.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            applyTheme(true);
            try {
                BrowserWebView webView = getWebContainer();
                if (webView != null) {
                    // A null URL or host throws here and is swallowed by the catch, which also
                    // skips resetting injecting.
                    Uri uri = Uri.parse(webView.getUrl());
                    boolean hit = false;
                    for (String host : hostWhitelist) {
                        hit |= (uri.getHost().contains(host));
                        if (hit) {
                            break;
                        }
                    }
                    if (hit) {
                        webView.reload();
                    }
                }
                injecting = false;
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected String[] getObserveKeys() {
        // 需要监听设置项: 夜间模式，主题
        if (!themeEnabled) {
            return new String[]{"isTransparent", "themeColor"};
        }
        return new String[]{"isNightMode", "isTransparent", "themeColor"};
    }

    /**
     * The script is re-read on every load, which also discards any earlier applyCustomColor edit
     * to the shared script.
     */
    @Override
    public void onLoad() {
        // 读取 NM 注入脚本
        nightModeScript = ThemeManager.getInstance().getThemeJs();
        ThemeManager.getInstance().setThemeListener(new CropContext());
        if (TextUtils.isEmpty(transparentModeScript)) {
            transparentModeScript = readAssetsFile("js/TransparentMode.js");
        }
        // parseColor reads these as ARGB, giving an opaque dark background and a semi-transparent
        // black mask.
        nightBackgroundColor = Color.parseColor("#ff11141a");
        maskColor = Color.parseColor("#66000000");
        // With allFrame false, only the colours and the theme-switch JS are applied; the full
        // night script is not injected yet.
        applyTheme(false);

        WebPluginManager.getPlugin(PageEventCache.class).register(getWebContainer(), new PageEventCache.PageEventListener() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // If getT0InjectJs ran for this load (injecting is true), the night script is
                // already in the page and nightModeApplied is kept. Otherwise the flag is cleared
                // so that applyTheme(true) injects the script. injecting is then reset for the
                // next load.
                if (!injecting) {
                    nightModeApplied = false;
                }
                injecting = false;

                boolean hit = false;
                // TextUtils.equals is null-safe, so a URL without the parameter never matches.
                for (String[] urlRule : themeOverrides) {
                    if (url != null) {
                        String hash = URLUtil.getParamValue(url, urlRule[0]);
                        if (TextUtils.equals(urlRule[1], hash)) {
                            hit = true;
                            break;
                        }
                    }
                }
                if (hit) {
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.READ_MODE_PAGE, url);
                } else {
                    applyTheme(true);
                }

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Same rule check as in onPageStarted; applyTheme(true) here re-runs the colours
                // and theme-switch JS, and injects the full script only if it has not been applied
                // yet.
                boolean hit = false;
                for (String[] urlRule : themeOverrides) {
                    if (url != null) {
                        String hash = URLUtil.getParamValue(url, urlRule[0]);
                        if (TextUtils.equals(urlRule[1], hash)) {
                            hit = true;
                            break;
                        }
                    }
                }
                if (hit) {
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.READ_MODE_PAGE, url);
                } else {
                    applyTheme(true);
                }
            }
        });
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void onSettingChanged(String key) {
        // Any non-empty key triggers the same full reapply, whichever setting changed.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        reloadRunnable.run();
    }

    /**
     * 获取页面最开始时注入的主题JS
     */
    @Override
    public String getT0InjectJs(String rawBizArgs) {
        // Marks that the script below runs at load start, so the following onPageStarted keeps
        // nightModeApplied.
        injecting = true;
        nightModeApplied = false;

        StringBuilder js = new StringBuilder();
        // Night branch: full night script, switch to NightMode, turn off transparent mode. Day
        // branch: turn off transparent mode, switch to DayMode. Each snippet returns early when
        // its global object is absent.
        if (SettingProvider.getBoolean("isNightMode", false) && themeEnabled) {
            js.append(nightModeScript).append(";");
            js.append("(function(){ " +
                "if (!window.$UCThemeManager) return; " +
                "$UCThemeManager['Theme'].changeTheme('NightMode'); " +
                "})();");
            js.append(";");
            js.append("(function(){ " +
                "if (!window.$UCBrowser_TransparentMode) return; " +
                "window.$UCBrowser_TransparentMode.turnOffTransparentMode(); " +
                "})();");
            nightModeApplied = true;
        } else {
            js.append(";");
            js.append("(function(){ " +
                "if (!window.$UCBrowser_TransparentMode) return; " +
                "window.$UCBrowser_TransparentMode.turnOffTransparentMode(); " +
                "})();");
            js.append(";");
            js.append("(function(){ " +
                "if (!window.$UCThemeManager) return; " +
                "$UCThemeManager['Theme'].changeTheme('DayMode'); " +
                "})();");
        }

        return js.toString();
    }

    public void applyCustomColor(int backgroundColor) {
        hasCustomColor = true;
        customBackgroundColor = backgroundColor;
        // 透明色时替换脚本中的占位符
        if (backgroundColor == 0x0 && !TextUtils.isEmpty(nightModeScript)) {
            // Only the first "%s" is replaced, and because the script is static, the edit applies
            // to every instance until onLoad reloads it.
            nightModeScript = nightModeScript.replaceFirst("%s", "yes");
        }
        applyTheme(false);
    }

    /**
     * allFrame true lets the full night script run once in all frames, guarded by
     * nightModeApplied; false only sets the colours and runs the short theme-switch JS. The day
     * branch also writes themeColor back to 0, and themeColor is one of the observed keys.
     */
    public void applyTheme(boolean allFrame) {

        boolean isNight = SettingProvider.getBoolean("isNightMode", false);
        if (isNight && themeEnabled) {
            if (!nightModeApplied) {
                if (allFrame) {
                    evaluateJavascriptInAllFrame(nightModeScript);
                    nightModeApplied = true;
                }
            }

            int color = nightBackgroundColor;
            if (hasCustomColor) {
                color = customBackgroundColor;
            }

            int maskColor = this.maskColor;
            BrowserWebView webContainer = getWebContainer();
            if (null != webContainer) {
                BrowserWebViewEx webView = webContainer.getWebView();
                if (null != webView) {
                    webView.setBackgroundColor(color);
                    webView.setMaskColor(maskColor);
                }
            }

            StringBuilder js = new StringBuilder();

            js.append(";");
            js.append("(function(){ " +
                "if (!window.$UCThemeManager) return; " +
                "$UCThemeManager['Theme'].changeTheme('NightMode'); " +
                "})();");
            js.append(";");
            js.append("(function(){ " +
                "if (!window.$UCBrowser_TransparentMode) return; " +
                "window.$UCBrowser_TransparentMode.turnOffTransparentMode(); " +
                "})();");
            evaluateJavascriptInAllFrame(js.toString());
        } else {
            // 1.取消整个window宿主透明
            // 2.取消所有包括iframe内页透明内容
            // 3.取消所有包括iframe内页NM
            SettingProvider.putInt("themeColor", 0);
            int color = Color.WHITE;
            if (hasCustomColor) {
                color = customBackgroundColor;
            }
            BrowserWebView webContainer = getWebContainer();
            if (null != webContainer) {
                BrowserWebViewEx webView = webContainer.getWebView();
                if (null != webView) {
                    webView.setBackgroundColor(color);
                    webView.setMaskColor(0);
                }
            }
            StringBuilder js = new StringBuilder();
            js.append(";");
            js.append("(function(){ " +
                "if (!window.$UCThemeManager) return; " +
                "$UCThemeManager['Theme'].changeTheme('DayMode'); " +
                "})();");
            js.append(";");
            js.append("(function(){ " +
                "if (!window.$UCBrowser_TransparentMode) return; " +
                "window.$UCBrowser_TransparentMode.turnOffTransparentMode(); " +
                "})();");
            evaluateJavascriptInAllFrame(js.toString());
        }
    }

    public void setThemeEnabled(boolean enabled) {
        themeEnabled = enabled;
        // The change takes effect at once, without the full script; for example, disabling
        // switches the page to DayMode with a white or custom background.
        applyTheme(false);
    }
}
