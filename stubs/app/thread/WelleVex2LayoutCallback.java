// Stand-in for the label printer vendor's SDK (not served by any registry; a device is a plain stand-in): a print job listener that is also told when the job completes.
package app.thread;

public interface WelleVex2LayoutCallback extends PrinterListener {
    void onComplete();

    @Override
    default void onStart() {
    }
}
