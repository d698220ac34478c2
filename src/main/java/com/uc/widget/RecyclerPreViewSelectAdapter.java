/*
 * RecyclerView adapter for a strip of selected gallery images, each shown as a 56 dp rounded
 * thumbnail with a 1-based order badge and an optional close icon. Through ItemDragCallback, a
 * drag swaps two list entries and rebinds every cell to renumber them, while the touched cell is
 * scaled up or back. removeItem drops an entry, updates SelectionManager for the current galleryId
 * and tells the removal listener. addItem appends only items whose id is not already present.
 */
package com.uc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.lamy.SelectionManager;
import com.uc.lamy.gallery.LMGalleryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import avatar.RemoteImageHelper;
import avatar.RoundRectDrawables;

public class RecyclerPreViewSelectAdapter extends RecyclerView.Adapter implements ItemDragCallback {

    /**
     * Holds the cell layout so binding can reach its thumbnail, close icon and badge.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private DragItemLayout itemLayout;

        public ItemViewHolder(DragItemLayout view) {
            super(view);
            this.itemLayout = view;
        }

    }

    /**
     * Builds the cell in code: a centred 56 dp image with 8 dp corners, a 20 dp close icon at the
     * top-right, and a 16 dp badge strip across the bottom. They are added in that order, so later
     * views draw on top.
     */
    protected class DragItemLayout extends FrameLayout {
        private RoundCornerImageView imageView;
        private ImageView closeIcon;
        private TextView countText;

        public DragItemLayout(@NonNull Context context) {
            super(context);
            this.imageView = new RoundCornerImageView(getContext());
            imageView.setCornerRadius(RoundRectDrawables.dpToPx(8), RoundRectDrawables.dpToPx(8));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(RoundRectDrawables.dpToPx(56), RoundRectDrawables.dpToPx(56));
            imageParams.gravity = Gravity.CENTER;
            addView(imageView, imageParams);

            this.closeIcon = new ImageView(getContext());
            closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_imgpick_close));
            FrameLayout.LayoutParams closeIconParams = new FrameLayout.LayoutParams(RoundRectDrawables.dpToPx(20), RoundRectDrawables.dpToPx(20));
            closeIconParams.gravity = Gravity.RIGHT | Gravity.TOP;
            addView(closeIcon, closeIconParams);

            this.countText = new TextView(getContext());
            countText.setTextColor(Color.WHITE);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            countText.setGravity(Gravity.CENTER);
            countText.setBackgroundColor(0x50625C73);
            FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, RoundRectDrawables.dpToPx(16));
            countParams.gravity = Gravity.BOTTOM;
            addView(countText, countParams);
        }

        public void loadImage(String url) {
            RemoteImageHelper.loadImage(getContext(), this.imageView, url);
        }
    }

    /**
     * 移除图片监听接口
     */
    public interface OnItemRemovedListener {
        /**
         * 图片被移除回调
         */
        void onItemRemoved(LMGalleryItem item);
    }

    private Context context;
    private List<LMGalleryItem> items = new ArrayList<>();

    private OnItemRemovedListener removeListener;
    private String galleryId;
    private boolean showRemove = false;

    public RecyclerPreViewSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns a cell to normal size; onItemMoved also calls it on the dragged cell after every
     * swap.
     */
    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        // Leaves the cell 20 % larger than normal.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
        int fromPosition = fromViewHolder.getAdapterPosition();//得到拖动 ViewHolder 的 position
        int toPosition = toViewHolder.getAdapterPosition();//得到目标 ViewHolder 的 position
        // Both positions are checked against the list size. The list is swapped before
        // notifyItemMoved so the animation matches the data.
        if (fromPosition < items.size() && toPosition < items.size()) {
            //交换集合中的两个元素的位置
            Collections.swap(items, fromPosition, toPosition);
            //交换fromPosition，toPosition两个位置的 item
            notifyItemMoved(fromPosition, toPosition);
        }
        this.onItemSelected(fromViewHolder);
        // A full rebind renumbers the badges, since a move alone leaves the two cells showing
        // their old numbers.
        this.notifyDataSetChanged();
    }

    /**
     * 指定移除ViewHolder
     */
    public void removeItem(RecyclerView.ViewHolder viewHolder) {
        // The holder's current adapter position picks the entry. The entry is removed and the
        // removal animated, then SelectionManager drops the image for this galleryId and the
        // listener receives the removed item.
        int position = viewHolder.getAdapterPosition();
        LMGalleryItem item = items.get(position);
        items.remove(position);
        notifyItemRemoved(position);
        SelectionManager.getInstance().removeImage(this.galleryId, item.getImage());
        if (this.removeListener != null) {
            this.removeListener.onItemRemoved(item);
        }
    }

    /**
     * The given list itself is kept, not a copy, so later adds, swaps and removals change the
     * caller's list too.
     */
    public void setData(Context context, List<LMGalleryItem> items, boolean showRemove) {
        this.context = context;
        this.items = items;
        this.showRemove = showRemove;
        notifyDataSetChanged();
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        this.removeListener = listener;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    /**
     * Ids are compared with equals, and entries with a null or empty id never count as a match. So
     * the item is appended unless an existing entry with a non-empty id has the same id.
     */
    public void addItem(LMGalleryItem item) {
        boolean contains = false;
        if (items != null && items.size() > 0) {
            for (LMGalleryItem selectedItem : items) {
                if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getId())) {
                    if (item != null && selectedItem.getId().equals(item.getId())) {
                        contains = true;
                    }
                }
            }
        }
        if (!contains) {
            items.add(item);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder instances are created, so the cast holds. The badge shows position +
        // 1, and the close icon gets a new listener on every bind so it refers to this holder as
        // now bound.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        if (showRemove) {
            itemHolder.itemLayout.closeIcon.setVisibility(View.VISIBLE);
        } else {
            itemHolder.itemLayout.closeIcon.setVisibility(View.GONE);
        }
        LMGalleryItem item = items.get(position);
        itemHolder.itemLayout.countText.setText((position + 1) + "");
        itemHolder.itemLayout.loadImage(item.getImage().path);
        itemHolder.itemLayout.closeIcon.setOnClickListener(new PreViewSelectClickListener(this, itemHolder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell is a fixed 56 dp square, the same size as its image, so the close icon sits
        // inside the image's top-right corner.
        DragItemLayout itemLayout = new DragItemLayout(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RoundRectDrawables.dpToPx(56), RoundRectDrawables.dpToPx(56));
        itemLayout.setLayoutParams(lp);
        ItemViewHolder viewHolder = new ItemViewHolder(itemLayout);
        return viewHolder;
    }
}
