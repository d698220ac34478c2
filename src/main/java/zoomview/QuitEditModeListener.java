package zoomview;

/**
 * Told when a tap outside every word box leaves the edit mode.
 */
public interface QuitEditModeListener {
    void onQuitEditMode();
}
