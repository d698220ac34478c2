/*
 * Tiles the watermark text diagonally across a canvas. drawWatermark derives text size, opacity
 * and spacing from a WatermarkConfig, scaled from the config's reference size to the canvas width.
 * It then rotates the canvas by -45 degrees about its centre and draws rows of text over a square
 * as wide as the canvas diagonal, so the rotated grid reaches every corner. The Rect and Paint are
 * reused across calls, so one instance should not draw from two threads at once.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

public class AntiTheftWatermarkPainter {

    private final Rect textBounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void drawWatermark(WatermarkConfig config, Canvas canvas) {
        if (config == null || TextUtils.isEmpty(config.getText())
                || canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float scale = 1.0f;
        // scale maps the config's getHeight value onto the canvas width; a non-positive value
        // keeps scale at 1. Example: a canvas 1080 wide with getHeight 540 gives scale 2, which
        // doubles the text size and both gaps.
        if (config.getHeight() > 0 && width > 0) {
            scale = width * 1.0f / config.getHeight();
        }

        String watermarkText = config.getText();
        // Text size is getAlpha taken as a percentage of 12 dp, then multiplied by scale. For
        // example, getAlpha 50 with scale 2 gives 12 dp, which dpToPx turns into pixels. Opacity
        // is getSize as a percentage of 255, so 50 gives (int) 127.5 = 127.
        float watermarkTextSize = 12 * config.getAlpha() * 1.0f / 100;
        watermarkTextSize = watermarkTextSize * scale;
        int watermarkAlpha = (int) (config.getSize() / 100.0f * 255);

        int watermarkColor = ResourceUtil.defaultColor;
        int defaultRgb = config.getColor();

        float xGap = DimenUtil.dpToPx(32) * scale;
        float yGap = DimenUtil.dpToPx(24) * scale;

        Paint paint = this.paint;
        paint.setTextSize(DimenUtil.dpToPx(watermarkTextSize));
        paint.setColor(defaultRgb);
        paint.setAlpha(watermarkAlpha);
        paint.setTextAlign(Paint.Align.LEFT);
        int length = watermarkText.length();

        Rect textBounds = this.textBounds;
        paint.getTextBounds(watermarkText, 0, length, textBounds);
        if (textBounds.width() < 0 || textBounds.height() < 0) {
            return;
        }
        canvas.save();
        // The origin moves to the centre and rows run diagonally, bounded by half the diagonal in
        // each direction. Example: a 1080x1920 canvas has a diagonal of about 2203, so rows span
        // roughly -1101 to 1101. save and restore keep this transform from reaching the caller.
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(-45, 0, 0);
        double diagonalLength = Math.sqrt(width * width + height * height);
        double top = -diagonalLength / 2;
        double bottom = diagonalLength / 2;
        double right = diagonalLength / 2;
        double left = -diagonalLength / 2;
        double len = left;

        // each row starts shifted left by a repeating 0..2 gap offset
        for (int cellY = (int) top, i = 0; cellY < bottom; i += 1) {
            double len2 = len - i % 3 * xGap;
            // Each cell advances by the text width plus xGap, and each row by the text height plus
            // yGap. Columns continue until one full cell past the right bound, and coordinates are
            // truncated to int at every step.
            for (int cellX = (int) len2; cellX < (int) (right + textBounds.width() + xGap); ) {
                canvas.drawText(watermarkText, cellX, cellY, paint);
                cellX = (int) (cellX + (textBounds.width() + xGap));
            }
            cellY = (int) (cellY + (textBounds.height() + yGap));
        }
        canvas.restore();
    }
}
