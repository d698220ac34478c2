/*
 * Sits between a channel's data provider and its list view. loadData marks a request in flight,
 * shows a refresh spinner or the Loading state, and asks the provider for data. The answer comes
 * back through PresenterLoadCallback to dispatchResult. dispatchResult turns it into view states,
 * a LoadResult, an optional error toast and a final onLoadFinished. The view is held weakly; both
 * entry points stop once it is collected, and the loading flag admits one request at a time.
 */
package com.talvovex.xchannel.mvp;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xlist.XState;
import com.talvovex.xlist.XTriggerType;
import com.alrivik.ui.toast.ToastManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import channelload.ChannelLoadCallback;
import channelload.LoadResult;
import app.card.factory.ItemModel;
import app.util5.StringUtils2;

public class XChannelListPresenter {
    /**
     * Channel config; requests go through its dataProvider, which may be null.
     */
    protected XChannelConfig dataSource;
    /**
     * Held weakly. A collected view makes loadData return false and makes dispatchResult drop the
     * result.
     */
    protected WeakReference<ChannelLoadCallback> viewRef;
    /**
     * Set by loadData and cleared only inside the dispatched task, so a second loadData before the
     * result arrives returns false.
     */
    protected boolean loading = false;
    /**
     * Start time of the latest request; the elapsed time in LoadResult is measured from it.
     */
    protected long lastRequestTime = 0;
    protected XTriggerType triggerType = XTriggerType.Unknown;

    public XChannelListPresenter(ChannelLoadCallback view, XChannelConfig dataSource) {
        this.viewRef = new WeakReference<>(view);
        this.dataSource = dataSource;
    }

    protected void dispatchResult(final boolean success,
                                  final boolean refresh,
                                  final List<ItemModel> items,
                                  final int count,
                                  final int currentCount,
                                  final Map<String, Object> extras) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        // Elapsed time is measured before posting, so time spent waiting in the main-thread queue
        // is not counted.
        final long elapsed = System.currentTimeMillis() - lastRequestTime;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a loadData call made from any of the view callbacks below is
                // accepted.
                loading = false;
                if (viewRef == null || viewRef.get() == null) {
                    return;
                }
                // Items added since the request. For example, a count of 20 before and 30 now
                // gives 10.
                int addedCount = viewRef.get().getListCount() - currentCount;
                LoadResult loadResult = new LoadResult(success, refresh,
                        count, null, elapsed);
                loadResult.count = count;
                loadResult.addedCount = addedCount;
                loadResult.items = items;
                loadResult.extras = extras;

                // Normal is set first; the branches below override it where needed.
                viewRef.get().setState(XState.Normal, extras);
                if (success) {
                    // On an empty success with needNotifyAll, the view still gets the result.
                    // Otherwise a refresh gets it, and a load-more marks the list TheEnd without
                    // calling onLoadResult.
                    if (loadResult.count <= 0) {
                        if (dataSource != null
                                && dataSource.dataProvider != null
                                && dataSource.dataProvider.getListResponse() != null
                                && dataSource.dataProvider.getListResponse().needNotifyAll()) {
                            viewRef.get().onLoadResult(refresh, addedCount, loadResult, extras);
                            viewRef.get().setState(XState.Normal, extras);
                        } else {
                            if (refresh) {
                                viewRef.get().onLoadResult(refresh, addedCount, loadResult, extras);
                            } else {
                                viewRef.get().setState(XState.TheEnd, extras);
                            }
                        }
                    } else {
                        viewRef.get().onLoadResult(refresh, addedCount, loadResult, extras);
                        viewRef.get().setState(XState.Normal, extras);
                    }
                } else {
                    viewRef.get().setState(XState.Error, extras);
                }
                if (refresh) {
                    // Every refresh stops the spinner, including Manual refreshes for which
                    // loadData started none.
                    viewRef.get().setRefreshing(false, success, "");
                }
                // The toast needs a failure, a non-empty error_tips value in extras, and a root
                // view that is shown with some area on screen.
                Object tips = extras != null ? extras.get("error_tips") : null;
                if (!success && tips != null) {
                    String errorTipStr = String.valueOf(tips);
                    View rootView = viewRef.get().asView();
                    if (StringUtils2.isNotEmpty(errorTipStr)
                            && rootView != null && rootView.isShown()
                            && rootView.getGlobalVisibleRect(new Rect())) {
                        ToastManager.getInstance().showToast(errorTipStr, Toast.LENGTH_SHORT);
                    }
                }
                // Called last on every path, after the state changes and the toast.
                viewRef.get().onLoadFinished(refresh, loadResult);
            }
        };
        // On the main thread the task runs inline; from any other thread it is posted through the
        // view with no delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            viewRef.get().postDelayed(task, 0);
        }
    }

    /**
     * Returns false and does nothing while a request is in flight or the view is gone. Otherwise
     * it returns true, even when no provider exists.
     */
    public boolean loadData(boolean refresh, Map<String, Object> arg, XTriggerType triggerType) {
        if (loading || viewRef == null || viewRef.get() == null) {
            return false;
        }
        this.triggerType = triggerType;
        loading = true;
        lastRequestTime = System.currentTimeMillis();
        if (refresh) {
            // Manual refreshes skip the spinner here; all other refreshes show it.
            if (this.triggerType != XTriggerType.Manual) {
                viewRef.get().setRefreshing(true, true, "");
            }
        } else {
            // Load-more shows Loading, passing the caller's arg, which may be null, as extras.
            viewRef.get().setState(XState.Loading, arg);
        }
        // Defaulted so that the callback and dispatchResult always receive a non-null extras map.
        if (arg == null) {
            arg = new HashMap<>();
        }
        // The count before the request, used later as the basis for addedCount.
        int currentCount = viewRef.get().getListCount();
        // Without a provider the request fails at once through the same path, which also clears
        // loading.
        if (dataSource == null || dataSource.dataProvider == null) {
            dispatchResult(false, refresh, null, 0, currentCount, arg);
            return true;
        }
        dataSource.dataProvider.requestList(refresh, arg,
                new PresenterLoadCallback(this, refresh, currentCount, arg));
        return true;
    }
}
