package com.alrivik.feature.study.result.study.framework.draglayout;

/**
 * <pre>
 *     desc  : 结果页拖拽布局的拖拽状态接口
 * </pre>
 */
public interface DragStateListener {

    void onFirstDragOfView();

    /**
     * Receives where the drag came to rest, as a flag (moved by the user) and a top value.
     */
    void onSlideStateChanged(boolean expand, int position);

    void onReachTopOfView();

    void onReachBottomOfView();
}
