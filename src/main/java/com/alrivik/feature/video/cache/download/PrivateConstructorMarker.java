package com.alrivik.feature.video.cache.download;

/**
 * Marker type taken by the {@link VideoDownloadManager} constructor.
 */
public final class PrivateConstructorMarker {

}
