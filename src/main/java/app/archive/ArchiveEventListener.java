/*
 * Callbacks reporting an item's start, a batch of extracted names, and its finish.
 */
package app.archive;

import java.util.List;

public interface ArchiveEventListener {

    void onItemFinished(int reason, int selectSum);

    void onItemStarted(int idx, int amount);

    void onItemsExtracted(int idx, List<String> nameList, int amount);

}
