/*
 * Sends one "security_check_web" stat event for a checked page. It carries the raw, unencoded page
 * and warning URLs, their hosts, and unsafe as "1" or "0", and null URLs are recorded as empty
 * strings.
 */
package app.security.check;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import urlutil.UrlUtils;

/**
 * 安全检测统计
 */
public class WebSecurityStats {
    public static void reportWebCheck(String pageUrl, String warnUrl, boolean needCheckResult) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_url", pageUrl == null ? "" : pageUrl);
        args.put("page_host", UrlUtils.getHost(pageUrl));
        args.put("warn_url", warnUrl == null ? "" : warnUrl);
        args.put("warn_host", UrlUtils.getHost(warnUrl));
        args.put("unsafe", needCheckResult ? "1" : "0");
        StatAgent.onEvent(null, 19999, "security_check_web", null, null, null, args);
    }
}
