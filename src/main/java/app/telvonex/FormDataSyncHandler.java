/*
 * Connects the sync framework to local password storage for the password business id.
 * getLocalItems supplies the cached logins. mergeIncrement logs the incoming change records when
 * logging is switched on, then merges them through a new FormDataSyncDataSource built from those
 * cached logins. onSyncFinished removes the processed items from the sync store and reports
 * success or failure to LoginDataStore. onLogout clears sync ids, the pending change count, the
 * login data store and the last sync time.
 */
package app.telvonex;

import app.cms.PelreTo;
import collectionutil.CollectionUtils;
import formmodel.LoginRecord;
import app.tellatra.FormDataStorage;
import app.prefs2.PrefsUtil;
import app.saveform.SaveFormLog;
import syncbase.SyncAdapter;
import syncbiz.SyncRecord;
import syncdata.SyncResult;

import com.alrivik.sync.SyncManager;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.SyncStoreManager;

import java.util.List;

import form.storage.FormDataDatabase;

public class FormDataSyncHandler extends SyncAdapter<LoginRecord> {
    @Override
    public String getBizId() {
        return "quark_pwd";
    }

    @Override
    public List<LoginRecord> getLocalItems() {
        // Returned as is, even when null or empty, and mergeIncrement passes it straight into the
        // data source.
        List<LoginRecord> loginRecords = FormDataStorage.getInstance().getCachedLogins();
        if (loginRecords != null && !loginRecords.isEmpty()) {
            SaveFormLog.log("FormDataSyncHandler getAllItems size：" + loginRecords.size());
            // Per-record detail is logged only when the log is enabled and the switch read through
            // PelreTo is on; that switch defaults to off.
            if (SaveFormLog.isUlogEnabled() && PelreTo.getBoolean("cms_form_data_sync_ulog_switch", false)) {
                StringBuilder sbResult = new StringBuilder("FormDataSyncHandler getAllItems：");
                for (LoginRecord record : loginRecords) {
                    sbResult.append(" ， ")
                            .append("host")
                            .append(" = ")
                            .append(record != null && record.getHost() != null ? record.getHost() : "")
                            .append(" , ")
                            .append("username")
                            .append(" = ")
                            .append(record != null && record.getUsername() != null ? record.getUsername() : "");
                }
                SaveFormLog.log(sbResult.toString());
            }
        } else {
            SaveFormLog.log("FormDataSyncHandler getAllItems size：0");
        }
        return loginRecords;
    }

    @Override
    public AbsSyncItem createItem() {
        return new LoginRecord();
    }

    @Override
    public void mergeIncrement(List data) {
        if (SaveFormLog.isUlogEnabled() && !CollectionUtils.isEmpty(data)) {
            if (PelreTo.getBoolean("cms_form_data_sync_ulog_switch", false)) {
                StringBuilder sbResult = new StringBuilder();
                for (Object changeData : data) {
                    // Null records and records without data are skipped before the cast.
                    if (changeData == null || ((SyncRecord) changeData).getData() == null) {
                        continue;
                    }

                    LoginRecord passwordData = (LoginRecord) ((SyncRecord) changeData).getData().as();
                    sbResult.append(" ， ")
                            .append("host")
                            .append(" = ")
                            .append(passwordData.getHost())
                            .append(" , ")
                            .append("updateTime")
                            .append(" = ")
                            .append(passwordData.getUpdateTime())
                            .append(" , ")
                            .append("username")
                            .append(" = ")
                            .append(passwordData.getUsername())
                            .append(" ,status = ")
                            .append(((SyncRecord) changeData).getStatus())
                            .append(" , ").append(((SyncRecord) changeData).getDetail());

                }
                SaveFormLog.log("FormDataSyncHandler 密码箱 同步 本地差异/syncResult = " + sbResult);
            }
        }

        // A new data source for each call, built from the current cached logins, so no queued
        // state carries over between merges.
        FormDataSyncDataSource dataSource = new FormDataSyncDataSource(getLocalItems());
        dataSource.merge(data);
    }

    @Override
    public void onSyncFinished(SyncResult changeSet) {
        SyncStoreManager.getInstance().removeItems("quark_pwd", changeSet.getItems());
        // A result code of 0 counts as success; any other code counts as failure.
        LoginDataStore.getInstance().onSyncFinished(changeSet.getResult() == 0);
    }

    @Override
    public void onLogout() {
        FormDataDatabase.getInstance().clearSyncIds();
        // Resets the pending change count, so changes counted before logout no longer help trigger
        // an auto sync.
        PrefsUtil.putInt("072F7E562EDC279D6B09B0F0EEA81475", 0);
        LoginDataStore.getInstance().clear();
        // Sets the last sync time for this business id to 0.
        SyncManager.getInstance().saveLastSyncTimestamp("quark_pwd", 0L);
        SaveFormLog.log("FormDataSyncHandler onLogout");
    }
}
