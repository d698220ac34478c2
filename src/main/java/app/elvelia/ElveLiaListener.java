package app.elvelia;

/**
 * Callbacks reached through ElveLiaManager.dispatch: code 1 goes to onEvent, 2 to onStart, 3 to
 * onError.
 */
public interface ElveLiaListener {
    void onError(String tag, String message);

    void onEvent(String tag, String message);

    void onStart(String tag, String message);
}
