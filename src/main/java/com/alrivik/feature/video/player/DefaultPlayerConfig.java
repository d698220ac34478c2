/*
 * Player configuration that answers every hover-strategy query with AUTO, whichever manipulator UI
 * node asks, and keeps no state.
 */
package com.alrivik.feature.video.player;

import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;

public class DefaultPlayerConfig implements IPlayerConfig {
    @Override // com.alrivik.feature.video.player.interfaces.IPlayerConfig
    public IPlayerConfig.ManipulatorHoverStrategy getHoverStrategy(IManipulatorUINode uiNode) {
        return IPlayerConfig.ManipulatorHoverStrategy.AUTO;
    }
}
