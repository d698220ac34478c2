package com.seltarel.view;

import com.seltarel.data.PlanetDataManager;
import com.seltarel.data.note.NoteData;

/**
 * Result of a load-more request of one feed (tag and channel) of the planet detail: the loading
 * flag is cleared, and the new items go into the visible page if it still shows that feed (the data
 * manager has already appended them to the feed's cache). The page number is not lowered on failure.
 */
final class DetailDataCallback implements PlanetDataManager.DataLoadListener {
    private final PlanetDetailLayout layout;
    private final String tagId;
    private final String channelId;

    DetailDataCallback(PlanetDetailLayout layout, String tagId, String channelId) {
        this.layout = layout;
        this.tagId = tagId;
        this.channelId = channelId;
    }

    @Override
    public void onSuccess(NoteData data) {
        PlanetDetailLayout.setLoadingMore(layout, false);
        if (data == null || PlanetDetailLayout.getRouteData(layout) == null) {
            return;
        }
        String cacheKey = PlanetDataManager.getInstance().buildCacheKey(PlanetDetailLayout.getRouteData(layout).getPlanetId(), tagId, channelId);
        PlanetDetailLayout.updateCurrentPageIfNeeded(layout, cacheKey, data.getItems());
    }

    @Override
    public void onError(Exception e) {
        PlanetDetailLayout.setLoadingMore(layout, false);
    }
}
