package com.uc.picturemode.pictureviewer;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;
import com.uc.picturemode.pictureviewer.ui.PictureViewerWindow;

/**
 * Told by a viewer window what it shows: its display type, its current tab and how many tabs it
 * has, and whether its auto player runs.
 */
public interface WindowStateListener extends PictureAutoPlayListener {

    void onDisplayTypeChanged(PictureViewerWindow window, PictureViewerListener.DisplayType type,
            PictureViewerListener.DisplayType previousType);

    void onTabChanged(PictureViewerWindow window, int currentTab, int previousTab);

    void onTabCountChanged(PictureViewerWindow window, int count);

    /** The pager's form of {@link #onTabCountChanged}: it reports its picture (tab) count. */
    default void onPictureCountChanged(PictureViewerWindow window, int count) {
        onTabCountChanged(window, count);
    }
}
