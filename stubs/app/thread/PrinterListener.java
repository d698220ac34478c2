// Stand-in for the label printer vendor's SDK (not served by any registry; a device is a plain stand-in): progress of one print job.
package app.thread;

public interface PrinterListener {
    void onStart();

    void onProgress(int percent);
}
