/*
 * Adds a finish notice with file path and duration to audio-data callbacks.
 */
package app.audio;

public interface RecordCallback extends AudioDataCallback{
    public void onRecordFinished(String filePath, int duration);
}
