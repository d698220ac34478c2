package fileext;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.Locale;

/**
 * File-name, extension and MIME-type helpers for downloads and saved files. Extensions are given
 * without the dot; MIME lookups go to the platform's {@link MimeTypeMap}.
 */
public final class FileExtensionUtil {

    private FileExtensionUtil() {
    }

    /** The part after the last dot of a path's or URL's last segment, or "" when there is none. */
    public static String getExtension(String path) {
        return getExtension(path, "");
    }

    /** The extension as a file-name suffix with its dot ("pdf" gives ".pdf"); "" when there is none. */
    public static String toSuffix(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return "";
        }
        return extension.startsWith(".") ? extension : "." + extension;
    }

    /** Like {@link #getExtension(String)}, with defValue when there is no extension. */
    public static String getExtension(String path, String defValue) {
        if (TextUtils.isEmpty(path)) {
            return defValue;
        }
        String name = path;
        // A URL's query and fragment are not part of its file name.
        int cut = indexOfAny(name, '?', '#');
        if (cut >= 0 && name.contains("://")) {
            name = name.substring(0, cut);
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return defValue;
        }
        return name.substring(dot + 1);
    }

    /** The MIME type of an extension (with or without its dot), or null when unknown. */
    public static String getMimeType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
    }

    public static String getMimeTypeFromExtension(String extension) {
        return getMimeType(extension);
    }

    /** The usual extension of a MIME type (parameters such as "; charset" ignored), or null. */
    public static String getExtensionFromMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        String type = mimeType;
        int semicolon = type.indexOf(';');
        if (semicolon >= 0) {
            type = type.substring(0, semicolon);
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * A file name for a download from its URL, Content-Disposition and MIME type; with decodeName
     * the name's percent escapes are decoded.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType, boolean decodeName) {
        String name = URLUtil.guessFileName(url, TextUtils.isEmpty(contentDisposition) ? null : contentDisposition,
                TextUtils.isEmpty(mimeType) ? null : mimeType);
        if (decodeName && name != null) {
            name = Uri.decode(name);
        }
        return name;
    }

    /** A file name from the Content-Disposition header, else from the URL's last path segment. */
    public static String resolveFileName(String url, String contentDisposition) {
        return guessFileName(url, contentDisposition, null, true);
    }

    /** Keeps only the letters and digits of an extension, so it is safe inside a file name. */
    public static String sanitize(String extension) {
        if (extension == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(extension.length());
        for (int i = 0; i < extension.length(); i++) {
            char c = extension.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }

    /**
     * The last path segment of a URL or path, without its query or fragment and with percent
     * escapes decoded; {@code defValue} when the URL is empty or ends with a slash.
     */
    public static String getFileNameFromUrl(String url, String defValue) {
        if (TextUtils.isEmpty(url)) {
            return defValue;
        }
        String path = url;
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        if (TextUtils.isEmpty(name)) {
            return defValue;
        }
        String decoded = Uri.decode(name);
        return TextUtils.isEmpty(decoded) ? defValue : decoded;
    }

    /** Same as {@link #getFileNameFromUrl(String, String)}. */
    public static String getFileName(String urlOrPath, String defValue) {
        return getFileNameFromUrl(urlOrPath, defValue);
    }

    /** Same as {@link #getExtension(String)}. */
    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /** Same as {@link #getExtension(String, String)}. */
    public static String getFileExtension(String path, String defValue) {
        return getExtension(path, defValue);
    }

    /** Same as {@link #getExtension(String)}. */
    public static String getPathExtension(String path) {
        return getExtension(path);
    }

    /** The format name reported for an extension: the extension in lower case, "unknown" without one. */
    public static String getFormatType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return "unknown";
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        return ext.toLowerCase(Locale.ROOT);
    }

    /** The format name of a bare extension ("pdf") or of a path's or URL's extension, as getFormatType gives it. */
    public static String getFileType(String extensionOrPath) {
        if (extensionOrPath != null && extensionOrPath.indexOf('/') < 0 && extensionOrPath.indexOf('.') < 0) {
            return getFormatType(extensionOrPath);
        }
        return getFormatType(getExtension(extensionOrPath));
    }

    /** The lower-case hex MD5 of a key (e.g. an extension); "" for null. */
    public static String getMd5Key(String key) {
        if (key == null) {
            return "";
        }
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }
}
