/*
 * Applies the chosen page theme: night mode, transparent mode, or one of the colour themes
 * numbered by the "themeColor" setting. getT0InjectJs builds a script for the start of each page,
 * while refreshTheme sets the web view's background and mask colours and runs theme-switching
 * script in every frame; both pick night mode first, then transparent mode, then the colour theme.
 * nightApplied and transparentApplied record whether Theme.js and TransparentMode.js are already
 * in the current page, so each is injected at most once per page. Setting changes are debounced
 * for 500 ms before reloadTask refreshes the theme and may reload the page.
 */
package com.uc.nezha.plugin.theme;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.List;

import app.webcore.WebPluginManager;

import web.view.BrowserWebView;

import webcallback.PageEventCache;

public class ThemePlugin extends AbstractWebPlugin {
    /**
     * Placeholder until onLoad sets the night colours; nightMaskColor is 0 until then too.
     */
    private int nightBackgroundColor = 0xFF000000;

    private int nightMaskColor = 0;

    /**
     * Reset at each page start, and set once the matching asset script has been injected into the
     * page.
     */
    private boolean nightApplied = false;
    private boolean transparentApplied = false;

    /**
     * Both scripts are static and loaded from assets by the first onLoad that finds them empty.
     */
    private static String nightThemeJs = "";

    private static String transparentModeJs = "";

    /**
     * Maps theme numbers 0 to 4 to opaque background colours; theme 5 means transparent and is
     * handled apart, and refreshTheme uses white for any other number.
     */
    private final static SparseArray<Integer> themeColors = new SparseArray<>();
    private static List<String> smartReadHosts = new ArrayList<>();
    /**
     * Matched as substrings anywhere in the full URL, not as hosts.
     */
    private static List<String> transparentExcludedUrls = new ArrayList<>();

    static {
        themeColors.put(0, Color.parseColor("#FFFFFFFF"));
        themeColors.put(1, Color.parseColor("#FFCCE3D1"));
        themeColors.put(2, Color.parseColor("#FFFFF5F8"));
        themeColors.put(3, Color.parseColor("#FFCEE0E7"));
        themeColors.put(4, Color.parseColor("#FF373D49"));
        smartReadHosts.add("baidu.com");
        transparentExcludedUrls.add("m.jx.la/booklist");
    }

    /**
     * Set by getT0InjectJs, which has already reset the flags and may have injected scripts;
     * onPageStarted then keeps those flags and clears this marker.
     */
    private boolean pageStarting = false;

    private PageEventCache.PageEventListener pageListener = new PageEventCache.PageEventListener() {
        @Override
        public void onPageFinished(WebView pView, String url) {
            refreshTheme(true);
        }

        @Override
        public void onPageStarted(WebView pView, String url, Bitmap favicon) {
            // Without a preceding getT0InjectJs call the flags still describe the previous page,
            // so they are cleared to let refreshTheme inject again.
            if (!pageStarting) {
                nightApplied = false;
                transparentApplied = false;
            }
            pageStarting = false;
            refreshTheme(true);
        }
    };

    /**
     * Colours are applied only when both the container and its web view exist, but the script runs
     * in all frames either way.
     */
    private void applyTheme(int background, int mask, String js) {
        BrowserWebView webContainer = getWebContainer();
        if (webContainer != null) {
            BrowserWebViewEx webView = webContainer.getWebView();
            if (webView != null) {
                webView.setBackgroundColor(background);
                webView.setMaskColor(mask);
            }
        }
        evaluateJavascriptInAllFrame(js);
    }

