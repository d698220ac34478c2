package app.print2;

import com.alrivik.feature.study.print.sdk.IPrinter;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;

/**
 * Prints the PDF a URL print item names by its local path, the same way as a PDF item.
 */
class PdfPathJob extends PdfPrintTask {

    PdfPathJob(IPrinter printer, String path, PrintConfig config, PrintCallback2 callback) {
        super(printer, path, config, callback);
    }
}
