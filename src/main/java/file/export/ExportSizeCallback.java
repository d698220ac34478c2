/*
 * Receives storage space as a Pair of two Longs and passes first and second to updateStoreSpace; a
 * null pair hides the storage bar instead.
 */
package file.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.meltabex.file.view.FileListView;
import com.meltabex.file.view.SKExportDirViewer;

public final class ExportSizeCallback implements ValueCallback {
    public final FileListView viewer;

    public ExportSizeCallback(FileListView fileListView) {
        viewer = fileListView;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Each pair element must be a Long: the unboxing casts throw on a null element or any
        // other type.
        Pair pair = (Pair) obj;
        FileListView fileListView = viewer;
        if (pair != null) {
            ((SKExportDirViewer) fileListView).updateStoreSpace(((Long) pair.first).longValue(), ((Long) pair.second).longValue());
        } else {
            ((SKExportDirViewer) fileListView).hideStoreBar();
        }
    }
}
