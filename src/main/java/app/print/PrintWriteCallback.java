/*
 * Reports the end of the PDF write to the PdfPrinter caller. A non-empty written page range counts
 * as success and yields the file's absolute path, rebuilt from the layout callback's directory and
 * name. An empty range, a write failure or a cancellation each become a failure message.
 */
package app.print;

import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import java.io.File;

class PrintWriteCallback extends PrintDocumentAdapter.WriteResultCallback {
    final PrintLayoutCallback layoutCallback;

    PrintWriteCallback(PrintLayoutCallback printLayoutCallback) {
        this.layoutCallback = printLayoutCallback;
    }

    @Override
    public void onWriteFinished(PageRange[] pageRangeArr) {
        super.onWriteFinished(pageRangeArr);
        // An empty array means the adapter reported no written pages, so it counts as failure even
        // though the output file was already created.
        if (pageRangeArr.length > 0) {
            PrintLayoutCallback layoutCallback = this.layoutCallback;
            String absolutePath = new File(layoutCallback.file, layoutCallback.fileName).getAbsolutePath();
            layoutCallback.callback.onSuccess(absolutePath);
            return;
        }
        this.layoutCallback.callback.onFailure("Pages length not found");
    }

    @Override
    public void onWriteFailed(CharSequence error) {
        super.onWriteFailed(error);
        this.layoutCallback.callback.onFailure(String.valueOf(error));
    }

    @Override
    public void onWriteCancelled() {
        super.onWriteCancelled();
        this.layoutCallback.callback.onFailure("Write cancelled");
    }
}
