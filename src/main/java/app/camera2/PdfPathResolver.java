package app.camera2;

import com.alrivik.feature.study.pdf.PicturesPDFRequest;

import java.io.File;

import app.hostapi.PdfApi;

/**
 * The host's PDF module: works out where a picture PDF is written from the request's save
 * directory and title, taking a free "title(n).pdf" name when the request asks to rename.
 */
public class PdfPathResolver implements PdfApi {

    public String resolvePdfPath(PicturesPDFRequest request) {
        String dir = request.getSaveDir();
        String title = request.getSaveFileTitle();
        if (title == null || title.isEmpty()) {
            title = String.valueOf(System.currentTimeMillis());
        }
        if (title.toLowerCase().endsWith(".pdf")) {
            title = title.substring(0, title.length() - 4);
        }
        File parent = new File(dir == null ? "" : dir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File file = new File(parent, title + ".pdf");
        if (request.isRenameIfFileExist()) {
            for (int i = 1; file.exists(); i++) {
                file = new File(parent, title + "(" + i + ").pdf");
            }
        }
        return file.getAbsolutePath();
    }
}
