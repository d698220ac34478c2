/*
 * Applies a crop result to the confirmation view model. When the crop changed and produced a
 * bitmap, it writes a new ConfirmationState carrying the crop rect, rotation, bitmap and
 * FIT_CENTER scale type, then passes the result to the view model's own onCropResult. An unchanged
 * result, or one with a null bitmap, leaves the state alone and skips that call.
 */
package com.alrivik.feature.aichat.vmodel;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alrivik.feature.aichat.crop.CropResult;
import com.alrivik.feature.aichat.crop.CropListener;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class CropResultHandler implements CropListener {
    public final AIChatConfirmationVModel viewModel;

    public CropResultHandler(AIChatConfirmationVModel viewModel) {
        this.viewModel = viewModel;
    }
    
    public final void onCropResult(CropResult cropResult) {
        if (cropResult.isChanged() && cropResult.getBitmap() != null) {
            ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
            Bitmap bitmap = cropResult.getBitmap();
            StringBuilder sb = new StringBuilder();
            // The hash text is the decimal form of the bitmap's hashCode; for example, 12345
            // becomes "12345".
            sb.append(bitmap != null ? bitmap.hashCode() : 0);
            String hashText = sb.toString();
            AIChatConfirmationVModel vModel = this.viewModel;
            MutableStateFlow<ConfirmationState> stateFlow = vModel.getStateFlow();
            ConfirmationState state = stateFlow.getValue();
            // Keeps every field of the current state except the ones passed here: rect, rotation,
            // bitmap, hash, scale type, and the saved file, which is cleared until the crop is saved.
            stateFlow.setValue(state.copy(state.getEditingText(), state.getSugConfig(), state.getFunctionConfig(),
                    state.getImageShorts(), cropResult.getCropRect(), cropResult.getRotation(), cropResult.getBitmap(),
                    hashText, null, scaleType, state.getInitScaleType(), state.getAsrShowing(),
                    state.getEditingFocus()));
            // The state is written before this call, so stateFlow already holds the cropped bitmap
            // when it runs.
            vModel.onCropResult(cropResult);
        }
    }
}
