/*
 * Resolves a future with a decoded preview bitmap. When attachCompleter runs, it reads the page
 * model's remover result from the view model. If a result exists, it decodes the result image from
 * its resolved cache path and completes with that bitmap. Otherwise it completes with null.
 */
package com.alrivik.feature.study.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.remover.RemoverResultRepository;

public final class PreviewCacheResolver implements CallbackToFutureAdapter.Resolver {
    public final PagePreviewViewModel preview;

    public PreviewCacheResolver(PagePreviewViewModel pagePreviewViewModel) {
        this.preview = pagePreviewViewModel;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PagePreviewViewModel pagePreviewViewModel = this.preview;
        // Callers of the future must handle a null value: a missing view model and a missing
        // remover result both complete it with null rather than failing it.
        if (pagePreviewViewModel != null) {
            RemoverResultRepository.RemoverResult result = pagePreviewViewModel.getPageModel().getRemoverResult();
            if (result != null) {
                completer.set(ProImageUtils.decodeBitmap(CacheItem.resolvePath(result.getResultImage()), 2000));
                return null;
            }
        }
        completer.set(null);
        // CallbackToFutureAdapter uses the returned object only as a debug tag, so returning null
        // does not affect the future.
        return null;
    }
}
