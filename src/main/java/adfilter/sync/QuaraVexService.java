/*
 * Sync adapter for the ad-mark biz id. It supplies local items from QuaraVexManager and merges
 * each pulled increment through a fresh QuaraVexMerger. On finish it drops the result's items from
 * the sync store and reports success to the manager. Logout clears local rules and sync progress.
 */
package adfilter.sync;

import app.cms.PelreTo;
import collectionutil.CollectionUtils;
import appenv.AppEnvironment;
import app.prefs2.PrefsUtil;
import app.sync.SyncLogger;
import com.alrivik.feature.adblock.MarkAdDataSourceManager;
import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;
import com.alrivik.sync.SyncManager;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.SyncStoreManager;

import java.util.List;

import syncbase.SyncAdapter;
import syncbiz.SyncRecord;
import syncdata.SyncResult;

public class QuaraVexService extends SyncAdapter<QuaraVexItem> {

    @Override
    public String getBizId() {
        return "quark_adfilter";
    }

    @Override
    public AbsSyncItem createItem() {
        return new QuaraVexItem();
    }

    @Override
    public void onSyncFinished(SyncResult syncResult) {
        SyncStoreManager.getInstance().removeItems("quark_adfilter", syncResult.getItems());
        // A result code of 0 counts as success; any other value reports failure to every queued
        // callback.
        QuaraVexManager.getInstance().onSyncFinished(syncResult.getResult() == 0);
    }

    @Override
    public List<QuaraVexItem> getLocalItems() {
        return QuaraVexManager.getInstance().getItems();
    }

    /**
     * Clears all rules, resets the change counter, and sets the last sync timestamp for this biz
     * id to 0.
     */
    @Override
    public void onLogout() {
        MarkAdDataSourceManager.getInstance();
        AdBlockRuleModel.getInstance().clearAllRules(AppEnvironment.getApplicationContext());
        PrefsUtil.putInt("0C32A1BBB441ED66", 0);
        SyncManager.getInstance().saveLastSyncTimestamp("quark_adfilter", 0L);
    }

    @Override
    public void mergeIncrement(List pulledRecords) {
        // The detailed record log is built only when the ulog flag, a non-empty list and the
        // cms_mark_ad_sync_ulog_switch flag all hold.
        if (SyncLogger.isUlogEnabled() && !CollectionUtils.isEmpty(pulledRecords) && PelreTo.getBoolean("cms_mark_ad_sync_ulog_switch", false)) {
            StringBuilder log = new StringBuilder();

            for (SyncRecord record : (List<SyncRecord>) pulledRecords) {
                if (record != null && record.getData() != null) {
                    QuaraVexItem data = (QuaraVexItem) record.getData().as();
                    log.append(" ，");
                    log.append("host = ");

                    log.append(data.getHost());
                    log.append(" , ");
                    log.append("updateTime = ");

                    log.append(data.getUpdateTime());
                    log.append(" , ");
                    log.append("ruleText = ");

                    log.append(data.getBaseRuleJson());

                    log.append(" ,");
                    log.append("status = ");

                    log.append(record.getStatus());
                    log.append(" , ");
                    log.append(record.getDetail());
                }
            }
            SyncLogger.log("广告标记 同步 本地差异/syncResult = " + log);
        }
        // A new merger per increment means the update and delete lists never carry over between
        // pulls.
        QuaraVexMerger merger = new QuaraVexMerger(getLocalItems());
        merger.merge(pulledRecords);
    }
}
