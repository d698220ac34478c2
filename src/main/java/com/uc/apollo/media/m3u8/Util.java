package com.uc.apollo.media.m3u8;

import java.util.Formatter;
import java.util.Locale;

class Util {
    /**
     * The check is on the path extension only and ignores case. An unparseable URI gives false.
     */
    public static boolean isM3U(String uri) {
        return uriIsKindOf(uri, ".m3u");
    }
    public static boolean isM3U8(String uri) {
        return uriIsKindOf(uri, ".m3u8");
    }
    /**
     * Resolves url against base. A leading "//" keeps the base scheme, a leading "/" keeps the
     * base origin, a url with "://" is returned as it is, a leading "?" replaces the base query,
     * and anything else is taken relative to the base directory.
     */
    public static String makeAbsoluteURL(String base, String url) {
        if (base != null) {
            base = base.trim();
        }
        if (url != null) {
            url = url.trim();
        }
        if (url == null || url.length() == 0) {
            return base;
        }
        if (base == null || base.length() == 0) {
            return url;
        }
        int i = base.indexOf("://");
        if (url.startsWith("/")) {
            final StringBuilder sb = new StringBuilder(base.length() + url.length());
            if (url.startsWith("//")) {
                if (i == -1) {
                    i = base.indexOf('/');
                } else {
                    // Moves i to the first slash of "://", so that the "//" of url takes the place
                    // of the original "//".
                    i += 1;
                }
                if (i == -1) {
                    i = base.length();
                }
            } else {
                if (i != -1) {
                    final int len = ("://").length();
                    i += len;
                    i = base.indexOf('/', i);
                } else {
                    i = base.indexOf('/');
                }
            }
            if (i == -1) {
                i = base.length();
            }
            sb.append(base, 0, i).append(url);
            return sb.toString();

        } else if (url.indexOf("://") != -1) {
            return url;
        }
        int rmIdx = base.indexOf('?');
        if (rmIdx != -1) {
            base = base.substring(0, rmIdx);
        }
        if (url.startsWith("?")) {
            final StringBuilder sb = new StringBuilder(base.length() + url.length());
            sb.append(base).append(url);
            return sb.toString();
        } else {
            int idx = 0;
            rmIdx = base.lastIndexOf('/');
            if (rmIdx != -1) {
                idx = base.indexOf("://");
                if (idx != -1) {
                    idx += 2;
                    if (idx != rmIdx) {
                        base = base.substring(0, rmIdx + 1);
                    }
                } else {
                    base = base.substring(0, rmIdx + 1);
                }
            }
            if (base.endsWith("/") == false) {
                base += '/';
                rmIdx = base.lastIndexOf('/');
            }
            int searchIndex = 0;
            do {
                idx = url.indexOf("../", searchIndex);
                if (idx != searchIndex) {
                    break;
                }
                if (rmIdx == -1) {
                    break;
                }
                base = base.substring(0, base.length() - 1);
                if (base.length() == 0) {
                    rmIdx = -1;
                    searchIndex += 3;
                    break;
                }
                rmIdx = base.lastIndexOf('/');
                String term = rmIdx == -1 ? base : base.substring(rmIdx + 1);
                if ("..".equals(term)) {
                    base += '/';
                    break;
                }
                if (rmIdx != -1) {
                    base = base.substring(0, rmIdx + 1);
                } else {
                    base = new String();
                }
                searchIndex += 3;
            } while (true);
            final StringBuilder sb = new StringBuilder(base.length() + url.length());
            sb.append(base).append(url.substring(searchIndex));
            return sb.toString();
        }
    }
    /**
     * Drops the milliseconds. For example, 3723000 gives "1:02:03" and 83000 gives "01:23".
     */
    public static String timeFormat(int p) {
        p = p / 1000;
        final int s = p % 60;
        p /= 60;
        final int m = p % 60;
        p /= 60;
        final int h = p;
        final Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        String result;
        if (h != 0) {
            result = formatter.format("%d:%02d:%02d", h, m, s).toString();
        } else {
            result = formatter.format("%02d:%02d", m, s).toString();
        }
        return result;
    }
    private static boolean uriIsKindOf(String uri, String kind) {
        try {
            final String ext = URL.parse(uri).pathExt();
            if (ext != null) {
                return kind.equals(ext.toLowerCase(Locale.getDefault()));
            }
        } catch (Exception e) {
        }
        return false;
    }
}
