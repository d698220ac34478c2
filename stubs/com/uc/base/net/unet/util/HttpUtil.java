// Stand-in for the maker's network library (not served by any registry): HTTP helpers.
package com.uc.base.net.unet.util;

import java.util.Locale;

public class HttpUtil {
    /** The status-line version for a negotiated protocol name ("h2" -> "HTTP/2.0", "http/1.1" -> "HTTP/1.1"). */
    public static String getProtocolVersion(String protocol) {
        if (protocol == null || protocol.isEmpty()) {
            return "HTTP/1.1";
        }
        String p = protocol.toLowerCase(Locale.ROOT);
        if (p.startsWith("h2") || p.contains("http/2")) {
            return "HTTP/2.0";
        }
        if (p.startsWith("h3") || p.contains("quic") || p.contains("http/3")) {
            return "HTTP/3";
        }
        if (p.contains("http/1.0")) {
            return "HTTP/1.0";
        }
        return "HTTP/1.1";
    }
}
