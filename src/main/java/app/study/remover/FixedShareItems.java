/*
 * Export item source over a list fixed at construction. It reports pending futures as present but
 * returns null from getPendingFutures.
 */
package app.study.remover;

import com.alrivik.feature.study.shareexport.ExportItemSource;

import java.util.List;

public final class FixedShareItems implements ExportItemSource {
    public final List items;

    public FixedShareItems(List itemList) {
        // Stored by reference, so later changes the caller makes to the list show up in
        // getExportItems.
        this.items = itemList;
    }

    @Override
    public final List getExportItems() {
        return this.items;
    }

    @Override
    public boolean hasPendingFutures() {
        return true;
    }

    @Override
    public List getPendingFutures() {
        return null;
    }
}
