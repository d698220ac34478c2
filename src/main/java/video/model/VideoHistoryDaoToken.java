/*
 * Empty marker type; the CacheManagerHolder constructor takes one, and its singleton passes null.
 */
package video.model;

public final class VideoHistoryDaoToken {
}
