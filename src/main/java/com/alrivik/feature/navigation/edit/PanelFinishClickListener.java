/*
 * Forwards a click on the edit panel's finish control to the panel's presenter through onFinish.
 */
package com.alrivik.feature.navigation.edit;

import android.view.View;

/**
 * 编辑面板finish的点击listener
 */
class PanelFinishClickListener implements View.OnClickListener {

    private final NaviEditPanel panel;

    PanelFinishClickListener(NaviEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        NaviEditPanel.getPresenter(panel).onFinish();
    }
}
