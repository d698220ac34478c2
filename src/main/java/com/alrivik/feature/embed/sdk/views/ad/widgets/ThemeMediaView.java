/*
 * Media view that, while night mode is on, paints a translucent black layer over its drawn
 * content; setNightMode invalidates so the layer appears or disappears on the next draw.
 */
package com.alrivik.feature.embed.sdk.views.ad.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elravo.api.MediaView;

@SuppressLint("ViewConstructor")
public class ThemeMediaView extends MediaView {

    private boolean nightMode;
    public ThemeMediaView(Context context, boolean nightMode) {
        super(context);
        this.nightMode = nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children so it darkens the media instead of sitting
        // beneath it.
        super.dispatchDraw(canvas);
        if (nightMode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            // Alpha 0x33 is 51 of 255, roughly 20% black.
            paint.setColor(0x33000000);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
