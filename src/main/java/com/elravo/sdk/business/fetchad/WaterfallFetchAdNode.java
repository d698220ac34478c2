/*
 * Loads ads one network at a time, in a waterfall. startFetch asks AdapterGeneratorFactory for a
 * handler per AdnInfo, drops any that fail the frequency check and queues the rest. Once every
 * factory callback has arrived, execute loads the head of the queue. An empty or failed load moves
 * on to the next queued handler, and NO_FILL is dispatched only when the queue runs dry; the first
 * non-empty result is dispatched as loaded. Either dispatch clears the queue.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.baseutil.LogUtils2;
import com.elravo.sdk.business.adn.AdapterGeneratorFactory;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.frequently.FrequencyManager;
import com.elravo.sdk.business.fetchad.ssp.AdnPriceWrapper;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class WaterfallFetchAdNode extends CropContext {

    /**
     * Counts every factory callback, including ones rejected by the frequency check, so loading
     * waits until all adnInfos have answered.
     */
    private int respondedCount;
    /**
     * Handlers waiting to load, in the order their factory callbacks arrived; execute takes them
     * from the head.
     */
    private Queue<AdnHandler> pendingAds = new ArrayDeque<>();
    /**
     * Last handler passed to loadAd, kept so abortWithCode can reach it; it is not cleared when
     * that load ends.
     */
    private AdnHandler loadingHandler;

    public WaterfallFetchAdNode(int indexPos,
                                @NonNull AdRequest adRequest,
                                @NonNull MellaZoPhotoViewerHelper requestCallback,
                                @NonNull List<AdnInfo> adnInfos) {
        super(indexPos, adRequest, requestCallback, adnInfos);
    }

    @Override
    public void onFetchStart() {
        // do nothing
    }

    @Override
    public void onFetchEnd() {

    }

    private void destroy() {
        pendingAds.clear();
    }

    /**
     * Returns false when the queue is empty or the node is aborted; every caller treats false as
     * the end of the waterfall and reports NO_FILL.
     */
    private boolean execute() {
        AdnHandler handler = pendingAds.poll();
        if (handler != null && !aborted) {
            loadingHandler = handler;
            LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), "WaterfallFetchAdNode",
                    "load ad", "adn name:" + handler.getAdnInfo().getAdnName(), "ad type:" + handler.getAdnInfo().getAdTypeName());
            handler.loadAd(new FetchAdCallback() {
                @Override
                public void onLoaded(@NonNull AdRequest adRequest, @Nullable List<AdnAdapter> results) {
                    if (results == null || results.isEmpty()) {
                        // Each callback calls execute again, which walks the queue: if the first
                        // two of three handlers return nothing, the third starts from the second's
                        // callback, and if it also fails, NO_FILL is sent.
                        if (!execute()) {
                            notifyFailed(adRequest, null, AdError.NO_FILL);
                        }
                    } else {
                        onAdsLoaded(adRequest, results);
                    }
                }

                @Override
                public void onFailed(@NonNull AdRequest adRequest, @Nullable AdnHandler handler, @Nullable AdError error) {
                    // The handler's own error is dropped; the node reports NO_FILL once no queued
                    // handler remains.
                    if (!execute()) {
                        notifyFailed(adRequest, handler, AdError.NO_FILL);
                    }
                }
            });
            return true;
        }
        return false;
    }

    private void onAdsLoaded(@NonNull AdRequest adRequest, @Nullable List<AdnAdapter> results) {
        dispatchLoaded(adRequest, results);
        // Clearing the queue after dispatch keeps any remaining handler from starting.
        destroy();
    }

    @Override
    public void startFetch() {
        LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), "WaterfallFetchAdNode", "fetch ad", "adn size:" + adnInfos.size());
        final int size = adnInfos.size();
        for (AdnInfo adnInfo : adnInfos) {
            AdapterGeneratorFactory.create(adnInfo, mAdTask, new AdapterGeneratorFactory.Callback() {
                @Override
                public void onCreated(AdnHandler handler) {
                    respondedCount++;
                    // A failed check is reported and kept out of the queue; a null handler that
                    // passes is also skipped, and both still count in respondedCount.
                    AdError error = FrequencyManager.getInstance().check(handler, mAdTask);
                    if (error != AdError.SUCCESS) {
                        StatsReporter.reportAdapterFailure(mAdTask, handler, error);
                    } else if (handler != null) {
                        pendingAds.offer(handler);
                    }

                    // 所有渠道都已创建完毕后开始按顺序加载
                    if (respondedCount >= size && !execute()) {
                        // Reached when every callback has arrived but nothing was queued, or the
                        // node was aborted first.
                        notifyFailed(mAdTask, null, AdError.NO_FILL);
                    }
                }
            });
        }
    }

    @Override
    public void abortWithCode(int code) {
        // Only the handler currently loading is told to abort; queued ones never started. The
        // flag also stops execute from starting further loads.
        aborted = true;
        AdnHandler peek = loadingHandler;
        if (peek != null) {
            peek.onAbort(code);
        }
    }

    @Override
    public void abortNodeImmediately() {

    }

    private void notifyFailed(@NonNull AdRequest adRequest, @Nullable AdnHandler handler, @Nullable AdError error) {
        dispatchFailed(adRequest, handler, error);
        destroy();
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public List<AdnAdapter> getResultAdapters(boolean order) {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public List<AdnPriceWrapper> getSspNodes() {
        return null;
    }

    @Override
    public int getParallelism() {
        // One handler loads at a time, matching the sequential queue.
        return 1;
    }

    @Override
    public int getMaxAdCount() {
        return -1;
    }
}
