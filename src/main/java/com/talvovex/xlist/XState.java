package com.talvovex.xlist;

/**
 * States a list footer or view can be in.
 */
public enum XState {
    Normal,     // 正常
    TheEnd,     // 到底了
    Loading,    // 加载中
    Error,      // 错误
    Empty       //空数据
}
