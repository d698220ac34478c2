package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

import com.alrivik.feature.video.BaseVideoViewPresenter;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.HashMap;

/**
 * Smart-save condition state of one playing video, kept by ConditionApolloSmartManager under the
 * video URL: the player data, whether real-time params may be used ("ready"), the params the
 * player reported for it and the last refine results of the algorithm.
 */
public class ApolloConditionHandler implements BaseVideoViewPresenter.ConditionHandler {
    private PlayerCallBackData playerData;
    private boolean ready;
    private boolean stopped;
    private final HashMap<String, String> extParams = new HashMap<>();
    private String rtOptionsPos;
    private ApolloSmartRefineSession refineResult;
    private ApolloSmartRefineSession realtimeResult;

    public PlayerCallBackData getPlayerData() {
        return playerData;
    }

    public void setPlayerData(PlayerCallBackData playerData) {
        this.playerData = playerData;
    }

    public boolean isReady() {
        return ready && !stopped;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Takes the params the player reported for the video; "rt_options_pos" names the real-time
     * options position the stats report.
     */
    public void updateParams(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        extParams.putAll(params);
        String pos = params.get("rt_options_pos");
        if (pos != null) {
            rtOptionsPos = pos;
        }
    }

    public HashMap<String, String> getExtParams() {
        return extParams;
    }

    public String getRtOptionsPos() {
        return rtOptionsPos;
    }

    /** A result that arrives while real-time params are in use is also the real-time result. */
    public void setRefineResult(ApolloSmartRefineSession refineResult) {
        this.refineResult = refineResult;
        if (isReady()) {
            realtimeResult = refineResult;
        }
    }

    public ApolloSmartRefineSession getRefineResult() {
        return refineResult;
    }

    public ApolloSmartRefineSession getRealtimeResult() {
        return realtimeResult;
    }

    /** Playback paused or left: real-time params are not used until resume. */
    public void stop() {
        stopped = true;
    }

    public void resume() {
        stopped = false;
    }

    public void release() {
        stopped = true;
        ready = false;
        playerData = null;
        extParams.clear();
        rtOptionsPos = null;
        refineResult = null;
        realtimeResult = null;
    }

    /**
     * The play data changed (the predict params arrived): whether real-time params may be used is
     * decided again, as on registration.
     */
    @Override
    public void checkConditions() {
        ConditionApolloSmartManager.getInstance().registerHandler(playerData, this);
    }

    /** Another video (episode) is played: the params and results of the last one are dropped. */
    @Override
    public void reset() {
        ready = false;
        extParams.clear();
        rtOptionsPos = null;
        refineResult = null;
        realtimeResult = null;
    }
}
