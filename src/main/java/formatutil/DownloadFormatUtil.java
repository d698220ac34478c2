package formatutil;

import android.text.TextUtils;

import app.download3.DownloadTask2;
import app.file2.FileUtils3;

/**
 * The format shown for a normal download: the file name's extension in lower case, else the
 * extension of the download URL, else "".
 */
public final class DownloadFormatUtil {
    private DownloadFormatUtil() {
    }

    public static String getFormat(DownloadTask2 task) {
        String format = FileUtils3.getFormat(task.getFileName(), false);
        if (TextUtils.isEmpty(format)) {
            format = FileUtils3.getFormat(task.getUrl(), false);
        }
        return format == null ? "" : format.toLowerCase();
    }
}
