/*
 * Null-tolerant wrappers that forward a player option, by string key or integer id, to a video
 * view adapter and return its result, or false when the adapter is null.
 */
package video.settings;

import com.alrivik.feature.video.VideoViewAdapter;

public class PlayerOptionHelper {
    public static boolean setStringOption(VideoViewAdapter videoViewAdapter, String key,
                                          String value) {
        if (videoViewAdapter != null) {
            return videoViewAdapter.setOption(key, value);
        }
        return false;
    }
    public static boolean setIndexedOption(VideoViewAdapter videoViewAdapter, int key,
                                          String value) {
        if (videoViewAdapter != null) {
            return videoViewAdapter.setOptionById(key, value);
        }
        return false;
    }
}
