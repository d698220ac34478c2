/*
 * Gathers non-null PDF JPEG objects into one list, exposed as PdfImageItem entries.
 */
package app.pdfimage2;

import com.alrivik.feature.study.pdf.draw.PDFJpegObject;

import java.util.ArrayList;
import java.util.List;

public class PdfImageCollection {
    private List<PdfImageItem> items = new ArrayList<PdfImageItem>();

    public void add(PDFJpegObject object) {
        if (object == null) {
            return;
        }
        // This compiles only because PDFJpegObject is a PdfImageItem subtype.
        items.add(object);
    }

    public List<PdfImageItem> getItems() {
        // Returns the backing list itself, so changes a caller makes alter this collection.
        return items;
    }

}
