/*
 * ListAdapter that draws subtitle entries as header, footer, setting or content rows, chosen by
 * each entry's displayType. It keeps one selected content position and passes row clicks and
 * setting changes to a single SubtitleAdapterListener. It also pushes the pull status to the
 * footer. Only one footer holder is ever created, and it is cached so setPullStatus can update it
 * in place. Every dispatch is skipped while no listener is set, so setListener must run before
 * user input matters.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

public class SubtitleListAdapter extends ListAdapter<VideoSubtitleInfo, RecyclerView.ViewHolder> {

    private SubtitleAdapterListener listener;
    /**
     * -1 means nothing is selected. Otherwise the value is an adapter position that counts header
     * and setting rows too.
     */
    private int selectedPosition = -1;
    private VideoSubtitlePullStatus pullStatus = VideoSubtitlePullStatus.NORMAL;

    /**
     * The single footer holder, created the first time onCreateViewHolder needs a footer and
     * reused for every later footer request.
     */
    private FooterViewHolder footerHolder;

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public SubtitleListAdapter(@NonNull DiffUtil.ItemCallback<VideoSubtitleInfo> diffCallback) {
        super(diffCallback);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they name slots in the list rather than particular subtitle
        // entries.
        return position;
    }

    // View types: 1 header, 3 footer, 4 setting, 2 content
    @Override
    public int getItemViewType(int position) {
        // displayType values 1, 3 and 4 map to the view types with the same numbers. A null entry
        // or any other displayType falls back to content (2).
        VideoSubtitleInfo info = getItem(position);
        if (info != null && info.displayType == 1) {
            return 1;
        }
        info = getItem(position);
        if (info != null && info.displayType == 3) {
            return 3;
        }
        info = getItem(position);
        if (info != null && info.displayType == 4) {
            return 4;
        }
        return 2;
    }

    public void setPullStatus(@NonNull VideoSubtitlePullStatus status) {
        // The status is stored so that a footer bound later shows it, and it is also applied at
        // once to the cached footer if one exists.
        pullStatus = status;
        if (footerHolder != null) {
            VideoSubtitleFooterItemView footerItemView = (VideoSubtitleFooterItemView) footerHolder.itemView;
            footerItemView.setPullStatus(status);
        }
    }

    public void setListener(@NonNull SubtitleAdapterListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Rejects the last index and anything beyond it. With 10 items only positions up to 8 are
        // accepted, so the last row is never selected through this method.
        if (position >= getItemCount() - 1) {
            return;
        }
        // Choosing the position that is already selected does nothing, so no rows are rebound.
        if (selectedPosition == position) {
            return;
        }
        updateSelection(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final VideoSubtitleInfo info = getItem(position);
        VideoSubtitleBaseItemView itemView = (VideoSubtitleBaseItemView) holder.itemView;
        // The cast needs the item view's context to be an Activity, because orientation is read
        // from it.
        itemView.setScreenPortrait(ScreenMetrics.INSTANCE.isScreenPortrait((Activity) itemView.getContext()));
        itemView.setSubtitleInfo(info);

        if (holder instanceof ContentViewHolder) {
            // A content row whose entry is null gets no click handler and no selected state.
            if (info == null) {
                return;
            }
            VideoSubtitleContentItemView contentTypeItemView = (VideoSubtitleContentItemView) holder.itemView;
            contentTypeItemView.setSubtitleInfo(info);
            // The lambda captures the position from this bind, so a click reports the position the
            // row had when it was last bound.
            holder.itemView.setOnClickListener(new DebouncedClickListener((v) -> {
                // Tapping the selected row keeps the selection and reports the row with the third
                // argument false. Tapping another row first moves the selection and then reports
                // it with true.
                if (selectedPosition == position) {
                    VideoSubtitleInfo offInfo = getItem(selectedPosition);
                    if (offInfo != null && listener != null) {
                        listener.onSubtitleClicked(selectedPosition, offInfo, false);
                    }
                } else {
                    updateSelection(position);
                    VideoSubtitleInfo selectInfo = getItem(selectedPosition);

                    if (selectInfo != null && listener != null) {
                        listener.onSubtitleClicked(selectedPosition, selectInfo, true);
                    }
                }
            }));
            // Selected state is set again on every bind because holders are recycled between
            // positions.
            holder.itemView.setSelected(position == selectedPosition);
        } else if (holder instanceof FooterViewHolder) {
            VideoSubtitleFooterItemView footerTypeItemView = (VideoSubtitleFooterItemView) holder.itemView;
            footerTypeItemView.setPullStatus(pullStatus);
        } else if (holder instanceof SettingViewHolder) {
            VideoSubtitleSettingView settingView = (VideoSubtitleSettingView) holder.itemView;
            // A new listener is installed on every bind. It routes text-size and delay changes
            // through the adapter's listener, and both are dropped while that listener is null.
            settingView.setSettingListener(new VideoSubtitleSettingView.SettingListener() {
                @Override
                public void onTextSizeSelected(int size) {
                    dispatchIntSetting(size);
                }
                @Override
                public void onDelayChanged(long delay) {
                    dispatchSeek(delay);
                }
            });
        }
    }

    private void dispatchSeek(long delay) {
        if (listener != null) {
            listener.onTimeOffsetChanged(delay);
        }
    }

    private void dispatchIntSetting(int value) {
        if (listener != null) {
            listener.onIntSettingChanged(value);
        }
    }

    private void updateSelection(int position) {
        // Only positions strictly between 0 and the last index are refreshed. With 10 items,
        // moving from 3 to 5 rebinds rows 3 and 5, while position 0, the last row and -1 are never
        // notified.
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        if (lastSelectedPosition > 0 && lastSelectedPosition < getItemCount() -1) {
            notifyItemChanged(lastSelectedPosition);
        }
        if (selectedPosition > 0 && selectedPosition < getItemCount() -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            VideoSubtitleHeaderItemView headerItemView = new VideoSubtitleHeaderItemView(parent.getContext());
            return new HeaderViewHolder(headerItemView);
        } else if (viewType == 3) {
            // Every footer request returns this same holder, which keeps the reference
            // setPullStatus writes to valid.
            if (footerHolder == null) {
                VideoSubtitleFooterItemView footerTypeItemView = new VideoSubtitleFooterItemView(parent.getContext());
                footerHolder = new FooterViewHolder(footerTypeItemView);
            }
            return footerHolder;
        } else if (viewType == 4) {
            VideoSubtitleSettingView settingTypeItemView = new VideoSubtitleSettingView(parent.getContext());
            return new SettingViewHolder(settingTypeItemView);
        } else {
            VideoSubtitleContentItemView contentTypeItemView = new VideoSubtitleContentItemView(parent.getContext());
            return new ContentViewHolder(contentTypeItemView);
        }
    }

    /**
     * Callbacks raised by the adapter. Positions passed to onSubtitleClicked are adapter
     * positions, which include non-content rows.
     */
    public interface SubtitleAdapterListener {
        void onSubtitleClicked(int position, @NonNull VideoSubtitleInfo subtitle, boolean smartSelect);
        void onTimeOffsetChanged(long offsetMs);
        void onIntSettingChanged(int value);
    }

}
