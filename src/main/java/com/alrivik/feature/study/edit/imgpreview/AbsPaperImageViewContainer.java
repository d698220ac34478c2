/*
 * Abstract FrameLayout base for a view that shows one paper image page, and a PageViewHost. It
 * gives subclasses two protected strings, imageId and imageKey, and leaves every behaviour
 * abstract. That behaviour covers loading a page from a PaperImage and a PagePreviewViewModel
 * toward a target StatefulPageView.State with a Boolean completion callback, updating the page for
 * a given int reason, zoom reset, compare mode and its button, and selection clearing. It also
 * covers releasing the view and its model, and exposing the image view, its Matrix and the
 * TargetViewParent.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Matrix;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.imageocr.view.TargetViewParent;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;

import app.contour.ContourResult;

abstract class AbsPaperImageViewContainer extends FrameLayout implements PageViewHost {

    protected String imageId;

    protected String imageKey;

    public AbsPaperImageViewContainer(@NonNull Context context) {
        super(context);
    }

    public abstract void release();

    public abstract void setCompareMode(boolean isCompareMode);

    public abstract void resetZoom();

    public abstract void refresh();

    public abstract boolean containsItem(ContourResult contourItem);

    public abstract void releaseModel(PagePreviewViewModel<?> dataSource);

    public abstract void loadPage(PaperImage image, @NonNull PagePreviewViewModel dataSource, StatefulPageView.State targetState, ValueCallback<Boolean> loadFinishCallback);

    public abstract Matrix getActualMatrix();

    @Override
    public abstract SubsamplingScaleImageView getActualView();

    @Override
    public abstract TargetViewParent getTargetViewParent();

    public abstract void clearSelection();

    public abstract void updatePage(PaperImage image, int reason);

    public abstract void setCompareButtonEnable(boolean isEnable);

}
