package com.uc.compass.router.panel;

public interface IPanelListener {
    /**
     * @return boolean, true: As processed, no default back operation will carry out
     */
    boolean onExit();
}
