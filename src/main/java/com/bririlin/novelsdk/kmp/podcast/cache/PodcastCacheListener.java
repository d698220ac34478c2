/*
 * Callback contract that receives the podcast items a cache has loaded, passed as a non-null list.
 */
package com.bririlin.novelsdk.kmp.podcast.cache;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import model.PodcastItem;

public interface PodcastCacheListener {

    void onItemsLoaded(@NotNull List<PodcastItem> items);

}
