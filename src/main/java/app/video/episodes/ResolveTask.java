/*
 * Runnable that asks VPS for the play URLs of one episode's page URL and hands the answer to a
 * VpsPlayCallback built from the stored callback and item.
 */
package app.video.episodes;

import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;

public final class ResolveTask implements Runnable {
    public final EpisodeManager manager;
    public final EpisodesItemInfo item;
    public final PlayUrlCallback callback;

    public ResolveTask(EpisodeManager manager, EpisodesItemInfo item, PlayUrlCallback callback) {
        this.manager = manager;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VpsClient.getInstance().requestPlayUrls(item.url, new VpsPlayCallback(this.manager, callback, item));
    }
}
