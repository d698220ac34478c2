// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base;

public class SdkGlobalSettings {
    public SdkGlobalSettings() {}

    /**
     * Whether the host matches the rule list stored for a setting: entries separated by ',', ';' or '|', each a
     * host ("a.com" also matches its subdomains) or "*" for any host. An empty rule matches nothing.
     */
    public static boolean isAccessible(String host, String rule) {
        if (host == null || host.isEmpty() || rule == null || rule.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.ROOT);
        for (String entry : rule.split("[,;|]")) {
            String e = entry.trim().toLowerCase(java.util.Locale.ROOT);
            if (e.isEmpty()) {
                continue;
            }
            if (e.equals("*") || h.equals(e) || h.endsWith("." + e)) {
                return true;
            }
        }
        return false;
    }
}
