package com.alrivik.feature.multiwindow.animcard;

import com.alrivik.feature.multiwindow.MultiWindowModel;
import com.alrivik.feature.multiwindow.SnapshotHolder;

import presenter.BasePresenter;

/**
 * Presenter of the card that animates between a window and its place in the wheel.
 */
public interface MultiWindowAnimCardPresenter extends BasePresenter {
    void setDataSource(MultiWindowModel dataSource);

    void setSnapshotProvider(SnapshotHolder snapshotProvider);

    /** Shows the window of the stack at stackIndex on the card. */
    void showPage(int stackIndex);

    /** Shows the stored snapshot of the stack at stackIndex; animated plays the card move. */
    void showPageSnapshot(int stackIndex, boolean animated);
}
