/*
 * Receives one boolean outcome, as CloudSyncCheckTask reports cloud file access.
 */
package com.alrivik.feature.newcloudsync.cloudassets;

public interface ResultCallback {

    void onResult(boolean result);

}
