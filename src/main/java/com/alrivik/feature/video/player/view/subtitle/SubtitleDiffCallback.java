/*
 * DiffUtil callback for subtitle lists that treats two entries as the same item when their fid
 * strings are equal. TextUtils.equals also counts two null fids as equal.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

public class SubtitleDiffCallback extends DiffUtil.ItemCallback<VideoSubtitleInfo> {
    @Override
    public boolean areItemsTheSame(@NonNull VideoSubtitleInfo oldItem, @NonNull VideoSubtitleInfo newItem) {
        return TextUtils.equals(oldItem.fid, newItem.fid);
    }

    @Override
    public boolean areContentsTheSame(@NonNull VideoSubtitleInfo oldItem, @NonNull VideoSubtitleInfo newItem) {
        // Contents are compared by fid as well, so an entry whose other fields change while its
        // fid stays the same is not rebound when a new list is submitted.
        return TextUtils.equals(oldItem.fid, newItem.fid);
    }
}
