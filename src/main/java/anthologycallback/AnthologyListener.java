package anthologycallback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

import java.util.List;

/**
 * Told on the main thread when a page of the anthology (episode list) has loaded or failed.
 */
public interface AnthologyListener {
    /**
     * @param success whether the page loaded
     * @param before  whether it was the page before the current range (otherwise after it)
     * @param hasMore whether more pages exist in that direction
     * @param requestJson the request the list was loaded for
     * @param infoList the whole list loaded so far
     */
    void onUpdate(boolean success, boolean before, boolean hasMore, String requestJson, List<VideoAnthologyInfo> infoList);
}
