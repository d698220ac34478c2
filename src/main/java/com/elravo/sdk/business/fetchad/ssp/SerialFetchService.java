/*
 * Runs a list of fetch nodes one at a time for a single ad request and sends one combined result
 * to a callback. setFetchNodes must be called first: it stores the nodes, registers this object as
 * listener on AccessibleManager nodes and queues them in list order. requestAd starts only the
 * head of the queue. Each node's success or failure goes through onNodeFinished, which either
 * starts the next queued node or pools, sorts and trims the adapters of all nodes and reports
 * them. After that report the callback is cleared, so nodes that finish later report nothing more.
 */
package com.elravo.sdk.business.fetchad.ssp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.apm.model.CtType;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.FetchAdCallback2;
import com.elravo.sdk.business.fetchad.FetchAdNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class SerialFetchService implements SspFetchNode, AccessibleManager.MellaZoOperaConfigHolder {

    private static final String TAG = "SdkSerialService";

    /**
     * Slot key plus "-1"; used as the APM tracking key and as the tag given to each node that is
     * started.
     */
    private final String serialKey;

    private final AdRequest mAdTask;
    private List<FetchAdNode> adList;

    /**
     * Nodes not yet started, in the order of the list given to setFetchNodes.
     */
    private final Queue<FetchAdNode> pendingQueue = new ArrayDeque<>();
    private final Map<String, String> requestParams = new HashMap<>();
    /**
     * Set to null once the combined result is sent, so no second report is made.
     */
    private @Nullable FetchAdCallback2 callback;

    public SerialFetchService(AdRequest aTask, @Nullable FetchAdCallback2 callback) {
        this.mAdTask = aTask;
        this.callback = callback;
        // requestParams built here are passed to every APM start made by requestAd.
        this.serialKey = aTask.getSlotKey() + "-1";
        requestParams.put("slot_id", mAdTask.getSlotKey());
        requestParams.put("level_node_type", "1");
    }

    @Override
    public SspFetchNode setFetchNodes(List<FetchAdNode> adList) {
        this.adList = adList;
        for (FetchAdNode node : adList) {
            if (node instanceof AccessibleManager) {
                ((AccessibleManager)node).setListener(this);
            }
            pendingQueue.offer(node);
        }
        return this;
    }

    /**
     * Ignores its arguments and counts the adapters of all nodes, started or not, against the
     * wanted count; with a wanted count of 3, nodes holding 2 and 1 adapters give true.
     */
    @Override
    public boolean hasEnoughAds(FetchAdNode fetchAdNode, boolean isFromRequest, AdnHandler adnHandler) {
        int requestCount = mAdTask.getRequestInfo().getRequestCount();
        List<AdnAdapter> adnAdapterList = new ArrayList<>();
        for (FetchAdNode node : adList) {
            adnAdapterList.addAll(node.getAdapters());
        }
        return adnAdapterList.size() >= requestCount;
    }

    @Override
    public void requestAd() {
        mAdTask.recordStage(46);

        mAdTask.getApmTracker().start(CtType.areaBid, serialKey, requestParams);

        // Only one node is taken per call; the next one is started from onNodeFinished when too
        // few ads have come back.
        FetchAdNode node = pendingQueue.poll();
        if (node != null) {
            node.setTag(serialKey);
            node.onTimeout();
        }
    }

    @Override
    public void onFetchSuccess(@NonNull AdRequest aTask, @NonNull FetchAdNode node, @Nullable List<AdnAdapter> adList) {
        mAdTask.recordStage(47);

        onNodeFinished(aTask, node);
    }

    @Override
    public void onFetchFailure(@NonNull AdRequest aTask, @NonNull FetchAdNode node, @Nullable AdError adError) {
        mAdTask.recordStage(48);

        onNodeFinished(aTask, node);
    }

    /**
     * Without a custom request count, each finished node's own result is forwarded at once, the
     * callback is kept, and no further queued node is started from here.
     */
    public void onNodeFinished(@NonNull AdRequest aTask, @NonNull FetchAdNode node) {
        // 未配置自定义请求数量时直接回调
        if (mAdTask.getRequestInfo().isCustomAdnRequestCountEmpty() && callback != null) {
            if (!node.getAdapters().isEmpty()) {
                callback.onFetchSuccess(mAdTask, node, new ArrayList<>(node.getAdapters()));
            } else {
                callback.onFetchFailure(mAdTask, node, node.getError());
            }
            return;
        }

        int requestCount = mAdTask.getRequestInfo().getRequestCount();
        List<AdnAdapter> adnAdapterList = new ArrayList<>();
        for (FetchAdNode n : adList) {
            adnAdapterList.addAll(n.getAdapters());
        }
        // Sorting before trimming means takeFirst keeps the leading adapters in AdSorter's order.
        AdSorter.sort(adnAdapterList);

        if (adnAdapterList.size() < requestCount) {
            //未满广告数量时
            if(pendingQueue.isEmpty()) {
                //全部请求结束后，通知callback结果
                notifyChildrenStop();

                // Reached when the queue is empty and the pool is still short: it reports whatever
                // was pooled, or this node's error when nothing came back.
                if (callback != null) {
                    if (!adnAdapterList.isEmpty()) {
                        aTask.getApmTracker().endAsChild(CtType.fetchAd.type, serialKey, null);

                        callback.onFetchSuccess(aTask, node, adnAdapterList);
                    } else {
                        callback.onFetchFailure(mAdTask, node, node.getError());
                    }
                }
                callback = null;
            } else {
                // Still short with nodes left: start the next one, whose own callback brings
                // control back here.
                requestAd();
            }
        } else {
            //通知未请求结束的队列停止请求
            notifyChildrenStop();
            //将获取到的数量截取指定数量
            List<AdnAdapter> sortList = takeFirst(adnAdapterList, requestCount);
            if (callback != null) {
                aTask.getApmTracker().endAsChild(CtType.fetchAd.type, serialKey, null);

                callback.onFetchSuccess(aTask, node, sortList);
            }
            callback = null;
        }
    }

    /**
     * Returns the same list when it is not longer than count, otherwise a new list of its first
     * count entries.
     */
    private List<AdnAdapter> takeFirst(List<AdnAdapter> adnAdapterList, int count) {
        if (adnAdapterList.size() <= count) {
            return adnAdapterList;
        }
        List<AdnAdapter> result = new ArrayList<>();
        for(int i = 0; i < count; i++) {
            result.add(adnAdapterList.get(i));
        }
        return result;
    }

    /**
     * Sets state 1 on every node, finished or pending; queued nodes are left in pendingQueue.
     */
    private void notifyChildrenStop() {
        for (FetchAdNode node : adList) {
            node.setState(1);
        }
    }
}
