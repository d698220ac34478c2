package com.alrivik.feature.study.main.tab;

import app.camera.brightness.BarStateListener;

/**
 * Tab 自身定位的生命周期
 */
public interface ICameraTabLifeCycle extends BarStateListener {

    /**
     * Records why a tab was activated: by window state or by a tab switch.
     */
    enum TriggerFactor {
        /**
         * 窗口状态驱动
         */
        WINDOW_STATE,
        /**
         * tab变换驱动
         */
        TAB_CHANGE,
    }

    /**
     * 窗口激活
     */
    void onActive();

    /**
     * 窗口处于inActive状态
     */
    void onInactive();

    /**
     * 激活窗口的 动机 设置
     *
     * @param factor 因素
     */
    void setTriggerFactor(TriggerFactor factor);

    void onTabActive();

    void onTabInactive();

    void onTabRelease();
}
