/*
 * Rename listener that passes its window and the new name to the window's static forwardClick on
 * each change. Cancelling does nothing, and the window is fixed at construction.
 */
package app.quanovel.share;

import app.common.dialog.RenameExportDialog;
import com.alrivik.feature.study.quanovel.PhotoShareExportWindow;

public final class PhotoShareExportListener implements RenameExportDialog.RenameListener {
    public final PhotoShareExportWindow window;

    public PhotoShareExportListener(PhotoShareExportWindow exportWindow) {
        this.window = exportWindow;
    }

    @Override
    public final void onChange(String s) {
        PhotoShareExportWindow.forwardClick(this.window, s);
    }

    @Override
    public void onCancel() {
    }
}
