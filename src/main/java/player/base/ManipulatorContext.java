/*
 * Gives a player manipulator three things: callback data, player config and the StateContext
 * delegate. Implementers supply only the three abstract getters, and every default method returns
 * one of them, so overriding an alias alone would make the names disagree.
 */
package player.base;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;

public interface ManipulatorContext {

    /**
     * NonNull, so implementations must not return null here; the six data aliases pass the same
     * result through.
     */
    @NonNull
    PlayerCallBackData getPlayerCallBackData();

    IPlayerConfig getPlayerConfig();

    StateContext getPlayerDelegate();

    // Other names callers use for the same three things.

    default PlayerCallBackData getCallBackData() {
        return getPlayerCallBackData();
    }

    default PlayerCallBackData getCallbackData() {
        return getPlayerCallBackData();
    }

    default PlayerCallBackData getData() {
        return getPlayerCallBackData();
    }

    default PlayerCallBackData getPlayerData() {
        return getPlayerCallBackData();
    }

    default PlayerCallBackData getVideoInfo() {
        return getPlayerCallBackData();
    }

    default PlayerCallBackData getInfo() {
        return getPlayerCallBackData();
    }

    default IPlayerConfig getConfig() {
        return getPlayerConfig();
    }

    /**
     * This alias and the four after it all return getPlayerDelegate.
     */
    default StateContext getPlayerState() {
        return getPlayerDelegate();
    }

    default StateContext getState() {
        return getPlayerDelegate();
    }

    default StateContext getStateData() {
        return getPlayerDelegate();
    }

    default StateContext getMediaPlayerState() {
        return getPlayerDelegate();
    }

    default StateContext getStateManager() {
        return getPlayerDelegate();
    }
}
