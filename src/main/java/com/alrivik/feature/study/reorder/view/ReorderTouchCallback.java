/*
 * Connects ItemTouchHelper drag gestures to a ReorderView. Each onMove step applies the move to
 * both the view's callback and its adapter, and it records the from and to positions in a shared
 * list. When the drag returns to idle, the rows between the lowest and highest recorded positions
 * are rebound in one range update. After that, the callback's onSortSwitch is called and the list
 * is cleared for the next drag.
 */
package com.alrivik.feature.study.reorder.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class ReorderTouchCallback extends ItemTouchHelper.SimpleCallback {
    final ReorderView reorderView;
    /**
     * This raw list is supplied by the caller and holds Integer adapter positions, two per onMove
     * call. It is emptied only in onSelectedChanged.
     */
    final ArrayList movedPositions;

    ReorderTouchCallback(ReorderView reorderView, int dragDir, int swiptDir, ArrayList movedPositions) {
        super(dragDir, swiptDir);
        this.reorderView = reorderView;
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
        // Both ends are recorded because a drag can pass through several steps. Only the lowest
        // and highest values matter when the range is refreshed.
        movedPositions.add(fromPosition);
        movedPositions.add(toPosition);
        ReorderView.callbackOf(reorderView).moveItem(fromPosition, toPosition);
        ReorderView.adapterOf(reorderView).moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move was applied, so the drag continues
        // from the new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // RecyclerView throws if adapter notifications are sent while it computes layout. If that
        // happens here, the recorded positions are kept until a later idle call.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && !ReorderView.getRecyclerView(reorderView).isComputingLayout()) {
            if (movedPositions.size() > 0) {
                Collections.sort(movedPositions);
                // Covers every row the drag touched. For example, recorded positions [2,3,3,4,4,5]
                // sort to a minimum of 2 and a maximum of 5, giving itemCount 4 starting at
                // position 2.
                int itemCount = (int) movedPositions.get(movedPositions.size() - 1) - (int) movedPositions.get(0) + 1;
                int startPos = (int) movedPositions.get(0);
                // The list is cleared before notifying, so a callback that re-enters this method
                // finds nothing to refresh.
                movedPositions.clear();
                ReorderView.adapterOf(reorderView).notifyItemRangeChanged(startPos, itemCount, new Object());
                ReorderView.callbackOf(reorderView).onSortSwitch();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
