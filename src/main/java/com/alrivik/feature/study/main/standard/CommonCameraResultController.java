/*
 * Receives SHOW_CAMERA_RESULT messages from the result senders and builds the matching result UI.
 * A static table maps each sub-tab id to a ResultCreator, which supplies the view model, the
 * presenter and, for native results, the window. Native results get a window pushed onto the
 * window manager with the presenter as its callbacks; web results instead set the tab id on the
 * web view model and let the presenter bind the result itself.
 */
package com.alrivik.feature.study.main.standard;

import android.content.Context;
import android.os.Message;

import androidx.lifecycle.LifecycleOwner;

import app.context2.Logger2;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.HashMap;
import java.util.Map;

import message.MessageIds;

import resultcreator.DetectConfig;
import resultcreator.EpisodeItemClickListener;

import webresult.WebResultViewModel;

public class CommonCameraResultController extends BaseController {
    /**
     * Filled once in the static block; a sub-tab missing from this map gets no result UI at all.
     */
    private static final Map<NorsaNixID, ResultCreator> sCreatorFactory = new HashMap<>();

    static {
        // The two face sub-tabs share one EpisodeItemClickListener instance, and the two counting
        // sub-tabs share one DetectConfig, so creators must not keep per-result state.
        sCreatorFactory.put(NorsaNixID.FACE_SMILE, new EpisodeItemClickListener());
        sCreatorFactory.put(NorsaNixID.SELFIE_ADMISSION, new EpisodeItemClickListener());
        sCreatorFactory.put(NorsaNixID.HUMAN_COUNTING, new DetectConfig());
        sCreatorFactory.put(NorsaNixID.STICK_COUNTING, new DetectConfig());
    }

    @Override
    public void onNotification(int eventType, Message message) {
    }

    @Override
    public void onMessage(int msgId, Message message) {
        if (MessageIds.SHOW_CAMERA_RESULT == msgId) {
            // Asserts the payload type; the cast below would still throw if the assertion does not
            // stop execution.
            Logger2.checkTrue(message.obj instanceof CameraResultParams);
            CameraResultParams params = (CameraResultParams) message.obj;
            // An unmapped sub-tab id leaves the message unhandled, with nothing shown.
            ResultCreator creator = sCreatorFactory.get(params.subTabId);
            if (creator != null) {
                CameraResultViewModel viewModel = creator.createViewModel();
                // The view model is created first and handed to the presenter, so presenter and
                // window observe the same instance.
                CameraResultPresenter presenter = creator.createPresenter(getWindowManager(), params, viewModel);
                if(creator.getResultType() == ResultCreator.RESULT_TYPE.NATIVE_WINDOW){
                    // The window observes with the presenter's window lifecycle owner, so its
                    // LiveData subscriptions follow the presenter's lifecycle.
                    AbsWindow window = creator.createWindow(getContext(), viewModel, presenter.getWindowLifeCycleOwner2());
                    window.setWindowCallBacks(presenter);
                    getWindowManager().pushWindow(window, false);
                }
               else if(creator.getResultType() == ResultCreator.RESULT_TYPE.WEBPAGE){
                    // A WEBPAGE creator must return a WebResultViewModel from createViewModel,
                    // otherwise this cast throws ClassCastException.
                    WebResultViewModel viewModelCompat = (WebResultViewModel) viewModel;
                    viewModelCompat.setUniqueTabId(params.subTabId.getUniqueTabId());
                    // Only the web path calls onBindResult; native presenters are driven through
                    // the pushed window instead.
                    presenter.onBindResult();
                }
            }
        }
    }

    public interface ResultCreator{

        enum RESULT_TYPE{
            NATIVE_WINDOW,
            WEBPAGE
        }

        /**
         * 创建presenter
         */
        CameraResultPresenter createPresenter(WindowManager2 windowManager, CameraResultParams params, CameraResultViewModel viewModel);

        /**
         * 创建viewModel
         */
        CameraResultViewModel createViewModel();

        /**
         * 创建Window
         */
        BaseCameraResultWindow createWindow(Context context, CameraResultViewModel viewModel, LifecycleOwner owner);

        RESULT_TYPE getResultType();
    }
}
