package com.alrivik.feature.multiwindow.animcard;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.multiwindow.MultiWindowModel;
import com.alrivik.feature.multiwindow.SnapshotHolder;
import com.alrivik.feature.multiwindow.SnapshotProvider;

/**
 * The card of the multi-window page that stands for the window being entered or left: it shows
 * that window's snapshot (from the snapshot provider) when asked for a stack index.
 */
public class MultiWindowAnimCardPresenterImpl implements MultiWindowAnimCardPresenter {

    private final FrameLayout animCard;
    private final ImageView snapshotView;
    private MultiWindowModel dataSource;
    private SnapshotHolder snapshotProvider;

    public MultiWindowAnimCardPresenterImpl(FrameLayout animCard) {
        this.animCard = animCard;
        this.snapshotView = new ImageView(animCard.getContext());
        snapshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        animCard.addView(snapshotView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setDataSource(MultiWindowModel dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setSnapshotProvider(SnapshotHolder snapshotProvider) {
        this.snapshotProvider = snapshotProvider;
    }

    @Override
    public void showPage(int stackIndex) {
        showPageSnapshot(stackIndex, false);
    }

    @Override
    public void showPageSnapshot(int stackIndex, boolean animated) {
        Bitmap snapshot = snapshotProvider instanceof SnapshotProvider
                ? ((SnapshotProvider) snapshotProvider).createSnapshot(stackIndex) : null;
        snapshotView.setImageBitmap(snapshot);
    }
}
