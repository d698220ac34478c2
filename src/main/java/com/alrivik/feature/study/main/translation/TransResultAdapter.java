/*
 * Page adapter for translation results that hands each page's binding to the presenter's
 * loadTranslateResult. When a page view attaches, it posts the adapter's current position as the
 * progress value.
 */
package com.alrivik.feature.study.main.translation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.adapter.TranslateImageViewContainer;
import com.alrivik.feature.study.main.translation.adapter.TranslatePageAdapter;

class TransResultAdapter extends TranslatePageAdapter {
    final TransResultPresenter presenter;

    TransResultAdapter(TransResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindPage(ImageItem2 item, final TranslateImageViewContainer container) {
        TransResultPresenter.loadTranslateResult(presenter, item, container);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        TransResultPresenter presenter = this.presenter;
        // postValue delivers later on the main thread, and a newer post made before delivery
        // replaces this one, so only the latest position is shown.
        TransResultPresenter.getViewModel(presenter).getProgressValue().postValue(TransResultPresenter.getViewModel(presenter).getTranslateAdapter().getCurrentPosition());
    }
}
