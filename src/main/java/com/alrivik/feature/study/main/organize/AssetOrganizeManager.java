package com.alrivik.feature.study.main.organize;

import android.text.TextUtils;

import com.alrivik.feature.study.main.util.FileCopyDataBean;

import java.util.List;

import app.context2.AppContextHolder;
import sniffrecord.SniffRecordStore;

/**
 * Takes organized photos out of their sniffed group: once the photos of a group were saved or
 * edited as an asset, their records are marked as organized (and shown), so the screen sniffer
 * does not offer them again.
 */
public class AssetOrganizeManager {

    private static volatile AssetOrganizeManager sInstance;

    private SniffRecordStore recordStore;

    public static AssetOrganizeManager getInstance() {
        if (sInstance == null) {
            synchronized (AssetOrganizeManager.class) {
                if (sInstance == null) {
                    sInstance = new AssetOrganizeManager();
                }
            }
        }
        return sInstance;
    }

    private synchronized SniffRecordStore getRecordStore() {
        if (recordStore == null) {
            recordStore = new SniffRecordStore(AppContextHolder.getContext());
        }
        return recordStore;
    }

    /**
     * Moves the photos with the given MediaStore ids out of the group folderId into the organized
     * state. Ids that are empty or not numeric are skipped.
     */
    public void moveToFolder(List ids, String folderId) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        SniffRecordStore store = getRecordStore();
        for (Object item : ids) {
            String id = item == null ? null : String.valueOf(item);
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            FileCopyDataBean record = store.findById(id);
            if (record == null) {
                int numericId;
                try {
                    numericId = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    continue;
                }
                record = new FileCopyDataBean();
                record.setId(numericId);
            }
            record.setHasOrganizeEdit(true);
            record.setHasSniffShow(true);
            store.save(record);
        }
    }
}
