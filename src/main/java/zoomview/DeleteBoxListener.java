package zoomview;

/**
 * Told when the user picks again a word box that was deleted.
 */
public interface DeleteBoxListener {
    void onDeleteBox(String boxName);

    /** The same as onDeleteBox. */
    default void onDeleteBoxReSelect(String boxName) {
        onDeleteBox(boxName);
    }
}
