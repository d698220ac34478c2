/*
 * Builds the view for each page in the image pager from that page's model. PagePreviewViewModel
 * pages get a StatefulPageImageView and AddMorePage pages get an AddMorePageView. The context,
 * edit context and CyleRioViewModel given at construction are passed to every view built.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;

import app.context2.Logger2;

public class PaperPageViewFactory implements ImageViewPager.PageViewFactory<PaperPageModel> {

    @NonNull
    private final Context context;
    @NonNull
    private final CyleRioContext editContext;
    @NonNull
    private final CyleRioViewModel viewModel;

    /**
     * All three are kept for the factory's lifetime and shared by every view it creates.
     */
    public PaperPageViewFactory(@NonNull Context context, @NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel) {
        this.context = context;
        this.editContext = editContext;
        this.viewModel = viewModel;
    }

    /**
     * The view is chosen by the runtime type of the page model. The parameter shadows the field,
     * so the views are built with the factory's CyleRioViewModel.
     */
    @Override
    public StatefulPageView createPageView(PagePreviewViewModelBase<PaperPageModel> viewModel) {
        if (viewModel instanceof PagePreviewViewModel) {
            return new StatefulPageImageView<>(context, editContext, this.viewModel);
        } else if (viewModel instanceof AddMorePage) {
            return new AddMorePageView(context, editContext, this.viewModel);
        }
        // Any other model type, and a null model, since instanceof is false for null, yields a
        // null view, so callers must handle null.
        Logger2.e("not support this view type now");
        return null;
    }
}
