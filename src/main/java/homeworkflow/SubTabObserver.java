package homeworkflow;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.homework.correct.HomeworkCorrectTabManager;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Follows the tips dialog sample clicks of the homework tab: a non-null model's sample image is
 * decoded and processed off the main thread, as the other tabs' tips observers do.
 */
public final class SubTabObserver implements Observer<CameraTipsDialogModel> {
    public final HomeworkCorrectTabManager tabManager;

    public SubTabObserver(HomeworkCorrectTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void onChanged(CameraTipsDialogModel model) {
        final HomeworkCorrectTabManager manager = this.tabManager;
        if (model != null) {
            ThreadManager.getExecutor().execute(() -> HomeworkCorrectTabManager.onSampleSelected(manager, model));
        }
    }
}
