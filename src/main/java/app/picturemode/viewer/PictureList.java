package app.picturemode.viewer;

import android.webkit.ValueCallback;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

import java.util.ArrayList;
import java.util.Iterator;

import picturemode.viewer.PictureLoadDispatcher;

/**
 * List of pictures with observer support and controller management.
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Maintain an ordered list of {@link PictureInfo} items</li>
 *   <li>Track the current selection index</li>
 *   <li>Apply loading events from the attached {@link PictureLoadDispatcher}</li>
 *   <li>Notify observers of insertions, removals, selection changes, and updates</li>
 *   <li>Forward {@link #evaluate} requests to the controller</li>
 * </ul>
 */
public class PictureList {

    private ArrayList<PictureInfo> items = null;
    private ArrayList<PictureListObserver> listeners = null;
    private int currentIndex = 0;

    // Controller lifecycle
    private PictureLoadDispatcher controller = null;
    /**
     * One listener instance is kept for the list's lifetime, so it can be removed from a
     * controller and added to the next.
     */
    private ParentListener internalListener = null;

    public PictureList() {
        items = new ArrayList<PictureInfo>();
        listeners = new ArrayList<PictureListObserver>();
        internalListener = new ParentListener();
    }

    /** Adds an observer. Ignored when {@code listeners} is null. */
    public void addListener(PictureListObserver observer_) {
        if (listeners == null) return;
        listeners.add(observer_);
    }

    /**
     * Inserts an item at the given position.
     *
     * <p>If {@code position} is negative, the item is inserted right after the
     * item whose key equals the new item's previous key, or at the front when
     * the first item's previous key equals the new item's key.  Positions beyond
     * the list size are clamped to the end.  Items already in the list (see
     * {@link #indexOfItem(PictureInfo)}) are silently rejected.
     */
    public void insertItem(PictureInfo info, int position) {
        if (info == null) return;
        // Duplicates are found through indexOfItem, which subclasses may override.
        if (indexOfItem(info) != -1) return;      // duplicate

        if (position < 0) {
            int index = 0;
            String key = info.getPreviousKey();
            Iterator<PictureInfo> iter = items.iterator();
            while (iter.hasNext()) {
                // index is counted before the key check, so a match at position k gives k+1 and
                // the item goes just after it; with no match index ends at the list size, which
                // appends.
                index++;
                PictureInfo item = iter.next();
                String itemKey = item.getKey();
                if (key != null && key.equals(itemKey)) {
                    break;
                }
            }
            position = index;
            // The first-item check runs only when the computed position is not already 0.
            if (position > 0 && getItemCount() > 0) {
                PictureInfo first = items.get(0);
                String firstKey = first.getPreviousKey();
                String targetKey = info.getKey();
                if (firstKey != null && firstKey.equals(targetKey)) {
                    position = 0;
                }
            }
        } else {
            int count = getItemCount();
            if (position > count) {
                position = count;
            }
        }

        // position always falls in [0, size] here, so add cannot throw.
        items.add(position, info);

        if (listeners != null) {
            for (PictureListObserver observer : listeners) {
                observer.onItemInserted(position, info);
            }
        }
    }

