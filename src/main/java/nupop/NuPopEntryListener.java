package nupop;

/**
 * Listener of the new-user pop entries; the dialogs that show a pop hold it as a {@link NuPopCallback}.
 */
public interface NuPopEntryListener extends NuPopCallback {
}
