package filetype;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alrivik.usbextend.model.FileType;

import java.util.Locale;

import fileext.FileExtensionUtil;

/**
 * Sorts a file name into the image / video / unknown kinds by its extension's MIME type.
 */
public final class TransformListener {

    private TransformListener() {
    }

    /** IMAGE for an image extension ("a.png"), VIDEO for a video one, else UNKNOWN (also without extension). */
    public static FileType getFileType(String fileName) {
        String extension = FileExtensionUtil.getExtension(fileName);
        if (TextUtils.isEmpty(extension)) {
            return FileType.UNKNOWN;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        if (mimeType == null) {
            return FileType.UNKNOWN;
        }
        if (mimeType.startsWith("image/")) {
            return FileType.IMAGE;
        }
        if (mimeType.startsWith("video/")) {
            return FileType.VIDEO;
        }
        return FileType.UNKNOWN;
    }
}
