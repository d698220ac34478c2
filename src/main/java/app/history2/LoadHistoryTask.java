package app.history2;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public final class LoadHistoryTask implements Runnable {
    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        VideoHistoryManager instance = VideoHistoryManager.getInstance();
        // The callback hands the fetched count, together with the map, to HistoryStats; the fetch
        // delivers the visible list, so the count is its size.
        ValueCallback<List<?>> callback = items -> HistoryStats.reportVideoHistoryCount(hashMap, items.size());
        // The fetch is run through ThreadManager.execute instead of on the calling thread.
        ThreadManager.execute(() -> VideoHistoryManager.fetchVisibleItems(instance, callback));
    }
}
