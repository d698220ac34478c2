/*
 * Receives a resolved video url string for projection. It hands that url to a ShowToastAction run
 * through ThreadManager.execute, together with the presenter, player data, target device, cast
 * flag and extras captured at construction.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.uc.mirror.ProjectionDevice;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public final class ProjectionUrlCallback implements ValueCallback {
    public final ProjectionDevice device;
    public final BaseVideoViewPresenter presenter;
    public final boolean castFlag;
    public final PlayerCallBackData playerData;
    public final HashMap extras;

    public ProjectionUrlCallback(BaseVideoViewPresenter presenter, PlayerCallBackData callBackData, ProjectionDevice device, boolean castFlag, HashMap extras) {
        this.presenter = presenter;
        this.playerData = callBackData;
        this.device = device;
        this.castFlag = castFlag;
        this.extras = extras;
    }

    @Override
    public final void onReceiveValue(Object data) {
        PlayerCallBackData callBackData = playerData;
        ProjectionDevice device = this.device;
        boolean castFlag = this.castFlag;
        // The raw HashMap field is used as HashMap<String, String> without a check, so a
        // non-string entry fails only when it is read.
        HashMap<String, String> extras = this.extras;
        // The value must be a String or null; anything else throws ClassCastException here.
        String videoUrl = (String) data;
        BaseVideoViewPresenter presenter = this.presenter;
        ThreadManager.execute(new ShowToastAction(presenter, callBackData, videoUrl, device, castFlag, extras));
    }
}
