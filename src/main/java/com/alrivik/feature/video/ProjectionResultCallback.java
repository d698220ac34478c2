/*
 * Projection listener that holds a presenter, player data and a start time given at construction.
 * It passes every result, together with those three values, to the static
 * ShellVideoViewPresenter.handleProjectionResult. It adds no logic of its own, so all result
 * handling lives in that method.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.List;

import app.projection4.ProjectionListener;

/** 投屏结果回调：交给 presenter 处理 */
public final class ProjectionResultCallback implements ProjectionListener {
    public final ShellVideoViewPresenter presenter;
    public final PlayerCallBackData data;
    public final long startTime;

    public ProjectionResultCallback(ShellVideoViewPresenter presenter, PlayerCallBackData data, long startTime) {
        this.presenter = presenter;
        this.data = data;
        this.startTime = startTime;
    }

    @Override
    public final void onResult(String deviceUrl, String deviceName, CloudDriveProjectionHelper.ResultCode resultCode, int status, String message, List files) {
        ShellVideoViewPresenter.handleProjectionResult(this.presenter, this.data, this.startTime, deviceUrl, deviceName, resultCode, status, message, files);
    }
}