    public int indexOfItem(PictureInfo info) {
        if (info == null) return -1;
        int index = 0;
        for (PictureInfo item : items) {
            // Equal hash codes count as the same item even if they are different objects.
            if (item == info || (item != null && info.hashCode() == item.hashCode())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Unlike selectIndex, this notifies even when the index is unchanged.
     */
    public boolean setCurrentIndex(int index) {
        if (index >= getItemCount() || index < 0) return false;
        currentIndex = index;
        notifySelected(index);
        return true;
    }

    public int getItemCount() {
        // Empty or missing storage reports 0, so range checks reject every index.
        return items == null ? 0 : items.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public PictureInfo getCurrentItem() {
        return getItem(currentIndex);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<PictureInfo> getItems() {
        return items;
    }

    public PictureLoadDispatcher getController() {
        return controller;
    }

    public PictureInfo getItem(int index) {
        if (index >= getItemCount() || index < 0) return null;
        return items.get(index);
    }

    /**
     * Returns false whether or not a controller is set.
     */
    public boolean isControllerReady() {
        if (controller == null) return false;
        return false;
    }

    protected void notifySelected(int index) {
        if (listeners == null) return;
        for (PictureListObserver observer : listeners) {
            observer.onSelectionChanged(index);
        }
    }

    protected void notifyItemUpdated(int index, PictureInfo info) {
        if (listeners == null) return;
        for (PictureListObserver observer : listeners) {
            observer.onItemUpdated(index, info);
        }
    }

    /** Clears all items from the list and restarts the controller. */
    public void clear() {
        // Without a controller, items are left unchanged.
        if (controller == null) return;
        items.clear();
        // Loading is finished before being restarted on the now-empty list.
        controller.finishLoad(false);
        controller.startLoad();
    }

    public void removeListener(PictureListObserver observer_) {
        if (listeners == null) return;
        listeners.remove(observer_);
    }

    public void removeItem(PictureInfo info) {
        if (info == null) return;
        String targetKey = info.getKey();
        if (targetKey == null) return;

        int index = 0;
        PictureInfo found = null;
        // If no key matches, index ends at the size and the check below skips removal.
        for (PictureInfo item : items) {
            found = item;
            String key = item.getKey();
            if (targetKey.equals(key)) break;
            index++;
        }

        if (index >= getItemCount()) return;
        items.remove(index);

        if (listeners != null) {
            for (PictureListObserver observer : listeners) {
                observer.onItemRemoved(index, found);
            }
        }
    }

    /**
     * Callers always get a callback: 0 when there is no controller or no code.
     */
    public void evaluate(String jsCode, ValueCallback<Integer> valueCallback) {
        if (controller == null || jsCode == null) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(0);
            }
            return;
        }
        controller.notifyResult(jsCode, valueCallback);
    }

    /**
     * Sets or replaces the load controller.  Unregisters the internal
     * listener from the old controller and registers it with the new one.
     */
    public void setController(PictureLoadDispatcher ctrl) {
        PictureLoadDispatcher oldController = controller;
        ParentListener oldListener = internalListener;

        if (oldController != null) {
            // The old controller drops the listener before the new one gets it, so events from the
            // old controller stop reaching this list.
            oldController.removeListener(oldListener);
        }

        controller = ctrl;
        ParentListener newListener = internalListener;
        if (ctrl != null) {
            ctrl.addListener(newListener);
        }
    }

    public void startController() {
        if (controller == null) return;
        controller.startLoad();
    }

    public void stopController() {
        if (controller == null) return;
        controller.finishLoad(false);
    }

    public boolean selectIndex(int index) {
        if (index >= getItemCount() || index < 0) return false;
        if (currentIndex == index) {
            // Re-selecting index 0 still notifies, so first-item selection reaches observers.
            if (index == 0) {
                notifySelected(index);
            }
            return false;
        }
        currentIndex = index;
        notifySelected(index);
        return true;
    }

    /** Updates metadata on an existing item in place. */
    public void updateItem(PictureInfo info) {
        // The item is found through indexOfItem, which matches on identity or hash code; any other
        // item is ignored.
        int index = indexOfItem(info);
        if (index == -1) return;

        PictureInfo existing = getItem(index);

        // Only these fields are copied; other fields of the existing item are kept.
        existing.setWidth(info.getWidth());

        existing.setTitle(info.getTitle());

        existing.setSourceKey(info.getSourceKey());

        existing.setFilePath(info.getFilePath());

        existing.setFileId(info.getFileId());

        notifyItemUpdated(index, existing);
    }


    /**
     * Observer interface for {@link PictureList} mutations.
     */
    public interface PictureListObserver {
        void onItemInserted(int index, PictureInfo info);
        void onItemRemoved(int index, PictureInfo info);
        void onItemUpdated(int index, PictureInfo info);
        void onSelectionChanged(int index);
    }

    /**
     * The same observer under the names the gallery implements (added / removed / updated / focus).
     */
    public interface Listener extends PictureListObserver {
        void onPictureAdded(int index, PictureInfo info);
        void onPictureRemoved(int index, PictureInfo info);
        void onPictureUpdated(int index, PictureInfo info);
        void onFocusIndexChanged(int focusIndex);

        @Override
        default void onItemInserted(int index, PictureInfo info) {
            onPictureAdded(index, info);
        }

        @Override
        default void onItemRemoved(int index, PictureInfo info) {
            onPictureRemoved(index, info);
        }

        @Override
        default void onItemUpdated(int index, PictureInfo info) {
            onPictureUpdated(index, info);
        }

        @Override
        default void onSelectionChanged(int index) {
            onFocusIndexChanged(index);
        }
    }

    // Names the viewer pager and gallery call.

    public int getCount() {
        return getItemCount();
    }

    public int size() {
        return getItemCount();
    }

    public int getFocusIndex() {
        return getCurrentIndex();
    }

    public int getSelectedIndex() {
        return getCurrentIndex();
    }

    public PictureInfo getPictureInfo(int index) {
        return getItem(index);
    }

    public PictureInfo get(int index) {
        return getItem(index);
    }

    public PictureInfo getSelectedPicture() {
        return getCurrentItem();
    }

    public int indexOf(PictureInfo info) {
        return indexOfItem(info);
    }

    /** The picture's index, or -2 when it is no longer in the list (the pager drops its page). */
    public int getItemPosition(PictureInfo info) {
        int index = indexOfItem(info);
        return index >= 0 ? index : -2;
    }

    /** Loads the list again from the start (see clear). */
    public void reload() {
        clear();
    }

    public boolean setSelectedIndex(int index) {
        return selectIndex(index);
    }

    public boolean setFocusIndex(int index) {
        return setSelectedIndex(index);
    }

    public void addObserver(PictureListObserver observer) {
        addListener(observer);
    }

    public void removeObserver(PictureListObserver observer) {
        removeListener(observer);
    }

    /**
     * Internal listener that delegates controller events to this list.
     */
    private class ParentListener extends NoOpLoadListener {

        ParentListener() {}

        @Override
        public void onPictureError(PictureInfo info) {
            PictureList.this.removeItem(info);
        }

        @Override
        public void onPictureLoaded(PictureInfo info, int index) {
            PictureList.this.insertItem(info, index);
        }

        @Override
        public void onPictureShown(PictureInfo info) {
            PictureList.this.updateItem(info);
        }

        @Override
        public void onPictureSwitched(PictureInfo info) {
            if (info == null) return;
            int index = indexOfItem(info);
            // An item that is not found gives -1, which selectIndex rejects.
            selectIndex(index);
        }
    }
}
