/*
 * Commits the mosaic edit on a complete tap: the presenter finishes with saving and the fragment's
 * listener, when set, hears true. Only after that is the tap tracked through the editor bridge
 * under the .mosaic.save event name and reported as a confirm.
 */
package app.mosaic;

import android.view.View;

import com.veltatix.editor.EditorBridgeManager;

import app.tortarel.EditorReport;

class ConfirmClickListener implements View.OnClickListener {
    final MosaicMenuFragment menu;

    ConfirmClickListener(MosaicMenuFragment mosaicMenuFragment) {
        this.menu = mosaicMenuFragment;
    }

    @Override
    public void onClick(View v) {
        MosaicMenuFragment fragment = this.menu;
        fragment.presenter.finishEdit(true);
        if (fragment.listener != null) {
            fragment.listener.onChanged(true);
        }
        EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".mosaic.save"), "mosaic_save", null);
        EditorReport.reportClick("mosaic", "confirm");
    }

}
