package com.alrivik.feature.video.player.view.audiotrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener;

import audiotrack.AudioTrackInfo2;

/**
 * Audio-track list of the web/core player's full-screen panel (VideoAudioTrackPanel): one
 * VideoAudioTackItemView row per AudioTrackInfo2, the selected row marked. The cloud (kmp) player
 * has its own adapter for its AudioTrackInfo (player.audiotrack.AudioTrackAdapter).
 */
public class AudioTrackAdapter extends ListAdapter<AudioTrackInfo2, RecyclerView.ViewHolder> {

    /** Told the clicked row, its track and whether the selection changed (false: the selected row again). */
    public interface TrackSelectListener {
        void onTrackSelected(int index, AudioTrackInfo2 track, boolean needNotifyTrackChanged);
    }

    static class AudioTrackViewHolder extends RecyclerView.ViewHolder {
        AudioTrackViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** -1 means no track is selected. */
    private int selectedPosition = -1;
    private TrackSelectListener trackSelectListener;

    public AudioTrackAdapter(@NonNull DiffUtil.ItemCallback<AudioTrackInfo2> diffCallback) {
        super(diffCallback);
    }

    /** Ids are positions, so an id follows the row, not the track. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioTrackViewHolder(new VideoAudioTackItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AudioTrackInfo2 item = getItem(position);
        if (item == null) {
            return;
        }
        VideoAudioTackItemView itemView = (VideoAudioTackItemView) holder.itemView;
        itemView.setScreenPortrait(ScreenMetrics.screenHelper.isScreenPortrait((Activity) itemView.getContext()));
        itemView.setAudioTrackInfo(item);
        // Clicking the selected row reports needNotifyTrackChanged = false; any other row takes the
        // selection, redraws both rows and reports true.
        itemView.setOnClickListener(new DebouncedClickListener(v -> {
            int clickedPosition = holder.getAdapterPosition();
            if (clickedPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int oldPosition = selectedPosition;
            if (oldPosition == clickedPosition) {
                AudioTrackInfo2 track = getItem(oldPosition);
                if (track != null && trackSelectListener != null) {
                    trackSelectListener.onTrackSelected(selectedPosition, track, false);
                }
            } else {
                selectedPosition = clickedPosition;
                if (oldPosition < getItemCount() && oldPosition >= 0) {
                    notifyItemChanged(oldPosition);
                }
                if (clickedPosition < getItemCount() && clickedPosition >= 0) {
                    notifyItemChanged(clickedPosition);
                }
                AudioTrackInfo2 track = getItem(selectedPosition);
                if (track != null && trackSelectListener != null) {
                    trackSelectListener.onTrackSelected(selectedPosition, track, true);
                }
            }
        }));
        // Set on every bind because recycled views keep the state of the item they showed before.
        itemView.setSelected(position == selectedPosition);
    }

    public void setOnTrackSelectedListener(TrackSelectListener listener) {
        this.trackSelectListener = listener;
    }

    /** Out-of-range or unchanged positions are ignored; unlike a click, the listener is not told. */
    public void setSelectedPosition(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return;
        }
        int oldPosition = selectedPosition;
        if (oldPosition == position) {
            return;
        }
        selectedPosition = position;
        if (oldPosition < getItemCount() && oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(position);
    }
}
