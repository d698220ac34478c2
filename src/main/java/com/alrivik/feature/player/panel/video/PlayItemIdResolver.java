/*
 * Maps a play item to two nullable Long identifiers; callers may pass a null item.
 */
package com.alrivik.feature.player.panel.video;

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;

import org.jetbrains.annotations.Nullable;

public interface PlayItemIdResolver {

    @Nullable
    Long resolveItemId(@Nullable PlayItem item);

    @Nullable
    Long resolveItemKey(@Nullable PlayItem item);

}
