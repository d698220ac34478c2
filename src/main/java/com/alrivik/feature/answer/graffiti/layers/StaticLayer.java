/*
 * Draws the controller's sprites that are touchable and not showing handles, taken from the list
 * loaded by loadSprites; nothing is drawn before that call.
 */
package com.alrivik.feature.answer.graffiti.layers;

import android.graphics.Canvas;

import com.alrivik.feature.answer.graffiti.GraffitiView;

import java.util.List;

import graffiti.sprite.Sprite;

public class StaticLayer extends AbsLayer {
    private List<Sprite> sprites;

    public StaticLayer(GraffitiView graffitiView) {
        super(graffitiView);
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (sprites != null) {
            // The loop walks backwards, so the first sprite in the list is drawn last, on top.
            for (int i = sprites.size()-1; i >= 0; i--) {
                Sprite sprite = sprites.get(i);
                if (sprite.isTouchable() && !sprite.isHandlesVisible()) {
                    sprite.draw(canvas);
                }
            }
        }
    }

    public void loadSprites() {
        sprites = graffitiView.getController()
            .getSprites()
            .getAll();
        invalidate();
    }
}
