/*
 * Switches the tool from eraser back to brush on click, then restores the colour selection that
 * the eraser had cleared.
 */
package paint.menu;

import android.view.View;

import com.veltatix.editor.paint.presenter.PaintPresenter;

/**
 * 画笔按钮点击
 */
class BrushClickListener implements View.OnClickListener {
    final FilterFragment owner;

    BrushClickListener(FilterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        FilterFragment o = this.owner;
        ((PaintPresenter) o.presenter).setClearMode(false);
        FilterFragment.updateSelectState(o, false);
    }
}
