/*
 * Merges cloud login records into local password storage by subclassing MergeRule with hooks for
 * one merge run. onMergeStart clears two pending lists. onAdd, onUpdate and a newer cloud copy in
 * onConflict queue records to write, and onDelete queues records to remove. onMergeEnd writes the
 * queued records to FormDataStorage, removes queued deletions by host and username, and clears
 * both lists. A cloud record matches a local one by host plus username, and update time decides
 * which copy is kept.
 */
package app.telvonex;

import android.text.TextUtils;

import formmodel.LoginRecord;
import app.tellatra.FormDataStorage;
import app.saveform.SaveFormLog;
import syncbase.MergeRule;

import com.alrivik.sync.model.JsonSyncItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FormDataSyncDataSource extends MergeRule<LoginRecord> {
    /**
     * Copy-on-write lists can be iterated while other threads add to them without a
     * ConcurrentModificationException.
     */
    private final List<LoginRecord> updatedItems;
    private final List<LoginRecord> deletedItems;
    public FormDataSyncDataSource(List list) {
        super(list);
        updatedItems = new CopyOnWriteArrayList();
        deletedItems = new CopyOnWriteArrayList();
    }

    @Override
    public void onUpdate(LoginRecord jsonSyncItem) {
        LoginRecord loginRecord = (LoginRecord) jsonSyncItem;
        if (loginRecord != null) {
            updatedItems.add(loginRecord);
        }
    }

    @Override
    public boolean isStale(LoginRecord cloudItem, LoginRecord localItem) {
        LoginRecord local = (LoginRecord) localItem;
        LoginRecord cloud = (LoginRecord) cloudItem;
        // Equal update times count as not older, so the cloud copy is taken on ties.
        return cloud.getUpdateTime() < local.getUpdateTime();
    }

    @Override
    public LoginRecord findLocal(LoginRecord cloudItem) {
        LoginRecord cloudRecord = (LoginRecord) cloudItem;
        //云端数据为空，直接返回
        if (cloudRecord == null) {
            return null;
        }
        // Stays null when the cloud host or username is empty, when there is no local list, or
        // when nothing matches, so such a cloud record finds no local partner.
        LoginRecord result = null;
        String cloudHost = cloudRecord.getHost();
        String cloudUserName = cloudRecord.getUsername();
        List<LoginRecord> localItems = this.items;

        //比较用户名、host是否相同，返回第一条相同的本地数据
        if (!TextUtils.isEmpty(cloudHost) && !TextUtils.isEmpty(cloudUserName) && localItems != null) {
            // With duplicate host and username pairs in local data, the earliest one in list order
            // is used.
            for (LoginRecord localRecord : localItems) {
                if (localRecord != null && TextUtils.equals(cloudHost, localRecord.getHost())
                        && TextUtils.equals(cloudUserName, localRecord.getUsername())) {
                    result = localRecord;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onConflict(LoginRecord cloudItem, LoginRecord localItem) {
        LoginRecord local = (LoginRecord) localItem;
        LoginRecord cloud = (LoginRecord) cloudItem;
        //本地数据比云端旧，用云端数据更新本地
        if (local.getUpdateTime() < cloud.getUpdateTime()) {
            // Copies every field, through the cloud record's JSON form, into the existing local
            // object, so the same instance is modified and then queued for writing.
            local.parseFromJSONObjectg(cloud.toJsonObject());
            local.setModified(true);
            updatedItems.add(local);
        }
        SaveFormLog.log("FormDataSyncDataSource 密码箱 -> updateAndDeleteCloudData，删除: " + (cloud.getHost() != null ? cloud.getHost(): ""));
        // The cloud item is removed from LoginDataStore whether or not it replaced the local copy.
        // For example, local 100 and cloud 200 update the local record, while local 200 and cloud
        // 200 leave it as it is, and both cases remove the cloud item.
        LoginDataStore.getInstance().removeCloudItem(cloud);
    }

    @Override
    public void onDelete(LoginRecord jsonSyncItem) {
        LoginRecord loginRecord = (LoginRecord) jsonSyncItem;
        // Records without a host or username are not queued, because removal in onMergeEnd is
        // keyed by those two fields.
        if (loginRecord != null && !TextUtils.isEmpty(loginRecord.getHost()) && !TextUtils.isEmpty(loginRecord.getUsername())) {
            deletedItems.add(loginRecord);
        }
    }

    @Override
    public void onAdd(LoginRecord jsonSyncItem) {
        LoginRecord loginRecord = (LoginRecord) jsonSyncItem;
        if (loginRecord != null) {
            updatedItems.add(loginRecord);
        }
    }

    @Override
    public void onMergeStart() {
        // Clears anything left from an earlier run that did not reach onMergeEnd.
        updatedItems.clear();
        deletedItems.clear();
        SaveFormLog.log("FormDataSyncDataSource 密码箱 -> onHandleSyncResultStart");
    }

    @Override
    public void onMergeEnd() {
        // The write and delete steps below use these snapshots; the live lists are only logged and
        // then cleared.
        List<LoginRecord> updateLists = new ArrayList(updatedItems);
        List<LoginRecord> deleteLists = new ArrayList(deletedItems);

        int updateSize = updatedItems.size();
        int deleteSize = deletedItems.size();
        SaveFormLog.log("FormDataSyncDataSource " + "密码箱" + " -> onHandleSyncResultFinish，更新 size: " + updateSize + " 删除 size：" + deleteSize);
        if (updateSize > 0) {
            StringBuilder sb = new StringBuilder("FormDataSyncDataSource 密码箱 -> onHandleSyncResultFinish，更新 : ");

            for (LoginRecord item : updatedItems) {
                sb.append(" ， ").append("host").append(" = ").append(item != null && item.getHost() != null ? item.getHost() : "").append(" , ").append("username").append(" = ").append(item != null && item.getUsername() != null ? item.getUsername() : "");
            }

            SaveFormLog.log(sb.toString());
        }

        if (deleteSize > 0) {
            StringBuilder sb = new StringBuilder("FormDataSyncDataSource 密码箱 -> onHandleSyncResultFinish, 需要删除的密码数据 : ");

            for (LoginRecord item : deletedItems) {
                sb.append(" ， ").append("host").append(" = ").append(item != null && item.getHost() != null ? item.getHost() : "").append(" , ").append("username").append(" = ").append(item != null && item.getUsername() != null ? item.getUsername() : "");
            }

            SaveFormLog.log(sb.toString());
        }

        // All updates are written in one batch before any deletion runs.
        FormDataStorage.getInstance().addOrUpdateLogins(updateLists);

        for (LoginRecord loginRecord : deleteLists){
            FormDataStorage.getInstance().removeLogin(loginRecord.getHost(),loginRecord.getUsername(),true);
        }

        // Cleared after processing, so the instance holds no records between runs.
        updatedItems.clear();
        deletedItems.clear();
    }

    @Override
    public String getBizId() {
        return "quark_pwd";
    }
}
