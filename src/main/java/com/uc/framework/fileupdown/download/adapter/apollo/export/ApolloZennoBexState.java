/*
 * Enumerates download lifecycle states, splitting data completion from later conversion stages.
 */
package com.uc.framework.fileupdown.download.adapter.apollo.export;

public enum ApolloZennoBexState {
    INIT,
    RUNNING,
    STOPPED,
    COMPLETE,
    ERROR,
    RETRY,
    DATA_COMPLETE,//数据下载完成（数据转换之前）
    DATA_CONVERT_STARTED,
    DATA_CONVERT_END,
}
