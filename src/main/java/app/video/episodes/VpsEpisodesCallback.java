/*
 * Adapts the VPS episode-list callback to EpisodeManager.onVpsEpisodesResult, carrying the page
 * URL and listener from the original request.
 */
package app.video.episodes;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;

import java.util.List;

class VpsEpisodesCallback implements vps.callback.EpisodesCallback {
    final EpisodeManager manager;
    final String url;
    final EpisodesCallback callback;

    VpsEpisodesCallback(EpisodeManager manager, String url, EpisodesCallback callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onError(VpsError error) {
        // An error is passed on as a null list, which onVpsEpisodesResult reports to the listener
        // as failure.
        EpisodeManager.onVpsEpisodesResult(this.manager, this.url, null, callback);
    }

    @Override
    public void onEpisodesLoaded(@NonNull List<EpisodesInfo> episodesInfoList) {
        EpisodeManager.onVpsEpisodesResult(this.manager, this.url, episodesInfoList, callback);
    }
}
