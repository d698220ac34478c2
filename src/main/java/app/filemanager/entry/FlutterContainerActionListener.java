/*
 * Flutter container callback that passes any result back to the entry presenter. The result map
 * itself is never read.
 */
package app.filemanager.entry;

import com.bririlin.flutter.NewFlutterImp;

import java.util.Map;

public final class FlutterContainerActionListener implements NewFlutterImp.ResultCallback {
    public final FileEntryPresenterImpl presenter;

    public FlutterContainerActionListener(FileEntryPresenterImpl presenter) {
        this.presenter = presenter;
    }

    /**
     * Holds the presenter strongly for as long as the Flutter container keeps this callback.
     */
    @Override
    public final void onResult(Map map) {
        presenter.handleContainerAction();
    }
}
