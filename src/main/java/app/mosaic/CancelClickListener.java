/*
 * Cancels the mosaic edit on a close tap: it reports the click first, ends the presenter's edit
 * without saving, then tells the fragment's listener, if one is set, that nothing changed.
 */
package app.mosaic;

import android.view.View;

import app.tortarel.EditorReport;

class CancelClickListener implements View.OnClickListener {
    final MosaicMenuFragment menu;

    CancelClickListener(MosaicMenuFragment mosaicMenuFragment) {
        this.menu = mosaicMenuFragment;
    }

    @Override
    public void onClick(View v) {
        EditorReport.reportClick("mosaic", "cancel");
        MosaicMenuFragment fragment = this.menu;
        fragment.presenter.finishEdit(false);
        if (fragment.listener != null) {
            fragment.listener.onChanged(false);
        }
    }

}
