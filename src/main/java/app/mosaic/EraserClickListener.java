/*
 * Switches the mosaic presenter into eraser mode on a tap and reports an eraser click; the
 * fragment's presenter must be set by then.
 */
package app.mosaic;

import android.view.View;

import app.tortarel.EditorReport;

class EraserClickListener implements View.OnClickListener {
    final MosaicMenuFragment menu;

    EraserClickListener(MosaicMenuFragment fragment) {
        this.menu = fragment;
    }

    @Override
    public void onClick(View v) {

        this.menu.presenter.setEraserMode(true);
        EditorReport.reportClick("mosaic", "eraser");
    }

}
