package service;

import android.app.Activity;

import com.uc.minigame.model.MiniGameInfo;

/**
 * Host navigation of the mini-game window, fetched through ServiceLocator: opens the host's page
 * for the game shown in the activity (the more-menu entry).
 */
public interface GameNavigator {

    void open(Activity activity, MiniGameInfo gameInfo);
}
