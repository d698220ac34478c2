/*
 * Forwards import progress for the file-pair path to the presenter's view, casting it to
 * SelviDorWindow and skipping updates while no view is attached; the large-import tip is not
 * shown, and on finish the presenter returns home.
 */
package app.selvidor;

import com.alrivik.feature.selsara.document.task.ImportCallback;
import com.alrivik.feature.selsara.document.view.SelviDorWindow;

import java.util.List;

class PageImportCallback implements ImportCallback {
    final SelviDorPresenter host;
    /**
     * Total number of pairs, shown beside the completed count.
     */
    final int count;

    PageImportCallback(SelviDorPresenter host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void onLargeImportDetected() {
        //不展示
    }

    @Override
    public void onProgress(int progress) {
        if (host.getView() != null) {
            ((SelviDorWindow) host.getView()).setProgress(progress);
        }
    }

    @Override
    public void onCompletedCountChanged(int count) {
        if (host.getView() != null) {
            ((SelviDorWindow) host.getView()).updateLoadingText(this.count, count);
        }
    }

    @Override
    public void onAllFinished(boolean isImport, List<String> importFileNames) {
        host.navigateHome();
    }
}
