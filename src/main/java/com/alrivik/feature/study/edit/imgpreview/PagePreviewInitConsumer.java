/*
 * Command that calls onAttach on each editor with the context, edit view model and page view host
 * captured at construction; attachEditors dispatches one right after sorting, so it is the first
 * event that call delivers to each editor.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import com.alrivik.feature.study.edit.CyleRioViewModel;

import androidx.core.util.Consumer;

@SuppressWarnings("AnonymousHasLambdaAlternative")
final  class PagePreviewInitConsumer implements Consumer<PagePreviewEditor> {
    private final Context context;
    private final CyleRioViewModel model;
    private final PageViewHost config;

     PagePreviewInitConsumer(Context context, CyleRioViewModel viewModel, PageViewHost pageViewHost) {
        this.context = context;
        this.model = viewModel;
        this.config = pageViewHost;
    }

    @Override
    public final void accept(final PagePreviewEditor editor) {
        editor.onAttach(context, model, config);
    }
}
