package app.filebrowser;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells the kind of a file from its name, extension or MIME type. The two-argument checks take a type (a MIME
 * type, an extension or a kind word such as "video") and a path; either one may decide.
 */
public final class FileExtUtil {

    private static final Set<String> IMAGE = set("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif",
            "tiff", "svg", "ico");
    private static final Set<String> VIDEO = set("mp4", "m4v", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "wmv",
            "flv", "f4v", "rmvb", "rm", "mpg", "mpeg", "ts", "m3u8", "vob", "asf");
    private static final Set<String> AUDIO = set("mp3", "aac", "m4a", "wav", "flac", "ogg", "oga", "opus", "amr",
            "wma", "ape", "mid", "midi");
    private static final Set<String> ARCHIVE = set("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "jar");
    private static final Set<String> NOVEL = set("txt", "epub", "umd", "mobi", "azw3");
    // App packages: downloading them from a web page is held back unless the page is allowed.
    private static final Set<String> BLOCKED = set("apk", "apks", "xapk", "aab");

    private static final FileExtUtil INSTANCE = new FileExtUtil();

    private FileExtUtil() {
    }

    public static FileExtUtil getInstance() {
        return INSTANCE;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    // ---- extensions ----

    /**
     * The lower-case extension of a file name or path, without the dot; empty when there is none.
     */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String path = name;
        int query = path.indexOf('?');
        if (query >= 0 && path.contains("://")) {
            path = path.substring(0, query);
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String getFileExt(String name) {
        return getExtension(name);
    }

    public static String getFileExtension(String name) {
        return getExtension(name);
    }

    // ---- MIME types ----

    /**
     * The MIME type of a file by its extension, or null when it is not known.
     */
    public String getMimeType(String path) {
        String ext = getExtension(path);
        if (ext.isEmpty()) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            return mime;
        }
        if (IMAGE.contains(ext)) {
            return "image/" + ext;
        }
        if (VIDEO.contains(ext)) {
            return "video/" + ext;
        }
        if (AUDIO.contains(ext)) {
            return "audio/" + ext;
        }
        return null;
    }

    public String getMediaType(String path) {
        return getMimeType(path);
    }

    public String getTypeByName(String name) {
        return getMimeType(name);
    }

    // ---- kinds ----

    private static boolean matches(String type, String path, Set<String> extensions, String mimePrefix, String word) {
        if (!TextUtils.isEmpty(type)) {
            String t = type.toLowerCase(Locale.ROOT);
            if (t.startsWith(mimePrefix) || t.equals(word) || extensions.contains(t)
                    || extensions.contains(getExtension(t))) {
                return true;
            }
        }
        return !TextUtils.isEmpty(path) && extensions.contains(getExtension(path));
    }

    public static boolean isImageType(String mediaType) {
        return matches(mediaType, null, IMAGE, "image/", "image");
    }

    public static boolean isImageFile(String ext) {
        return isImageType(ext);
    }

    public static boolean isImageFile(String type, String path) {
        return matches(type, path, IMAGE, "image/", "image");
    }

    public static boolean isVideoFile(String type, String path) {
        return matches(type, path, VIDEO, "video/", "video");
    }

    public static boolean isVideo(String type, String path) {
        return isVideoFile(type, path);
    }

    public static boolean isAudioType(String mediaType) {
        return matches(mediaType, null, AUDIO, "audio/", "audio");
    }

    public static boolean isAudio(String type) {
        return isAudioType(type);
    }

    public static boolean isAudioFile(String type, String path) {
        return matches(type, path, AUDIO, "audio/", "audio");
    }

    public static boolean isAudio(String type, String path) {
        return isAudioFile(type, path);
    }

    public static boolean isMediaFile(String type, String path) {
        return isVideoFile(type, path) || isAudioFile(type, path);
    }

    public static boolean isArchive(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        String t = type.toLowerCase(Locale.ROOT);
        return ARCHIVE.contains(t) || ARCHIVE.contains(getExtension(t)) || t.contains("zip") || t.contains("rar")
                || t.contains("7z") || t.contains("x-tar") || t.contains("gzip");
    }

    public static boolean isArchiveFile(String ext) {
        return isArchive(ext);
    }

    public static boolean isNovelFile(String type, String path) {
        return matches(type, path, NOVEL, "text/plain", "novel");
    }

    public static boolean isNovel(String type, String path) {
        return isNovelFile(type, path);
    }

    /**
     * Whether the file name has an app-package extension.
     */
    public static boolean isBlockedType(String fileName) {
        return BLOCKED.contains(getExtension(fileName));
    }

    /**
     * Whether the file name or the path of the download URL names an app package.
     */
    public static boolean isBlockedFile(String fileName, String url) {
        if (isBlockedType(fileName)) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return BLOCKED.contains(getExtension(Uri.parse(url).getPath()));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
