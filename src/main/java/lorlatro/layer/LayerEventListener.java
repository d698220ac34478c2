/*
 * Callback contract through which layer code reports selection changes, refreshes, and entering or
 * leaving edit mode.
 */
package lorlatro.layer;

/**
 * 图层事件监听接口
 * 定义图层操作的事件回调
 */
public interface LayerEventListener {
    
    /**
     * 选择状态改变时回调
     */
    void onSelectionChanged();

    /**
     * 图层数据需要刷新时回调
     */
    void onRefresh();

    void onEnterEdit();

    void onExitEdit();
}
