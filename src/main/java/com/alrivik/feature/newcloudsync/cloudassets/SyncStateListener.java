package com.alrivik.feature.newcloudsync.cloudassets;

/**
 * 同步状态监听
 */
public interface SyncStateListener {

    /**
     * 同步状态变化
     */
    void onStateChanged(boolean marker);

}
