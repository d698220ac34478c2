/*
 * Handles each tap after the adapter has flipped the tapped item. It recounts the selected items,
 * publishes that count, and moves the view model's button state to ENABLED when everything is
 * selected or to DISABLED otherwise. Finally it asks the content view to send its one-time stats
 * event.
 */
package com.alrivik.feature.study.share.pdfpick.widget;

import android.util.Pair;
import android.view.View;

import com.alrivik.feature.study.share.pdfpick.PdfImagePickViewModel;

import java.util.List;

class PickSelectionClickListener implements View.OnClickListener {

    final PdfImagePickContentView contentView;

    PickSelectionClickListener(PdfImagePickContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        List<PickImageItem> items = PdfImagePickContentView.getAdapter(contentView).getItems();
        int selectCount = 0;
        for (PickImageItem item : items) {
            if (item.isSelected()) {
                selectCount++;
            }
        }
        PdfImagePickContentView.getViewModel(contentView).getSelectCount().setValue(selectCount);
        Pair<Integer, Boolean> pair = PdfImagePickContentView.getViewModel(contentView).getButtonState().getValue();
        // With no state published yet, the current state is treated as DISABLED.
        Integer currentButtonState = PdfImagePickViewModel.STATE_DISABLED;
        if (pair != null) {
            currentButtonState = pair.first;
        }
        // For example, three items with three selected give ENABLED, while two selected give
        // DISABLED. The state is only written when it changes, and its FALSE flag tells the
        // content view not to re-apply the change to the items.
        if (selectCount == items.size()) {
            if (!currentButtonState.equals(PdfImagePickViewModel.STATE_ENABLED)) {
                PdfImagePickContentView.getViewModel(contentView).getButtonState().setValue(new Pair<>(PdfImagePickViewModel.STATE_ENABLED, false));
            }
        } else {
            if (!currentButtonState.equals(PdfImagePickViewModel.STATE_DISABLED)) {
                PdfImagePickContentView.getViewModel(contentView).getButtonState().setValue(new Pair<>(PdfImagePickViewModel.STATE_DISABLED, false));
            }
        }
        PdfImagePickContentView.triggerSelectUt(contentView);
    }
}
