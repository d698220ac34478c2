package com.alrivik.feature.newcloudsync.cloudassets.page.view;

/**
 * The cloud sync page that shows the outcome of turning on phone backup: success with code 0, or a
 * failure with code -1 (storage permission missing) or -2 (device limit reached) and the message to show.
 */
public interface CloudSyncPageView {

    void showResult(boolean success, int code, String message);
}
