/*
 * Receives sniffed image paths; isEnabled decides whether PhotoSniffer offers one.
 */
package app.sniffer;

public interface SnifferCallback {
    void onSniff(String imagePath);

    boolean isEnabled();
}
