/*
 * Supplies the hover strategy for an attached player's manipulators from the one CustomizeOptions
 * captured at attach time. The manipulator node's name is looked up as a display status: show
 * gives ALWAYS_SHOW, hide gives ALWAYS_HIDE, and anything else, including a status missing from
 * the config, gives AUTO.
 */
package com.alrivik.feature.video.player.customize;

import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import player.base.ManipulatorContext;

import java.lang.ref.WeakReference;

public class CustomizeHoverConfig implements IPlayerConfig {

    private WeakReference<ManipulatorContext> context;
    private CustomizeOptions options;

    CustomizeHoverConfig(CustomizeConfigManager manager, CustomizeOptions options, ManipulatorContext context){
        this.options = options;
        this.context = new WeakReference<>(context);
    }

    @Override
    public ManipulatorHoverStrategy getHoverStrategy(IManipulatorUINode node) {
        IManipulatorUINode.NodeInfo nodeInfo = node.findInfo(IManipulatorUINode.Type.Manipulator);
        CustomizeOptions.HoverStrategy hoverStrategy = options.getHoverStrategy(nodeInfo.name);
        ManipulatorHoverStrategy result = ManipulatorHoverStrategy.AUTO;
        // Auto has no case, so it keeps the AUTO default set just above.
        switch (hoverStrategy) {
            case Show:
                result = ManipulatorHoverStrategy.ALWAYS_SHOW;
                break;
            case Hide:
                result = ManipulatorHoverStrategy.ALWAYS_HIDE;
                break;
        }
        return result;
    }
}
