package com.alrivik.feature.study.edit;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftResultCallback;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.chat.config.UpdateRequest;

/**
 * Applies the chosen anti-theft watermark to the previewed page, or drops the pending callback on
 * cancel.
 */
class AntiTheftListener implements AntiTheftResultCallback {
    final CyleRioWindowManager windowManager;
    final PagePreviewViewModel previewView;

    @Override
    public void onConfirm(@Nullable WatermarkConfig config) {
        // The callback is detached first, so this listener runs at most once per registration.
        CyleRioWindowManager.setAntiTheftCallback(this.windowManager, null);
        UpdateRequest.Builder requestBuilder =
                new UpdateRequest.Builder();
        requestBuilder.watermarkConfig = config;
        // Only the previewed page gets the watermark config.
        requestBuilder.addPage(this.previewView.getPageModel(), true);
        UpdateRequest request = requestBuilder.build();
        CyleRioWindowManager.getPageEdit(this.windowManager).update(request);
        // Refreshes the page at the view model's current index after the update has been issued.
        CyleRioWindowManager.refreshPageState(this.windowManager,
                (Integer) CyleRioWindowManager.getViewModel(this.windowManager).getCurrentIndex().getValue());
    }

    @Override
    public void onCancel() {
        CyleRioWindowManager.setAntiTheftCallback(this.windowManager, null);
    }

    AntiTheftListener(CyleRioWindowManager this$0, PagePreviewViewModel previewViewModel1) {
        this.windowManager = this$0;
        this.previewView = previewViewModel1;
    }
}
