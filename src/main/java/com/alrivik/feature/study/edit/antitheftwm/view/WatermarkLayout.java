/*
 * A plain view that paints one WatermarkConfig through an AntiTheftWatermarkPainter. Setting a new
 * config triggers a redraw, and a null config draws nothing.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftWatermarkPainter;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;

public class WatermarkLayout extends View {

    /**
     * One painter per view, reused for every draw.
     */
    private final AntiTheftWatermarkPainter renderer = new AntiTheftWatermarkPainter();
    private WatermarkConfig watermark;

    public WatermarkLayout(Context context) {
        super(context);
    }

    public void setWatermark(WatermarkConfig watermark) {
        this.watermark = watermark;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read into a local once, so the null check and the draw use the same config.
        final WatermarkConfig watermark = this.watermark;
        if (watermark == null) {
            return;
        }
        renderer.drawWatermark(watermark, canvas);
    }
}
