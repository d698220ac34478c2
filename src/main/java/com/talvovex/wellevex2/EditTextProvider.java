/*
 * Connects keyboard-height observation to a panel layer: observation is active only while the
 * layer reports it is displayed, and the focused field is the current tab's EditText.
 */
package com.talvovex.wellevex2;

import android.widget.EditText;

import app.keyboard3.KeyboardHeightObserver;
import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget;

class EditTextProvider extends KeyboardHeightObserver {

    final WelleVex2PanelLayer panelLayer;

    EditTextProvider(WelleVex2PanelLayer panelLayer) {
        super();
        this.panelLayer = panelLayer;
    }

    @Override
    protected boolean isActive() {
        return this.panelLayer.isDisplayed();
    }

    @Override
    protected EditText getFocusedEditText() {
        WelleVex2AbsTabWidget currentTab = this.panelLayer.getPanelView().getTabPager().getCurrentTab();
        // Null when the pager has no current tab. A current tab is assumed to have an edit view.
        return currentTab != null ? currentTab.getEditView().getEditText() : null;
    }
}
