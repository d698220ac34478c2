package action;

/**
 * Receives the generate action of the simple AI studio panel: the chosen cut or expand item.
 */
public interface ActionListener {

    /**
     * Opens the result page for the chosen item.
     */
    void openResultPage(Object item);

    /**
     * The form the panel calls when its generate button is tapped; same as openResultPage.
     */
    default void onGenerate(Object item) {
        openResultPage(item);
    }
}
