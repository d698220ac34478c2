package app.search.mode;

/**
 * Told when the list of AI search models changes (AiModeManager.notifySwitchListeners), so a mode bar can
 * rebuild its items and restore the selection.
 */
public interface ModelChangeListener {
    void onModelListChanged();

    /** AiModeManager's name for the same notice. */
    default void onModelChanged() {
        onModelListChanged();
    }
}
