package resultcreator;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.gengalcontainer.GenealContainerResultPresenter;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerResultWindow;
import com.alrivik.feature.study.main.standard.BaseCameraResultWindow;
import com.alrivik.feature.study.main.standard.CameraResultParams;
import com.alrivik.feature.study.main.standard.CameraResultPresenter;
import com.alrivik.feature.study.main.standard.CameraResultViewModel;
import com.alrivik.feature.study.main.standard.CommonCameraResultController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStackManager;

import cameraresult.ResultViewModel;

/**
 * Result creator of the general-container sub-tabs (face smile, selfie admission): the native
 * config-driven result window with its presenter.
 */
public final class EpisodeItemClickListener implements CommonCameraResultController.ResultCreator {

    @Override
    public CameraResultPresenter createPresenter(WindowManager2 windowManager, CameraResultParams params, CameraResultViewModel viewModel) {
        return new GenealContainerResultPresenter((WindowStackManager) windowManager, params, (ResultViewModel) viewModel);
    }

    @Override
    public CameraResultViewModel createViewModel() {
        return new ResultViewModel();
    }

    @Override
    public BaseCameraResultWindow createWindow(Context context, CameraResultViewModel viewModel, LifecycleOwner owner) {
        return new GenealContainerResultWindow(context, (ResultViewModel) viewModel, owner);
    }

    @Override
    public RESULT_TYPE getResultType() {
        return RESULT_TYPE.NATIVE_WINDOW;
    }
}
