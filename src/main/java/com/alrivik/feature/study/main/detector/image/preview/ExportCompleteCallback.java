/*
 * Clears the presenter's exporting flag once the export guide reports TRUE; any other value leaves
 * the flag set.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.bririlin.kmp.base.utils.ValueCallback2;

class ExportCompleteCallback implements ValueCallback2 {

    final LongImagePreviewPresenter presenter;

    ExportCompleteCallback(LongImagePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceiveValue(final Object obj) {
        if ((Boolean)obj == Boolean.TRUE) {
            LongImagePreviewPresenter.setExporting(presenter, false);
        }
    }

}