    /**
     * A null or empty URL is never excluded; e.g. a URL containing "m.jx.la/booklist/12" matches
     * the pattern "m.jx.la/booklist".
     */
    private boolean isTransparentExcluded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String pattern : transparentExcludedUrls) {
            if (url.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[] {"isNightMode", "isTransparent", "themeColor"};
    }

    @Override
    public String getT0InjectJs(String url) {
        // Marks that this page's start was handled and clears both flags, which the branches below
        // set again for the scripts they include.
        pageStarting = true;
        nightApplied = false;
        transparentApplied = false;
        StringBuilder builder = new StringBuilder();
        if (SettingProvider.getBoolean("isNightMode", false)) {
            builder.append(nightThemeJs);
            builder.append(";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('NightMode'); })();");
            builder.append(";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();");
            nightApplied = true;
        } else {
            int theme = SettingProvider.getInt("themeColor", 0);
            // Transparent mode needs both isTransparent and theme 5; with isTransparent on but
            // theme 3, the switch below applies SkyBlue instead.
            if (SettingProvider.getBoolean("isTransparent", false) && theme == 5) {
                // On an excluded URL transparent mode is turned off and DayMode used, leaving
                // transparentApplied false.
                if (isTransparentExcluded(url)) {
                    builder.append(";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();");
                    builder.append(";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('DayMode'); })();");
                } else {
                    builder.append(transparentModeJs);
                    builder.append(";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('DayMode'); })();");
                    transparentApplied = true;
                }
            } else {
                // Themes 1 to 4 include Theme.js and so set nightApplied; theme 0, theme 5 without
                // isTransparent, and any other number get DayMode without it.
                switch (theme) {
                    case 1:
                        builder.append(";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();");
                        builder.append(nightThemeJs);
                        builder.append(";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('EyeProtect'); })();");
                        nightApplied = true;
                        break;
                    case 2:
                        builder.append(";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();");
                        builder.append(nightThemeJs);
                        builder.append(";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('Pink'); })();");
                        nightApplied = true;
                        break;
                    case 3:
                        builder.append(";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();");
                        builder.append(nightThemeJs);
                        builder.append(";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('SkyBlue'); })();");
                        nightApplied = true;
                        break;
                    case 4:
                        builder.append(";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();");
                        builder.append(nightThemeJs);
                        builder.append(";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('Gray'); })();");
                        nightApplied = true;
                        break;
                    default:
                        builder.append(";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();");
                        builder.append(";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('DayMode'); })();");
                        break;
                }
            }
        }
        return builder.toString();
    }


    /**
     * With needInject false the asset scripts are not injected and only colours and theme calls
     * are applied; onLoad uses that form.
     */
    public void refreshTheme(boolean needInject) {
        if (SettingProvider.getBoolean("isNightMode", false)) {
            if (!nightApplied && needInject) {
                evaluateJavascriptInAllFrame(nightThemeJs);
                nightApplied = true;
            }
            applyTheme(nightBackgroundColor, nightMaskColor, ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('NightMode'); })();"
                    + ";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();");
        } else {
            int theme = SettingProvider.getInt("themeColor", 0);
            int bg;
            // Only theme 5 yields a transparent background, since every colour in themeColors is
            // opaque.
            if (theme == 5) {
                bg = Color.TRANSPARENT;
            } else {
                Integer color = themeColors.get(theme);
                bg = color == null ? Color.WHITE : color.intValue();
            }
            int mask = 0;
            String callJs = ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('DayMode'); })();";
            boolean needNight;
            // Transparent handling thus needs isTransparent and theme 5, the same test
            // getT0InjectJs makes.
            if (SettingProvider.getBoolean("isTransparent", false) && bg == Color.TRANSPARENT) {
                // A missing container gives an empty URL, which is never excluded.
                String url = getWebContainer() == null ? "" : getWebContainer().getUrl();
                if (isTransparentExcluded(url)) {
                    // -1 is opaque white (0xFFFFFFFF), so excluded pages get a white background
                    // with no mask.
                    applyTheme(-1, Color.TRANSPARENT, ";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();"
                            + callJs);
                } else {
                    if (!transparentApplied && needInject) {
                        evaluateJavascriptInAllFrame(transparentModeJs);
                        transparentApplied = true;
                    }
                    applyTheme(Color.TRANSPARENT, Color.TRANSPARENT, ";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.autoTurnOnTransparentMode(); })();" + callJs);
                }

            } else {
                // Theme 5 with isTransparent off falls back to a white background.
                if (bg == Color.TRANSPARENT) {
                    bg = Color.WHITE;
                }
                needNight = true;
                switch (theme) {
                    case 1:
                        callJs = ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('EyeProtect'); })();";

                        break;
                    case 2:
                        callJs = ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('Pink'); })();";

                        break;
                    case 3:
                        callJs = ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('SkyBlue'); })();";

                        break;
                    case 4:
                        callJs = ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('Gray'); })();";

                        break;
                    default:
                        // Theme 0, theme 5 and unknown numbers keep DayMode and do not need
                        // Theme.js.
                        needNight = false;
                }
                if (needNight && !nightApplied && needInject) {
                    evaluateJavascriptInAllFrame(nightThemeJs);
                    nightApplied = true;
                }
                // Transparent mode is switched off after the theme call for every colour theme.
                callJs = callJs + ";(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();";
                applyTheme(bg, mask, callJs);
            }
        }
    }

    @Override
    public void onLoad() {
        if (TextUtils.isEmpty(nightThemeJs)) {
            nightThemeJs = readAssetsFile("js/Theme.js");
        }
        if (TextUtils.isEmpty(transparentModeJs)) {
            transparentModeJs = readAssetsFile("js/TransparentMode.js");
        }
        // The night mask is black at alpha 0x66 (102 of 255, about 40 percent).
        nightBackgroundColor = Color.parseColor("#ff11141a");
        nightMaskColor = Color.parseColor("#66000000");
        // Runs before the page listener is registered and without injecting asset scripts.
        refreshTheme(false);
        WebPluginManager.getPlugin(PageEventCache.class).addListener(getWebContainer(), pageListener);
    }

    /**
     * Refreshes the theme, then reloads when the page host contains a smart-read host or the
     * isSmartReadMode setting is on; e.g. host m.baidu.com contains baidu.com. Any exception skips
     * the rest, including clearing pageStarting.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            refreshTheme(true);
            try {
                BrowserWebView webContainer = getWebContainer();
                if (webContainer != null) {
                    boolean isSmartReadHost = false;
                    // A missing URL or host is treated as not matching any smart-read host.
                    String url = webContainer.getUrl();
                    Uri uri = Uri.parse(url == null ? "" : url);
                    String host = uri.getHost();
                    for (String key : smartReadHosts) {
                        // Stops at the first host that matches; a null host never matches.
                        isSmartReadHost |= host != null && host.contains(key);
                        if (isSmartReadHost) {
                            break;
                        }
                    }
                    boolean reload = isSmartReadHost | SettingProvider.getBoolean("isSmartReadMode", false);
                    if (reload) {
                        webContainer.reload();
                    }
                }
                // Cleared so an onPageStarted not preceded by getT0InjectJs resets the flags.
                pageStarting = false;
            } catch (Exception ignore) {

            }
        }
    };

    @Override
    public void onSettingChanged(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Each change cancels the pending task and reschedules it, so changes within 500 ms of
        // each other lead to one run 500 ms after the last. Keys are not compared; any non-empty
        // key triggers it.
        mMainHandler.removeCallbacks(reloadTask);
        mMainHandler.postDelayed(reloadTask, 500);
    }

    @Override
    public void onUnload() {
        WebPluginManager.getPlugin(PageEventCache.class).removeListener(getWebContainer(), pageListener);
    }

}
