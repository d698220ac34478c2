/*
 * Fans out preview events to a list of PagePreviewEditor objects. Each public method wraps its
 * arguments in a small Consumer, and dispatch applies that Consumer to every editor in turn. The
 * list starts empty and is filled and sorted only in attachEditors, so events sent before that
 * call reach no editor. After sorting, editors receive onAttach and every later event in ascending
 * priority value.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.core.util.Consumer;

import extra.ExtraPreviewEditor;

import app.study.ocreditor.OcrPelreTo;

public class PagePreviewEditorDispatcher {
    private final List<PagePreviewEditor> editors = new ArrayList<>();
    private final Comparator<PagePreviewEditor> priorityComparator = new PagePreviewPriorityComparator();

    /**
     * Iterates a copy taken under the list's lock, so editor callbacks run without holding it.
     */
    private void dispatch(Consumer<PagePreviewEditor> action) {
        List<PagePreviewEditor> copy;
        synchronized (editors) {
            copy = new ArrayList<>(editors);
        }
        for (final PagePreviewEditor editor : copy) {
            action.accept(editor);
        }
    }

    public void onPageStateChanged(final PagePreviewViewModel<PaperPageModel> viewModel, final int pageIndex) {
        dispatch(new PagePreviewStateConsumer(viewModel, pageIndex));
    }

    public void attachEditors(final Context mContext, final CyleRioViewModel viewModel,
                              final PageViewHost pageViewHost) {
        // A transform-disabled value of null or false both admit TransformListener; it is added
        // only when OCR is also enabled.
        if (OcrPelreTo.isOcrEnabled() && viewModel.getTransformDisabledLiveData().getValue() != Boolean.TRUE) {
            editors.add(new TransformListener());
        }
        if (viewModel.getEditConfig().isExtraEditorEnabled()) {
            editors.add(new ExtraPreviewEditor());
        }
        // Sorting before the attach dispatch fixes the order for onAttach and all later events.
        Collections.sort(editors, priorityComparator);
        dispatch(new PagePreviewInitConsumer(mContext, viewModel, pageViewHost));
    }

    public void setEditable(final boolean editable) {
        dispatch(new PagePreviewEditableConsumer(editable));
    }

    public void updateImage(final PaperImage page, final boolean removeFinished,
                            final StatefulPageImageView.ImageDisplayInfo viewState) {
        dispatch(new PagePreviewBindConsumer(page, removeFinished, viewState));
    }

    public void notifyPage(final PaperImage page) {
        dispatch(new PagePreviewPageConsumer(page));
    }
}
