package com.alrivik.feature.study.result.study.framework.draglayout;

/**
 * <pre>
 *     desc  : 结果页拖拽布局的拖拽状态接口
 * </pre>
 */
public interface DragStateListener {

    void onDragStart();

    /**
     * Receives where the drag came to rest, as a flag and a top value.
     */
    void onDragSettled(boolean isTop, int top);

    void onDragEnd();

    void onDragCancel();
}
