/*
 * Touch listener for the edit panel that reports each touch-down to the presenter, if one is set,
 * for statistics, and never consumes the event so the touch still reaches the layer below.
 */
package com.alrivik.feature.navigation.edit;

import android.view.MotionEvent;
import android.view.View;

/**
 * 编辑面板上的touch listener
 */
class PanelTouchListener implements View.OnTouchListener {

    private final NaviEditPanel panel;

    PanelTouchListener(NaviEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (NaviEditPanel.getPresenter(panel) != null) {
                NaviEditPanel.getPresenter(panel).onPanelTouched();
            }
        }
        // 下方有一个背景点击可以关闭的层，这里需要放给它
        return false;
    }
}
