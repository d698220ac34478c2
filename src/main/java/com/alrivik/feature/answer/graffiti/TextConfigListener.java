/*
 * Feeds the sprite menu's text size and color into the shared TEXT tool state, mapping menu ids
 * through SettingItemHelper.
 */
package com.alrivik.feature.answer.graffiti;

import app.graffiti.style.DisplayScale;
import app.graffiti.style.SpriteState;
import app.graffiti.style.TextSpriteStyle;

class TextConfigListener extends SpriteMenuConfig.SpriteMenuConfigListener {
    TextConfigListener(ShareGraffitiWindow window) {

    }

    @Override
    void onTextSizeChanged(int fontSize) {
        SpriteState state = DisplayScale.getInstance().getState(Tools.TEXT);
        // Text size is written as a float under the key mTextSize, and only when the TEXT state is
        // a TextSpriteStyle; with any other state the change is ignored.
        if (state instanceof TextSpriteStyle) {
            ((TextSpriteStyle)state).setValue("mTextSize", (float) SettingItemHelper.getFontSize(fontSize));
        }
    }

    @Override
    void onColorChanged(int color) {
        DisplayScale.getInstance().getState(Tools.TEXT).setLineColor(SettingItemHelper.getColor(color));
    }
}
