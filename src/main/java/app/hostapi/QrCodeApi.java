package app.hostapi;

import android.webkit.ValueCallback;

/**
 * The host's QR code module.
 */
public interface QrCodeApi {
    /**
     * Decodes the QR code in the image at the path; the callback gets the decoded text, or null
     * when nothing was found.
     */
    void decodeImage(String imagePath, ValueCallback<String> callback);
}
