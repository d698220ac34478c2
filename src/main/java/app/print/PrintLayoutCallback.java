/*
 * Handles the adapter's layout result. A failure or cancellation is passed to the caller as a
 * message. On success it creates the target directory and file, opens the file read-write and
 * truncated, and asks the adapter to write every page into it. PrintWriteCallback reads this
 * object's fields to report the outcome.
 */
package app.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;

class PrintLayoutCallback extends PrintDocumentAdapter.LayoutResultCallback {
   final PdfPrinter printer;
   final PrintDocumentAdapter adapter;
   final File file;
   final String fileName;
   final PdfPrinter.PrintCallback2 callback;

   PrintLayoutCallback(PdfPrinter printer, PrintDocumentAdapter printDocumentAdapter, File file, String fileName, PdfPrinter.PrintCallback2 callback) {
      this.printer = printer;
      this.adapter = printDocumentAdapter;
      this.file = file;
      this.fileName = fileName;
      this.callback = callback;
   }

   @Override
   public void onLayoutFailed(CharSequence error) {
      callback.onFailure(String.valueOf(error));
   }

   @Override
   public void onLayoutCancelled() {
      callback.onFailure("Layout cancelled");
   }

   @Override
   public void onLayoutFinished(PrintDocumentInfo printDocumentInfo, boolean changed) {
      PageRange[] pageRangeArr = {PageRange.ALL_PAGES};
      ParcelFileDescriptor fd = null;
      // The file field names the directory; the output is fileName inside it.
      File parent = this.file;
      if (!parent.exists()) {
         // The mkdirs result is not checked; if the directory still cannot be made, the open below
         // throws and is reported as a failure.
         parent.mkdirs();
      }
      File targetFile = new File(parent, this.fileName);
      try {
         // An existing file is truncated when opened. If opening fails, the error is logged and
         // reported as a failure.
         targetFile.createNewFile();
         // 805306368 == ParcelFileDescriptor.MODE_READ_WRITE
         fd = ParcelFileDescriptor.open(targetFile, 805306368 | ParcelFileDescriptor.MODE_TRUNCATE);
      } catch (Exception e) {
         Log.e("a", "Failed to open ParcelFileDescriptor", e);
         callback.onFailure(e.toString());
         return;
      }
      // The signal is kept only in this method, so no code here can cancel the write once it
      // starts.
      CancellationSignal cancellationSignal = new CancellationSignal();
      PrintWriteCallback writeCallback = new PrintWriteCallback(this);
      this.adapter.onWrite(pageRangeArr, fd, cancellationSignal, writeCallback);
   }
}
