/*
 * Final concrete subclass of PodcastCacheBase with no members or behavior of its own.
 */
package com.bririlin.novelsdk.kmp.podcast.cache;

public final class PodcastCacheImpl extends PodcastCacheBase {

}
