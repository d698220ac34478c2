package synchistory;

import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.SyncStoreManager;

import java.util.ArrayList;
import java.util.List;

import syncbiz.SyncRecord;
import video.SyncHistoryItem;
import video.model.VideoItem;

/**
 * The sync-side store of web video history: the "quark_videoview" items kept for upload by the
 * sync store manager. open() loads the store before an upload is scheduled; clearHistory() empties
 * it and saves it.
 */
public class HistoryDatabase {

    private static final String BIZ_ID = "quark_videoview";

    private static class InstanceHolder {
        static final HistoryDatabase instance = new HistoryDatabase();
    }

    public static HistoryDatabase getInstance() {
        return InstanceHolder.instance;
    }

    private HistoryDatabase() {
    }

    public void open() {
        // getItems loads a registered store on first access.
        SyncStoreManager.getInstance().getItems(BIZ_ID);
    }

    public void clearHistory() {
        SyncStoreManager.getInstance().clearStore(BIZ_ID);
    }

    /** Removes the stored sync items of these videos (matched by video url) and saves the store. */
    public void deleteItems(List<VideoItem> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        List<AbsSyncItem> stored = SyncStoreManager.getInstance().getItems(BIZ_ID);
        if (stored == null) {
            return;
        }
        List<SyncRecord> records = new ArrayList<>();
        for (AbsSyncItem item : new ArrayList<>(stored)) {
            if (!(item instanceof SyncHistoryItem)) {
                continue;
            }
            String url = ((SyncHistoryItem) item).getVideoUrl();
            for (VideoItem video : videos) {
                if (video != null && url != null && url.equals(video.getPlayUrl())) {
                    records.add(new SyncRecord(item, 0, null));
                    break;
                }
            }
        }
        SyncStoreManager.getInstance().removeItems(BIZ_ID, records);
    }

    public void deleteItem(VideoItem video) {
        List<VideoItem> one = new ArrayList<>();
        one.add(video);
        deleteItems(one);
    }
}
