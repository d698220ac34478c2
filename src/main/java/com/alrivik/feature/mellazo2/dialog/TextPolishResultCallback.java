/*
 * Handles a text-polish result by starting generation from the editable's text, passing 1 when a
 * result came back and 2 when it did not.
 */
package com.alrivik.feature.mellazo2.dialog;

import android.text.Editable;

import com.alrivik.feature.searchpage.mellazo.polish.MellaZoTextPolishLayer;

public final class TextPolishResultCallback implements MellaZoTextPolishLayer.OnPolishResult {
    final Editable editable;
    final MellaZoPanelViewModel viewModel;

    TextPolishResultCallback(Editable editable, MellaZoPanelViewModel mellaZoPanelViewModel) {
        this.editable = editable;
        this.viewModel = mellaZoPanelViewModel;
    }

    @Override
    public void onResult(String str) {
        MellaZoPanelViewModel mellaZoPanelViewModel = this.viewModel;
        Editable editable = this.editable;
        // A non-null result is reported with the original and polished text, but generation still
        // uses the editable's text, not str.
        if (str != null) {
            MellaZoStatistics.reportPolishSuccess(true, "ai_pic", editable != null ? editable.toString() : null, str);
            mellaZoPanelViewModel.generate(editable != null ? editable.toString() : null, 1);
            return;
        }
        // A null result skips the report.
        mellaZoPanelViewModel.generate(editable != null ? editable.toString() : null, 2);
    }
}
