package sprite;

import graffiti.sprite.Sprite;
import graffiti.sprite.SpriteCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's sprite collection under the names the graffiti view uses: the current sprite is
 * the collection's selected one.
 */
public class SpriteManager extends SpriteCollection {

    public Sprite getCurrentSprite() {
        return selected;
    }

    public Sprite getSelected() {
        return getCurrentSprite();
    }

    public void setCurrentSprite(Sprite sprite) {
        select(sprite);
    }

    /**
     * Mask sprites go to the front of the list so they are drawn beneath ordinary ones; the new
     * sprite becomes the current one.
     */
    public void addSprite(Sprite sprite, boolean mask) {
        addItem(sprite, !mask);
    }

    public void removeSprite(Sprite sprite) {
        if (sprite == null) {
            return;
        }
        removeItem(sprite);
        notifyListeners();
    }

    public void removeCurrentSprite() {
        removeSprite(selected);
    }

    /**
     * Re-selects after an undo or redo changed which sprites are touchable; untouchable sprites
     * stay in the list so a later redo can bring them back.
     */
    public void reset() {
        refresh();
    }

    public List<Sprite> getAll() {
        return new ArrayList<>(items);
    }
}
