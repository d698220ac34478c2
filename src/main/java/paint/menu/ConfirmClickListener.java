/*
 * Commits the paint session on confirm. It tells the listener that selection is enabled and that
 * content changed, then sends two click events.
 */
package paint.menu;

import android.view.View;

import app.tortarel.EditorReport;

import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.paint.presenter.PaintPresenter;

/**
 * 确认按钮点击事件
 */
class ConfirmClickListener implements View.OnClickListener {
    final FilterFragment owner;

    ConfirmClickListener(FilterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        FilterFragment o = this.owner;
        ((PaintPresenter) o.presenter).finishPaint(true);
        if (o.listener != null)
        {
            o.listener.onSelectionChanged(true);
            o.listener.onChanged(true);
        }
        // Tracks the save through the bridge under the current page and a built event name,
        // separately from the reportClick below.
        EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".brush.save"), "brush_save", null);
        EditorReport.reportClick("brush", "confirm");
    }
}
