package game;

import android.text.TextUtils;

import com.uc.minigame.model.MiniGameInfo;

/**
 * Where a mini game's pages are served from: each game has its own host named after its client id
 * (the host WebViewPresenter loads the game's index.html from). A game without a client id has no
 * host and no origin (null).
 */
public final class GameOriginUtil {

    private static final String GAME_HOST_SUFFIX = ".games.example";

    private GameOriginUtil() {
    }

    public static String getHost(MiniGameInfo gameInfo) {
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.clientId)) {
            return null;
        }
        return gameInfo.clientId + GAME_HOST_SUFFIX;
    }

    /** "http://" plus the game's host, as the game pages are loaded. */
    public static String getOrigin(MiniGameInfo gameInfo) {
        String host = getHost(gameInfo);
        return host == null ? null : "http://" + host;
    }
}
