package nupop;

/**
 * Told when the user taps the entry of a new-user pop (the pop's type or id).
 */
public interface NuPopCallback {
    void onNuEntryClick(String type);
}
