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

/**
 * Builds the script text injected into mini program pages from the rules in the "apwminiprogram"
 * inject config.
 */
public class MiniProgramInnerInject {
    /**
     * Only touches the config manager, so a later lookup of the same config can be served without
     * waiting.
     */
    static InjectConfig getInnerInjectConfig() {
        return InjectConfigManager.getInstance().getLoadedBundle("apwminiprogram");
    }

    /**
     * With offline mode on, a non-empty script found under the rule key replaces the rule URL.
     * Otherwise the URL itself is added.
     */
    private static void addInjectResource(List<String> list, InjectRule injectRule) {
        if (MiniGameFeatureFlags.isOfflineEnabled && !TextUtils.isEmpty(MiniProgramOnlineDebugHelper.findScriptByKey(injectRule.resId))) {
            list.add(MiniProgramOnlineDebugHelper.findScriptByKey(injectRule.resId));
        } else {
            list.add(injectRule.content);
        }
    }

    /**
     * Matches "*" against anything, an exact string, or a pattern starting with "." as a suffix.
     * For example ".example.com" matches "a.example.com". A null on either side never matches.
     */
    private static boolean isUrlPatternMatch(String str, String str2) {
        boolean z = false;
        if (str == null || str2 == null) {
            return false;
        }
        if ("*".equals(str2)) {
            return true;
        }
        if (str.equals(str2)) {
            return true;
        }
        if (str2.startsWith(".") && str.endsWith(str2)) {
            z = true;
        }
        return z;
    }

    /**
     * Returns an empty string when there is no config, no rules, or the URL is empty. Otherwise it
     * joins every non-empty resource with "\r\n", in rule order.
     */
    public static String getInjectScript(String str) {
        InjectConfig config = InjectConfigManager.getInstance().getLoadedBundle("apwminiprogram");
        StringBuffer stringBuffer = new StringBuffer();
        List<String> list = null;
        if (config != null) {
            List<InjectRule> rules = config.getResources();
            if (!TextUtils.isEmpty(str) && rules != null) {
                // Patterns are compared against the normalized URL, not the raw one.
                str = UrlUtils.normalizeUrl(str);
                List<String> arrayList = new ArrayList<>();
                for (InjectRule injectRule : rules) {
                    if (injectRule != null) {
                        if (TextUtils.equals(injectRule.type, "inject")) {
                            // includeUrls and excludeUrls are read without a null check, so every
                            // "inject" rule needs both arrays, even if they are empty.
                            String[] strArr = injectRule.whiteHosts;
                            int length = strArr.length;
                            int i = 0;
                            boolean z = false;
                            while (true) {
                                if (i >= length) {
                                    break;
                                } else if (isUrlPatternMatch(str, strArr[i])) {
                                    addInjectResource(arrayList, injectRule);
                                    z = true;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            // When no include pattern matched, the rule is still added if at least
                            // one exclude pattern fails to match the URL. A rule with an empty
                            // exclude list adds nothing.
                            if (!z) {
                                String[] strArr2 = injectRule.blackHosts;
                                int length2 = strArr2.length;
                                int i2 = 0;
                                while (true) {
                                    if (i2 >= length2) {
                                        break;
                                    } else if (!isUrlPatternMatch(str, strArr2[i2])) {
                                        addInjectResource(arrayList, injectRule);
                                        break;
                                    } else {
                                        i2++;
                                    }
                                }
                            }
                        }
                    }
                }
                list = arrayList;
            }
            if (list != null && list.size() > 0) {
                for (String str2 : list) {
                    if (!TextUtils.isEmpty(str2)) {
                        stringBuffer.append(str2);
                        stringBuffer.append("\r\n");
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Loads the config on a background thread and throws the result away.
     */
    public static void preloadInjectConfig() {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                MiniProgramInnerInject.getInnerInjectConfig();
            }
        });
    }
}
