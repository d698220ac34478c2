/*
 * Listener for player lifecycle, progress, buffering, first-frame, completion and error events;
 * DefaultPlayerCallback gives empty implementations.
 */
package app.player;

public interface PlayerCallback {

    void onPrepare();

    void onProgress(int second, long position);

    void onPause();

    void onStop();

    void onStart();

    void onReset();

    void onRelease();

    void onError(Integer code, String desc);

    void onBufferStart();

    void onBuffering(int bufferPercent);

    void onBufferEnd();

    void onFirstFrame();

    void onComplete();
}
