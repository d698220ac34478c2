/*
 * Click handler for the crop view's close control. It first tells the ScreenCaptureManager that
 * the crop was cancelled, then removes the assist container. After that it switches
 * AnswerAssistManager to state 1 and reports a picture-edit click with the value "back".
 */
package app.answer;

import android.view.View;

import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerStatistics;
import com.alrivik.feature.answer.view.FlowCropView;

public final class CropCloseClickListener implements View.OnClickListener {
    public final ScreenCaptureManager listener;
    public final FlowCropView cropView;

    public CropCloseClickListener(ScreenCaptureManager listener, FlowCropView cropView) {
        this.listener = listener;
        this.cropView = cropView;
    }

    @Override
    public final void onClick(View view) {
        ScreenCaptureManager this_ = this.listener;
        this_.onCropCancelled();
        AnswerAssistManager.getInstance().removeContainer();
        AnswerAssistManager.getInstance().switchState(1);
        AnswerStatistics.reportPicEditClick("back");
    }
}
