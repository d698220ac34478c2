/*
 * Receives an SKHomeDiamondConfig when either the diamond config or the navi config changes.
 */
package com.meltabex.homepage.view.main.diamond;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;

public interface DiamondConfigCallback {

    void onDiamondConfigChanged(SKHomeDiamondConfig config);

    void onNaviConfigChanged(SKHomeDiamondConfig config);
}
