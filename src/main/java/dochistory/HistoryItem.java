package dochistory;

import com.alrivik.feature.bookmarkhis.history.document.model.DocumentItemData;

/**
 * A row of the document history list: the record and its place in the expandable list (group and
 * child index).
 */
public class HistoryItem {
    private final DocumentItemData record;
    private final int groupIndex;
    private final int childIndex;

    public HistoryItem(DocumentItemData record, int groupIndex, int childIndex) {
        this.record = record;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    public DocumentItemData getRecord() {
        return record;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getChildIndex() {
        return childIndex;
    }
}
