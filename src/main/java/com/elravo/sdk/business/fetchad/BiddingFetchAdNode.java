/*
 * Fetch node for bidding. The owning executor starts it through onTimeout, which puts the configs
 * with bidding type 2 into a BiddingTask registered on the request, then runs a BiddingExecutor
 * over all of the node's configs. startBidding hands the given handlers to a
 * WelleVex2WidgetHelper, passing this node twice, and onBiddingFail reports the node failed with
 * BIDDING_ERROR. setState marks the node completed and passes the state to each handler the
 * executor holds. After that, startBidding does nothing.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.baseutil.LogUtils2;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.PriceInfo;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.bidding.BiddingCallback;
import com.elravo.sdk.business.bidding.BiddingExecutor;
import com.elravo.sdk.business.bidding.BiddingTask;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.ssp.AdnPriceWrapper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * 竞价瀑布流任务
 */
public class BiddingFetchAdNode extends FetchAdNode implements BiddingCallback, AppWidgetRegistry {

    /**
     * Created by each startBidding call that arrives before completion; a later call replaces the
     * earlier reference.
     */
    private WelleVex2WidgetHelper biddingFetchTask;
    /**
     * Set only in onTimeout. Until then it is null, and setState has no handlers to abort.
     */
    private BiddingExecutor biddingExecutor;

    public BiddingFetchAdNode(int nodeType, @NonNull AdRequest adTask, @NonNull FetchAdCallback2 callback, @NonNull List<AdnInfo> adnConfigs) {
        super(nodeType, adTask, callback, adnConfigs);
    }

    /**
     * 只保留价格有效的广告，按价格从高到低排列
     */
    @Override
    public Queue<AdnHandler> sortByPrice(List<AdnHandler> handlers) {
        Queue<AdnHandler> queue = new ArrayDeque<>();
        List<AdnHandler> validNodes = new ArrayList<>();
        for (AdnHandler handler : handlers) {
            PriceInfo info = handler.getPriceInfo();
            // Handlers with a null or invalid PriceInfo are dropped entirely, so the queue can be
            // shorter than the input or empty.
            if (info != null && info.isValid()) {
                validNodes.add(handler);
            }
        }
        if (validNodes.isEmpty()) {
            return queue;
        }
        Collections.sort(validNodes, new Comparator<AdnHandler>() {
            @Override
            public int compare(AdnHandler handler1, AdnHandler handler2) {
                // Swapping the arguments gives highest price first. Equal prices keep their input
                // order because Collections.sort is stable.
                return Double.compare(handler2.getPrice(), handler1.getPrice());
            }
        });
        // The highest-priced handler is taken out and put back at index 0, so it stays at the head
        // of the queue.
        AdnHandler highPricePilotAd = validNodes.remove(0);
        validNodes.add(0, highPricePilotAd);
        for (int i = 0; i < validNodes.size(); i++) {
            queue.offer(validNodes.get(i));
        }
        return queue;
    }

    @Override
    public void abortNodeImmediately() {
        // do nothing
    }

    @Override
    public void setState(int state) {
        // completed is set before the handlers are aborted, so any later startBidding returns at
        // once. The state value is passed to each handler's onAbort unchanged.
        completed = true;
        List<AdnHandler> adapterList = null;

        //通知竞价中的广告终止
        if (null != biddingExecutor) {
            adapterList = biddingExecutor.getHandlers();
        }

        if (adapterList != null) {
            Iterator<AdnHandler> iterator = adapterList.iterator();
            while (iterator.hasNext()) {
                AdnHandler adnHandler = iterator.next();
                if (adnHandler != null) {
                    adnHandler.onAbort(state);
                }
            }
        }
    }

    @Override
    public List<AdnAdapter> collectAdapters(boolean checkEffects) {
        // Always a new empty list, whatever checkEffects is.
        return new ArrayList<>();
    }

    @Override
    public boolean isComplete() {
        // Always false, even after setState has set completed.
        return false;
    }

    @Override
    public void startBidding(List<AdnHandler> adnHandlerList) {
        //竞价时调用
        if (completed) {
            // Ignored once setState has marked the node completed.
            return;
        }
        biddingFetchTask = new WelleVex2WidgetHelper(this.mAdTask, adnHandlerList, this, this);
        biddingFetchTask.start();
    }

    @Override
    public void onBiddingFail() {
        // 实时竞价返回失败的
        LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), "BiddingFetchAdNode", "on bidding fail");
        // No error detail arrives with the failure, so BIDDING_ERROR is reported and null is
        // passed as the second argument.
        notifyNodeFailed(mAdTask, null, AdError.BIDDING_ERROR);
    }

    @Override
    public int getLoadedCount() {
        // Fixed values that do not depend on how many handlers actually loaded.
        return 2;
    }

    @Override
    public int getTotalCount() {
        return -1;
    }

    @Override
    public void onLoadStart() {
        //do nothing
    }

    @Override
    public void onLoadEnd() {
        //do nothing
    }

    @Override
    public void onTimeout() {
        // Called by the executor's fetchNextNode to start this node.
        LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), "BiddingFetchAdNode", "fetch ad");

        List<AdnInfo> biddingConfigs = new ArrayList<>();
        Iterator<AdnInfo> configItr = adnConfigs.iterator();
        while (configItr.hasNext()) {
            AdnInfo configInfo = configItr.next();
            // Only configs with bidding type 2 go into the extra BiddingTask, which is prepared
            // before it is added to the request. The BiddingExecutor below still receives every
            // config in adnConfigs.
            if (2 == configInfo.getBiddingType()) {
                biddingConfigs.add(configInfo);
            }
        }

        if (!biddingConfigs.isEmpty()) {
            BiddingTask iBiddingTask = new BiddingTask(mAdTask, biddingConfigs, 2, nodeType);
            iBiddingTask.prepare();
            mAdTask.addBiddingTask(iBiddingTask);
        }

        biddingExecutor = new BiddingExecutor(mAdTask, this, adnConfigs);
        biddingExecutor.execute();
    }

    @Nullable
    @Override
    public List<AdnPriceWrapper> getSspAds() {
        // This node never supplies SSP ads.
        return null;
    }
}
