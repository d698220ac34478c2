package panel;

/**
 * Told how the game page loads: progress reset when a load starts, progress in percent, and the
 * end of the load. The game window (through MiniGameView) implements it; the web view presenter
 * reports to it under the names onLoadStart/onProgress/onLoadFinished.
 */
public interface GameStateListener {

    void resetProgress();

    void setLoadProgress(int progress);

    void onLoadFinished();

    /** A load starts: same as resetProgress. */
    default void onLoadStart() {
        resetProgress();
    }

    /** Same as setLoadProgress. */
    default void onProgress(int progress) {
        setLoadProgress(progress);
    }
}
