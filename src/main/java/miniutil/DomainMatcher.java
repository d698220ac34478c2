package miniutil;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Decides whether a page host lies in a mini program's allowed domain (its navigate-to-H5 white list).
 */
public final class DomainMatcher {

    private DomainMatcher() {
    }

    /**
     * With a leading dot the host must end with the domain, so ".a.com" matches "x.a.com" but not
     * "a.com"; otherwise "a.com" matches both "a.com" and "x.a.com" but not "ba.com". An empty host or
     * domain matches nothing.
     */
    public static boolean matches(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        domain = domain.trim().toLowerCase(Locale.ROOT);
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
