/*
 * Empty type for the engine reference, cast to QrEngine.
 */
package qrcode.jsapi;

public interface QrDetectorHost {
}
