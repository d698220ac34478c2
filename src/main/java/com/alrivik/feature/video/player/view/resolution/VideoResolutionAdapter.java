/*
 * Feeds a RecyclerView with resolution rows and an optional footer row. getItemViewType marks a
 * position as a footer when its Resolution has display type 2, and onCreateViewHolder builds a
 * VideoResolutionFooterItemView or a VideoResolutionContentItemView to match. onBindViewHolder
 * hands the Resolution to the view's setResolution. Content rows show the highlight when their
 * position equals selectedIndex; footer rows never do. Clicks go through handleItemClick, which
 * re-checks the view type when the click fires and calls either onFooterClick or onItemClick on
 * ClickListener, leaving the highlight to setSelectedIndex.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener;
import com.alrivik.feature.video.player.resolution.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoResolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 means no row is highlighted until setSelectedIndex is called. setResolutions keeps the
     * value, so it may point at a row that no longer exists.
     */
    private int selectedIndex = -1;
    @NonNull
    private final List<Resolution> resolutions = new ArrayList<>();
    private ClickListener listener;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemViewType.TYPE_FOOTER) {
            return new VideoResolutionAdapter.FooterViewHolder(new VideoResolutionFooterItemView(parent.getContext()));
        }
        return new VideoResolutionAdapter.ContentViewHolder(new VideoResolutionContentItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A position past the list skips setResolution but still gets a click listener below.
        Resolution resolution = getResolution(position);
        if (resolution != null) {
            ((VideoResolutionBaseItemView) holder.itemView).setResolution(resolution);
        }
        // Only content rows carry a highlight; a footer at selectedIndex is left unmarked.
        if (holder instanceof ContentViewHolder) {
            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> handleItemClick(position)));
            holder.itemView.setSelected(position == selectedIndex);
        } else if (holder instanceof FooterViewHolder) {
            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> handleItemClick(position)));
        }
    }

    @Override
    public int getItemCount() {
        return resolutions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Resolution resolution = getResolution(position);
        // A null resolution, meaning a position past the list, is treated as content.
        boolean isFooter = resolution != null && resolution.getDisplayType() == DisplayTye.TYPE_FOOTER;
        return isFooter ? ItemViewType.TYPE_FOOTER : ItemViewType.TYPE_CONTENT;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setResolutions(@NonNull List<Resolution> resolutions) {
        this.resolutions.clear();
        this.resolutions.addAll(resolutions);
        notifyDataSetChanged();
    }

    public void setListener(@NonNull ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds only the old and new rows instead of the whole list; for example, moving from 1 to 3
     * refreshes rows 1 and 3. Indexes at or past the item count and repeats of the current value
     * are ignored.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex >= getItemCount()) {
            return;
        }
        if (this.selectedIndex == selectedIndex) {
            return;
        }
        int old = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(old);
        notifyItemChanged(this.selectedIndex);
    }

    @Nullable
    private Resolution getResolution(int position) {
        if (resolutions.isEmpty()) {
            return null;
        }
        if (position >= resolutions.size()) {
            return null;
        }
        return resolutions.get(position);
    }

    /**
     * Does not move selectedIndex. The changed flag is true when the clicked content row is not
     * the selected one, so with the initial -1 every first click reports true.
     */
    private void handleItemClick(int position) {
        if (getItemViewType(position) == ItemViewType.TYPE_FOOTER) {
            if (listener != null) {
                listener.onFooterClick();
            }
        } else {
            boolean selected = this.selectedIndex != position;
            Resolution resolution = getResolution(position);
            Objects.toString(resolution);
            if (resolution != null) {
                if (listener != null) {
                    listener.onItemClick(position, resolution, selected);
                }
            }
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface ClickListener {
        void onItemClick(int index, @NonNull Resolution resolution, boolean changed);

        void onFooterClick();
    }

    /**
     * Constant holders. The footer value is 2 in both, so a Resolution's display type and the
     * row's view type coincide for footers.
     */
    public @interface DisplayTye {
        int TYPE_FOOTER = 2;
    }
    public @interface ItemViewType {
        int TYPE_CONTENT = 1;
        int TYPE_FOOTER = 2;
    }
}
