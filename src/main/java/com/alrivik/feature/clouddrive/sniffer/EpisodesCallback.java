/*
 * Receives a page's episode list from VpsClient and starts one URL lookup per episode, each
 * answered by its own EpisodeUrlCallback. Lookups start only while the weakly held view still
 * shows pageUrl, ignoring case, and only the first EpisodesInfo returned is used. The
 * EpisodeUrlCallback instances read tracker, viewRef and pageUrl back from this object to publish
 * the finished batch.
 */
package com.alrivik.feature.clouddrive.sniffer;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.feature.webwindow.Contract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;


class EpisodesCallback implements vps.callback.EpisodesCallback {

    final ShareStatsTracker tracker;
    final WeakReference viewRef;
    final String pageUrl;

    EpisodesCallback(ShareStatsTracker tracker, WeakReference viewRef, String pageUrl) {
        this.tracker = tracker;
        this.viewRef = viewRef;
        this.pageUrl = pageUrl;
    }

    @Override
    public void onError(VpsError error) {
        Objects.toString(error);
    }

    @Override
    public void onEpisodesLoaded(@NonNull List<EpisodesInfo> episodes) {
        episodes.size();
        if (episodes.size() == 0) {
            return;
        }
        if (viewRef.get() == null || !pageUrl.equalsIgnoreCase(((Contract.View) viewRef.get()).getUrl())) {
            return;
        }
        List<EpisodesItemInfo> episodesItemInfos = episodes.get(0).episodes;
        if (episodesItemInfos != null && episodesItemInfos.size() > 0) {
            int total = episodesItemInfos.size();
            // All lookups of this batch share one counter, result list and total, so the last
            // answer to arrive can tell that the batch is complete.
            AtomicInteger counter = new AtomicInteger(0);
            List<ShareStatsTracker.SnifferEpisode> results = new ArrayList<>();
            for (EpisodesItemInfo into : episodesItemInfos) {
                VpsClient.getInstance().fetchEpisodeUrl(into.url, new EpisodeUrlCallback(this, counter, into, results, total));
            }
        }
    }
}
