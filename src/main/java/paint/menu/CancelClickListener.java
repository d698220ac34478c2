/*
 * Cancels the paint session. It ends painting without keeping it, tells the listener that
 * selection is enabled again and that nothing changed, then logs the click.
 */
package paint.menu;

import android.view.View;

import app.tortarel.EditorReport;

import com.veltatix.editor.paint.presenter.PaintPresenter;

/**
 * 取消按钮点击事件
 */
class CancelClickListener implements View.OnClickListener {
    final FilterFragment owner;

    CancelClickListener(FilterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        FilterFragment o = this.owner;
        ((PaintPresenter) o.presenter).finishPaint(false);
        if (o.listener != null)
        {
            o.listener.onSelectionChanged(true);
            o.listener.onChanged(false);
        }
        EditorReport.reportClick("brush", "cancel");
    }
}
