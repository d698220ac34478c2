/*
 * Builds one horizontal row: a fixed-width label, a styled SeekBar that takes the remaining width,
 * and a right label showing the current progress with a percent sign. Every progress change
 * updates the right label first and then reaches the caller's listener. Touches elsewhere on the
 * row, within a vertical band around the bar, are rerouted to the bar, so the thin bar can be
 * dragged from anywhere on the row.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import app.sysinfo.DimenUtil;

public class WatermarkSeekBar extends FrameLayout {
    private final SeekBar seekBar;
    /**
     * Reused on each touch so no Rect is allocated per event.
     */
    private final Rect hitRect = new Rect();
    /**
     * range holds the minimum at index 0 and the maximum at index 1. listener must be non-null,
     * because each callback is forwarded to it without a check.
     */
    public WatermarkSeekBar(Context context, @NonNull String label,
                            @NonNull int range[], int value, SeekBar.OnSeekBarChangeListener listener) {
        super(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        TextView leftLabel = new TextView(context);
        leftLabel.setTextSize(12);
        leftLabel.setTextColor(Color.parseColor("#FF222222"));
        leftLabel.setText(label);
        leftLabel.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(50), ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.leftMargin = DimenUtil.dpToPx(20);
        container.addView(leftLabel, leftParams);

        SeekBar seekBar = (SeekBar) inflate(context,R.layout.layout_anti_theft_seekbak,null);
        seekBar.setSplitTrack(false);
        // setMaxHeight exists only from Android Q; older versions keep the track height from the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            seekBar.setMaxHeight(DimenUtil.dpToPx(4));
        }
        Drawable defDrawable = getContext().getResources().getDrawable(R.drawable.anti_theft_watermark_seekbar);
        seekBar.setProgressDrawable(defDrawable);
        Drawable thumb = getContext().getResources().getDrawable(R.drawable.anti_theft_watermark_sb_thumb);
        seekBar.setThumb(thumb);
        LinearLayout.LayoutParams sbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBar.setProgress(value);
        // setMin exists only from Android O; older versions keep a minimum of 0 and ignore
        // range[0].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(range[0]);
        }
        seekBar.setMax(range[1]);
        sbParams.weight = 1;
        sbParams.leftMargin = DimenUtil.dpToPx(10);
        sbParams.rightMargin = DimenUtil.dpToPx(10);
        container.addView(seekBar, sbParams);
        TextView rightLabel = new TextView(context);
        rightLabel.setTextSize(12);
        // Shows the starting value followed by a percent sign, so 30 becomes "30%". The "%%" in
        // the format string is a literal percent.
        rightLabel.setText(String.format("%s%%", value));
        rightLabel.setTextColor(Color.parseColor("#FF222222"));
        rightLabel.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(50), ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.rightMargin = DimenUtil.dpToPx(20);
        container.addView(rightLabel, rightParams);
        // Wraps the caller's listener so the right label is already updated when the caller is
        // told.
        SeekBar.OnSeekBarChangeListener internalListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String text = String.format("%s%%", progress);
                rightLabel.setText(text);
                listener.onProgressChanged(seekBar, progress, fromUser);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        };
        // Installed after progress, min and max are set, so those setup calls never reach the
        // caller's listener.
        seekBar.setOnSeekBarChangeListener(internalListener);
        LayoutParams meParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        meParams.gravity = Gravity.CENTER_VERTICAL;
        addView(container, meParams);
        this.seekBar = seekBar;
    }

    /** Forwards touches near the seek bar to it, pinned to its vertical center. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        SeekBar sb = seekBar;
        Rect hit = hitRect;
        sb.getHitRect(hit);
        // Touches more than 500 px above or below the bar's hit rect are left unhandled.
        if (e.getY() < hit.top - 500 || e.getY() > hit.bottom + 500) {
            return false;
        }
        // y is fixed at the middle of the hit rect, so the finger's vertical position inside the
        // band has no effect.
        float y = hit.top + hit.height() / 2f;
        // x is shifted into the bar's own coordinates and clamped to its width. Example: with hit
        // left 40 and width 600, a touch at x 20 becomes 0, one at 700 becomes 600, and one at 340
        // becomes 300.
        float x = e.getX() - hit.left;
        if (x < 0) {
            x = 0;
        } else if (x > hit.width()) {
            x = hit.width();
        }
        // A new event is built from the original's times, action and meta state, so down, move and
        // up all reach the bar in order.
        return sb.onTouchEvent(MotionEvent.obtain(
                e.getDownTime(),
                e.getEventTime(),
                e.getAction(),
                x,
                y,
                e.getMetaState()));
    }
}
