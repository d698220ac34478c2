/*
 * Turns the menu's opacity choice into the MASK tool's stroke width: the item id maps to a mask
 * size, which is converted from dp to pixels.
 */
package com.alrivik.feature.answer.graffiti;

import app.sysinfo.DimenUtil;
import app.graffiti.style.DisplayScale;

class MaskConfigListener extends SpriteMenuConfig.SpriteMenuConfigListener {
    MaskConfigListener(ShareGraffitiWindow window) {

    }

    @Override
    void onOpacityChanged(int opacity) {
        DisplayScale.getInstance().getState(Tools.MASK).setStrokeWidth(DimenUtil.dp(SettingItemHelper.getMaskSize(opacity)));
    }
}
