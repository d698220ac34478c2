package fileutil;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

/**
 * File-name helpers for downloads and media lists.
 */
public class FileNameUtils {

    /**
     * A file name for a download: from the content disposition or the url's last path segment;
     * without either, the md5 key (or the url's hash) is used.
     */
    public static String guessFileName(String url, String contentDisposition, String md5Key) {
        String name = null;
        if (!TextUtils.isEmpty(contentDisposition) || !TextUtils.isEmpty(Uri.parse(url).getLastPathSegment())) {
            name = URLUtil.guessFileName(url, contentDisposition, null);
        }
        if (TextUtils.isEmpty(name)) {
            name = !TextUtils.isEmpty(md5Key) ? md5Key : String.valueOf(Math.abs(url.hashCode()));
        }
        return name;
    }

    /** The part after the last dot of the name, or "" when there is none. */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** The last element of a path. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getName();
    }
}
