/*
 * Opens the AI generation panel in response to MSG_SHOW_AI_GEN_PANEL. The message object is turned
 * into WelleVexOpenParams. When the home window's create tab is showing, the params are handed to
 * that tab; otherwise a new panel window is pushed, the mixed WelleVex2 panel when WelleVexHelper
 * enables it. As a window switch listener, the controller also sets the activity's soft input mode
 * around panel windows and announces leaving the search page.
 */
package com.talvovex.wellevex;

import android.os.Message;
import android.text.TextUtils;

import com.talvovex.wellevex2.WelleVex2PanelWindow;
import com.talvovex.home.ASHomeWindow;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.widget.AbsStatusBar;

import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public class WelleVexPanelController extends BaseController implements
        WindowSwitchListener {

    /**
     * If the activity or its window is missing, the mode is left unchanged.
     */
    private void setSoftInputMode(int mode) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(mode);
        }
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        // Registration runs for every message, whatever its id, before the id is checked.
        getWindowManager().addWindowSwitchListener(this);

        if (msgId == MessageIds.MSG_SHOW_AI_GEN_PANEL) {
            WelleVexOpenParams params = null;
            // Three payload types are accepted; anything else, including null, leaves params null.
            if (msg.obj instanceof WelleVexOpenParams) {
                params = (WelleVexOpenParams) msg.obj;
            } else if (msg.obj instanceof MellaZoJumpData) {
                params = new WelleVexOpenParams();
                // A bare jump data object takes its panel mode from its dialog business scene.
                params.setPanelMode(MellaZoPanelNavigateManger.INSTANCE
                        .resolveMode(((MellaZoJumpData) msg.obj).dialogBizScene));
                params.setJumpData((MellaZoJumpData) msg.obj);
            } else if (msg.obj instanceof Map) {
                params = new WelleVexOpenParams();
                // Map payloads must hold a MellaZoPanelMode under mode and a MellaZoJumpData under
                // data, or the casts throw.
                Map map = (Map) msg.obj;
                Object mode = map.get("mode");
                Object data = map.get("data");
                params.setPanelMode((MellaZoPanelNavigateManger.MellaZoPanelMode) mode);
                params.setJumpData((MellaZoJumpData) data);
            }

            if (params != null) {
                // Non-null params are expected to carry jump data. An empty q is filled from the
                // querybar text, so an empty q with querybar "cat" becomes q "cat".
                if (TextUtils.isEmpty(params.getJumpData().getQ())) {
                    params.getJumpData().setQ(params.getJumpData().getQuerybar());
                }
            }

            AbsStatusBar statusBar = getWindowManager().getCurrentWindow();
            ASHomeTabWidgetBase widgetBase = null;
            // The params are applied in place only when a home window's current tab is the create
            // tab. There, keyboard-hiding style is turned off, and null params are passed through
            // as they are.
            if (statusBar instanceof ASHomeWindow) {
                widgetBase = ((ASHomeWindow) statusBar).getCurrentTabWidget();
            }
            if (widgetBase instanceof ASHomeCreateTabContainer) {
                if (params != null) {
                    params.getPanelMode().setHideKeyboardStyle(false);
                }
                ((ASHomeCreateTabContainer) widgetBase).applyOpenParams(params);
            } else {
                // In every other case a panel window is pushed, with default params when none were
                // given.
                if (params == null) {
                    params = new WelleVexOpenParams();
                }
                params.getPanelMode().setHideKeyboardStyle(false);

                if (statusBar != null && statusBar.getStatusBarParam() != null) {
                    statusBar.getStatusBarParam().getStyle();
                }

                AbsStatusBar absStatusBar = getWindowManager().getCurrentWindow();
                AbsWindow welleVexWindow;

                // WelleVexHelper chooses between the mixed panel window and the other one, and
                // each receives the params through its own method.
                if (WelleVexHelper.isMixedPanelEnabled()) {
                    welleVexWindow = new WelleVex2PanelWindow(getContext(), getWindowManager());
                    ((WelleVex2PanelWindow) welleVexWindow).withOpenParams(params);
                } else {
                    welleVexWindow = new WelleVexPanelWindow(getContext(), getWindowManager());
                    ((WelleVexPanelWindow) welleVexWindow).openWithParams(params);
                }
                // The new window copies the status bar style of the window it covers, if that
                // window has status bar params.
                if (absStatusBar.getStatusBarParam() != null) {
                    welleVexWindow.getStatusBarParam().setStyle(absStatusBar.getStatusBarParam().getStyle());
                }

                getWindowManager().pushWindow(welleVexWindow, false);
            }
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {

    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow preWindow, AbsWindow afterWindow, boolean animated) {
        // Any switch into or out of either panel window type sets soft input mode 16 on the
        // activity window; other switches leave the mode as it is.
        if (preWindow instanceof WelleVexPanelWindow
            || afterWindow instanceof WelleVexPanelWindow
            || preWindow instanceof WelleVex2PanelWindow
            || afterWindow instanceof WelleVex2PanelWindow
        ) {
            setSoftInputMode(16);
        }
        // Leaving the search page, in any kind of switch, broadcasts MSG_SEARCH_PAGE_EXIT.
        if (preWindow instanceof SearchPageWindow) {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_SEARCH_PAGE_EXIT);
        }
    }
}
