/*
 * Shows colour swatches in a horizontal list and tracks the selection by flipping the items' own
 * selected flags. A tap is handled in the adapter's click listener with the tag "click".
 * selectColor and selectColorById find an index and pass it to updateSelection with the caller's
 * tag. Both paths clear the other flags, report the choice to the OnColorSelectedListener and
 * rebind the old and new rows so they redraw. setColorItems must run before the selection methods
 * have any effect, and the listener must be set before the first selection, because both paths
 * call it directly.
 */
package com.bririlin.qieditorui.graffiti;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.display.DisplayUtil2;

import java.util.List;

public class ColorItemRecyclerView extends RecyclerView {

    private ColorAdapter adapter;
    private OnColorSelectedListener colorSelectedListener;

    public ColorItemRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(llm);
        addItemDecoration(new SpacingDecoration());
    }

    /**
     * Selects the first item whose colour value equals color; if none matches, nothing changes and
     * the listener is not called.
     */
    public void selectColorById(int color, @CHANGE_FLAG String tag) {
        if (adapter == null) {
            return;
        }
        List<ColorItem2> items = adapter.getColors();
        ColorItem2 selected = null;
        for (ColorItem2 item : items) {
            if (item.getColor() == color) {
                selected = item;
                break;
            }
        }
        if (selected != null) {
            ColorAdapter.updateSelection(adapter, items.indexOf(selected), tag);
        }
    }

    public void selectColor(ColorItem2 color, @CHANGE_FLAG String tag) {
        if (adapter == null || color == null) {
            return;
        }
        List<ColorItem2> items = adapter.getColors();
        ColorItem2 selected = null;
        for (ColorItem2 item : items) {
            // Matches by identity or by equal colour value, so a copy made from a preset finds its
            // counterpart in this list; the first match in list order wins.
            if (item == color || item.getColor() == color.getColor()) {
                selected = item;
                break;
            }
        }
        if (selected != null) {
            ColorAdapter.updateSelection(adapter, items.indexOf(selected), tag);
        }
    }

    public ColorItem2 getCurrentColor() {
        if (adapter.getColors() == null) {
            return null;
        }
        for (ColorItem2 item : adapter.getColors()) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /**
     * indexOf compares by identity because ColorItem2 does not override equals; -1 means nothing
     * is selected, and the controller records that value as the colour index in its stats.
     */
    public int getCurrentColorIndex() {
        ColorItem2 currentColor = getCurrentColor();
        if (currentColor == null) {
            return -1;
        }
        return adapter.getColors().indexOf(currentColor);
    }

    /**
     * Builds a fresh adapter over the given list itself, so later flag changes land in the
     * caller's items; any previous adapter is replaced.
     */
    public void setColorItems(List<ColorItem2> colors) {
        adapter = new ColorAdapter(getContext(), colors);
        setAdapter(adapter);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener colorSelectedListener) {
        this.colorSelectedListener = colorSelectedListener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(@CHANGE_FLAG String type, int currColorIdx, ColorItem2 color);
    }

    private final class ColorAdapter extends Adapter {

        private final Context context;

        private final List<ColorItem2> colors;

        public ColorAdapter(Context context, @NonNull List<ColorItem2> colors) {
            this.colors = colors;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ColorViewHolder(new ColorItemView(context));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
            ColorItem2 colorItem = colors.get(position);
            ((ColorItemView) colorViewHolder.itemView).setColorItem(colorItem);
            colorViewHolder.itemView.setOnClickListener(v -> {
                // Reads the old selection and sets the new one in one pass: with items [A
                // selected, B, C] and a tap on C, preIndex ends at 0 and selectIndex at 2.
                int preIndex = -1, selectIndex = -1;
                for (int i = 0; i < colors.size(); i++) {
                    ColorItem2 curItem = colors.get(i);
                    if (curItem.isSelected()) {
                        preIndex = i;
                    }
                    curItem.setSelected(curItem == colorItem);
                    if (curItem.isSelected()) {
                        selectIndex = i;
                    }
                }
                // The "click" tag lets the controller count only user taps in its stats.
                outerView().colorSelectedListener.onColorSelected("click", selectIndex, colorItem);
                // Both rows are rebound so the old swatch loses its selected drawing and the new
                // one gains it; tapping the already selected swatch gives the same index twice.
                notifyItemChanged(preIndex);
                notifyItemChanged(selectIndex);
            });
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public List<ColorItem2> getColors() {
            return colors;
        }

        // Selects the item at the given index, deselects all others and notifies the listener.
        static void updateSelection(@NonNull ColorAdapter colorAdapter, int index, String type) {
            // alpha counts list positions. With index 2 over [A selected, B, C], preSelected
            // becomes 0, selectedIndex 2 and selected C; an index outside the list clears every
            // flag and reports a null item.
            ColorItem2 selected = null;
            int preSelected = -1;
            int selectedIndex = -1;
            int alpha = 0;
            for (ColorItem2 item : colorAdapter.colors) {
                if (item.isSelected()) {
                    preSelected = alpha;
                }
                item.setSelected(alpha == index);
                if (item.isSelected()) {
                    selectedIndex = alpha;
                    selected = item;
                }
                alpha++;
            }
            colorAdapter.outerView().colorSelectedListener.onColorSelected(type, index, selected);
            colorAdapter.notifyItemChanged(preSelected);
            colorAdapter.notifyItemChanged(selectedIndex);
        }

        private ColorItemRecyclerView outerView() {
            return ColorItemRecyclerView.this;
        }
    }

    private static class ColorViewHolder extends ViewHolder {

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class SpacingDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull State state) {
            // Outer swatches get 16 dp on their open side and 6 dp elsewhere, so neighbours sit 12
            // dp apart; with a single item, position 0 takes the first branch and its right inset
            // is 6 dp.
            int adapterPosition = parent.getChildAdapterPosition(view);
            Adapter adapter = parent.getAdapter();
            int itemCount = adapter.getItemCount();
            if (adapterPosition == 0) {
                //首个
                outRect.left = DisplayUtil2.dpToPxRounded(16);
                outRect.right = DisplayUtil2.dpToPxRounded(6);
            } else if (adapterPosition == itemCount - 1) {
                //最后一个
                outRect.left = DisplayUtil2.dpToPxRounded(6);
                outRect.right = DisplayUtil2.dpToPxRounded(16);
            } else {
                outRect.left = DisplayUtil2.dpToPxRounded(6);
                outRect.right = DisplayUtil2.dpToPxRounded(6);
            }
        }
    }

    /**
     * Marker annotation with no retention or target set, placed on String tags that name the
     * selection source, such as "click" from taps and "init" from the controller.
     */
    public @interface CHANGE_FLAG {

    }
}
