package channelload;

import android.view.View;

import com.talvovex.xlist.XState;

import java.util.Map;

/**
 * The view side of a channel list: the presenter reports refresh state, loaded pages, footer
 * state and finished requests to it. The presenter's names (setRefreshing, setState, onLoadResult,
 * onLoadFinished, postDelayed) lead to the view's.
 */
public interface ChannelLoadCallback {
    View asView();

    void onRefreshStateChanged(boolean beginOrEnd, boolean refresh, String tfa);

    void onDataLoaded(boolean isRefresh, int listSize, LoadResult result, Map<String, Object> params);

    void onAfterResponse(boolean success, LoadResult result);

    void onFooterStateChanged(XState state, Map<String, Object> params);

    void postTask(Runnable callback, long delay);

    int getListCount();

    default void setRefreshing(boolean beginOrEnd, boolean refresh, String tfa) {
        onRefreshStateChanged(beginOrEnd, refresh, tfa);
    }

    default void setState(XState state, Map<String, Object> params) {
        onFooterStateChanged(state, params);
    }

    default void onLoadResult(boolean refresh, int addedCount, LoadResult result, Map<String, Object> extras) {
        onDataLoaded(refresh, addedCount, result, extras);
    }

    default void onLoadFinished(boolean refresh, LoadResult result) {
        onAfterResponse(result != null && result.success, result);
    }

    default boolean postDelayed(Runnable task, long delay) {
        postTask(task, delay);
        return true;
    }
}
