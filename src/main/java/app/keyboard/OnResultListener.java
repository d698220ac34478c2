package app.keyboard;

/**
 * Told of each keyboard state change (KeyboardManager.STATE_CLOSED, STATE_OPENING, STATE_OPENED).
 * Listeners implement either form; the manager calls onResult.
 */
public interface OnResultListener {

    default void onResult(int state) {
        onStateChanged(state);
    }

    /** The other name listeners use for the same notice. */
    default void onStateChanged(int state) {
    }
}
