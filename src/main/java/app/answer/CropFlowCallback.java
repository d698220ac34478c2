/*
 * Crop presenter for the screen-capture flow. When cropping yields a result, it builds a
 * CameraResultController and a FlowResultWindow that refer to each other and gives the controller
 * answer data. It then docks the window through AnswerAssistManager as a dimmed panel at full
 * screen width. Toast requests go to AnswerAssistManager.showMessage. A crop reset returns the
 * assistant to state 1 and reports a crop failure.
 */
package app.answer;

import android.view.WindowManager;

import app.context2.AppContextHolder;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.FlowWindowStats;
import com.alrivik.feature.answer.view.FlowResultWindow;
import com.alrivik.feature.answer.CameraResultController;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import renneto.RenneToKeys;
import app.sysinfo.DimenUtil;

class CropFlowCallback extends CameraCropPresenter {

    final ScreenCaptureManager manager;


    /**
     * The crop request and window manager go straight to CameraCropPresenter;
     * ScreenCaptureManager.saveAndStartCrop passes null for the window manager.
     */
    CropFlowCallback(ScreenCaptureManager screenCaptureManager, CameraCropController.CropRequestBuilder param, WindowManager2 windowManager) {
        super(param, windowManager);
        this.manager = screenCaptureManager;
    }

    @Override
    protected void dispatchResult(CameraResultBuilder.RequestResultBuilder builder) {
        // Records when the result is dispatched in the same capture-state map that
        // ScreenCaptureManager.onCropCancelled writes crop_start_ts into.
        FlowWindowStats.getCaptureState().put("crop_timestamp", System.currentTimeMillis());
        CameraResultController controller = new CameraResultController(builder);
        // The window is built with the controller, and the next line gives the controller the
        // window, so each holds the other before any answer data is set.
        FlowResultWindow resultWindow = new FlowResultWindow(AppContextHolder.getContext(), builder, controller);
        controller.attachResultWindow(resultWindow);
        // An answer callback already on the builder wins. Otherwise a solved-answer request is
        // sent only when both the legacy request and the image process parameters are present. If
        // neither branch applies, the controller gets no answer data here.
        if (builder.getAnswerCallback() != null) {
            controller.setAnswerData(builder.getAnswerCallback());
        } else if (builder.getLegacyRequest() != null && builder.getImageProcessParam() != null) {
            StudyNativeRequestHepler.RequestParam request = builder.getLegacyRequest();
            // Copies routing values from the builder config into the request before sending. When
            // a key is absent the fallbacks are normal, default, an empty string and default.
            request.setQcMode(builder.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"));
            request.setEntry(builder.getConfig(RenneToKeys.ENTRY, "default"));
            request.setQueryFrom(builder.getConfig(RenneToKeys.QUERY_FROM, ""));
            request.setQuerySource(builder.getConfig(RenneToKeys.QUERY_SOURCE, "default"));
            // The result of requestSolvedAnswer reaches the controller through
            // TopicPrefetchHelper.toFuture, and this method does not wait on it before attaching
            // the window below.
            controller.setAnswerData(TopicPrefetchHelper.toFuture(StudyNativeRequestHepler.requestSolvedAnswer(request, builder.getImageProcessParam(), builder.getExtras())));
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = 0;
        int unusedDimen = ResourceUtil.sDimen;
        // Height is half the screen plus 40 dp. For a 2400 px screen where dpToPx(40) returns 120,
        // that gives 1200 + 120 = 1320 px.
        params.height = ScreenMetrics.INSTANCE.getScreenHeight() / 2 + DimenUtil.dpToPx(40.0F);
        params.width = ScreenMetrics.INSTANCE.getScreenWidth();
        // FLAG_DIM_BEHIND is OR-ed into the default flags so content behind the panel is dimmed;
        // the input-method animation is used for showing and hiding it.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.windowAnimations = android.R.style.Animation_InputMethod;
        AnswerAssistManager.getInstance().attachContainer(resultWindow, params, true);
        AnswerAssistManager.getInstance().switchState(5);
    }

    @Override
    protected void showToast4(String message) {
        AnswerAssistManager.showMessage(message);
    }

    @Override
    public void onCropReset() {
        // Switches to state 1 before reporting crop_fail with reason error; a user cancel is
        // reported separately, as cancel, by ScreenCaptureManager.onCropCancelled.
        AnswerAssistManager.getInstance().switchState(1);
        FlowWindowStats.reportResult("crop_fail", "error");
    }
}
