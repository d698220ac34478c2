/*
 * Turns on eraser mode on click. It first ends any colour picking, then clears the colour
 * selection so no colour looks active while erasing.
 */
package paint.menu;

import android.view.View;

import app.tortarel.EditorReport;

import com.veltatix.editor.paint.presenter.PaintPresenter;

/**
 * 橡皮擦选项点击
 */
class EraserClickListener implements View.OnClickListener {
    final FilterFragment owner;

    EraserClickListener(FilterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        FilterFragment o = this.owner;
        FilterFragment.deselectColor(o);
        ((PaintPresenter) o.presenter).setClearMode(true);
        FilterFragment.updateSelectState(o, true);
        EditorReport.reportClick("brush", "eraser");
    }
}
