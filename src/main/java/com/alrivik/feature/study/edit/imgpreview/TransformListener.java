package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;

/**
 * The OCR (transform) editor of the page preview: PagePreviewEditorDispatcher adds it, first in
 * priority, while OCR is enabled and transforms are not disabled.
 * It keeps what the dispatcher tells it (the bound page and index, the image shown and whether it
 * loaded, the compare flag) for the page view; it draws nothing of its own.
 */
public class TransformListener implements PagePreviewEditor {
    private Context context;
    private CyleRioViewModel viewModel;
    private PageViewHost pageViewHost;
    private PagePreviewViewModel<PaperPageModel> page;
    private int pageIndex = -1;
    private PaperImage image;
    private boolean imageLoaded;
    private boolean compareEnabled;

    @NonNull
    @Override
    public PRIORITY getPriority() {
        return PRIORITY.OCR;
    }

    @Override
    public void onPageStateChanged(PagePreviewViewModel<PaperPageModel> pageViewModel, int index) {
        this.page = pageViewModel;
        this.pageIndex = index;
    }

    @Override
    public void onImageUpdated(PaperImage page, boolean isLoaded, StatefulPageImageView.ImageDisplayInfo state) {
        this.image = page;
        this.imageLoaded = isLoaded;
    }

    @Override
    public void unloadImage(PaperImage page) {
        if (this.image == page) {
            this.image = null;
            this.imageLoaded = false;
        }
    }

    @Override
    public void setCompareEnabled(boolean compare) {
        this.compareEnabled = compare;
    }

    @Override
    public void onAttach(Context context, CyleRioViewModel mainViewModel, PageViewHost pageViewHost) {
        this.context = context;
        this.viewModel = mainViewModel;
        this.pageViewHost = pageViewHost;
    }
}
