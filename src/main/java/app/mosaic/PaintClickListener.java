/*
 * Puts the mosaic presenter back into paint mode on a tap, without reporting a click.
 */
package app.mosaic;

import android.view.View;

class PaintClickListener implements View.OnClickListener {
    final MosaicMenuFragment menu;

    PaintClickListener(MosaicMenuFragment fragment) {
        this.menu = fragment;
    }

    @Override
    public void onClick(View v) {
        this.menu.presenter.setEraserMode(false);
    }

}
