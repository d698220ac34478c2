/*
 * Final class in the video cache download package whose body is empty.
 */
package video.cache.download;

public final class VideoCacheUtils {}
