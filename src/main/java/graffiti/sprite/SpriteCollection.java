/*
 * Holds an ordered list of sprites with at most one selection, shown by the selected sprite's
 * handlesVisible flag, and treats touchable sprites as visible. Adding, selecting and refreshing
 * all pass through select, which moves that flag and notifies listeners. notifyListeners drops a
 * selection that is no longer touchable before reporting it.
 */
package graffiti.sprite;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SpriteCollection {

    public interface SpriteCollectionListener {
        void onSelectionChanged(Sprite selected);
    }

    protected LinkedList<Sprite> items = new LinkedList<>();

    protected Sprite selected = null;

    private List<SpriteCollectionListener> listeners = new ArrayList<>();

    public SpriteCollection() {
    }

    public void addItem(Sprite item, boolean atEnd) {
        if (atEnd) {
            items.addLast(item);
            select(item);
        } else {
            items.addFirst(item);
            select(item);
        }
    }

    /**
     * Returns the first sprite other than the selection whose handles show, or else the selection
     * if its own handles show; otherwise it clears the selection without notifying and returns
     * null.
     */
    public Sprite findOtherActive() {
        for (Sprite s : items) {
            if (s != null && s.handlesVisible && s != selected) return s;
        }
        if (selected != null && selected.handlesVisible) return selected;
        selected = null;
        return selected;
    }

    public List<Sprite> getVisibleItems() {
        LinkedList<Sprite> anims = new LinkedList<>();
        for (Sprite s : items) {
            if (s != null && s.touchable) anims.add(s);
        }
        return anims;
    }

    /**
     * The touchable check runs inside the loop, so an untouchable selection is cleared only when
     * at least one non-null listener exists.
     */
    public void notifyListeners() {
        for (SpriteCollectionListener cl : listeners) {
            if (cl != null) {
                if (selected != null && !selected.touchable) {
                    selected = null;
                }
                cl.onSelectionChanged(selected);
            }
        }
    }

    /**
     * Leaves the selection as it is; because the sprite is marked untouchable, the next
     * notifyListeners drops it if it was selected.
     */
    public void removeItem(Sprite sprite) {
        items.remove(sprite);
        sprite.setTouchable(false);
    }

    public void refresh() {
        List<Sprite> visible = getVisibleItems();
        if (visible.size() > 0) {
            select(visible.get(0));
            return;
        } else {
            selected = null;
        }
        notifyListeners();
    }

    public void select(Sprite item) {
        if (selected != null && selected != item) selected.handlesVisible = false;
        if (item != null) item.handlesVisible = true;
        selected = item;
        notifyListeners();
    }

    public void addListener(SpriteCollectionListener l) {
        listeners.add(l);
    }

}
