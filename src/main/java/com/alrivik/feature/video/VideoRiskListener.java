package com.alrivik.feature.video;

import app.clouddrive.risk.RiskPullManager;

/**
 * The risk-check listener of a cloud video view: RiskPullManager hands the file's risk result to
 * this view's presenter (ShellVideoViewPresenter.handleRiskResult).
 */
public final class VideoRiskListener implements RiskPullManager.RiskListener {
    public final ShellVideoViewPresenter presenter;

    public VideoRiskListener(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }
}
