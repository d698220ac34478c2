/*
 * Callback contract for receiving chunks of raw audio bytes with their size.
 */
package app.audio;

public interface AudioDataCallback {
    void onAudioData(byte[] data, int size);
}
