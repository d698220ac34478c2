/*
 * Contract for a pausable window a host can embed: it supplies an ID and an AbsWindow, and takes a
 * method-less event object.
 */
package com.alrivik.feature.airship.widget.window;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.widget.PausableWindow;

public interface WindowContainer extends PausableWindow {

    int getID();

    AbsWindow getContentWindow();

    void setWindowContainerEvent(WindowContainerEvent windowContainerEvent);

    interface WindowContainerEvent {

    }

}
