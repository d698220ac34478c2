package player.base;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;

/**
 * Gives manipulators access to player callback data, config and delegate.
 */
public interface ManipulatorContext {

    @NonNull
    PlayerCallBackData getPlayerCallBackData();

    IPlayerConfig getPlayerConfig();

    StateContext getPlayerDelegate();
}
