/*
 * Drives drag reordering of the ImageMgrView grid. Each move step is recorded in the shared
 * movedPositions list, reported to the view's item listener and applied to its adapter. When the
 * drag ends, the span of touched positions is rebound once with a payload, and the listener is
 * told that the sort order changed.
 */
package com.alrivik.feature.study.reorder.imagepage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

import ui.imagepage.BaseCallbackListener;

class ImageMgrTouchCallback extends ItemTouchHelper.SimpleCallback {

    final ImageMgrView view;

    final ArrayList movedPositions;

    ImageMgrTouchCallback(ImageMgrView view, int dragDirs, int swipeDirs, ArrayList movedPositions) {
        super(dragDirs, swipeDirs);
        this.view = view;
        this.movedPositions = movedPositions;
    }

    @Override
    public int getDragDirs(@NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder viewHolder) {
        return super.getDragDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder viewHolder, @NonNull @NotNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Both ends of every step are kept so the range to refresh can be worked out when the drag
        // ends.
        movedPositions.add(fromPosition);
        movedPositions.add(toPosition);
        ((BaseCallbackListener) ImageMgrView.getItemListener(view)).moveItem(fromPosition, toPosition);
        ImageMgrView.getAdapter(view).moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        // do nothing
    }

    @Override
    public void onSelectedChanged(@Nullable @org.jetbrains.annotations.Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // Runs only when the drag is released and no layout pass is under way; otherwise the
        // recorded positions wait for a later idle call.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && !ImageMgrView.getRecyclerView(view).isComputingLayout()) {
            if (movedPositions.size() > 0) {
                Collections.sort(movedPositions);
                int head = (Integer) movedPositions.get(0);
                int tail = (Integer) movedPositions.get(movedPositions.size() - 1);
                // Example: steps 4 to 3 and 3 to 2 record [4,3,3,2], sorted to [2,3,3,4], so rows
                // 2 to 4 are refreshed with a count of 3.
                int count = tail - head + 1;
                movedPositions.clear();
                // The non-null payload marks this as a partial update for the adapter rather than
                // a full rebind.
                ImageMgrView.getAdapter(view).notifyItemRangeChanged(head, count, new Object());
                ((BaseCallbackListener) ImageMgrView.getItemListener(view)).onSortSwitch();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
