/*
 * Contract that hosts use to drive the AI generation panel: reading and setting open params,
 * opening it in a given mode, switching mode with optional saving, expanding it, forwarding window
 * events, and getting height changes through a callback. asView exposes the implementation as a
 * View.
 */
package com.talvovex.wellevex;

import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;

public interface IAIGenPanel {
    WelleVexOpenParams getOpenParams();

    View getPanelView();

    boolean isOpen();

    void onWindowExitEvent(boolean z);

    void onWindowStateChange(byte b);

    void openPanel(MellaZoPanelNavigateManger.MellaZoPanelMode mellaZoPanelMode);

    View asView();

    void setBlurTargetView(View view);

    void setOpenParams(WelleVexOpenParams welleVexOpenParams);

    void setPanelExpanded(boolean all);

    void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode, boolean save);

    void setPanelViewHeightChangeCallback(ValueCallback<Integer> valueCallback);
}
