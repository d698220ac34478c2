package app.elvelia;

/**
 * Callbacks reached through ElveLiaManager.dispatch: code 1 goes to onEvent, 2 to onStart, 3 to
 * onError.
 */
public interface ElveLiaListener {
    void onError(String s1, String s2);

    void onEvent(String s1, String s2);

    void onStart(String s1, String s2);
}
