/*
 * Keyboard height observer tied to a panel layer. It counts as active only while the layer's
 * isShownForPanel holds, and it watches the edit text of the tab pager's current tab, or none when
 * no tab is current.
 */
package com.talvovex.wellevex;

import android.widget.EditText;

import app.keyboard3.KeyboardHeightObserver;

import com.talvovex.wellevex.tab.WelleVexAbsTabWidget;

class WelleVexPanelInputHelper extends KeyboardHeightObserver {
    final WelleVexPanelLayer layer;

    WelleVexPanelInputHelper(WelleVexPanelLayer layer) {
        this.layer = layer;
    }
    @Override
    protected boolean isActive() {
        return layer.isShownForPanel();
    }

    @Override
    protected EditText getFocusedEditText() {
        WelleVexAbsTabWidget welleVexAbsTabWidget = layer.getPanelView().getTabPager().getCurrentTab();
        return welleVexAbsTabWidget != null ? welleVexAbsTabWidget.getEditView().getEditText() : null;
    }
}
