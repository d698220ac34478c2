/*
 * Print item for a list of image paths, kept as the given list, with a PDF file name fixed at
 * construction as print_ plus the current millis plus .pdf.
 */
package print2;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Print object of image list type
 */
public class ImagePrintItem implements PrintItem {

    private final List<String> imagePaths;

    private String fileName;

    public ImagePrintItem(@NonNull List<String> imagePaths) {
        this.imagePaths = imagePaths;
        fileName = "print_" + System.currentTimeMillis() + ".pdf";
    }

    public String getFileName() {
        return fileName;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }
}
