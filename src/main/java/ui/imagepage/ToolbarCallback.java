package ui.imagepage;

/**
 * 回调toolbar
 */
public interface ToolbarCallback {
    /**
     * 设置toolbar是否可用
     * @param attach 是否可用
     */
    void setToolbarEnable(boolean attach);
}
