/*
 * Collects the playable URL of one episode from a batch of parallel lookups started by
 * EpisodesCallback and publishes the whole batch once the last lookup answers. Every instance in a
 * batch shares the same counter, result list and total. Whichever callback raises the counter to
 * total, success or error, calls ShareStatsTracker.sortAndSubmitSources. It does so only while the
 * weakly held view is alive and still shows the page the lookup began on.
 */
package com.alrivik.feature.clouddrive.sniffer;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.feature.webwindow.Contract;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import vps.callback.StringListCallback;

class EpisodeUrlCallback implements StringListCallback {
    final EpisodesCallback outer;
    final AtomicInteger counter;
    final EpisodesItemInfo itemInfo;
    final List results;
    final int total;

    EpisodeUrlCallback(EpisodesCallback outer, AtomicInteger counter, EpisodesItemInfo itemInfo, List results, int total) {
        this.outer = outer;
        this.counter = counter;
        this.itemInfo = itemInfo;
        this.results = results;
        this.total = total;
    }

    @Override
    public void onError(VpsError error) {
        Objects.toString(error);
        // Errors still count toward the total, so one failed episode does not stop the others from
        // being published; nothing is added for it.
        if (total == counter.incrementAndGet()) {
            if (results.size() > 0) {
                if (outer.viewRef.get() != null && outer.pageUrl.equalsIgnoreCase(((Contract.View) outer.viewRef.get()).getUrl())) {
                    ShareStatsTracker.sortAndSubmitSources(outer.tracker, (Contract.View) outer.viewRef.get(), results);
                }
            }
        }
    }

    @Override
    public void onSuccess(String title1, @NonNull ArrayList<String> url) {
        url.size();
        int total = counter.incrementAndGet();
        // An empty URL list adds nothing but may be the batch's last answer, so it runs the same
        // final check before returning.
        if (url.size() <= 0) {
            if (total == this.total && results.size() > 0) {
                if (outer.viewRef.get() != null && outer.pageUrl.equalsIgnoreCase(((Contract.View) outer.viewRef.get()).getUrl())) {
                    ShareStatsTracker.sortAndSubmitSources(outer.tracker, (Contract.View) outer.viewRef.get(), results);
                }
            }
            return;
        }
        // If the view has left the page, this episode is dropped without being added.
        if (outer.viewRef.get() == null || !outer.pageUrl.equalsIgnoreCase(((Contract.View) outer.viewRef.get()).getUrl())) {
            return;
        }
        // Only the first URL is kept. A numeric name "3" with title1 "Show" gives the title
        // "Show(3)" and index 3. A name such as "Finale" fails parsing, so the title stays
        // "Finale" and the index is 0.
        String episodeUrl = url.get(0);
        int episode;
        String realEpisode;
        try {
            episode = Integer.parseInt(itemInfo.name);
            realEpisode = title1 + "(" + itemInfo.name + ")";
        } catch (Throwable t) {
            episode = 0;
            realEpisode = itemInfo.name;
        }
        ShareStatsTracker.SnifferEpisode e = new ShareStatsTracker.SnifferEpisode(realEpisode, episodeUrl, episode);
        results.add(e);
        if (total == this.total) {
            if (outer.viewRef.get() != null && outer.pageUrl.equalsIgnoreCase(((Contract.View) outer.viewRef.get()).getUrl())) {
                ShareStatsTracker.sortAndSubmitSources(outer.tracker, (Contract.View) outer.viewRef.get(), results);
            }
        }
    }
}
