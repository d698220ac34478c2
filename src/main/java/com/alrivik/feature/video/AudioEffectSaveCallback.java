/*
 * Carries, in final fields set once by the constructor, what a finished save task needs: the
 * presenter, a message callback, an enabled flag, file name, player data, audio effect, position,
 * duration, the save task request, URL and path. Implementing SaveToPoller.ResultCallback lets an
 * instance be passed where that callback type is expected.
 */
package com.alrivik.feature.video;

import cloud.prisavia.SaveTaskInfo;

import com.alrivik.feature.clouddrive.saveto.SaveToPoller;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.player.PlayerCallBackData;

import util.pool2.MessageData;

public final class AudioEffectSaveCallback implements SaveToPoller.ResultCallback {
    public final AudioEffect audioEffect;
    public final MessageData callback;
    public final int duration;
    public final boolean enabled;
    public final String fileName;
    public final String path;
    public final PlayerCallBackData playerData;
    public final BaseVideoViewPresenter presenter;
    public final int position;
    public final SaveTaskInfo request;
    public final String url;

    /**
     * Copies every argument into the same-named field without checks, so null references are kept
     * as given.
     */
    public AudioEffectSaveCallback(BaseVideoViewPresenter presenter, MessageData callback, boolean enabled, String fileName, PlayerCallBackData playerData, AudioEffect audioEffect, int position, int duration, SaveTaskInfo request, String url, String path) {
        this.presenter = presenter;
        this.callback = callback;
        this.enabled = enabled;
        this.fileName = fileName;
        this.playerData = playerData;
        this.audioEffect = audioEffect;
        this.position = position;
        this.duration = duration;
        this.request = request;
        this.url = url;
        this.path = path;
    }
}
