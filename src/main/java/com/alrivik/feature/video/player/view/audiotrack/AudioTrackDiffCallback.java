package com.alrivik.feature.video.player.view.audiotrack;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import audiotrack.AudioTrackInfo2;

/** Tracks are the same row and unchanged when they are equal (all fields). */
public class AudioTrackDiffCallback extends DiffUtil.ItemCallback<AudioTrackInfo2> {

    @Override
    public boolean areItemsTheSame(@NonNull AudioTrackInfo2 oldItem, @NonNull AudioTrackInfo2 newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull AudioTrackInfo2 oldItem, @NonNull AudioTrackInfo2 newItem) {
        return oldItem.equals(newItem);
    }
}
