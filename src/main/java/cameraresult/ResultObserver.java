package cameraresult;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTabManager;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Follows the tips dialog sample clicks of a general container tab: a non-null model's sample
 * image is sent off the main thread, as the other tabs' tips observers do.
 */
public final class ResultObserver implements Observer<CameraTipsDialogModel> {
    public final GenealContainerTabManager tabManager;

    public ResultObserver(GenealContainerTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void onChanged(CameraTipsDialogModel model) {
        final GenealContainerTabManager manager = this.tabManager;
        if (model != null) {
            ThreadManager.getExecutor().execute(() -> GenealContainerTabManager.addSampleImage(manager, model));
        }
    }
}
