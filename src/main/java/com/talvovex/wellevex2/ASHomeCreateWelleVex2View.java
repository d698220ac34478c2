/*
 * Shows the home screen's create input as a panel that opens when tapped and switches between a
 * mini and a full layout. While edit is inactive, a tap on the panel or a tab's edit view opens it
 * in full mode through openPanel. openPanel either raises the keyboard, letting the keyboard
 * height drive the opening, or opens the panel directly. The mode applied on each open-state
 * change comes from panelMode when opening and from pendingMode when closing. Once the state is
 * applied, edit activity is set to match open or closed.
 */
package com.talvovex.wellevex2;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import action.ActionHandler;
import cms.PelreTo;
import app.keyboard.TextMeasureUtils;
import app.ui.widget.HomeClickListener;

import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.IAIGenPanel;
import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.home.ASHomeController;
import com.talvovex.input.InputUtils;
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

public class ASHomeCreateWelleVex2View extends WelleVex2PanelLayer implements IAIGenPanel {

    /**
     * Mode applied on the next open. It is set by openPanel and reset to FULL_MODE after every
     * open-state update, so a later open with no mode defaults to full.
     */
    private MellaZoPanelNavigateManger.MellaZoPanelMode panelMode;
    /**
     * Mode applied when the panel closes. It starts as MINI_MODE and is set again, to MINI_MODE,
     * whenever setPanelMode is told the keyboard is shown.
     */
    private MellaZoPanelNavigateManger.MellaZoPanelMode pendingMode;
    /**
     * Also gates isDisplayed, so keyboard handling for this panel runs only while edit is active.
     */
    private boolean editActive;

    public ASHomeCreateWelleVex2View(@NonNull Context context, ActionHandler actionHandler) {
        super(context, actionHandler);
        this.panelMode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;
        this.pendingMode = MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
        this.editActive = false;

        WelleVexOpenParams params = new WelleVexOpenParams();
        params.setFromCreateInput(true);
        params.setPanelMode(this.pendingMode);
        setOpenParams(params);

        // Starting inactive installs the tap-to-open listeners on every tab.
        setEditActive(false);
    }

    private void setEditActive(boolean editActive) {
        this.editActive = editActive;
        // With edit active the listener is null, which clears the tap-to-open handlers so taps
        // reach the edit views normally.
        HomeClickListener listener = editActive ? null : new HomeClickListener() {
            @Override
            public void onThrottledClick(View view) {
                getOpenParams().getJumpData().entry = "create_input";
                getOpenParams().getJumpData().getStat_info().put("enter_from", "create_input");
                // This is the shared FULL_MODE value itself. Clearing its hide-keyboard style
                // makes openPanel take the keyboard branch.
                MellaZoPanelNavigateManger.MellaZoPanelMode mode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;
                //显示完整面板
                mode.setHideKeyboardStyle(false);
                openPanel(mode);
            }
        };

        List<WelleVex2AbsTabWidget> widgetList = getPanelView().getTabPager().getAllTabViews();
        for (WelleVex2AbsTabWidget it : widgetList) {
            // The panel view, each tab's edit view and that view's EditText all get the same
            // listener.
            getPanelView().setOnClickListener(listener);
            if (it.getEditView() != null) {
                it.getEditView().setActive(editActive);
                it.getEditView().getEditText().setOnClickListener(listener);
                it.getEditView().setOnClickListener(listener);
            }
            // The send state is refreshed after the active flag changes, and only for base tab
            // widgets.
            if (it instanceof WelleVex2BaseTabWidget) {
                ((WelleVex2BaseTabWidget) it).refreshSendState();
            }
        }
    }

    private void setOpenPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode panelMode) {
        this.panelMode = panelMode;
    }

    @Override
    public void openPanel(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        // A null mode keeps whatever panelMode was already set.
        if (mode != null) {
            setOpenPanelMode(mode);
        }

        // The trace is refreshed and then made current under the same "createTab" name.
        ASTraceIdGenerator.INSTANCE.refreshTraceFromJava("createTab");
        ASTraceIdGenerator.INSTANCE.switchTraceFromJava("createTab");

        setEditActive(true);
        // The keyboard branch is taken only for a non-null mode whose hide-keyboard style is
        // false. A null mode or a hide-keyboard mode opens directly with open(true).
        if (mode != null && !mode.getHideKeyboardStyle()) {
            int savedPanelHeight = InputUtils.getSavedKeyboardHeight();
            // When this setting is 1, which is also its default, the panel grows to the saved
            // keyboard height after 100 ms. This is skipped if an opening is already under way.
            if (PelreTo.getInt("cms_ai_gen_kb_pre_anim", 1) == 1) {
                postDelayed(() -> {
                    if (!this.isOpening()) {
                        this.updateKeyboardHeight(true, savedPanelHeight, true);
                    }
                }, 100);
            }
            this.getPanelView().getTabPager().getCurrentTab().getEditView().setKeyboardVisible(true, 10L, null);
        } else {
            open(true);
        }
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode panelMode, boolean isKeyBoardShow) {
        // A shown keyboard overrides the requested mode with MINI_MODE and records it as
        // pendingMode. A hidden keyboard leaves pendingMode alone.
        if (isKeyBoardShow) {
            panelMode = MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
            this.pendingMode = panelMode;
        }
        // The mode is applied only when it differs from the one already in the open params.
        if (this.getOpenParams().getPanelMode() != panelMode) {
            setPanelMode(panelMode);
        }
    }

    @Override
    protected boolean isDisplayed() {
        AbsWindow window = null;
        if (ASHomeController.getWindowMgr() != null) {
            window = ASHomeController.getWindowMgr().getCurrentWindow();
        }
        // If there is no window manager, window stays null and the check holds only when this view
        // has no AbsWindow ancestor.
        return this.editActive && this.isShown() && window == TextMeasureUtils.findAncestor(this, AbsWindow.class);
    }

    @Override
    protected void updateOpenState(boolean open, boolean animate) {
        super.updateOpenState(open, animate);
        // Example: openPanel(FULL_MODE) then opening applies FULL_MODE, and a later close applies
        // pendingMode, normally MINI_MODE.
        setPanelMode(open ? panelMode : pendingMode, false);
        setOpenPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE);
    }

    @Override
    protected void onOpenStateApplied(boolean open, boolean animate) {
        super.onOpenStateApplied(open, animate);
        // Opening clears the tap-to-open listeners and closing reinstalls them.
        setEditActive(open);
    }
}
