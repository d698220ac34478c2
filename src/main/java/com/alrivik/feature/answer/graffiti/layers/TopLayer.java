/*
 * Draws only the single sprite given to setCurrentSprite, or nothing while it is null, and each
 * change triggers a redraw.
 */
package com.alrivik.feature.answer.graffiti.layers;

import android.graphics.Canvas;

import com.alrivik.feature.answer.graffiti.GraffitiView;

import graffiti.sprite.Sprite;

public class TopLayer extends AbsLayer {
    private Sprite currentSprite;

    public TopLayer(GraffitiView graffitiView) {
        super(graffitiView);
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (currentSprite != null) {
            currentSprite.draw(canvas);
        }
    }

    public void setCurrentSprite(Sprite currentSprite) {
        this.currentSprite = currentSprite;
        invalidate();
    }
}
