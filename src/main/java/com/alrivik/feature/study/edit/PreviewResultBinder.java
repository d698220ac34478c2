/*
 * Copies the type of the bound page preview model's preview image into the view model's preview
 * result type. The observer is moved whenever the bound model changes.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;

class PreviewResultBinder {

    private final CyleRioViewModel viewModel;

    public PreviewResultBinder(CyleRioViewModel cyleRioViewModel) {
        this.viewModel = cyleRioViewModel;
    }

    private PagePreviewViewModelBase<PaperPageModel> binding;

    /**
     * A null image is ignored, so the last reported type stays in place.
     */
    private final Observer<PaperImage> observer = new Observer<PaperImage>() {
        @Override
        public void onChanged(PaperImage paperImage) {
            if (paperImage != null) {
                viewModel.getPreviewResultType().setValue(paperImage.getType());
            }
        }
    };

    public void setBinding(PagePreviewViewModelBase<PaperPageModel> binding) {
        // Binding the same model again returns early, so the observer is never registered twice.
        if (this.binding == binding) {
            return;
        }
        if (this.binding instanceof PagePreviewViewModel) {
            ((PagePreviewViewModel) this.binding).getPreviewImageLiveData().removeObserver(observer);
        }
        this.binding = binding;
        // observeForever has no lifecycle owner, so the observer stays registered until another
        // binding replaces this one. Any other binding, null included, resets the type to -1.
        if (this.binding instanceof PagePreviewViewModel) {
            ((PagePreviewViewModel) this.binding).getPreviewImageLiveData().observeForever(observer);
        } else {
            this.viewModel.getPreviewResultType().setValue(-1);
        }
    }
}
