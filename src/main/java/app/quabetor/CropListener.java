/*
 * Callback that CropSession invokes after it changes which node is selected or which nodes exist.
 */
package app.quabetor;

public interface CropListener {

    void onSelectionChanged();

    void onNodesChanged();
}
