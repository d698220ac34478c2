/*
 * Observer that hands each non-null CameraTipsDialogModel to
 * TransPaperScanTabManager.addSampleImage on the ThreadManager executor, off the thread that
 * delivered the change. Null values are ignored.
 */
package app.translate2;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.translation.TransPaperScanTabManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class TransPaperTabObserver implements Observer {
    public final TransPaperScanTabManager manager;

    public TransPaperTabObserver(TransPaperScanTabManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(Object value) {
        CameraTipsDialogModel dialogModel = (CameraTipsDialogModel) value;
        TransPaperScanTabManager manager = this.manager;
        // Throws NullPointerException at once if the manager is null, before the value is checked.
        manager.getClass();
        if (dialogModel != null) {
            ThreadManager.getExecutor().execute(() -> manager.addSampleImage(dialogModel));
        }
    }
}
