/*
 * Builds the JavaScript to inject into a mini program page from the loaded inject bundle named
 * apwminiprogram. getInjectScript normalizes the page URL and walks every rule whose type is
 * inject. It collects a rule's script when the URL matches one of its whiteHosts patterns, then
 * joins the collected scripts with CRLF. preloadInjectConfig posts the same bundle lookup through
 * ThreadManager.
 */
package com.uc.miniprogram.game.webview;

import android.text.TextUtils;

import com.uc.miniprogram.game.MiniGameFeatureFlags;
import com.uc.miniprogram.pelvedor.MiniProgramOnlineDebugHelper;
import com.uc.util.base.thread.ThreadManager;

import app.preload.bundle.InjectConfig;
import app.preload.bundle.InjectConfigManager;
import app.preload.bundle.InjectRule;
import urlutil.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class MiniProgramInnerInject {
    /**
     * Performs the same bundle lookup that getInjectScript does; the preload task calls it.
     */
    static InjectConfig getInnerInjectConfig() {
        return InjectConfigManager.getInstance().getLoadedBundle("apwminiprogram");
    }

    /**
     * Uses the script that the online debug helper finds under the rule's resId, but only when the
     * offline flag is on and that lookup returns something non-empty. Otherwise it uses the rule's
     * own content. When the lookup succeeds it runs twice.
     */
    private static void addInjectResource(List<String> scripts, InjectRule injectRule) {
        if (MiniGameFeatureFlags.isOfflineEnabled && !TextUtils.isEmpty(MiniProgramOnlineDebugHelper.findScriptByKey(injectRule.resId))) {
            scripts.add(MiniProgramOnlineDebugHelper.findScriptByKey(injectRule.resId));
        } else {
            scripts.add(injectRule.content);
        }
    }

    /**
     * A pattern of "*" matches any URL, an exact string matches itself, and a pattern starting
     * with "." matches any URL ending in it. For example, ".example.com" matches "a.example.com"
     * but not "example.com". Null on either side never matches.
     */
    private static boolean isUrlPatternMatch(String url, String urlPattern) {
        boolean isMatch = false;
        if (url == null || urlPattern == null) {
            return false;
        }
        if ("*".equals(urlPattern)) {
            return true;
        }
        if (url.equals(urlPattern)) {
            return true;
        }
        if (urlPattern.startsWith(".") && url.endsWith(urlPattern)) {
            isMatch = true;
        }
        return isMatch;
    }

    public static String getInjectScript(String pageUrl) {
        InjectConfig config = InjectConfigManager.getInstance().getLoadedBundle("apwminiprogram");
        StringBuffer stringBuffer = new StringBuffer();
        List<String> resources = null;
        if (config != null) {
            List<InjectRule> rules = config.getResources();
            if (!TextUtils.isEmpty(pageUrl) && rules != null) {
                // Patterns are compared against the normalized form of the URL, not the raw
                // argument.
                pageUrl = UrlUtils.normalizeUrl(pageUrl);
                List<String> arrayList = new ArrayList<>();
                for (InjectRule injectRule : rules) {
                    if (injectRule != null) {
                        if (TextUtils.equals(injectRule.type, "inject")) {
                            String[] includePatterns = injectRule.whiteHosts;
                            int length = includePatterns.length;
                            int i = 0;
                            boolean included = false;
                            // Stops at the first matching include pattern, so this loop adds a
                            // rule's script at most once.
                            while (true) {
                                if (i >= length) {
                                    break;
                                } else if (isUrlPatternMatch(pageUrl, includePatterns[i])) {
                                    addInjectResource(arrayList, injectRule);
                                    included = true;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (!included) {
                                String[] excludePatterns = injectRule.blackHosts;
                                int length2 = excludePatterns.length;
                                int excludeIndex = 0;
                                while (true) {
                                    if (excludeIndex >= length2) {
                                        break;
                                    } else if (!isUrlPatternMatch(pageUrl, excludePatterns[excludeIndex])) {
                                        addInjectResource(arrayList, injectRule);
                                        break;
                                    } else {
                                        excludeIndex++;
                                    }
                                }
                            }
                        }
                    }
                }
                resources = arrayList;
            }
            // Empty scripts are skipped, and each kept script is followed by CRLF, so a non-empty
            // result ends with a line break.
            if (resources != null && resources.size() > 0) {
                for (String resourceScript : resources) {
                    if (!TextUtils.isEmpty(resourceScript)) {
                        stringBuffer.append(resourceScript);
                        stringBuffer.append("\r\n");
                    }
                }
            }
        }
        // Returns an empty string when the bundle is absent, the URL is empty, the bundle has no
        // rules, or no rule contributed a script.
        return stringBuffer.toString();
    }

    public static void preloadInjectConfig() {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                // The returned config is discarded.
                MiniProgramInnerInject.getInnerInjectConfig();
            }
        });
    }
}
