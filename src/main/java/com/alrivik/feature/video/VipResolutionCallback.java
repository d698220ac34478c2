/*
 * Both callbacks use applySvipTag, which relabels the resolution named ai with the right svip once
 * no trial rights remain. On success the player also gets messages 30003 and 310034. On error a
 * toast is shown, and the tag is applied only for code 46101.
 */
package com.alrivik.feature.video;

import androidx.annotation.Nullable;

import ai.resolution.tip.AiResolutionTipManager;

import app.util5.StringUtils2;

import com.alrivik.feature.video.player.resolution.Resolution;

/** AI 画质试用权益回调：失败时提示，无剩余权益时把 AI 清晰度标记为 SVIP。 */
class VipResolutionCallback implements AiResolutionTipManager.RightsCallback {
    final BaseVideoViewPresenter presenter;

    VipResolutionCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns early without a player or player data, or while trial rights remain. Only the first
     * resolution named ai is changed.
     */
    private void applySvipTag() {
        BaseVideoViewPresenter p = this.presenter;
        if (p.player == null || p.player.getPlayerData() == null) return;
        if (AiResolutionTipManager.INSTANCE.hasRemainingRights()) return;
        for (Resolution resolution : p.player.getPlayerData().getResolutionList()) {
            if (resolution != null && "ai".equals(resolution.getName())) {
                resolution.setRight("svip");
                return;
            }
        }
    }

    @Override
    public void onError(int code, @Nullable String message) {
        // A blank message is replaced with the default text before the toast is shown.
        if (StringUtils2.isBlank(message)) message = "至臻画质试用失败";
        BaseVideoViewPresenter.forwardShowToast(this.presenter, message, false);
        if (code == 46101) {
            applySvipTag();
        }
    }

    @Override
    public void onSuccess() {
        applySvipTag();
        // Like applySvipTag, this does nothing further when player is null.
        if (this.presenter.player == null) return;
        this.presenter.player.handleMessage(30003, null, null);
        this.presenter.player.handleMessage(310034, null, null);
    }
}
