/*
 * Drives one request's ad fetch from the slot's server JSON config. execute builds the node list:
 * a single local-cache node for cache-only requests, otherwise waterfall (type 1) and bidding
 * (type 2) nodes ordered by their priority value. It then starts the first node and schedules a
 * timeout, or fails at once with error 1002 and a sub code. Nodes answer through onNodeFilled and
 * onNodeFailed, and each failure starts the next node through nodeIndex until none remain. On
 * timeout, ready adapters from a node are used first when the server switch allows; otherwise the
 * base class handles it.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.baseutil.LogUtils2;
import com.elravo.sdk.business.ad.FetchResult;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉广告的节点
 */
public class FetchAdExecutor extends AbsFetchAdExecutor {

    private static final String TAG = "FetchAdExecutor";
    /**
     * Index of the next node to start. fetchNextNode advances it and nothing resets it, so each
     * node is started at most once per executor.
     */
    private int nodeIndex = 0;

    public FetchAdExecutor(@NonNull AdRequest adRequest, @NonNull FetchAdListener listener) {
        super(adRequest, listener);
    }

    @NonNull
    private List<FetchAdNode> createNodes(@Nullable JSONArray nodeConfigs) {
        List<FetchAdNode> adnNodeList = new ArrayList<>();
        // A null config gives an empty list, which buildFetchResult turns into sub code 10018.
        if (nodeConfigs == null) return adnNodeList;
        for (int i = 0, size = nodeConfigs.length(); i < size; i++) {
            JSONObject json = nodeConfigs.optJSONObject(i);
            List<AdnInfo> nodeAdnConfigs = parseAdnConfigs(json);
            // Entries that parse to no allowed adn are skipped, so a node never starts with an
            // empty config list.
            if (nodeAdnConfigs.size() > 0) {
                FetchAdNode node = null;
                int adnNodeType = json.optInt("adn_node_type");
                int priority = json.optInt("priority");

                // Type 1 builds a waterfall node, type 2 a bidding node, and any other type is
                // skipped. The priority is passed in the first constructor argument.
                if (1 == adnNodeType) {
                    node = new WaterfallFetchAdNode(priority, mAdTask, this, nodeAdnConfigs);
                } else if (2 == adnNodeType) {
                    node = new BiddingFetchAdNode(priority, mAdTask, this, nodeAdnConfigs);
                }
                if (node != null) {
                    adnNodeList.add(node);
                }
            }
        }
        Collections.sort(adnNodeList, new Comparator<FetchAdNode>() {
            @Override
            public int compare(FetchAdNode a, FetchAdNode b) {
                // The priority value serves as the node type here, so smaller values come first.
                // For example, priorities [3, 1, 2] are started in the order 1, 2, 3.
                return a.getNodeType() < b.getNodeType() ? -1 : 1;
            }
        });
        return adnNodeList;
    }

    @NonNull
    private List<FetchAdNode> createCacheNodes(@Nullable JSONArray nodeConfigs) {
        List<FetchAdNode> adnNodeList = new ArrayList<>();
        if (nodeConfigs == null) return adnNodeList;
        ServerConfig cfg = mAdTask.getAdContext().getServerConfig();
        int local_cache = cfg.getIntByKey("local_cache", -1);
        // local_cache must be exactly 1. A missing key (-1) or any other value yields no cache
        // node.
        if (local_cache != 1) return adnNodeList;
        List<AdnInfo> configs = new ArrayList<>();
        for (int i = 0; i < nodeConfigs.length(); i++) {
            JSONObject json = nodeConfigs.optJSONObject(i);
            List<AdnInfo> curadns = parseAdnConfigs(json);
            for (AdnInfo info : curadns) {
                // All entries are flattened into one config list, whatever their node type or
                // priority. Only cache type 1 is kept.
                if (info.getCacheType() == 1) {
                    configs.add(info);
                }
            }
        }
        // The cache node is created even when no config has cache type 1, so buildFetchResult
        // still sees one node.
        BitmapWriter localCache = new BitmapWriter(mAdTask, this, configs);
        adnNodeList.add(localCache);
        return adnNodeList;
    }

    private List<AdnInfo> parseAdnConfigs(JSONObject json) {
        List<AdnInfo> adnConfigs = new ArrayList<>();

        if (json == null) return adnConfigs;

        int adnNodeType = json.optInt("adn_node_type");
        // optInt returns 0 for a missing key, so an entry without a positive adn_node_type or
        // priority is dropped whole.
        if (adnNodeType <= 0) return adnConfigs;

        int priority = json.optInt("priority");
        if (priority <= 0) return adnConfigs;

        JSONArray adnList = json.optJSONArray("adns");
        if (adnList == null) return adnConfigs;

        // Slot-level settings are read once and copied onto every AdnInfo built from this entry.
        ServerConfig cfg = mAdTask.getAdContext().getServerConfig();
        int adType = cfg.getIntForKey(mAdTask.getSlotKey());
        String apiUrlSdk = cfg.getApiUrlSdk(mAdTask.getSlotKey());
        String abTestAppId = cfg.getAbTestAppId(mAdTask.getSlotKey());
        String apiUrlHc = cfg.getApiUrlHc(mAdTask.getSlotKey());

        for (int i = 0; i < adnList.length(); i++) {
            JSONObject adnJson = adnList.optJSONObject(i);
            if (adnJson == null) continue;
            AdnInfo adn = new AdnInfo(adnJson);
            adn.setAdType(adType);
            adn.setApiUrlSdk(apiUrlSdk);
            adn.setAbTestAppId(abTestAppId);
            adn.setApiUrlHc(apiUrlHc);
            adn.setNodeType(adnNodeType);
            adn.setExtra("");
            adn.setRefreshTime(-1);
            adn.setFixedRefreshTime(-1);
            adn.setPriority(priority);//优先级
            adn.setSlotKey(mAdTask.getSlotKey());
            // Defaults to 100 when the slot has no hc_price_rate.
            adn.setHcPriceRate(cfg.getIntOrDefault(mAdTask.getSlotKey(), "hc_price_rate", 100));

            // Rejected adns are dropped here without a trace. Only the request-level check inside
            // isAdnAllowed reports stats.
            if (!AdFilterHelper.isAdnAllowed(adn, mAdTask)) {
                continue;
            }
            adnConfigs.add(adn);
        }
        return adnConfigs;
    }

