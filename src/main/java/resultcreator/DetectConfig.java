package resultcreator;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.standard.BaseCameraResultWindow;
import com.alrivik.feature.study.main.standard.CameraResultParams;
import com.alrivik.feature.study.main.standard.CameraResultPresenter;
import com.alrivik.feature.study.main.standard.CameraResultViewModel;
import com.alrivik.feature.study.main.standard.CommonCameraResultController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.counting.CountingPostInfo;
import app.counting.CountingTabLauncher;

/**
 * Result creator of the counting sub-tabs (human / stick counting): the result is the counting web
 * page CountingTabLauncher opens, for the biz named by the sub-tab's unique id.
 */
public final class DetectConfig implements CommonCameraResultController.ResultCreator {

    @Override
    public CameraResultPresenter createPresenter(WindowManager2 windowManager, CameraResultParams params, CameraResultViewModel viewModel) {
        CountingPostInfo postInfo = (CountingPostInfo) viewModel;
        // The biz is the sub-tab's unique id ("human_counting" / "stick_counting"), which the
        // launcher matches to pick the page.
        postInfo.setBiz(params.getSubTabId().getUniqueTabId());
        return new CountingTabLauncher(windowManager, params, postInfo);
    }

    @Override
    public CameraResultViewModel createViewModel() {
        return new CountingPostInfo();
    }

    /** A web page result has no native window. */
    @Override
    public BaseCameraResultWindow createWindow(Context context, CameraResultViewModel viewModel, LifecycleOwner owner) {
        return null;
    }

    @Override
    public RESULT_TYPE getResultType() {
        return RESULT_TYPE.WEBPAGE;
    }
}
