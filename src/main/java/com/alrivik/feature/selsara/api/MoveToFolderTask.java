/*
 * Moves the selected items into the folder with the given id. It passes the stored list and folder
 * id to AssetOrganizeManager.moveToFolder, on whichever thread runs this task.
 */
package com.alrivik.feature.selsara.api;

import com.alrivik.feature.study.main.organize.AssetOrganizeManager;

import java.util.List;

public final class MoveToFolderTask implements Runnable {
    public final List allSelectData;
    public final String folderId;

    public MoveToFolderTask(List allSelectData, String folderId) {
        this.allSelectData = allSelectData;
        this.folderId = folderId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AssetOrganizeManager.getInstance().moveToFolder(this.allSelectData, this.folderId);
    }
}
