/*
 * Resolves a video id into a playback URL, answered through IEvvevelVpsUrlCallback.
 */
package com.evvevel.interact.framework.adapter.vps;

public interface IEvvevelVpsAdapter {
    void requestPlaybackVideoUrl(String vid, IEvvevelVpsUrlCallback callback);
}
