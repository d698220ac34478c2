/*
 * Result of a playback-URL request: the URL on success, or a message on failure.
 */
package com.evvevel.interact.framework.adapter.vps;

public interface IEvvevelVpsUrlCallback {
    void onSuccess(String url);
    void onFailure(String message);
}
