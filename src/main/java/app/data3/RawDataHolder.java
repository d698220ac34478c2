/*
 * Holds a raw byte payload in one public mutable field, typed as an AsrCallback.
 */
package app.data3;

import app.asr.AsrCallback;

public class RawDataHolder implements AsrCallback {
    public byte[] data;
}
