package com.alrivik.feature.study.edit;

import android.util.Pair;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;

/**
 * Resolves a page's image pair (see CyleRioWindowManager.fetchPagePair): the page is committed,
 * and the completer is set once the page is ready.
 */
final class PagePairResolver implements CallbackToFutureAdapter.Resolver<Pair<String, String>> {
    private final CyleRioWindowManager manager;
    private final PagePreviewViewModel<PaperPageModel> viewModel;

    PagePairResolver(CyleRioWindowManager manager, PagePreviewViewModel<PaperPageModel> viewModel) {
        this.manager = manager;
        this.viewModel = viewModel;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Pair<String, String>> completer) {
        return CyleRioWindowManager.resolvePageImage(manager, viewModel, completer);
    }
}
