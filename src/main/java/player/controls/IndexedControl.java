package player.controls;

/**
 * Control interface that provides an index.
 */
public interface IndexedControl extends ControlPanel {
    /**
     * Adds an integer index to a panel.
     */
    int getIndex();
}
