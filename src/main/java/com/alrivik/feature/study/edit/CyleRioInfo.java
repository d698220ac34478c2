/*
 * Read-only description of a page image: its state, path, type and genre, and whether it is
 * enhanced or compressed. CyleRioPageHandler reads getImageType to set each page's filter type.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.task.net.direct.GenreTypes;

public interface CyleRioInfo {

    @NonNull
    PaperImage getPaperPageState();

    @NonNull
    String getImagePath();

    @PaperImageType
    int getImageType();

    boolean isEnhanced();

    boolean isCompressed();

    @GenreTypes
    String getGenre();
}
