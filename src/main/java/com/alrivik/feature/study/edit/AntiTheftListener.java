/*
 * Handles the result of the anti-theft watermark dialog for one preview page. On confirm it builds
 * a PageUpdateAntiTheft from the chosen config (which may be null) and that page, submits it
 * through the window manager's page editor, and refreshes the page state at the current index. On
 * cancel it only detaches itself.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftResultCallback;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateAntiTheft;

class AntiTheftListener implements AntiTheftResultCallback {
    final CyleRioWindowManager windowManager;
    final PagePreviewViewModel previewView;

    @Override
    public void onConfirm(@Nullable WatermarkConfig config) {
        // Both onConfirm and onCancel clear this slot first, so the listener handles a single
        // result.
        CyleRioWindowManager.setAntiTheftCallback(this.windowManager, null);
        PageUpdateAntiTheft.Builder2 requestBuilder =
                new PageUpdateAntiTheft.Builder2();
        requestBuilder.watermark = config;
        requestBuilder.setPage(this.previewView.getPageModel(), true);
        PageUpdateAntiTheft request = requestBuilder.build();
        CyleRioWindowManager.getPageEdit(this.windowManager).submitUpdate(request);
        // The index comes from LiveData and is null if no value was ever set.
        CyleRioWindowManager.refreshPageState(this.windowManager,
                (Integer) CyleRioWindowManager.getViewModel(this.windowManager).getCurrentIndexLiveData().getValue());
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
