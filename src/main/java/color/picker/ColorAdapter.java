/*
 * RecyclerView adapter that shows circular color swatches. Each view is created square at the
 * fixed item size and gets a click listener that reads the bound position from the view's tag, so
 * binding must store that tag. Selection is a single index, with -1 for none. setSelectedPosition
 * redraws the old and new rows, and selectColor maps an EffectColor to the first item whose RGBA
 * matches exactly.
 */
package color.picker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.editor.common.view.CircleColorImageView;
import com.veltatix.editor.common.view.colorpick.ColorItem;
import com.veltatix.engine.bean.EffectColor;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
    private final int itemSize;
    /**
     * Package-visible so ColorItemClickListener can read it; a null list counts as zero items.
     */
    List<ColorItem> items;
    OnColorSelectedListener listener;
    /**
     * -1 means no swatch is selected; the range checks treat any negative value the same way.
     */
    private int selectedPosition = -1;

    public ColorAdapter(int itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws the old row first so its highlight clears, then the new one. Positions outside
     * 0..count-1 are stored but trigger no redraw, so setSelectedPosition(-1) only clears the old
     * highlight.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setItems(List<ColorItem> items) {
        this.items = items;
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        ColorItem item = items.get(i);
        CircleColorImageView view = (CircleColorImageView) viewHolder.itemView;
        // Views are recycled, so the center bitmap is reset first; otherwise a swatch could keep
        // the icon of the item it showed before.
        view.setCenterBitmap(0, 0);
        if (item.resId > 0) {
            // The icon size is the item size minus padding on both sides, e.g. an item size of 48
            // with padding 6 gives 36.
            view.setCenterBitmap(item.resId, itemSize - item.resPadding * 2);
        }
        ColorItem.ColorInfo colorInfo = item.colorInfo;
        if (colorInfo != null) {
            view.setColor(colorInfo.r, colorInfo.g, colorInfo.b, colorInfo.a, selectedPosition == i);
        }
        // ColorItemClickListener reads this tag to find the clicked position.
        viewHolder.itemView.setTag(i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        CircleColorImageView itemView = new CircleColorImageView(viewGroup.getContext());
        itemView.setOnClickListener(new ColorItemClickListener(this, itemView));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new ColorViewHolder(itemView);
    }

    /**
     * A null color clears the selection. If no item matches, the current selection stays
     * unchanged. The loop reads items directly, so setItems must have been called first.
     */
    public void selectColor(EffectColor color) {
        if (color == null) {
            setSelectedPosition(-1);
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ColorItem item = items.get(i);
            ColorItem.ColorInfo colorInfo = item.colorInfo;
            if (colorInfo != null) {
                if (colorInfo.r == color.r
                        && colorInfo.g == color.g
                        && colorInfo.b == color.b
                        && colorInfo.a == color.a) {
                    if (selectedPosition == i) {
                        return;
                    }
                    setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(ColorItem color, int position);
    }

    static class ColorViewHolder extends BaseViewHolder {
        public ColorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
