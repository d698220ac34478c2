/*
 * Keeps a download-page presenter and a download record together as a reward-manager callback;
 * both are set once in the constructor.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;

import app.lordera.reward.LordeRaRewardManager;

/**
 * 一个holder，这个holder存储了presenter和record
 */
public final class PresenterModelHolder implements LordeRaRewardManager.RewardCallback {
    public final DownloadPagePresenter presenter;
    public final DownloadRecord model;

    public PresenterModelHolder(DownloadPagePresenter presenter, DownloadRecord model) {
        this.presenter = presenter;
        this.model = model;
    }
}