    /**
     * Answers with the adapters of the first node, in list order, that has any. After that,
     * unBuiltCount is 1, so later nodes' adapters are not read, but setState(2) still goes to
     * every node. If there are no nodes, or select_ready_ad_open (default 1) is not 1, nothing is
     * stopped and false is returned.
     */
    private boolean tryUseReadyAd() {
        int unBuiltCount = 0;
        if (nodeList != null && !nodeList.isEmpty()
                && mAdTask.getAdContext().getServerConfig().getIntOrDefault(mAdTask.getSlotKey(), "select_ready_ad_open", 1) == 1) {
            for (FetchAdNode node : nodeList) {
                if (unBuiltCount == 0) {
                    List<AdnAdapter> adapters = node.getAdapters();
                    //  有已经加载完成的广告做响应
                    if (adapters != null && !adapters.isEmpty()) {
                        notifyFetchSuccess(adapters);
                        StatsReporter.reportSelectReadyAd(mAdTask);
                        unBuiltCount++;
                    }
                }
                // 不论前面节点是否已经有结果，都终止所有节点
                node.setState(2);
            }
        }
        return unBuiltCount > 0;
    }

    private FetchResult buildFetchResult() {
        mAdTask.recordEvent(40, new String[0]);

        ServerConfig serverConfig = mAdTask.getAdContext().getServerConfig();
        JSONArray configArray = serverConfig.getJsonArray(mAdTask.getSlotKey());
        FetchResult result = new FetchResult();
        // The error defaults to code 1002 with a sub code for the cause: checkConfig's code when
        // it is not 200, 10018 when no node was built, or 10019 when fetchNextNode returns false.
        AdError error = new AdError(1002);
        boolean hasNode = false;
        int code = checkConfig(configArray, serverConfig);
        if (code != 200) {
            error.setErrorSubCode(code);
        } else {
            if (mAdTask.isCacheOnly()) {
                LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG, "read ad from local database");
                nodeList = createCacheNodes(configArray);
            } else {
                LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG, "fetch ad with adn");
                nodeList = createNodes(configArray);
            }
            if (nodeList.size() <= 0) {
                LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG, "fetch ad node size:" + nodeList.size());
                error.setErrorSubCode(10018);
            } else {
                // Only the first node starts here; later ones start one at a time from
                // onNodeFailed.
                hasNode = fetchNextNode(); // 返回是否存在加载节点
                if (!hasNode) {
                    error.setErrorSubCode(10019);
                }
            }
        }
        // success means a node was started, not that an ad was loaded.
        result.success = hasNode;
        result.error = error;
        return result;
    }

    private boolean fetchNextNode() {
        // Returns false once every node has been started, and onNodeFailed turns that into the
        // final failure.
        if (nodeList == null || nodeIndex < 0 || nodeIndex >= nodeList.size()) return false;
        FetchAdNode node = nodeList.get(nodeIndex++);
        node.onTimeout();
        return true;
    }

    @Override
    public void onNodeFilled(@NonNull AdRequest adTask, @NonNull FetchAdNode node, @NonNull List<AdnAdapter> adnAdapters) {
        mAdTask.recordEvent(41, new String[0]);
        // The event is recorded before this check, so every fill is counted even when the response
        // is already settled.
        if (isResponseReady()) return;

        // An empty adapter list is reported as NO_FILL rather than success.
        if (adnAdapters.size() <= 0) {
            notifyFetchFail(AdError.NO_FILL);
        } else {
            notifyFetchSuccess(adnAdapters);
        }
    }

    @Override
    public void execute() {
        FetchResult result = buildFetchResult();
        if (result.success) {
            // The timeout is scheduled only when a node was started; otherwise the request fails
            // at once with result.error.
            scheduleTimeout();
        } else {
            notifyFetchFail(result.error);
        }
    }

    @Override
    protected void onTimeout() {
        // The base timeout runs only when no node had adapters or the select_ready_ad_open switch
        // was off.
        if (!tryUseReadyAd()) {
            super.onTimeout();
        }
    }

    @Override
    public void onNodeFailed(@NonNull AdRequest adTask, @NonNull FetchAdNode node, @Nullable AdError error) {
        mAdTask.recordEvent(42, new String[0]);
        if (isResponseReady()) return;

        // A failed node hands over to the next one. Only when none remain is the failure reported,
        // with that node's error, or UNKNOWN if it gave none.
        if (!fetchNextNode()) {
            notifyFetchFail(error == null ? AdError.UNKNOWN : error);
        }
    }
}
