package com.uc.channelsdk.collectsync;

/**
 * key-value 异步回调类
 */
public interface CollectSyncCallback {

    /**
     * 同步结果
     *
     * @param errorCode         0：成功 1:网络失败 2:uclink为空或json解析失败 其他:网络成功返回非200时的HTTP状态码
     * @param collectSyncResult 同步结果，失败时为null
     */
    void onCollectSyncResult(int errorCode, CollectSyncResult collectSyncResult);

}
