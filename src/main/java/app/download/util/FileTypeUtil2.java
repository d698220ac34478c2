package app.download.util;

import com.alrivik.feature.downloadpage.normaldownload.model.FileFilterType;

import java.util.Locale;

/**
 * Maps a download's file name to the download-list filter it belongs to, by extension, using the
 * extension sets of {@link file.detect.FileTypeUtil2}. m3u8 files have their own filter; a name
 * without a known extension is OTHER.
 */
public final class FileTypeUtil2 {

    private FileTypeUtil2() {
    }

    public static FileFilterType getFileType(String fileName) {
        if (fileName == null) {
            return FileFilterType.OTHER;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return FileFilterType.OTHER;
        }
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        if ("m3u8".equals(ext)) {
            return FileFilterType.M3U8;
        }
        if ("apk".equals(ext)) {
            return FileFilterType.APK;
        }
        if (file.detect.FileTypeUtil2.videoExtensions.contains(ext)) {
            return FileFilterType.VIDEO;
        }
        if (file.detect.FileTypeUtil2.docExtensions.contains(ext)) {
            return FileFilterType.DOCUMENT;
        }
        if (file.detect.FileTypeUtil2.archiveExtensions.contains(ext)) {
            return FileFilterType.COMPRESSED_FILE;
        }
        return FileFilterType.OTHER;
    }
}
