package pdfpicker;

import com.alrivik.feature.study.share.pdfpick.PdfImagePickParams;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens the PDF image pick window on a set of exported page images.
 */
public final class PdfPickLauncher {

    private PdfPickLauncher() {
    }

    /**
     * The pick window gets the images, source, file name and mode; label and multiSelect only
     * tune how the caller presents the entry and are not part of the pick parameters.
     */
    public static void launch(List<String> imagePaths, String source, String fileName, PdfImagePickType type,
                              String label, boolean external, boolean multiSelect) {
        PdfImagePickParams params = new PdfImagePickParams();
        params.setImagePaths(imagePaths != null ? new ArrayList<>(imagePaths) : new ArrayList<>());
        params.setSourceId(source);
        params.setFileName(fileName);
        params.setType(type);
        params.setExternal(external);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PDF_IMAGE_PICK, 0, 0, params);
    }
}
