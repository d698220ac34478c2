/*
 * Crop listener that copies the cropping component's results into the editor's shared
 * CertificateModel and then notifies the editor window and its observers. Every callback reaches
 * the editor view model through static accessors on NewCertificateEditWindowManager and changes
 * the model object currently held in its model LiveData, so that value must be non-null whenever a
 * callback arrives. onCropResult stores the auxiliary crop rectangle and hides the progress
 * loading on the UI thread. onCropUpdated acts only on success: it stores the target rectangle,
 * the quality values and an optional image path, then publishes the quality verdict and an action
 * event.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

import certificate.crop.CropResultListener;
import message.EventDispatcher;
import account.ids.ToolbarItemIds;
import util.StringUtils;

class CertificateEditCallback implements CropResultListener {
    /**
     * Owning manager, passed to its static accessors to reach the view model and the edit window.
     */
    final NewCertificateEditWindowManager this$0;
    /**
     * Image info captured at construction; its tag becomes the model's image path in
     * onCropUpdated.
     */
    final CertificateImageInfo val$info;


    CertificateEditCallback(NewCertificateEditWindowManager this$0, CertificateImageInfo info) {
        this.this$0 = this$0;
        val$info = info;
    }

    @Override
    public void onCropResult(boolean success, float[] cropRect) {
        // A null rectangle keeps the earlier auxiliary crop, but the loading indicator is still
        // hidden below, whatever success reports.
        if (cropRect != null) {
            ((CertificateModel) NewCertificateEditWindowManager.getEditorViewModel(this$0).getModelData().getValue()).setAuxCropRect(cropRect);
        }
        CertificateEditWindow window = NewCertificateEditWindowManager.getEditWindow(this$0);
        // The window is read here and captured by the lambda, so the hide call runs on the UI
        // thread whichever thread delivers the result.
        ThreadManager.runOnUiThread(() -> CertificateEditWindow.callHideProgressLoading(window));
    }

    @Override
    public void onCropUpdated(boolean success, float[] cropRect, boolean qualityPass, float[] qualities) {
        // On failure nothing is written or published, so the model keeps its last crop rectangle,
        // quality data and path.
        if (success) {
            EventDispatcher.getInstance().sendMessage(ToolbarItemIds.certCropUpdated);
            ((CertificateModel) NewCertificateEditWindowManager.getEditorViewModel(this$0).getModelData().getValue()).setTargetCropRect(cropRect);
            ((CertificateModel) NewCertificateEditWindowManager.getEditorViewModel(this$0).getModelData().getValue()).setQualityData(qualities);
            // The verdict goes out twice. postValue hands it to LiveData observers on the main
            // thread, where rapid posts can merge into the latest value, and the crop-pass event
            // carries the same verdict to its own listeners.
            NewCertificateEditWindowManager.getEditorViewModel(this$0).getCropPassData().postValue(qualityPass);
            NewCertificateEditWindowManager.getEditorViewModel(this$0).getCropPassEvent().emit(qualityPass);
            // A blank tag leaves the existing image path in place.
            if (!StringUtils.isBlank(val$info.getImageTag())) {
                ((CertificateModel) NewCertificateEditWindowManager.getEditorViewModel(this$0).getModelData().getValue()).setImagePath(val$info.getImageTag());
            }
            // The action event is emitted last, so listeners see the model fields and the verdict
            // already updated.
            NewCertificateEditWindowManager.getEditorViewModel(this$0).getActionEvent().emit(new com.alrivik.feature.study.main.ActionContract.ActionParams2());
        }
    }

    @Override
    public void onBusyChanged(boolean isBusy) {
        // The busy flag is published through the same channels as the verdict in onCropUpdated,
        // followed by the same action event, but the model is not changed.
        NewCertificateEditWindowManager.getEditorViewModel(this$0).getCropPassData().postValue(isBusy);
        NewCertificateEditWindowManager.getEditorViewModel(this$0).getCropPassEvent().emit(isBusy);
        NewCertificateEditWindowManager.getEditorViewModel(this$0).getActionEvent().emit(new com.alrivik.feature.study.main.ActionContract.ActionParams2());
    }

    /**
     * The bounds are stored as head-ratio data on the model; no event is published.
     */
    @Override
    public void onBoundsChanged(float[] bounds) {
        ((CertificateModel) NewCertificateEditWindowManager.getEditorViewModel(this$0).getModelData().getValue()).setHeadRatioData(bounds);
    }
}
