/*
 * Empty abstract root for podcast cache implementations; it declares no members.
 */
package com.bririlin.novelsdk.kmp.podcast.cache;

public abstract class PodcastCacheBase {
}
