package app.camera2;

import app.hostapi.JpegApi;

/**
 * Holds the host's shared JPEG encoder; it encodes through the platform's Bitmap.compress.
 */
public final class SingletonHolder {
    public static final JpegApi INSTANCE = new JpegApi() {
    };

    private SingletonHolder() {
    }
}
