/*
 * Pushes a color picked in the sprite menu into the shared ARROW tool state, converting the menu
 * item id through SettingItemHelper.
 */
package com.alrivik.feature.answer.graffiti;

import app.graffiti.style.DisplayScale;

class ArrowConfigListener extends SpriteMenuConfig.SpriteMenuConfigListener {
    ArrowConfigListener(ShareGraffitiWindow window) {

    }

    @Override
    void onColorChanged(int color) {
        DisplayScale.getInstance().getState(Tools.ARROW).setLineColor(SettingItemHelper.getColor(color));
    }
}
