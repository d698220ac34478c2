/*
 * Receives a loaded item list and shows it in the viewer. The value is cast to List and the viewer
 * to SKExportDirViewer, so other types throw ClassCastException.
 */
package file.export;

import android.webkit.ValueCallback;

import com.meltabex.file.view.FileListView;
import com.meltabex.file.view.SKExportDirViewer;

import java.util.List;

public final class ExportListCallback implements ValueCallback {
    public final FileListView viewer;

    public ExportListCallback(FileListView fileListView) {
        viewer = fileListView;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        List list = (List) obj;
        ((SKExportDirViewer) viewer).showItems(list);
    }
}
