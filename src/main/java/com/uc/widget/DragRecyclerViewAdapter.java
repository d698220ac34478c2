/*
 * Shows a list of images as 56dp square tiles, each with a number label and, in editable mode, a
 * close button, and lets the user reorder them by long-press drag. DragTouchCallback is handed to
 * an ItemTouchHelper and forwards drag events through ItemDragCallback to the adapter. The adapter
 * scales the dragged tile up, swaps entries in the image list and scales the tile back when the
 * drag ends. Removing a tile deletes it from the list and from SelectionManager under the path
 * key, then notifies the change listener.
 */
package com.uc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import avatar.RemoteImageHelper;
import avatar.RoundRectDrawables;
import com.bririlin.browser.R;
import com.uc.lamy.SelectionManager;
import com.uc.lamy.selector.bean.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragRecyclerViewAdapter extends RecyclerView.Adapter implements ItemDragCallback {

    /**
     * setData replaces this with the caller's own list, so swaps and removals here change that
     * list directly.
     */
    private List<Image> images = new ArrayList<>();
    private Context context;
    private boolean editable = false;
    private OnChangeListener changeListener;
    private String pathKey;

    public DragRecyclerViewAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        //reset item scale to 1 when the drag ends
        View view = viewHolder.itemView;
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder start, RecyclerView.ViewHolder end) {
        int startPos = start.getAdapterPosition();
        int endPos = end.getAdapterPosition();
        // Only positions inside the list are swapped; Collections.swap exchanges the two entries,
        // so moving position 0 onto 2 turns [A, B, C] into [C, B, A].
        if (startPos < images.size() && endPos < images.size()) {
            Collections.swap(images, startPos, endPos);
            notifyItemMoved(startPos, endPos);
        }
        // The start tile is scaled back to 1 after every move step, not only when the drag ends.
        onItemClear(start);

        // A full rebind renumbers every label, because labels show position + 1 and the swap
        // changed positions.
        notifyDataSetChanged();

    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        //set item scale 1.2 while it is dragged
        View view = viewHolder.itemView;
        view.setScaleX(1.2f);
        view.setScaleY(1.2f);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void removeItem(RecyclerView.ViewHolder holder){
        int pos = holder.getAdapterPosition();
        // The image is read before removal so that it can also be removed from SelectionManager
        // under pathKey.
        Image image = images.get(pos);
        images.remove(pos);
        notifyItemRemoved(pos);
        SelectionManager.getInstance().removeImage(this.pathKey, image);
        // The listener hears about the change only after both the list and SelectionManager are
        // updated.
        if (changeListener != null){
            changeListener.onChanged();
        }
    }

    public void setData(Context context, List<Image> images, boolean editable){
        this.context = context;
        this.images = images;
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setChangeListener(OnChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public void setPathKey(String pathKey){
        this.pathKey = pathKey;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every tile is a fixed 56dp by 56dp DragItemLayout, with one view type for all items.
        DragItemLayout item = new DragItemLayout(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(RoundRectDrawables.dpToPx(56),
                RoundRectDrawables.dpToPx(56)));
        return new ItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = ((ItemViewHolder)holder);
        if (editable){
            vh.itemLayout.closeButton.setVisibility(View.VISIBLE);
        } else {
            vh.itemLayout.closeButton.setVisibility(View.GONE);
        }
        // Labels are one-based, so position 0 shows 1.
        vh.itemLayout.label.setText((position + 1) + "");
        Image image = images.get(position);
        vh.itemLayout.loadImage(image.path);
        // A new click listener, built from this adapter and the holder, is attached on each bind.
        vh.itemLayout.closeButton.setOnClickListener(new DragClickListener(this, vh));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private DragItemLayout itemLayout;

        public ItemViewHolder(DragItemLayout itemView) {
            super(itemView);
            itemLayout = itemView;
        }

    }

    /**
     * Maps ItemTouchHelper events to the adapter's ItemDragCallback; a long press starts a drag,
     * and swiping is off.
     */
    public static class DragTouchCallback extends ItemTouchHelper.Callback {

        private ItemDragCallback adapterCallback;

        public DragTouchCallback(ItemDragCallback adapterCallback){
            this.adapterCallback = adapterCallback;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            //if false, can not move when press
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            //if false , can not delete when slide
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Dragging is allowed in all four directions; the swipe flags are 0, which matches the
            // disabled swipe.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder start, @NonNull RecyclerView.ViewHolder end) {
            adapterCallback.onItemMoved(start, end);
            // Returning true tells ItemTouchHelper the move happened, even when the adapter
            // skipped an out-of-range swap.
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Any non-idle state counts as selection; with swipe off this is a drag, which scales
            // the tile to 1.2.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                adapterCallback.onItemSelected(viewHolder);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The scale reset is skipped while the RecyclerView is computing layout.
            if (!recyclerView.isComputingLayout()) {
                adapterCallback.onItemClear(viewHolder);
            }
        }
    }

    protected class DragItemLayout extends FrameLayout {

        /**
         * Each tile has a rounded, center-cropped image filling the 56dp tile, a 20dp close button
         * at the top right and a 16dp-high label strip along the bottom.
         */
        private RoundCornerImageView image = new RoundCornerImageView(getContext());
        private ImageView closeButton;
        private TextView label;

        public DragItemLayout(@NonNull Context context) {
            super(context);
            image.setCornerRadius(RoundRectDrawables.dpToPx(8), RoundRectDrawables.dpToPx(8));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(RoundRectDrawables.dpToPx(56), RoundRectDrawables.dpToPx(56));
            params.gravity = Gravity.CENTER;
            addView(image, params);

            closeButton = new ImageView(getContext());
            closeButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_imgpick_close));
            LayoutParams params2 = new LayoutParams(RoundRectDrawables.dpToPx(20), RoundRectDrawables.dpToPx(20));
            params2.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(closeButton, params2);

            label = new TextView(getContext());
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(0x50625C73);
            LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, RoundRectDrawables.dpToPx(16));
            params3.gravity = Gravity.BOTTOM;
            addView(label, params3);
        }

        public void loadImage(String pic) {
            // RemoteImageHelper loads the image at pic into the rounded image view.
            RemoteImageHelper.loadPlain(getContext(), image, pic);
        }
    }

    public interface OnChangeListener{
        void onChanged();
    }
}
