package com.alrivik.feature.video.player.interfaces;

/**
 * Player settings that decide how overlays are stacked.
 */
public interface IPlayerConfig {

    /**
     * 浮层的层高策略
     */
    enum ManipulatorHoverStrategy {
        /**
         * 自动判断
         */
        AUTO,
        /**
         * 始终置顶
         */
        ALWAYS_SHOW,
        /**
         * 始终后置
         */
        ALWAYS_HIDE
    }

    /**
     * 查询某个浮层的层高策略
     * @param manipulatorUINode 指定浮层
     * @return 层高策略
     */
    ManipulatorHoverStrategy getHoverStrategy(IManipulatorUINode manipulatorUINode);
}
