/*
 * Forwards import events for the URL-selection path to the presenter's view, casting it to
 * SelviDorWindow and doing nothing while no view is attached; when all imports finish it asks the
 * presenter to return home.
 */
package app.selvidor;

import com.alrivik.feature.selsara.document.task.ImportCallback;
import com.alrivik.feature.selsara.document.view.SelviDorWindow;

import java.util.List;

class FileImportCallback implements ImportCallback {
    final SelviDorPresenter host;
    /**
     * Total number of files, shown next to the completed count in the loading text.
     */
    final int count;

    FileImportCallback(SelviDorPresenter host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void onLargeImportDetected() {
        // Unlike PageImportCallback, this path shows the import tip.
        if (host.getView() != null) {
            ((SelviDorWindow) host.getView()).showImportTip();
        }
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
