package service;

import android.content.Context;

import com.uc.minigame.model.MiniGameInfo;

import ad.base.MiniGameAdFactory;

/**
 * The host's ads for mini games, fetched through ServiceLocator: the ad factory (slots) for one
 * game, and the video ad events the game reports to the host (the ad type, whether the video was
 * watched to the end, the game id and its entry).
 */
public interface AdServiceProvider {

    MiniGameAdFactory createAdFactory(Context context, MiniGameInfo gameInfo);

    void reportAd(Context context, int adType, boolean completed, String gameId, String entry);
}
