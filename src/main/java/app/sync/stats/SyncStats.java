/*
 * Sends sync stat events per business id and keeps a persisted count of consecutive failures for
 * three ids: quark_pageview, quark_videoview and quark_navi. recordSyncResult updates that count
 * from each sync outcome and triggers a continuous-failure report once it reaches a threshold read
 * through PelreTo. reportSyncResult includes the current count in its event. The other report
 * methods each send one event built from the shared ev_ct and bizid parameters. Ids outside the
 * three known ones are neither counted nor given a data_count.
 */
package app.sync.stats;

import com.uc.base.sync.DataItem;
import com.uc.base.sync.ListResult;
import com.uc.base.sync.ListResultImpl;
import com.uc.base.sync.SyncItem;
import com.uc.base.sync.SyncResult;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.prefs2.PrefsUtil;

import cms.PelreTo;

import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QuarkSync 统计
 */
public class SyncStats {

    /**
     * Each of the three known ids has its own persisted key; any other id reads as 0 failures.
     */
    private static int getFailureCount(String bizId) {
        int failureCount;
        if ("quark_pageview".equals(bizId)) {
            failureCount = PrefsUtil.getInt("569B8CB7A6EE5E76", 0);
        } else if ("quark_videoview".equals(bizId)) {
            failureCount = PrefsUtil.getInt("8671598334F9A4F6", 0);
        } else if ("quark_navi".equals(bizId)) {
            failureCount = PrefsUtil.getInt("18DA7EB49562546F", 0);
        } else {
            failureCount = 0;
        }

        return failureCount;
    }

    /**
     * Returns a fresh map so per-event fields never carry over between reports.
     */
    private static Map<String, String> buildStatParams(String bizId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ev_ct", "qksync");
        params.put("bizid", bizId);
        return params;
    }

    /**
     * A null result leaves the count untouched.
     */
    public static void recordSyncResult(String bizId, SyncResult syncResult) {
        if (syncResult == null) {
            return;
        }

        // Status 1 or 3 increments the count, and any other status resets it to 0, so only an
        // unbroken run of failures reaches the threshold. With the default threshold of 10, the
        // tenth consecutive failure reports n=10, and each further failure reports again with 11,
        // 12 and so on until a success resets it.
        if(syncResult.getStatus() == 1
                || syncResult.getStatus() == 3){//失败或者冲突
            //历史记录和云端列表同步失败的发送统计
           int errorCount = PelreTo.getInt("cms_history_sync_error_count_config", 10);
            if("quark_pageview".equals(bizId)){
                int n = getFailureCount(bizId) + 1;
                PrefsUtil.putInt("569B8CB7A6EE5E76",n);
                if(n >= errorCount){
                    reportContinuousFailure(bizId, n);
                }
            } else if("quark_videoview".equals(bizId)){
                int n = getFailureCount(bizId) + 1;
                PrefsUtil.putInt("8671598334F9A4F6",n);
                if(n >= errorCount){
                    reportContinuousFailure(bizId, n);
                }
            } else if("quark_navi".equals(bizId)){
                int n = getFailureCount(bizId) + 1;
                PrefsUtil.putInt("18DA7EB49562546F",n);
                if(n >= errorCount){
                    reportContinuousFailure(bizId, n);
                }
            }
        }
        else{
            if("quark_pageview".equals(bizId)){
                PrefsUtil.putInt("569B8CB7A6EE5E76",0);
            } else if("quark_videoview".equals(bizId)){
                PrefsUtil.putInt("8671598334F9A4F6",0);
            } else if("quark_navi".equals(bizId)){
                PrefsUtil.putInt("18DA7EB49562546F",0);
            }
        }

    }

    /**
     * merge retry
     */
    public static void reportMergeRetry(String bizId) {
        Map<String, String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("", "merge_retry", SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * pull result msg
     */
    public static void reportPullResult(String bizId, ListResult listResult) {
        // A null listResult still sends the event with only the base parameters; a non-null one is
        // cast to ListResultImpl to read its code, message and item count.
        Map<String, String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("", "pull_result", SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        if (listResult != null) {
            ListResultImpl listr = (ListResultImpl) listResult;
            String result = String.valueOf(listr.getCode());
            params.put("result", result);
            params.put("message", listr.getMessage());
            List<DataItem> dataItemList = listr.getItems();
            if (null != dataItemList) {
                params.put("itemcount", String.valueOf(dataItemList.size()));
            }
        }
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * start pull
     */
    public static void reportStartPull(String bizId) {
        Map<String, String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("", "start_pull", SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * start sync
     */
    public static void reportStartSync(String bizId) {
        Map<String, String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("", "start_sync", SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * sync abandon
     */
    public static void reportSyncAbandon(String bizId) {
        Map<String, String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("", "sync_abandon", SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        StatAgent.onEvent(19999, event, params);
    }

    //连续同步失败时发送统计，附带本地数据数量
    private static void reportContinuousFailure(String bizId, int n) {
        // The bizid decides where data_count comes from; for an unknown id the event is built but
        // never sent.
        Map<String, String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("", "sync_continuous_failure", SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        params.put("failure_count", ""+n);
        if("quark_pageview".equals(bizId)){
            int size = HistoryModelManager.getInstance().getRemoteItems().size();
            params.put("data_count", ""+size);
            StatAgent.onEvent(19999, event, params);
        } else if("quark_videoview".equals(bizId)){
            int size = VideoHistoryManager.getInstance().getCloudItemsCount();
            params.put("data_count", ""+size);
            StatAgent.onEvent(19999, event, params);
        } else if("quark_navi".equals(bizId)){
            // The navigation list is obtained by message, so DataCountCallback sends the event
            // later, and only if the list it receives is non-null.
            EventDispatcher.getInstance().sendMessage(MessageIds.GET_NAVI_DATA_LIST, 0, 0, new DataCountCallback(params, event));
        }
    }

    /**
     * sync result
     */
    public static void reportSyncResult(String bizId, SyncResult syncResult) {
        Map<String, String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("", "sync_result", SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        // Without a sync result, only ev_ct and bizid are reported.
        if(syncResult != null){
            params.put("result", String.valueOf(syncResult.getResult()));
            params.put("status", String.valueOf(syncResult.getStatus()));
            params.put("message",  syncResult.getMessage());
            // failure_count is the persisted count as it stands now, so whether it includes this
            // result depends on whether recordSyncResult ran first.
            params.put("failure_count", ""+getFailureCount(bizId));

            List<SyncItem> syncItems = syncResult.getItems();
            if(syncItems != null){
                params.put("itemcount", String.valueOf(syncItems.size()));
                //冲突时传过来的status是3
                if(syncResult.getStatus() == 3){
                    StringBuilder sb = new StringBuilder();
                    for(SyncItem item : syncItems){
                        if(item != null){
                            if(item.getStatus() == 1 || item.getStatus() == 0){
                                continue;
                            }else{
                                sb.append("type=").append(item.getType()).append("status=").append(item.getStatus()).append(",");
                            }
                        }
                    }
                    params.put("conflict_msg", sb.toString());
                }
            }
        }
        StatAgent.onEvent(19999, event, params);
    }
}
