package externalroute;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;

import cms.PelreTo;

/**
 * Decides whether a load request is for an outside app (a url whose scheme the browser does not
 * load itself) and so is sent on as OPEN_EXTERNAL_ROUTE instead of being opened in a web window.
 * Off unless the CMS switch "cms_external_route_enable" is on.
 */
public final class ExternalRouteChecker {
    private ExternalRouteChecker() {
    }

    public static boolean shouldRoute(WebWindowParams params) {
        if (params == null || TextUtils.isEmpty(params.channel)) {
            return false;
        }
        if (!PelreTo.getBoolean("cms_external_route_enable", false)) {
            return false;
        }
        String scheme;
        try {
            scheme = Uri.parse(params.channel).getScheme();
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        scheme = scheme.toLowerCase();
        return !("http".equals(scheme) || "https".equals(scheme) || "ext".equals(scheme)
                || "file".equals(scheme) || "javascript".equals(scheme) || "about".equals(scheme)
                || "data".equals(scheme) || "content".equals(scheme) || "uclink".equals(scheme)
                || "qklink".equals(scheme) || "jsi".equals(scheme) || "ucd".equals(scheme));
    }
}
