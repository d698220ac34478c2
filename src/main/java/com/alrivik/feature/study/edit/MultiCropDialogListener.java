/*
 * Click handler for the multi-crop completion popup. The yes button calls the callback with true
 * and reports confirm; any other button only reports cancel.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.crop.CropStatistics;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class MultiCropDialogListener implements DialogClickListener {

    public final ValueCallback2 callback;

    public final DefaultMultiCropContext cropContext;

    public MultiCropDialogListener(ValueCallback2 callback, DefaultMultiCropContext cropContext) {
        this.callback = callback;
        this.cropContext = cropContext;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int which, Object extra) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            // The callback is never called with false; a non-yes click leaves it untouched.
            callback.onReceiveValue(true);
            // 统计信息
            CropStatistics.reportPopupClick("complete", "confirm", cropContext);
        } else {
            // 统计信息
            CropStatistics.reportPopupClick("complete", "cancel", cropContext);
        }
        // Returns false for every button.
        return false;
    }
}
