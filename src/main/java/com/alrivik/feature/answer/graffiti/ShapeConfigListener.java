/*
 * Applies sprite-menu changes for the shape tools: a color goes to the LINE, RECT and CIRCLE
 * states together, while a line width change re-applies the window's sprite tool.
 */
package com.alrivik.feature.answer.graffiti;

import app.graffiti.style.DisplayScale;

class ShapeConfigListener extends SpriteMenuConfig.SpriteMenuConfigListener {
    final ShareGraffitiWindow window;

    ShapeConfigListener(ShareGraffitiWindow window) {
        this.window = window;
    }

    @Override
    void onLineWidthChanged(int lineWidth) {
        // This happens only when the window's selected tool id is 1; for any other tool, line
        // width changes are ignored here.
        if (window.selectedToolId == 1) {
            window.applySpriteTool();
        }
    }

    @Override
    void onColorChanged(int color) {
        DisplayScale.getInstance().getState(Tools.LINE).setLineColor(SettingItemHelper.getColor(color));
        DisplayScale.getInstance().getState(Tools.RECT).setLineColor(SettingItemHelper.getColor(color));
        DisplayScale.getInstance().getState(Tools.CIRCLE).setLineColor(SettingItemHelper.getColor(color));
    }
}
