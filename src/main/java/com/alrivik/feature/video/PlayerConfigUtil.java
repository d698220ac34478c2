/*
 * Keeps process-wide, synchronized registries keyed by player id: a map from id to MessageData, a
 * map from id to SessionState, and an active-player id. Ids come from a counter counting down from
 * -1, so the first id is -2. Sessions are created lazily. A session created without a url gets a
 * random id instead, and that id also serves as the player's video id in stats.
 */
package com.alrivik.feature.video;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.PlaySpeedConfig;

import app.context2.Logger2;
import util.pool2.MessageData;
import app.video.VideoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerConfigUtil {

    /**
     * Filled only by setPlayer; getPlayer returns null for an id that was never set.
     */
    private static final Map<Integer, MessageData> players = new HashMap<>();

    private static final Map<Integer, SessionState> sessionStates = new HashMap<>();

    /**
     * Starts at -1 and is pre-decremented, so ids run -2, -3 and so on, staying negative until the
     * int range wraps.
     */
    private static int idCounter = -1;

    private static Integer activePlayerId;

    /**
     * Per-player snapshot that captureFrom copies out of a PlayerCallBackData and applyTo writes
     * back. Until the first capture it holds the NORMAL speed config, FIT scale modes, R_100
     * resize modes, no display info and false.
     */
    public static class SessionState {
        private String url;
        @Nullable
        private PlayerCallBackData.DisplayInfo stateInfo;
        private PlaySpeedConfig displayState = PlaySpeedConfig.NORMAL;
        private VideoConstant.VideoScaleMode scaleMode = VideoConstant.VideoScaleMode.FIT;
        private VideoConstant.VideoScaleMode defaultScaleMode = VideoConstant.VideoScaleMode.FIT;
        private VideoConstant.ResizeMode resizeMode = VideoConstant.ResizeMode.R_100;
        private VideoConstant.ResizeMode defaultResizeMode = VideoConstant.ResizeMode.R_100;
        private boolean autoPlayEnabled = false;

        public String getUrl() {
            return url;
        }

        /**
         * A null target is ignored. Otherwise every stored value overwrites the player data,
         * including a null display info.
         */
        public void applyTo(PlayerCallBackData data) {
            if (data == null) return;
            data.setPlaySpeedConfig(displayState);
            data.setScaleMode(scaleMode);
            data.setDefaultScaleMode(defaultScaleMode);
            data.setResizeMode(resizeMode);
            data.setDefaultResizeMode(defaultResizeMode);
            data.setDisplayInfo(stateInfo);
            data.setHdrEnabled(autoPlayEnabled);
        }

        public void captureFrom(PlayerCallBackData data) {
            if (data == null) return;
            displayState = data.getResolutionListener();
            scaleMode = data.getScaleMode();
            defaultScaleMode = data.getDefaultScaleMode();
            resizeMode = data.getResizeMode();
            defaultResizeMode = data.getDefaultResizeMode();
            stateInfo = data.getDisplayInfo();
            autoPlayEnabled = data.isHdrEnabled();
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static synchronized int nextPlayerId() {
        return --idCounter;
    }

    /** Same as {@link #nextPlayerId()}: the id a new player view is created under (UGCMediaPlayer's name for it). */
    public static synchronized int getPlayerType() {
        return nextPlayerId();
    }

    public static synchronized MessageData getPlayer(int id) {
        return players.get(id);
    }

    /**
     * Logger2.check receives whether the session already existed. The session is then created if
     * needed, so a state is always returned.
     */
    public static synchronized SessionState getSession(int id) {
        Logger2.check(sessionStates.containsKey(id));
        ensureSession(id);
        return sessionStates.get(id);
    }

    public static synchronized String getUrl(int id) {
        ensureSession(id);
        return sessionStates.get(id).getUrl();
    }

    /** The video id sent with the player's stats: its session's url (a random id when none was given). */
    public static synchronized String toVideoId(int id) {
        return getUrl(id);
    }

    /** The player type sent with the player's projection / side clicks: the type name of its video view. */
    public static String getPlayerType(int id) {
        // Not synchronized like the other accessors; it only reads the view type from
        // VideoViewFactory.
        return VideoViewFactory.getViewType(id).name();
    }

    /** Same as {@link #getPlayerType(int)}. */
    public static String resolveType(int id) {
        return getPlayerType(id);
    }

    /** The player that took over the shell last (VideoController's data-source switch). */
    public static synchronized void setActivePlayerId(Integer id) {
        activePlayerId = id;
    }

    public static synchronized void setPlayer(int player, MessageData data) {
        players.put(player, data);
    }

    public static synchronized void ensureSession(int id) {
        createSession(id, null);
    }

    /**
     * An existing session is left untouched, so a later url for the same id is ignored. An empty
     * or null url is replaced by a UUID with dashes removed and lowercased, giving 32 hex
     * characters.
     */
    public static synchronized void createSession(int id, String url) {
        if (!sessionStates.containsKey(id)) {
            SessionState state = new SessionState();
            if (TextUtils.isEmpty(url)) {
                int baseValue = VideoUtil.baseValue;
                url = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            }
            state.setUrl(url);
            sessionStates.put(id, state);
        }
    }
}
