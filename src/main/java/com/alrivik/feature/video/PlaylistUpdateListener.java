/*
 * Episode-load callback that acts only when the reported dramaId equals the player's current video
 * id, so results for any other id are dropped. It then updates the presenter's episodes. If the
 * player data also has a save callback and the list is not empty, it caches the episodes against
 * that callback.
 */
package com.alrivik.feature.video;

import java.util.List;

import app.entryblock.ZenvaDexEntryManager;
import collection.CollectionUtils;
import app.video.episodes.EpisodesCallback;
import app.util5.StringUtils2;

/** 剧集加载回调：与当前视频匹配时更新剧集列表并缓存结果 */
public final class PlaylistUpdateListener implements EpisodesCallback {
    public final BaseVideoViewPresenter presenter;

    public PlaylistUpdateListener(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onEpisodesLoaded(boolean success, String dramaId, List episodes) {
        BaseVideoViewPresenter presenter = this.presenter;
        if (!StringUtils2.equalsNullSafe(dramaId, presenter.player.getVideoId())) return;
        presenter.updateEpisodes(episodes, null, null);
        ZenvaDexEntryManager.MatchResult saveCallback = presenter.player.getPlayerData().getSaveCallback();
        if (saveCallback == null) return;
        if (!CollectionUtils.isEmpty(episodes)) {
            ZenvaDexEntryManager.getInstance().cacheEpisodeResult(saveCallback, episodes);
        }
    }
}
