/*
 * Reads the follow list from MiniSeriesDbManager on whatever thread runs this task. It then posts
 * a SeriesListReplyCopy through ThreadManager.post with argument 0, and that reply delivers the
 * list to the callback.
 */
package solvirex.jsapi;

import app.jssdk.ResultCallback;

import com.alrivik.feature.solvirex.db.MiniSeriesDbItem;
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class FetchAllSeriesTask implements Runnable {
    public final ResultCallback callback;

    public FetchAllSeriesTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        List<MiniSeriesDbItem> list = MiniSeriesDbManager.instance.getFollowList();
        ThreadManager.post(0, new SeriesListReplyCopy(list, callback));
    }
}
