/*
 * Playback control: preparing, starting, pausing, seeking, reading position and duration, and
 * switching between full-screen and small-window modes.
 */
package app.video2;

public interface VideoPlayer {

    void prepareAsync();
    void start();
    void pause();
    void seekTo(int pos);
    int getCurrentPosition();
    int getDuration();
    void enterFullScreen(boolean needToResetFlags);
    void enterLittleWin(int tranX, int tranY, int left, int top, int direction);
    void exitLittleWin(int fullscrType);
}
