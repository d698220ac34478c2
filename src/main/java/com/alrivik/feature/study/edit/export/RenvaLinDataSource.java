/*
 * Supplies export data for the pages of the edit view model. getPendingFutures collects the status
 * futures that the pages manager reports for the image results. getExportItems builds one
 * ExportUrlSet per page from two type and path pairs. The first pair comes from the back page or
 * the main page, and the second from the selected page or the preview's fallback image. Each pair
 * fills in for the other when it is empty.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.shareexport.ExportItemSource;
import com.alrivik.brivanix.cache.CacheItem;

import app.remover.RemoverResultRepository;
import paper.result.controller.CyleRioFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RenvaLinDataSource implements ExportItemSource {
    @NonNull
    private final DelayedExportScheduler mRecoverExportFlagHelper;
    @NonNull
    private final CyleRioViewModel mViewModel;
    @NonNull
    private final CyleRioFacade mPagesManager;
    private final String mAssetProduct;
    @NonNull
    private final CyleRioContext mEditContext;

    public RenvaLinDataSource(@NonNull final CyleRioContext enhanceEditContext, @NonNull final CyleRioViewModel editViewModel,
                                 @NonNull final DelayedExportScheduler recoverExportFlagHelper, @NonNull final CyleRioFacade pagesManager,
                                 @NonNull final String assetProduct) {
        this.mViewModel = editViewModel;
        this.mRecoverExportFlagHelper = recoverExportFlagHelper;
        this.mPagesManager = pagesManager;
        this.mEditContext = enhanceEditContext;
        this.mAssetProduct = assetProduct;
    }

    @Override
    public boolean hasPendingFutures() {
        // Returns true whatever the page list holds, so callers always go on to getPendingFutures,
        // which may return an empty list.
        mViewModel.getPaperPages();
        return true;
    }

    @Override
    public List<ListenableFuture<Boolean>> getPendingFutures() {
        List<PagePreviewViewModel<PaperPageModel>> pages = mViewModel.getPaperPages();
        List<ListenableFuture<Boolean>> futures = new ArrayList<>();
        List<PaperPageModel> pageModels = CyleRioUtils.extractImageResults(pages);
        // Pages with a null future are skipped below, so the list can be shorter than the page
        // count, or empty.
        Map<PaperPageModel, ListenableFuture<Boolean>> pageFutures = mPagesManager.getStatusesFor(pageModels);
        for (ListenableFuture<Boolean> future : pageFutures.values()) {
            if (future != null) {
                futures.add(future);
            }
        }
        return futures;
    }

    @Override
    public List<ExportUrlSet> getExportItems() {
        List<ExportUrlSet> urlSets = new ArrayList<>();
        List<PagePreviewViewModel<PaperPageModel>> pms = mViewModel.getPaperPages();
        List<PaperPageModel> pages = CyleRioUtils.extractImageResults(pms);
        // A null result from extractImageResults gives an empty item list rather than an
        // exception.
        if (pages == null) {
            return urlSets;
        }
        for (int index = 0; index < pages.size(); index++) {
            PaperPageModel page = pages.get(index);
            if (page == null) {
                continue;
            }
            // Indexes pms by the same index as pages, which relies on extractImageResults keeping
            // one entry per preview in the same order.
            PagePreviewViewModel pmsPage = pms.get(index);
            RemoverResultRepository.RemoverResult backPage = page.getBackPage();
            String type = null;
            String originalImageUri;
            String imageFilePathForExport;
            // The back page feeds the first pair only if it has a result type or a result image.
            if (backPage != null && (backPage.hasResultType() || backPage.hasResultImage())) {
                originalImageUri = backPage.getResultType();
                imageFilePathForExport = CacheItem.resolvePath(backPage.getResultImage());
            } else {
                imageFilePathForExport = null;
                originalImageUri = null;
            }
            if (TextUtils.isEmpty(originalImageUri)) {
                // getMainPage is dereferenced without a check, so a page with no main page throws
                // here.
                String original = page.getMainPage().getResultType();
                String originalThumb = CacheItem.resolvePath(page.getMainPage().getResultImage());
                // With no type yet, the main page replaces the pair when the path is empty or the
                // main page has both a type and an image. Example: back page path "a", main page
                // type "t" and empty thumb: path "a" is kept with a null type.
                if (TextUtils.isEmpty(imageFilePathForExport) || !TextUtils.isEmpty(original) && !TextUtils.isEmpty(originalThumb)) {
                    originalImageUri = original;
                    imageFilePathForExport = originalThumb;
                }
            }
            RemoverResultRepository.RemoverResult selectedPage = page.getSelectedPage();
            String uri;
            // The second pair prefers the selected page. Next it tries the preview's fallback
            // image, using its thumbnail path as the type and its file path as the uri. If neither
            // exists, both stay null.
            if (selectedPage != null) {
                type = selectedPage.getResultType();
                uri = CacheItem.resolvePath(selectedPage.getResultImage());
            } else if (pmsPage.getFallbackImageLiveData().getValue() != null) {
                type = ((PaperImage) pmsPage.getFallbackImageLiveData().getValue()).getThumbnailPath();
                uri = CacheItem.resolvePath(((PaperImage) pmsPage.getFallbackImageLiveData().getValue()).getFilePath());
            } else {
                uri = null;
            }
            // Only when both halves of the first pair are empty is it copied from the second pair;
            // a half-filled pair is kept as is.
            if (TextUtils.isEmpty(originalImageUri) && TextUtils.isEmpty(imageFilePathForExport)) {
                imageFilePathForExport = uri;
                originalImageUri = type;
            }
            // The reverse fill-in. A page with only a selected page ends with both pairs equal.
            if (TextUtils.isEmpty(type) && TextUtils.isEmpty(uri)) {
                uri = imageFilePathForExport;
                type = originalImageUri;
            }
            // Pages where all four values are empty are dropped, so positions in the result need
            // not match page positions.
            if (!TextUtils.isEmpty(originalImageUri) || !TextUtils.isEmpty(imageFilePathForExport) || !TextUtils.isEmpty(type) || !TextUtils.isEmpty(uri)) {
                urlSets.add(new ExportUrlSet(originalImageUri, imageFilePathForExport, type, uri));
            }
        }
        return urlSets;
    }
}
