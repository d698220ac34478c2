/*
 * Shows a source PictureList as one list with extra items before and after it. The inherited list
 * keeps a copy of the source's items, and two side lists hold the prepended and appended items.
 * Lookups map a combined index to the prepended part first, then the copied source items, then the
 * appended ones. A listener on the source replays its inserts, removals, updates and selection
 * changes into the copy. Selecting here moves the source's selection, shifted by the prepended
 * count.
 */
package app.picturemode.viewer;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

import java.util.ArrayList;

/**
 * Extended list that mirrors a source list and adds prepended/appended items around it.
 *
 * <p>Item index mapping:
 *   [0, prependedItems.size())              -> prepended items
 *   [prependedItems.size(), +sourceCount)   -> mirrored source list items
 *   [.., +appendedItems.size())             -> appended items
 */
public class ConcatPictureList extends PictureList {

    private ArrayList<PictureInfo> appendedItems = null;
    private ArrayList<PictureInfo> prependedItems = null;
    private PictureList sourceList = null;

    public ConcatPictureList(PictureList source) {
        prependedItems = new ArrayList<PictureInfo>();
        appendedItems = new ArrayList<PictureInfo>();

        if (source != null) {
            int count = source.getItemCount();
            for (int i = 0; i < count; i++) {
                insertItem(source.getItem(i), i);
            }

            int currentIndex = source.getCurrentIndex();
            // sourceList must be set before selectIndex, because the overridden selectIndex
            // forwards to sourceList.setCurrentIndex.
            sourceList = source;
            selectIndex(currentIndex);

            // The listener is registered only after copying and selecting, so the source's
            // setCurrentIndex above does not call back into this list.
            sourceList.addListener(new ConcatListener());
        }
    }

    private int indexInList(PictureInfo info, ArrayList<PictureInfo> list) {
        if (info == null || list == null) return -1;
        int index = 0;
        for (PictureInfo item : list) {
            // Items match by identity or through matchesKey on the item's key, whereas the
            // inherited indexOfItem compares hash codes.
            if (item == info || info.matchesKey(item.getKey())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public void selectSourceIndex(int index) {
        super.selectIndex(index);
    }

    public int getPrependedCount() {
        return prependedItems.size();
    }

    @Override
    public int indexOfItem(PictureInfo info) {
        if (info == null) return -1;

        int index = indexInList(info, prependedItems);
        if (index != -1) return index;

        index = super.indexOfItem(info);
        if (index != -1) return index + prependedItems.size();

        index = indexInList(info, appendedItems);
        if (index != -1) return index + prependedItems.size() + super.getItemCount();

        return -1;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + prependedItems.size() + appendedItems.size();
    }

    @Override
    public PictureInfo getItem(int index) {
        PictureInfo item = null;
        if (index < getItemCount() && index >= 0) {
            if (index < prependedItems.size()) {
                return prependedItems.get(index);
            }
            // Example: with two prepended, three source and one appended item, index 5 gives
            // offset 3. That is past the source part, so appended item 0 is returned.
            int offset = index - prependedItems.size();
            if (offset < super.getItemCount()) {
                item = super.getItem(offset);
            }
            if (item == null) {
                offset -= super.getItemCount();
                if (offset < appendedItems.size()) {
                    item = appendedItems.get(offset);
                }
            }
        }
        return item;
    }

    @Override
    public boolean selectIndex(int index) {
        if (getCurrentIndex() == index) return false;

        int prependedSize = prependedItems.size();
        // The source gets the combined index minus the prepended count, so index 4 with two
        // prepended items selects source index 2.
        sourceList.setCurrentIndex(index - prependedSize);
        super.selectIndex(index);
        return true;
    }

    public void appendItem(PictureInfo info) {
        if (info == null) return;
        appendedItems.add(info);
        // The reported index comes from indexOfItem, which returns the first match across all
        // three parts.
        notifyItemUpdated(indexOfItem(info), info);
    }

    public void prependItem(PictureInfo info) {
        if (info == null) return;
        prependedItems.add(info);
        notifyItemUpdated(indexOfItem(info), info);
    }

    private class ConcatListener implements PictureListObserver {

        ConcatListener() {}

        @Override
        public void onItemRemoved(int index, PictureInfo info) {
            removeItem(info);
        }

        @Override
        public void onItemInserted(int index, PictureInfo info) {
            // The source index is used unchanged because the inherited list holds only source
            // items, and the prepended offset is added on lookup.
            insertItem(info, index);
        }

        /**
         * This goes through selectSourceIndex, which calls the inherited selectIndex directly, so
         * the change is not sent back to the source's setCurrentIndex.
         */
        @Override
        public void onSelectionChanged(int index) {
            // Offset the source index by prepended count
            selectSourceIndex(index + prependedItems.size());
        }

        @Override
        public void onItemUpdated(int index, PictureInfo info) {
            // updateItem finds the item through the overridden indexOfItem and getItem, so the
            // update reaches whichever part holds the match.
            updateItem(info);
        }
    }
}
