/*
 * Static helpers that turn a play item's file-model unique id into text.
 */
package com.alrivik.feature.player.panel.video;

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayItemIdsKt {

    public static final String uniqueIdOrDefault(String defaultId, PlayItem item) {
        FileModel fileModel = item == null ? null : item.getFileModel();
        // A null item or null file model gives the text "null" rather than a null reference,
        // because String.valueOf receives a null object.
        return String.valueOf(fileModel == null ? null : fileModel.getUniqueId());
    }

    @NotNull
    public static final String uniqueId(@Nullable PlayItem item) {
        FileModel fileModel = item == null ? null : item.getFileModel();
        return String.valueOf(fileModel == null ? null : fileModel.getUniqueId());
    }
}
