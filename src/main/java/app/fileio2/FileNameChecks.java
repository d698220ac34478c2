package app.fileio2;

import android.text.TextUtils;

import app.filebrowser.FileExtUtil;

import java.util.Locale;

/**
 * File-name checks for the archive viewer: the extension and MIME type of an entry name, and whether
 * an extracted entry can be opened for preview. Names and types come from FileExtUtil.
 */
public final class FileNameChecks {
    private static final FileNameChecks INSTANCE = new FileNameChecks();

    private FileNameChecks() {
    }

    public static FileNameChecks getInstance() {
        return INSTANCE;
    }

    /** The lower-case extension without the dot; empty when there is none. */
    public static String getExtension(String name) {
        return FileExtUtil.getExtension(name);
    }

    /** The MIME type by extension, or null when it is not known. */
    public String getMimeType(String path) {
        return FileExtUtil.getInstance().getMimeType(path);
    }

    /**
     * Whether an entry with this extension and MIME type is previewed from the archive: pictures,
     * videos, audio and plain text (GUESS: the kinds the file viewer opens).
     */
    public static boolean isPreviewable(String extension, String mimeType) {
        if (FileExtUtil.isImageType(extension) || FileExtUtil.isImageType(mimeType)) {
            return true;
        }
        if (FileExtUtil.isVideoFile(mimeType, null) || FileExtUtil.isVideoFile(extension, null)) {
            return true;
        }
        if (FileExtUtil.isAudio(mimeType, null) || FileExtUtil.isAudio(extension, null)) {
            return true;
        }
        return !TextUtils.isEmpty(mimeType) && mimeType.toLowerCase(Locale.ROOT).startsWith("text/");
    }
}
