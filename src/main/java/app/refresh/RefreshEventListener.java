package app.refresh;

import app.ui.expand.Collapsible;

/**
 * Combines start and state callbacks with header movement and finish events, so one listener can
 * follow the whole refresh cycle.
 */
public interface RefreshEventListener extends RefreshStartListener, RefreshStateListener {
    /**
     * 头部移动监听
     *
     * @param header       Collapsible
     * @param isDragging   boolean
     * @param percent      float
     * @param currentStep  int
     * @param headerHeight int
     * @param extendHeight int
     */
    void onHeaderMoving(Collapsible header, boolean isDragging, float percent, int currentStep, int headerHeight, int extendHeight);

    /**
     * 头部结束监听
     *
     * @param header  Collapsible
     * @param success boolean
     */
    void onHeaderFinish(Collapsible header, boolean success);
}
