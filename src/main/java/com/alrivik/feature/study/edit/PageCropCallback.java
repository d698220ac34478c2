/*
 * Opens the image OCR web view for the current page when the image view's completion callback
 * fires. It builds a new ImageOCRWebPresenter from the window manager's parts. It then fills the
 * PaperEvent with the image's on-screen bounds, as fractions of the window size, and with image
 * and thumbnail paths, and finally opens the presenter.
 */
package com.alrivik.feature.study.edit;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import app.remover.RemoverResultRepository;

import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebPresenter;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;

import imageocr.jsevent.PaperEvent;

class PageCropCallback extends SubsamplingScaleImageView.g_2 {

    final CyleRioWindowManager manager;

    final PaperEvent callbackParams;

    PageCropCallback(CyleRioWindowManager manager, PaperEvent event) {
        super();
        this.manager = manager;
        this.callbackParams = event;

    }

    @Override
    public void onComplete() {
        PaperEvent callbackParams = this.callbackParams;

        PagePreviewViewModel previewViewModel = CyleRioWindowManager.getViewModel(this.manager).getCurrentPreviewModel();
        // Stays at its empty default when there is no preview model or no page model.
        String paperId = "";
        if (null != previewViewModel && null != previewViewModel.getPageModel()) {
            paperId = previewViewModel.getPageModel().getId();
        }
        // The presenter is created before the fields are filled but receives this same PaperEvent
        // object, so the values set below reach it through that shared reference.
        CyleRioWindowManager.setImageOCRWebManager(this.manager, new ImageOCRWebPresenter(CyleRioWindowManager.getViewModel(manager), CyleRioWindowManager.getWebLoadingWindow(manager), this.callbackParams, CyleRioWindowManager.getHost(this.manager), paperId));

        // A failure anywhere in this block is logged and skipped, and the presenter is still
        // opened with whatever fields were set by then.
        try {
            final int[] images = new int[2];
            CyleRioWindowManager.getWindow(manager).getImageViewPreview().getLocationInWindow(images);

            StatefulPageImageView.ImageDisplayInfo displayInfo = CyleRioWindowManager.getWindow(manager).getCenterImageDisplayInfo();
            final float[] values = new float[9];
            displayInfo.matrix.getValues(values);
            // Matrix indices 2 and 5 hold the x and y translation, here used as the image's inset
            // inside the view.
            final float widthOffset = values[2];
            final float heightOffset = values[5];
            // The inset is subtracted on both sides, which treats the image as centered. Example:
            // a 1080px wide view with a 40px x offset gives width 1000 and left = view x + 40.
            int width = (int) (CyleRioWindowManager.getWindow(manager).getImageViewPreview().getWidth() - 2 * widthOffset);
            int height = (int) (CyleRioWindowManager.getWindow(manager).getImageViewPreview().getHeight() - 2 * heightOffset);
            final int left = (int) (images[0] + widthOffset);
            final int top = (int) (images[1] + heightOffset);
            RectF bounds = new RectF();
            // Bounds are fractions of the window size. With window width 1080, left 40 and width
            // 1000, left is about 0.037 and right about 0.963.
            bounds.left = left / (CyleRioWindowManager.getWindow(manager).getWidth() * 1.0f);
            bounds.right = (left + width) / (CyleRioWindowManager.getWindow(manager).getWidth() * 1.0f);
            bounds.top = top / (CyleRioWindowManager.getWindow(manager).getHeight() * 1.0f);
            bounds.bottom = (top + height) / (CyleRioWindowManager.getWindow(manager).getHeight() * 1.0f);
            callbackParams.imageRect = bounds;
            if (previewViewModel != null) {
                // A null result image value leaves the image path unset; the thumbnail falls back
                // to the pages below.
                PaperImage fallbackImage = (PaperImage) previewViewModel.getFallbackImageLiveData().getValue();
                if (fallbackImage != null) {
                    callbackParams.imagePath = fallbackImage.getFilePath();
                    if (TextUtils.isEmpty(callbackParams.thumbnailPath)) {
                        callbackParams.thumbnailPath = fallbackImage.getThumbnailPath();
                    }
                }
                if (TextUtils.isEmpty(callbackParams.thumbnailPath) && previewViewModel.getPageModel() != null) {
                    // The crop page is used when it has a result type. Otherwise the last page is
                    // tried, and its result type becomes the thumbnail path.
                    RemoverResultRepository.RemoverResult removerResult = previewViewModel.getPageModel().getCropPage();
                    if (removerResult == null || removerResult.getResultType() == null) {
                        removerResult = previewViewModel.getPageModel().getLastPage();
                    }
                    if (null != removerResult) {
                        callbackParams.thumbnailPath = removerResult.getResultType();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("PageCropCallback", "Failed to fill image info for OCR presenter", e);
        }

        CyleRioWindowManager.getImageOCRWebManager(this.manager).open();
    }
}
