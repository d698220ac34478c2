package com.alrivik.feature.searchpage.mellazo.imagepicker;

import com.alrivik.feature.filepicker.model.FileData;

import java.util.List;

/**
 * Receives one page of picker media: the files, the offset to ask the next page from (-1 when there is none), whether
 * the page held nothing usable and whether the answer carried no list at all.
 */
public interface MediaLoadCallback {

    void onMediaLoaded(List<FileData> files, long lastOffset, boolean hasNoData, boolean isEmpty);

    /** The local album loader's form of {@link #onMediaLoaded}. */
    default void onLoaded(List<FileData> files, long lastOffset, boolean hasNoData, boolean isEmpty) {
        onMediaLoaded(files, lastOffset, hasNoData, isEmpty);
    }
}
