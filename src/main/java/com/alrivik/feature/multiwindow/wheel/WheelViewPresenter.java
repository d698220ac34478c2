package com.alrivik.feature.multiwindow.wheel;

import com.alrivik.feature.multiwindow.MultiWindowModel;
import com.alrivik.feature.multiwindow.SnapshotHolder;

import java.util.List;

import presenter.BasePresenter;

/**
 * Presenter of one card wheel of the multi-window page (normal or traceless windows). Wheel
 * positions run over the data source's windows; toStackIndex maps a position to the index of
 * its window stack.
 */
public interface WheelViewPresenter extends BasePresenter {
    void setDataSource(MultiWindowModel dataSource);

    void setSnapshotProvider(SnapshotHolder snapshotProvider);

    void onCreate();

    void onDestroy();

    int getCount();

    boolean isEmpty();

    int toStackIndex(int index);

    List<Integer> getWindowIds();

    /** Whether a back press should leave the page by opening the current card. */
    boolean shouldExitByClick();

    /** Closes every window of this wheel. */
    void clearAll();
}
