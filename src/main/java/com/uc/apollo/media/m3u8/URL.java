package com.uc.apollo.media.m3u8;

import java.util.Locale;

/**
 * Keeps the raw string plus {start, end} index pairs into it. A null pair means the part is
 * absent.
 */
class URL {
    public String extension() {
        return get(mExtension);
    }
    public String host() {
        return get(mHost);
    }
    /**
     * Gives host plus ":port" when a port was written, which is the form an HTTP Host header uses.
     */
    public String host4HttpHeader() {
        if (mHost[0] == -1) {
            return "";
        }
        return mRaw.substring(mHost[0], (mPort[1] == -1) ? mHost[1] : mPort[1]);
    }
    /**
     * Gives the path plus query. With no path but with a query, a "/" is put in front so the
     * result is still a valid request target.
     */
    public String location() {
        if (mPath != null) {
            return mRaw.substring(mPath[0]);
        } else if (mExtension == null) {
            return "/";
        } else {
            return "/" + mRaw.substring(mExtension[0]);
        }
    }
    public String password() {
        return get(mPassword);
    }
    public String path() {
        final String path = get(mPath);
        if (path == null) {
            return "/";
        }
        return path;
    }
    /**
     * A dot at index 0 (the leading slash is always at 0) or no dot at all gives "". The dot is
     * searched across the whole path, so "/a.b/c" gives ".b/c".
     */
    public String pathExt() {
        final String path = path();
        final int i = path.lastIndexOf('.');
        if (i <= 0) {
            return "";
        }
        return path.substring(i);
    }
    public int port() {
        return mPortNO;
    }
    public String scheme() {
        final String result = get(mScheme);
        if (result == null) {
            return null;
        }
        return result.toLowerCase(Locale.getDefault());
    }
    public String toString() {
        return mRaw;
    }
    public String username() {
        return get(mUserName);
    }
    @Override
    public int hashCode() {
        return mRaw.hashCode();
    }

    private String get(int[] i) {
        return i == null ? null : mRaw.substring(i[0], i[1]);
    }
    public static URL parse(String uri) {
        if (uri == null || uri.length() == 0) {
            throw new IllegalArgumentException("uri is empty");
        }
        final int LEN = uri.length() - 1;
        final int [] scheme    = new int[]{-1, -1};
        final int [] authority = new int[]{-1, -1};
        final int [] username  = new int[]{-1, -1};
        final int [] password  = new int[]{-1, -1};
        final int [] host      = new int[]{-1, -1};
        final int [] port      = new int[]{-1, -1};
        final int [] path      = new int[]{-1, -1};
        final int [] extension = new int[]{-1, -1};
        scheme[0] = 0;
        scheme[1] = uri.indexOf("://");
        if (scheme[1] == -1) {
            throw new IllegalArgumentException("uri without scheme");
        }
        authority[0] = scheme[1] + "://".length();
        // LEN is the last index, so this catches input with exactly one character after "://". An
        // input that ends right at "://" gets past this check and fails later on the empty host.
        if (authority[0] == LEN) {
            throw new IllegalArgumentException("uri without authority");
        }
        path[0]      = uri.indexOf('/', authority[0]);
        extension[0] = uri.indexOf('?', authority[0]);
        if (path[0] == -1) {
            if (extension[0] == -1) {
                authority[1] = uri.length();
            } else {
                authority[1] = extension[0];
            }
        } else {
            if (extension[0] == -1) {
                authority[1] = path[0];
                path[1]      = uri.length();
            } else if (path[0] < extension[0]) {
                authority[1] = path[0];
                path[1]      = extension[0];
            } else {
                path[0]      = -1;
                authority[1] = extension[0];
            }
        }
        if (extension[0] != -1) {
            extension[1] = uri.length();
        }
        host[0] = uri.indexOf('@', authority[0]);
        // An '@' past the authority belongs to the path or query, not to the userinfo.
        if (host[0] == -1 || host[0] > authority[1]) {    // userinfo does not exist.
            host[0] = authority[0];
        } else {
            host[0] += 1;
            username[0] = authority[0];
            password[0] = uri.indexOf(':', authority[0]);
            if (password[0] != -1) {
                // A ':' after the '@' is a port separator, not the start of a password. For
                // example, in "u:p@h:80", password is "p" and port is "80".
                if (password[0] > host[0]) {
                    password[0] = -1;
                } else {
                    password[0] += 1;
                }
            }
            if (password[0] != -1) {
                if (username[0] != -1) {
                    username[1] = password[0] -1;
                }
                password[1] = host[0] - 1;
            } else if (username[0] != -1) {
                username[1] = host[0] - 1;
            }
        }
        port[0] = uri.indexOf(':', host[0]);
        if (port[0] == -1) {
            host[1] = authority[1];
        } else if (port[0] >= authority[1]) {   // port not exist.
            port[0] = -1;
            host[1] = authority[1];
        } else {
            host[1] = port[0];
            port[0] += 1;
            port[1] = authority[1];
        }
        if (host[1] - host[0] <= 0) {
            throw new IllegalArgumentException("uri without host");
        }
        final URL result = new URL();
        result.mRaw = uri;
        result.mScheme = scheme;
        if (username[0] != -1) {
            result.mUserName = username;
        }
        if (password[0] != -1) {
            result.mPassword = password;
        }
        result.mHost = host;
        result.mPort = port;
        // port no
        if (port[0] != -1) {
            result.mPortNO = Integer.parseInt(uri.substring(port[0], port[1]));
        } else {
            // scheme[0] is always set to 0 above, so only the https check decides this. Every
            // other scheme defaults to 80.
            if (scheme[0] == -1) {
                result.mPortNO = 80;
            } else {
                final String schemeStr = uri.substring(scheme[0], scheme[1]).toLowerCase(Locale.getDefault());
                if (schemeStr.equals("https")) {
                    result.mPortNO = 443;
                } else {
                    result.mPortNO = 80;
                }
            }
        }
        if (path[0] != -1) {
            result.mPath = path;
        }
        if (extension[0] != -1) {
            result.mExtension = extension;
        }
        return result;
    }
    private String mRaw;
    private int[] mExtension;
    private int[] mHost;
    private int[] mPassword;
    private int[] mPath;
    private int[] mPort;
    private int   mPortNO;
    private int[] mScheme;
    private int[] mUserName;
}
