/*
 * Reasons a list load was started, each carrying an origin and a refresh detail number that both
 * default to -1.
 */
package com.talvovex.xlist;

public enum XTriggerType {
    Unknown,    // 未知
    Manual,     // 手动刷新
    Auto,       // 自动刷新
    Auto_More,  //自动触发 加载更多
    ClickTab,   //点击tab刷新
    ClickRetry, // 点击重试
    Delegate,   //远程委托刷新
    Preload;    //预加载

    /**
     * Enum constants are single shared objects, so a value set here is seen by every later user
     * until it is set again.
     */
    private int refreshDetailType = -1;
    private int origin = -1;

    public int getOrigin() {
        return this.origin;
    }

    public int getRefreshDetailType() {
        return this.refreshDetailType;
    }

    public void setOrigin(int refreshOrigin) {
        this.origin = refreshOrigin;
    }

    public void setRefreshDetailType(int refreshDetailType) {
        this.refreshDetailType = refreshDetailType;
    }
}
