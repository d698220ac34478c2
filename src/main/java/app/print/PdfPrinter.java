/*
 * Prints a PrintDocumentAdapter's content straight to a file. The adapter is asked to lay out with
 * the fixed attributes, then PrintLayoutCallback and PrintWriteCallback write all pages. The
 * caller gets the file path or an error through PrintCallback2.
 */
package app.print;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import androidx.annotation.RequiresApi;

import java.io.File;

public class PdfPrinter {
    private final PrintAttributes printAttributes;

    public PdfPrinter(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    @RequiresApi(api = 19)
    public void printToFile(PrintDocumentAdapter adapter, File file, String fileName, PrintCallback2 callback) {
        adapter.onLayout(null, this.printAttributes, null, new PrintLayoutCallback(this, adapter, file, fileName, callback), null);
    }

    public interface PrintCallback2 {
        void onFailure(String message);

        void onSuccess(String path);
    }
}
