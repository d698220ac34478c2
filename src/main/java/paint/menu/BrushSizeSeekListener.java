/*
 * Maps the size seek bar to the presenter's stroke width and reports the width to the fragment's
 * listener, both while dragging and once more on release.
 */
package paint.menu;

import android.widget.SeekBar;

import com.veltatix.editor.paint.presenter.PaintPresenter;

/**
 * 画笔大小选择条事件
 */
class BrushSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FilterFragment owner;

    BrushSizeSeekListener(FilterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code report fromUser as false and are ignored here.
        if (fromUser)
        {
            // Progress 0 or 1 snaps back to 1, and the stroke takes the width of step 1.
            if (progress <= 1)
            {
                seekBar.setProgress(1);
                progress = 1;
            }
            FilterFragment o = this.owner;
            // Example: progress 50 × seekScale 0.0008 gives a width of 0.04.
            float v = ((float)progress) * o.seekScale;
            ((PaintPresenter)o.presenter).setStrokeWidth(v);
            if (o.listener != null) {
                // false marks an intermediate value during the drag.
                o.listener.onSizeChanged(v, false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FilterFragment o = this.owner;
        FilterFragment.deselectColor(o);
        if (o.listener != null) {
            // Reports the width the presenter now holds, with true to mark the end of the drag.
            o.listener.onSizeChanged(((PaintPresenter)o.presenter).getStrokeWidth(), true);
        }
    }
}
