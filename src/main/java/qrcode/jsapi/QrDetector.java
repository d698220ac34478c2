/*
 * Empty type, created by createDetector as a QrDetectorImpl.
 */
package qrcode.jsapi;

public interface QrDetector {
}
