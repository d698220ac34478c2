/*
 * Receives samples from TouchInputTracker: down and move per pointer index with raw position,
 * pressure, size, tool type and orientation, and fling with start and end samples.
 */
package touch;

public interface TouchListener {
    void onPointerDown(int deviceId, String deviceName, int pointerId, float x, float y, float pressure, float size, int toolType, float orientation);

    void onPointerMove(int deviceId, String deviceName, int pointerId, float x, float y, float pressure, float size, int toolType, float orientation);

    void onFling(int deviceId, String deviceName, int pointerId, int toolType, float orientation, float startX, float startY, float startPressure, float startSize, float endX, float endY, float endPressure, float endSize);

}
