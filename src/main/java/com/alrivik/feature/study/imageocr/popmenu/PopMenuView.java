/*
 * Contract for the menu hosted by the pop layer manager: its item data, selection callback and the
 * box limiting below-anchor placement.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.List;

import s41.PopMenuItem;

public interface PopMenuView  {
    void setData(@NonNull List<PopMenuItem> items);

    void setCallback(MenuItemListener callback);

    void setOCRContentBox(Rect ocrContentBox);
}
