/*
 * Empty callback interface in the ASR package; it declares no methods for implementers.
 */
package app.asr;

public interface AsrCallback {
}
