package com.alrivik.feature.answer.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.crop.CameraCropView;

/**
 * The crop view shown in the floating answer-assist overlay after a screen capture; its close
 * button is the crop bar's cancel button.
 */
public class FlowCropView extends CameraCropView {

    public FlowCropView(@NonNull Context context, @NonNull CameraCropPresenter presenter) {
        super(context, presenter);
    }

    public void showCloseButton(boolean visible, View.OnClickListener listener) {
        configureCancelButton(visible, listener);
    }
}
