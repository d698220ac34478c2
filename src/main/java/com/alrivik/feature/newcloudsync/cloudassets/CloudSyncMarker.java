package com.alrivik.feature.newcloudsync.cloudassets;

/**
 * 云上数据开关回调监听
 */
public interface CloudSyncMarker {
}
