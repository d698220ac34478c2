/*
 * Callback that receives the current progress and the total duration as longs.
 */
package app.player.listener;

public interface ProgressListener {
    void onProgressChanged(long progress, long duration);
}
