package com.alrivik.feature.aichat.vmodel;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alrivik.feature.aichat.crop.CropResult;
import com.alrivik.feature.aichat.crop.CropListener;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

/**
 * Applies a finished crop to the confirmation view model's state.
 */
public final class CropResultHandler implements CropListener {
    public final AIChatConfirmationVModel viewModel;

    public CropResultHandler(AIChatConfirmationVModel viewModel) {
        this.viewModel = viewModel;
    }
    
    public final void onCropResult(CropResult cropResult) {
        // Unchanged crops and crops without a bitmap leave the state untouched.
        if (cropResult.isChanged() && cropResult.getBitmap() != null) {
            ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
            Bitmap bitmap = cropResult.getBitmap();
            StringBuilder sb = new StringBuilder();
            // The bitmap's hash code serves as a text key for this image, for example "123456".
            // The 0 branch cannot be reached after the null check above.
            sb.append(bitmap != null ? bitmap.hashCode() : 0);
            String hashText = sb.toString();
            AIChatConfirmationVModel vModel = this.viewModel;
            MutableStateFlow stateFlow = AIChatConfirmationVModel.getStateFlow(vModel);
            ConfirmationState state = (ConfirmationState) AIChatConfirmationVModel.getStateFlow(vModel).getValue();
            // The mask 7183 keeps every field of the current state except the ones passed here:
            // rect, rotation, bitmap, hash, scale type and the two false flags.
            stateFlow.setValue(ConfirmationState.copy(state, null, null, null, null,
                    cropResult.getCropRect(), cropResult.getRotation(), cropResult.getBitmap(), hashText, null,
                    scaleType, null, false, false, 7183, null));
            // The follow-up work is started on the view model scope only after the state has been
            // updated.
            BuildersKt.launch(AIChatConfirmationVModel.getScope(vModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AIChatConfirmationVModel$doCrop$1$1$1(vModel, cropResult, null));
        }
    }
}
