/*
 * Base list adapter that previews a move of the selected item. Once a selection and a direction
 * are set, rows on one side of the selection bind the neighbouring item instead of their own.
 * Subclasses render whatever item getView passes to bindView.
 */
package app.widget.dragscroll;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

public abstract class PreviewAdapter extends BaseAdapter {
    protected abstract View bindView(int wrappedPosition, View convertView, ViewGroup parent, Object selectedItem);
    /**
     * -1 means no selection; setSelectedPosition stores -1 for any position outside 0 to
     * getCount()-1.
     */
    private int selectedPosition  = -1;
    private int direction = -1;

    public PreviewAdapter() {
        super();
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < getCount()) {
            this.selectedPosition = position;
        } else {
            this.selectedPosition = -1;
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows may carry a running animation or a hidden state, so both are cleared
        // before reuse.
        if (convertView != null) {
            Animation animation = convertView.getAnimation();
            if (animation != null) {
                animation.cancel();
                convertView.clearAnimation();
            }
            if (convertView.getVisibility() != View.VISIBLE) {
                convertView.setVisibility(View.VISIBLE);
            }
        }
        // direction 1 shows the following item, direction 0 the preceding one
        boolean swap = selectedPosition != -1 && ((position >= selectedPosition && direction == 1)
                            || (position <= selectedPosition && direction == 0));
        Object selectedItem;
        // E.g. with 5 items, selection 2 and direction 1, rows 2, 3 and 4 get items 3, 4 and null,
        // while rows 0 and 1 keep their own.
        if (swap) {
            if (direction == 1 && (position + 1) < getCount()) {
                selectedItem = getItem(position + 1);
            } else if (direction == 0 && (position - 1) >= 0) {
                selectedItem = getItem(position - 1);
            } else {
                selectedItem = null;
            }
        } else {
            if (position >= 0 && position < getCount()) {
                selectedItem = getItem(position);
            } else {
                selectedItem = null;
            }
        }
        return bindView(position, convertView, parent, selectedItem);
    }
}
